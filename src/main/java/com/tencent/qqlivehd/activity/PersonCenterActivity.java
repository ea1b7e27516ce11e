/*
 * Runs the personal center: a menu list of four titles beside a ChannelViewPager of four
 * UserDataManager fragments, paired by index. onCreate builds the titles and model first, then the
 * fragments, which need the model, and then the views, which need both lists. Selecting a menu row
 * switches the page without animation and reports it. Clicking a row also moves focus into that
 * page's "tagview" view. Back returns focus from the pager to the menu before leaving.
 */
package com.tencent.qqlivehd.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.model.channel.ChannelViewPager;
import com.tencent.qqlivetv.model.history.FilterAdapter;
import com.tencent.qqlivetv.model.history.FragmentListAdapter;
import com.tencent.qqlivetv.model.history.UserDataManager;
import com.tencent.qqlivetv.report.BossReporter;

import java.util.ArrayList;

public class PersonCenterActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    private ListView personChannelList = null;

    private ArrayList menuTitles = null;

    private ArrayList fragmentList = null;

    private ChannelViewPager containerPager = null;

    private UserDataManager personModel = null;

    private FilterAdapter listAdapter = null;

    private FragmentListAdapter pagerAdapter = null;

    /**
     * The fragment order sets which page each menu position shows.
     */
    private void initFragments() {
        fragmentList = new ArrayList();
        fragmentList.add(personModel.createHistoryFragment());
        fragmentList.add(personModel.createFollowFragment());
        fragmentList.add(personModel.createSettingsFragment());
        fragmentList.add(personModel.createCacheFragment());
    }

    private void initMenuAndModel() {
        menuTitles = new ArrayList(4);
        menuTitles.add(getString(R.string.watch_history));
        menuTitles.add(getString(R.string.person_favor));
        menuTitles.add(getString(R.string.settings));
        menuTitles.add(getString(R.string.about));
        personModel = UserDataManager.getInstance();
    }

    private void initViews() {
        personChannelList = (ListView) findViewById(R.id.person_channel_list);
        personChannelList.setOnItemClickListener(this);
        personChannelList.setOnItemSelectedListener(this);
        listAdapter = new FilterAdapter(this, personChannelList, menuTitles);
        personChannelList.setAdapter(listAdapter);

        containerPager = (ChannelViewPager) findViewById(R.id.person_container_pager);
        pagerAdapter = new FragmentListAdapter(this.getSupportFragmentManager(),
                fragmentList, this);
        containerPager.setAdapter(pagerAdapter);
        containerPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onBackPressed() {
        // While focus is inside the pager, back only moves focus to the menu; a second back then
        // leaves through the base behaviour.
        View activeChild = containerPager.findFocus();
        if (activeChild != null) {
            personChannelList.requestFocus();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_person_center);
        initMenuAndModel();
        initFragments();
        initViews();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
            long id) {
        containerPager.setCurrentItem(position, false);
        FragmentListAdapter adapter = (FragmentListAdapter) containerPager
                .getAdapter();
        android.support.v4.app.Fragment fragment = adapter.getItem(position);
        View fragmentView = fragment.getView();
        if (fragmentView != null) {
            View tagView = fragmentView.findViewWithTag("tagview");
            if (tagView != null) {
                tagView.setFocusable(true);
                tagView.requestFocus();
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position,
            long id) {
        containerPager.setCurrentItem(position, false);
        BossReporter.reportUserCenterFilterClick(this,
                (String) menuTitles.get(position));
    }

    @Override
    public void onNothingSelected(AdapterView parent) {

    }

}
