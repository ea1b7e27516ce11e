/*
 * Feeds a ViewPager with fragments kept in a FragmentManager under tags built from the container
 * id and the item id. instantiateItem and destroyItem queue attach, add and detach operations on
 * one shared transaction that is opened on demand, and finishUpdate commits it and runs it at
 * once. Detached fragments stay in the manager, so returning to a page reattaches the same
 * instance instead of calling getItem. setPrimaryItem tracks the shown fragment and moves menu
 * visibility and the user-visible hint from the old fragment to the new one.
 */
package com.tencent.qqlivetv.model.channel;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlive.util.Logger;

public abstract class ChannelFragmentAdapter extends PagerAdapter {
	/**
	 * Lookup in instantiateItem and add both use this format, so existing pages are found again
	 * only while it stays the same.
	 */
	private static String makeFragmentTag(int viewId, long id) {
		return "android:switcher:" + viewId + ":" + id;
	}

	private final FragmentManager fragmentManager;
	private FragmentTransaction currentTransaction = null;
	private Fragment currentPrimaryItem = null;

	public ChannelFragmentAdapter(FragmentManager fm) {
		this.fragmentManager = fm;
	}

	public long getItemId(int position) {
		return (long) position;
	}

	public abstract Fragment getItem(int position);

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (this.currentTransaction == null) {
			this.currentTransaction = this.fragmentManager.beginTransaction();
		}
		// Detaching keeps the fragment and its state in the manager and tears down only its view.
		this.currentTransaction.detach((Fragment) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (this.currentTransaction != null) {
			currentTransaction.commitAllowingStateLoss();
			currentTransaction = null;
			// Runs the committed operations right away, so added or attached fragments get their
			// views before the pager matches views in isViewFromObject.
			fragmentManager.executePendingTransactions();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment;
		if (this.currentTransaction == null) {
			this.currentTransaction = this.fragmentManager.beginTransaction();
		}
		long itemId = getItemId(position);

		String tag = makeFragmentTag(container.getId(), itemId);

		fragment = fragmentManager.findFragmentByTag(tag);

		if (fragment != null) {
			this.currentTransaction.attach(fragment);
		} else {
			fragment = getItem(position);
			this.currentTransaction.add(container.getId(), fragment,
					makeFragmentTag(container.getId(), itemId));
		}
		// Pages that are not primary start hidden; failures here are logged and ignored, unlike in
		// setPrimaryItem.
		if (fragment != this.currentPrimaryItem) {
			try {
				fragment.setMenuVisibility(false);
			} catch (Exception e) {
				Logger.logException("FragmentPagerAdapter", e);
			}

			try {
				fragment.setUserVisibleHint(false);
			} catch (Exception e) {
				Logger.logException("FragmentPagerAdapter", e);
			}
		}
		return fragment;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return ((Fragment) obj).getView() == view;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		// No pager-level state is saved, and restoreState ignores whatever it is given.
		return null;
	}

	@TargetApi(15)
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {

		Fragment fragment = (Fragment) object;
		if (fragment != this.currentPrimaryItem) {
			if (this.currentPrimaryItem != null) {
				this.currentPrimaryItem.setMenuVisibility(false);
				this.currentPrimaryItem.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			this.currentPrimaryItem = fragment;
		}
	}

	@Override
	public void startUpdate(ViewGroup container) {

	}

}
