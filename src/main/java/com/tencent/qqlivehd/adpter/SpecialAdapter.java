/*
 * Shows a list of strings in a list view, one TextView per row holding the string.
 */
package com.tencent.qqlivehd.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** The episode names of a special video (e.g. a cup's matches) in LongVideoActivity's list. */
public class SpecialAdapter extends BaseAdapter {
    private final Context mContext;
    private List<String> mList;

    public SpecialAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    public void setListData(List<String> list) {
        // The list is kept by reference, not copied; the notification makes the view ask for its
        // rows again.
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never asks getItem or getView for a row of
        // it.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; otherwise a new one is made.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        view.setText(mList.get(position));
        return view;
    }
}
