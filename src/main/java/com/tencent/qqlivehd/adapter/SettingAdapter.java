/*
 * Serves a fixed settings list in which one row per label is inflated once in the constructor, and
 * getView and getItem return those rows as they are. Because rows are never recycled, each row's
 * checkbox keeps its own state. Callers read or change a checkbox by position through the helper
 * methods, and the two that change one trigger a list refresh.
 */
package com.tencent.qqlivehd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tencent.qqlivehd.R;

public class SettingAdapter extends BaseAdapter {
	private Context mContext;
	private View[] vItems;
	private LayoutInflater inflater;

	public SettingAdapter(Context context, String[] labels) {
		this.mContext = context;
		// The label count fixes the row count, and every position passed to the accessors must
		// fall inside it.
		vItems = new View[labels.length];
		for (int i = 0; i < vItems.length; i++) {
			vItems[i] = makeDefaultView(labels[i]);
		}
	}

	private View makeDefaultView(String label) {
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.item_setting, null);
		TextView tvText = (TextView) view.findViewById(R.id.i_setting_text);
		tvText.setText(label);
		return view;
	}

	@Override
	public int getCount() {
		return vItems.length;
	}

	@Override
	public View getItem(int position) {
		return vItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public boolean getItemChecked(int position) {
		CheckBox ckbEdit = (CheckBox) vItems[position]
				.findViewById(R.id.i_setting_checkbox);
		return ckbEdit.isChecked();
	}

	public void setItemCheckBoxVisibility(int position, int visibility) {
		CheckBox ckbEdit = (CheckBox) vItems[position]
				.findViewById(R.id.i_setting_checkbox);
		ckbEdit.setVisibility(visibility);
		notifyDataSetChanged();
	}

	public void setFocuseForChecked(int position) {
		CheckBox ckbEdit = (CheckBox) vItems[position]
				.findViewById(R.id.i_setting_checkbox);
		// Flips the current checked state rather than setting it, so two calls restore the
		// original state.
		ckbEdit.setChecked(!ckbEdit.isChecked());
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored so each position always gets its own prebuilt row and keeps its
		// checkbox state.
		return vItems[position];
	}
}
