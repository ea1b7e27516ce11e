/*
 * Lists live TV channels in a plain ListView padded below the top bar. An AsyncTask fetches the
 * channel catalogue and each channel's programmes for today and tomorrow behind a waiting dialog,
 * then fills a ChannelAdapter. The adapter's click callback starts LivePlayerActivity with the
 * channel's stream URL.
 */
package com.tencent.qqlivehd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.tencent.qqlivehd.LivePlayerActivity;
import com.tencent.qqlivehd.adapter.ChannelAdapter;
import com.tencent.qqlivehd.module.TopPart;

import java.util.ArrayList;
import java.util.List;

import lib.component.Waiting;
import lib.tencent.qqlivehd.D;
import lib.tencent.qqlivehd.S;
import lib.tencent.qqlivehd.json.JSONForQQLive;
import lib.tencent.qqlivehd.json.JSONSturct;
import lib.tencent.utils.UIUtils;

import org.json.JSONException;

/**
 * Live channel page: the TV stations with today's and tomorrow's programmes. A click on a
 * station plays its stream in LivePlayerActivity.
 */
public class LiveChannelActivity extends Activity {

	private ListView lvChannel;

	public void onCreate(Bundle savedInstanceState) {
		S.Activity.subActivity = D.CHANNEL.TAG;
		super.onCreate(savedInstanceState);
		lvChannel = new ListView(this);
		UIUtils.setViewPaddingTop(lvChannel, TopPart.Height); // 上部空出TopPart的高度
		setContentView(lvChannel);

		// The network work runs in the task, off the UI thread, and the list is empty until
		// onPostExecute.
		new AsyncLoadChannels().execute(JSONSturct.getCGICatalog(D.CHANNEL.TYPE_ID));
	}

	class AsyncLoadChannels extends AsyncTask<String, Void, List<JSONSturct.ChannelItem>> {
		@Override
		protected void onPreExecute() {
			Waiting.show(LiveChannelActivity.this, null, 9);
		}

		@Override
		protected List<JSONSturct.ChannelItem> doInBackground(String... params) {
			try {
				// Fetches are sequential: one for the catalogue, then two per channel, so 10
				// channels make 21 requests.
				List<JSONSturct.ChannelItem> items = JSONForQQLive.JSONToChannelItem(params[0]);
				// 今天(0)和明天(1)的节目单
				for (JSONSturct.ChannelItem item : items) {
					item.pToday = JSONForQQLive.XMLToProgramItem(JSONSturct.getProgramCatalog(item.cid, 0));
					item.pTomorrow = JSONForQQLive.XMLToProgramItem(JSONSturct.getProgramCatalog(item.cid, 1));
				}
				return items;
			} catch (JSONException e) {
				// A JSON error yields an empty list, so onPostExecute still runs and closes the
				// waiting dialog with nothing shown; other exceptions are not caught here.
				e.printStackTrace();
				return new ArrayList<JSONSturct.ChannelItem>();
			}
		}

		@Override
		protected void onPostExecute(List<JSONSturct.ChannelItem> items) {
			// Built only after all items are loaded, with the count known up front.
			ChannelAdapter aptChannel = new ChannelAdapter(LiveChannelActivity.this, new ChannelClickCallBack(), items.size());
			for (JSONSturct.ChannelItem item : items) {
				aptChannel.addItem(item);
			}
			lvChannel.setAdapter(aptChannel);
			// Closed after the adapter is set, so the dialog covers the whole load.
			Waiting.close();
		}
	}

	class ChannelClickCallBack implements ChannelAdapter.ChannelClickCallBack {
		@Override
		public void execute(JSONSturct.ChannelItem item) {
			Intent intent = new Intent(LiveChannelActivity.this, LivePlayerActivity.class);
			// Only the stream URL is passed to the player.
			intent.putExtra(D.Action.DEF_CHANNEL_PLAYER_URL, item.url);
			startActivity(intent);
		}
	}
}
