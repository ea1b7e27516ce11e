/*
 * Shows a settings screen made of a list of section names and a content panel, and runs one of
 * three child activities inside that panel depending on the tapped row. onCreate finds the views
 * before it builds the adapter. This order matters because initData simulates a click on row 0,
 * and that click needs the listener, title and panel already in place. The simulated click loads
 * the first section before the user touches anything. Each later click records the row in the
 * adapter for highlighting, clears the panel and embeds the decor view of the chosen child,
 * started through the group's LocalActivityManager.
 */
package com.tencent.qqlivehd.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qqlivehd.R;

public class SettingActivity extends ActivityGroup implements
        AdapterView.OnItemClickListener {
    private ListView mSettingListView;
    private FrameLayout mainLayout;
    private ListViewAdapter mAdapter;
    private TextView mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        initData();
    }

    private void initView() {
        mSettingListView = (ListView) this.findViewById(R.id.setting_list);
        mSettingListView.setOnItemClickListener(this);
        mTitle = (TextView) this.findViewById(R.id.options_title);
        mainLayout = (FrameLayout) this
                .findViewById(R.id.setting_options_layout);
    }

    private void initData() {
        mAdapter = new ListViewAdapter(this, this.getResources()
                .getStringArray(R.array.setting_array));
        mSettingListView.setAdapter(mAdapter);
        // Asks for focus even in touch mode; row 0 is then clicked programmatically so the first
        // section's content and highlight appear on launch.
        mSettingListView.requestFocusFromTouch();
        // performItemClick goes through onItemClick with position 0, so the title, panel and
        // highlight are set the same way as for a real tap.
        mSettingListView.performItemClick(mSettingListView, 0, 0);
        mSettingListView.setSelection(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Only clicks coming from the settings list are acted on; any other AdapterView reaching
        // this listener is ignored.
        if (parent.getId() == R.id.setting_list) {
            mAdapter.setSelectedItem(position);
            mAdapter.notifyDataSetChanged();
            // The panel is emptied before each switch so only one child's window is shown; a
            // position other than 0, 1 or 2 leaves it empty with the old title.
            mainLayout.removeAllViews();
            switch (position) {
            case 0:
                mTitle.setText(R.string.menu_setting);
                // startActivity under the id "settingdetail" returns the child's Window, whose
                // decor view is added so that it fills the panel.
                mainLayout
                        .addView(
                                getLocalActivityManager()
                                        .startActivity(
                                                "settingdetail",
                                                new Intent(this,
                                                        SettingDetailsActivity.class))
                                        .getDecorView(),
                                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.MATCH_PARENT));
                break;
            case 1:
                mTitle.setText(R.string.setting_account);
                mainLayout
                        .addView(getLocalActivityManager()
                                .startActivity("login",
                                        new Intent(this, LoginActivity.class))
                                .getDecorView(),
                                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.MATCH_PARENT));
                break;
            case 2:
                mTitle.setText(R.string.setting_about);
                mainLayout
                        .addView(getLocalActivityManager()
                                .startActivity("about",
                                        new Intent(this, AboutActivity.class))
                                .getDecorView(),
                                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.MATCH_PARENT));
                break;
            }
        }
    }

    /**
     * Adapter over the string array of section names that paints the selected row with inverted
     * colours.
     */
    private class ListViewAdapter extends BaseAdapter {
        private String[] dataArray;
        private Activity mContext;
        /**
         * Integer.MAX_VALUE matches no row, so nothing is highlighted until onItemClick calls
         * setSelectedItem.
         */
        private int selectedItem = Integer.MAX_VALUE;

        public ListViewAdapter(Activity context, String[] dataArray) {
            mContext = context;
            this.dataArray = dataArray;
        }

        @Override
        public int getCount() {
            return dataArray.length;
        }

        @Override
        public Object getItem(int position) {
            return dataArray[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setSelectedItem(int position) {
            selectedItem = position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, and both branches below always reset the colours, so a reused row
            // never keeps the highlight of the position it showed last.
            if (convertView == null) {
                convertView = mContext.getLayoutInflater().inflate(
                        R.layout.layout_setting_item, null);
            }
            TextView settingItem = (TextView) convertView
                    .findViewById(R.id.setting_item_name);
            settingItem.setText(dataArray[position]);
            // Example: after a tap on row 1, row 1 is drawn as black text on opaque white, while
            // rows 0 and 2 are drawn as white text on black.
            if (selectedItem == position) {
                settingItem.setBackgroundColor(0xffffffff);
                settingItem.setTextColor(0xff000000);
            } else {
                settingItem.setBackgroundColor(0xff000000);
                settingItem.setTextColor(0xffffffff);
            }
            return convertView;
        }
    }

}
