/*
 * Lists live TV videos for one channel, chosen by the "channel_index" extra and looked up in the
 * application's channel list. onCreate only resolves the ChannelItemInfo. While no list is loaded,
 * onResume starts loading the channel's video group with load code TVSTATION, and loadProcessDone
 * for that code takes the loaded videos and builds the list adapter.
 */
package com.tencent.qqlivehd.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;

import com.tencent.qqlivecore.base.QQLiveBaseApp;
import com.tencent.qqlivecore.content.ChannelItemInfo;
import com.tencent.qqlivecore.content.ChannelListInfo;
import com.tencent.qqlivecore.content.LiveVideoInfo;
import com.tencent.qqlivecore.ui.WebActivity;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivehd.adpter.TelevisionAdapter;

import java.util.List;

public class TelevisionActivity extends WebActivity {
    private static final int TVSTATION = 1;
    private static final int PROGRAM = 2;
    private TelevisionAdapter mAdapter;
    private List<LiveVideoInfo> list;
    private ChannelItemInfo mChannelInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_television);
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check on list prevents a reload on every resume once the videos are present;
        // when no channel was found, nothing is requested.
        if (list == null && mChannelInfo != null) {
            mChannelInfo.loadVideoGroupInfo(this,
                    TelevisionActivity.this, TVSTATION);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key event is handed to the parent activity, so this screen must run inside a
        // parent.
        return getParent().onKeyDown(keyCode, event);
    }

    private void initViews() {
        ListView listView = (ListView) findViewById(R.id.tv_listview);
        mAdapter = new TelevisionAdapter(this, list);
        listView.setAdapter(mAdapter);
    }

    private void requestData() {
        int index = getIntent().getIntExtra("channel_index", 0);
        QQLiveBaseApp app = (QQLiveBaseApp) getApplication();
        ChannelListInfo channelList = app.getChannelList();
        if (channelList != null) {
            mChannelInfo = channelList.getChannelInfoByID(index);
        }
    }

    @Override
    public void loadProcessDone(int loadCode) {
        if (loadCode == TVSTATION) {
            list = mChannelInfo.getLiveVideoInfos();
            initViews();
        }
        super.loadProcessDone(loadCode);
    }
}
