/*
 * Runs full-screen video playback. onCreate reads the video item and start index from the
 * launching intent, builds a PlayerController around the ExVideoView and an InfoPanel, puts each
 * in its own hidden ViewFlipper, and then starts a PlayerStartThread. Menu-key presses and
 * touch-downs both go through one MenuToggler, which is given both flippers. On stop, it halts the
 * media cache, saves AppConfig.lastPlayed into the history table, starts a DbCloseThread and
 * finishes itself, so each launch builds a fresh player.
 */
package com.tencent.qqlivehd;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.tencent.component.ExVideoView;
import com.tencent.component.MediaCache;
import com.tencent.qqlivehd.db.HistoryDbHelper;
import com.tencent.qqlivehd.player.InfoPanel;
import com.tencent.qqlivehd.player.PlayerController;
import com.tencent.util.LogUtil;

public class PlayerActivity extends Activity {

	public static boolean shouldResume = false;
	
	private ViewFlipper infoFlipper;
	private ViewFlipper controllerFlipper;
	private ExVideoView videoView;
	/**
	 * Created in the constructor rather than onCreate, so it exists before any key or touch event
	 * can arrive.
	 */
	private MenuToggler menuToggler;
	int pendingIndex;
	
	VideoItem videoItem;
	int startIndex;
	PlayerController playerController;
	
	InfoPanel infoPanel;
	
	public PlayerActivity() {
		menuToggler = new MenuToggler();
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keeps the display awake while this window is shown, so long playback without touches
		// does not let the screen dim or lock.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
		setContentView(R.layout.form_player);
		
		videoView = (ExVideoView) findViewById(R.id.f_player_videoview);
		
		// videoItem is null if the extra is absent, and it is passed to PlayerController as is;
		// StartIndex defaults to 0.
		videoItem = (VideoItem) getIntent().getSerializableExtra("PlayerVideoItem");
		startIndex = getIntent().getIntExtra("StartIndex", 0);
		
		playerController = new PlayerController(this, videoView, videoItem);
		
		controllerFlipper = new ViewFlipper(this);
		controllerFlipper.addView(playerController.getView());
		// Both flippers start invisible, and showing them is left to MenuToggler.
		controllerFlipper.setVisibility(View.INVISIBLE);
		LinearLayout container = (LinearLayout) findViewById(R.id.f_player_controllerbar);
		container.addView(controllerFlipper, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		infoPanel = new InfoPanel(this);
		infoFlipper = new ViewFlipper(this);
		infoFlipper.addView(infoPanel.getView());
		infoFlipper.setVisibility(View.INVISIBLE);
		
		LinearLayout infocontainer = (LinearLayout) findViewById(R.id.f_player_info);
		infocontainer.addView(infoFlipper, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		// Playback start work runs on its own thread, so onCreate returns without waiting for it.
		new PlayerStartThread(this).start();

	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			menuToggler.toggle(this, playerController, controllerFlipper, infoFlipper);
		}
		
		// The menu key is not consumed here: after toggling, it still reaches the default Activity
		// handling, as every other key does.
		return super.onKeyDown(keyCode, event);
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN toggles, so one tap switches once rather than again on each move or up
		// event; returning true consumes every touch event either way.
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			menuToggler.toggle(this, playerController, controllerFlipper, infoFlipper);
		}		
		return true;
	}
	
	public void onPause() {
		playerController.pause();
		super.onPause();
	}

	public void onStart() {
		QQLiveHD.currentActivityName = "PlayerActivity";
		LogUtil.log("PlayerActivity", "onStart");
		QQLiveHD.notificationManager.cancel(0);
		super.onStart();
	}

	public void onStop() {
		
		MediaCache.stop();
		HistoryDbHelper historyHelper = new HistoryDbHelper(this);
		historyHelper.open();
		// Negative watched times are pushed a further 10 lower, for example -5 becomes -15; zero
		// and positive values are saved unchanged.
		if (AppConfig.lastPlayed.watchedTime < 0) {
			AppConfig.lastPlayed.watchedTime = AppConfig.lastPlayed.watchedTime - 10;
		}
		
		// 保存播放记录：已存在则更新，否则插入
		SQLiteDatabase db = historyHelper.database;
		HistoryRecord record = AppConfig.lastPlayed;
		ContentValues values = new ContentValues();
		values.put("_id", record.id);
		values.put("videotitle", record.videoTitle);
		values.put("imageurl", record.imageUrl);
		values.put("episode_id", record.episodeId);
		values.put("episodetitle", record.episodeTitle);
		values.put("playtime", record.playTime);
		values.put("watchedtime", Integer.valueOf(record.watchedTime));
		// The id is turned into a string for the bound parameter. A non-zero row count selects
		// update, so stopping again with the same id overwrites that row instead of adding
		// another.
		Cursor cursor = db.rawQuery("SELECT * FROM history_table WHERE _id=?", new String[] { "" + record.id });
		if (cursor.getCount() != 0) {
			db.update("history_table", values, "_id=?", new String[] { "" + record.id });
		} else {
			db.insert("history_table", null, values);
		}
		cursor.close();
		historyHelper.close();
		
		DbCloseThread dbClose;
		
		dbClose = new DbCloseThread(this);
		dbClose.start();
		
		LogUtil.log("PlayerActivity", "onStop");
		// Finishing from onStop destroys the activity once it is no longer visible, so returning
		// to playback needs a new launch through onCreate.
		finish();
		super.onStop();
	}

}
