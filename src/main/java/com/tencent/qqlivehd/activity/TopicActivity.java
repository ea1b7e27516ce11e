/*
 * Shows one topic as a horizontal list, taking the topic id from the launching intent. onCreate
 * binds the views, sets a TopicAdapter on the list, shows the loading view and requests the topic
 * profile through the app engine, with topicListener receiving the result; without a topic id it
 * closes at once. topicListener and coverListener are callback objects built around this activity,
 * and loading, hasData and topicItems are left for them to use.
 */
package com.tencent.qqlivehd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tencent.qqlive.core.LoadCallback;
import com.tencent.qqlive.core.request.TopicProfileRequest;
import com.tencent.qqlive.util.Logger;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.AppServices;
import com.tencent.qqlivetv.model.topic.TopicAdapter;
import com.tencent.qqlivetv.widget.HListView;

import java.util.ArrayList;

public class TopicActivity extends BaseActivity {
	public static final String TAG = "TopicActivity";
	public static final String INTENT_EXTRA_TOPIC_ID = "topic_id";

	private String topicId = null;
	HListView topicList = null;
	ImageView backgroundImage = null;
	ArrayList topicItems = null;

	com.android.volley.toolbox.ImageLoader imageLoader = AppServices.getImageLoader();

	boolean loading = false;

	boolean hasData = false;

	TopicAdapter adapter;

	private LoadCallback topicListener = new TopicProfileCallback(this);

	LoadCallback coverListener = new TopicVideoListCallback(this);

	/**
	 * Sends the profile request asynchronously; the answer arrives in topicListener, not as a
	 * return value.
	 */
	protected void loadTopic(String id) {
		TopicProfileRequest request = new TopicProfileRequest(id);
		AppServices.getAppEngine().load(request, topicListener);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_topic);
		topicList = (HListView) findViewById(R.id.topic_list);
		// loadingView is assigned here so showLoadingView can display it while the request runs.
		loadingView = findViewById(R.id.base_preparing_progress_bar);
		backgroundImage = (ImageView) findViewById(R.id.bg_img);

		Intent intent = getIntent();
		if (null != intent) {
			if (intent.hasExtra(INTENT_EXTRA_TOPIC_ID)) {
				topicId = intent.getStringExtra(INTENT_EXTRA_TOPIC_ID);
			}
		}

		if (!TextUtils.isEmpty(topicId)) {

			// The adapter is set before loading starts so the callbacks can fill it when data
			// arrives.
			adapter = new TopicAdapter(getApplicationContext());
			topicList.setAdapter(adapter);
			showLoadingView();
			loadTopic(topicId);

		} else {
			Logger.logInfo(TopicActivity.TAG, " onCreate finish, mTopicId : " + topicId);
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
