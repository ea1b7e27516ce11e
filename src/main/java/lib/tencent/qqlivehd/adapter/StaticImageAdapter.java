/*
 * Builds one ImageView per drawable id up front and serves those same views from getView, putting
 * the selection background on the chosen one through setFocuseForBg.
 */
package lib.tencent.qqlivehd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地图片列表适配器，选中项以selResId作背景
 */
public class StaticImageAdapter extends BaseAdapter {

	private List<ImageView> imgItems = new ArrayList<ImageView>();
	private int mSelResId;

	/**
	 * Each view gets the given size and scale type, so getCount equals resIds.length.
	 */
	public StaticImageAdapter(Context c, int[] resIds, int itemWidth, int itemHeight, int selResId,
			ImageView.ScaleType scaleType) {
		mSelResId = selResId;
		for (int i = 0; i < resIds.length; i++) {
			ImageView img = new ImageView(c);
			img.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
			img.setScaleType(scaleType);
			img.setImageResource(resIds[i]);
			imgItems.add(img);
		}
	}

	public int getCount() {
		return imgItems.size();
	}

	public Object getItem(int position) {
		return imgItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * 选中项显示背景，其余项去掉背景
	 */
	public void setFocuseForBg(int index) {
		// An index outside the list, such as -1, leaves every item without a background.
		for (int i = 0; i < imgItems.size(); i++) {
			if (i == index) {
				imgItems.get(i).setBackgroundResource(mSelResId);
			} else {
				imgItems.get(i).setBackgroundDrawable(null);
			}
		}
	}

	/**
	 * convertView is ignored and the prebuilt view for position is returned, so a background set
	 * earlier stays on it.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		return imgItems.get(position);
	}
}
