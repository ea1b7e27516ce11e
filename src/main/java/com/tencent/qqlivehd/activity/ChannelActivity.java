/*
 * Shows a single channel: a list of filter tabs on one side and a pager with one page per filter.
 * The channel id must arrive as an intent extra; without it the screen shows a toast and finishes.
 * onCreate looks the channel up, builds both adapters over the same two lists, and then starts the
 * requests. Their callbacks come back into addTopicTab and applyFilter, which change those lists
 * in place and notify the adapters. Moving the selection in the list switches the pager page only
 * after a 600 ms pause.
 */
package com.tencent.qqlivehd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qqlive.core.model.Channel;
import com.tencent.qqlive.core.model.ChannelFilter;
import com.tencent.qqlive.core.model.ChannelFilter.FilterItem;
import com.tencent.qqlive.core.model.TopicProfile;
import com.tencent.qqlive.core.request.ChannelFilterRequest;
import com.tencent.qqlive.core.request.ChannelListRequest;
import com.tencent.qqlive.core.request.TopicProfileRequest;
import com.tencent.qqlive.core.store.ChannelManager;
import com.tencent.qqlive.util.Logger;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.AppServices;
import com.tencent.qqlivetv.model.channel.ChannelFilterAdapter;
import com.tencent.qqlivetv.model.channel.ChannelViewPager;
import com.tencent.qqlivetv.model.channel.FilterPagerAdapter;
import com.tencent.qqlivetv.report.BossReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ChannelActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    public static final String TOPIC_TYPE = "topic_filter";
    public static final String BUNDLE_EXTRA_CHANNEL_ID = "channel_id";
    public static final String BUNDLE_EXTRA_FILTER_ITEM = "filter_item";
    public static final String BUNDLE_EXTRA_FILTER_VALUE = "filter_value";
    public static final String BUNDLE_EXTRA_TOPIC_PROFILE = "topic_prpfile";
    public static final String INTENT_EXTRA_CHANNEL_ID = "channelId";
    private final String logTag;
    private String mChannelId;
    /**
     * mFilterItems and mFilterValues are kept parallel: index i in each describes the same tab.
     * When a topic tab exists it sits at index 0 with the value TOPIC_TYPE.
     */
    private ArrayList mFilterItems;
    private ArrayList mFilterValues;

    private ListView channelListView;
    FilterPagerAdapter pagerAdapter;
    ChannelViewPager channelPager;
    ChannelFilterAdapter filterAdapter;

    Channel mChannel;

    private Handler mHandler;
    /**
     * One runnable is reused for every page switch; its position is overwritten before each post.
     */
    private ChannelPageSwitchTask mSelectionRunnable;

    public ChannelActivity() {
        super();
        this.logTag = "ChannelActivity";
        this.mFilterItems = new ArrayList();
        this.mFilterValues = new ArrayList();
        this.mSelectionRunnable = new ChannelPageSwitchTask(this);
    }

    /**
     * Rebuilds the tab lists from the filter's map, keeping any topic tab at the front. A null
     * filter leaves only the topic tab. For example, with a topic tab and a map of year to [a, b]
     * and area to [c], values become [topic_filter, year, year, area] and items become [topic, a,
     * b, c]. The group order follows the HashMap.
     */
    void applyFilter(ChannelFilter filter) {
        // Does nothing once the activity is finishing, even if a request result arrives late.
        if (!this.isFinishing()) {
            HashMap hashMap = null;
            if (filter != null) {
                hashMap = filter.getFilters();
            }
            ArrayList itemTemp = new ArrayList();
            ArrayList valuesTemp = new ArrayList();
            FilterItem topicFilter = null;
            String topicValue = null;
            // the topic tab stays in front of the reloaded filters
            if (!this.mFilterValues.isEmpty()
                    && TextUtils.equals(((CharSequence) this.mFilterValues.get(0)), TOPIC_TYPE)) {
                // The topic pair is taken out before the clear below, so it can be put back in
                // front.
                topicFilter = (FilterItem) this.mFilterItems.remove(0);
                topicValue = (String) this.mFilterValues.remove(0);
            }
            if (hashMap != null) {
                // HashMap iteration order is not defined, so the order of the groups does not
                // follow the server's order.
                for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
                    ArrayList filterItems = (ArrayList) entry.getValue();
                    String filterName = (String) entry.getKey();
                    int count = filterItems.size();
                    for (int i = 0; i < count; ++i) {
                        FilterItem filterItem = (FilterItem) filterItems.get(i);
                        // Each item is stored next to its group's key, which keeps the two lists
                        // the same length.
                        valuesTemp.add(filterName);
                        itemTemp.add(filterItem);
                    }
                }
            }
            this.mFilterItems.clear();
            this.mFilterValues.clear();
            this.mFilterItems.addAll(itemTemp);
            this.mFilterValues.addAll(valuesTemp);
            // The topic tab is restored only if one was removed above with a non-empty value.
            if (!TextUtils.isEmpty(topicValue)) {
                this.mFilterValues.add(0, topicValue);
                this.mFilterItems.add(0, topicFilter);
            }
            // Both adapters are notified only after the lists are complete and matched again.
            this.pagerAdapter.notifyDataSetChanged();
            this.filterAdapter.notifyDataSetChanged();
        }
    }

    private void loadChannel(String channelId) {
        // If the channel is already known with a title, the topic tab is added and its profile is
        // requested by ztid. Otherwise the channel list is fetched first. The filter request is
        // sent in both cases.
        if (this.mChannel != null && !TextUtils.isEmpty(this.mChannel.title)) {
            this.addTopicTab();
            this.loadFilterData(this.mChannel.ztid);
        } else {
            AppServices.getAppEngine().load(new ChannelListRequest(), new ChannelDataCallback(this, channelId));
        }
        AppServices.getAppEngine().load(new ChannelFilterRequest(channelId), new ChannelFilterCallback(this, channelId));
    }

    private void findChannel(String channelId) {
        this.mChannel = ChannelManager.getInstance().getChannel(channelId);
        // Falls back to the built-in default channels. The loop does not stop at a match, so with
        // duplicate ids the last one wins. channelId is not null here, because onCreate checked
        // it.
        if (this.mChannel == null) {
            ArrayList channels = ChannelListRequest.getDefaultChannels();
            Iterator iterator = channels.iterator();
            while (iterator.hasNext()) {
                Channel channel = (Channel) iterator.next();
                if (channelId.equals(channel.channelId)) {
                    this.mChannel = channel;
                }
            }
        }
    }

    private void initViews() {
        this.channelListView = (ListView) findViewById(R.id.channel_listview);
        this.channelListView.setOnItemSelectedListener(this);
        this.channelListView.setOnItemClickListener(this);
        // The topic title string is given to the filter adapter, the same string addTopicTab uses.
        this.filterAdapter = new ChannelFilterAdapter(this.mFilterItems, this, this.getResources().getString(R.string.headtitle_topic));
        this.channelListView.setAdapter(this.filterAdapter);
        this.channelPager = (ChannelViewPager) this.findViewById(R.id.channel_container_pager);
        // An unknown channel gives an empty icon string. A known channel gives its name.
        String channelIcon = "";
        if (this.mChannel != null) {
            channelIcon = this.mChannel.name;
        }
        // The same two list objects go to the pager adapter, so both adapters see what applyFilter
        // changes.
        this.pagerAdapter = new FilterPagerAdapter(this.getSupportFragmentManager(),
                this.mFilterItems, this.mFilterValues, this.mChannelId, channelIcon, this);
        this.channelPager.setAdapter(this.pagerAdapter);
        if (this.mChannel != null) {
            ((TextView) this.findViewById(R.id.channel_title_text)).setText(this.mChannel.name);
        } else {
            Logger.logError("ChannelActivity", "initUI channel data is null.");
        }
    }

    void addTopicTab() {
        if (!this.isFinishing()) {
            // Puts the topic page at position 0 with the value TOPIC_TYPE, matching the check
            // applyFilter makes.
            TopicProfile topicProfile = new TopicProfile(null);
            String topicValue = ChannelActivity.TOPIC_TYPE;
            String topicTitle = this.getResources().getString(R.string.headtitle_topic);
            this.pagerAdapter.setTopicProfile(topicProfile, 0, topicValue, topicTitle);
            this.filterAdapter.notifyDataSetChanged();
        }
    }

    protected void loadFilterData(String topicId) {
        AppServices.getAppEngine().load(new TopicProfileRequest(topicId), new TopicDataCallback(this, topicId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_activity_channel);
        Intent intent = this.getIntent();
        // The handler must exist before any selection event can post to it.
        this.mHandler = new Handler();
        if (intent != null && !TextUtils.isEmpty((CharSequence) intent.getStringExtra(ChannelActivity.INTENT_EXTRA_CHANNEL_ID))) {
            this.mChannelId = intent.getStringExtra(ChannelActivity.INTENT_EXTRA_CHANNEL_ID);
            // The order matters: initViews reads mChannel, and loadChannel can call addTopicTab,
            // which needs the adapters initViews creates.
            this.findChannel(this.mChannelId);
            this.initViews();
            this.loadChannel(this.mChannelId);
        } else {
            Logger.logInfo("ChannelActivity", " onCreate can\'t get mChannelId and finish activity.");
            this.showToast(this.getResources().getString(R.string.msg_getdataerror), Toast.LENGTH_SHORT);
            // The toast was built on the application context, so it still shows after the activity
            // finishes.
            this.finish();
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        this.channelPager.requestFocus();
        // The click position indexes mFilterItems directly, so the list rows must follow that
        // list's order.
        FilterItem filterItem = (FilterItem) this.mFilterItems.get(position);
        BossReporter.reportChannelFilterClick(this.getApplicationContext(), this.mChannelId, filterItem.getItemName());
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // switch the page only after the selection has settled
        this.mHandler.removeCallbacks(this.mSelectionRunnable);
        this.mSelectionRunnable.position = position;
        this.mHandler.postDelayed(this.mSelectionRunnable, 600);
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
