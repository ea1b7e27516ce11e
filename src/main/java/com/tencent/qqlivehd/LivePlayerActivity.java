/*
 * Full-screen live stream player. onCreate reads the channel URL from the intent, builds a
 * LiveMediaPlayer on the surface view, adds a hidden control pad and info bar, and shows a waiting
 * dialog. Playback starts only when the surface exists. The start listener closes the waiting
 * dialog; a disconnect or URL error closes it, returns result 1 and finishes. Pausing finishes the
 * activity, and onDestroy releases the player; a touch toggles the controls.
 */
package com.tencent.qqlivehd;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.tencent.component.LiveMediaPlayer;
import com.tencent.qqlivehd.controller.LiveCtrlPad;
import com.tencent.research.drop.BusinessLogicLayer.VideoPlayer;

import lib.component.Waiting;
import lib.tencent.qqlivehd.S;
import lib.tencent.qqlivehd.controller.CtrlInfo;

/**
 * This Activity is used to play livehd online videos
 * 
 */

public class LivePlayerActivity extends Activity implements
		SurfaceHolder.Callback {

	/**
	 * Stored in S.Activity.current on create; because it differs from the home group's tag, it
	 * stops the home group's delayed notification.
	 */
	public static final String TAG="ChannelPlayerActivity";


    private SurfaceView			mSurfaceView;
    private LiveMediaPlayer    mPlayer;    
    private LiveCtrlPad         ctrlPad;
    private CtrlInfo			ctrlInfo;
    private String              urlString;
    
    
    LiveMediaPlayer.OnDisconnectListener mOnDisconnect = new LiveMediaPlayer.OnDisconnectListener(){
		@Override
		public void onDisconnect(VideoPlayer mp) {
			Log.e("OnDisconnectListener","OnDisconnectListener");
			Waiting.close();
			// Both failure listeners return result code 1 to the starting activity before
			// finishing.
			setResult(1);
			finish();
		}    	
    };
    
    LiveMediaPlayer.OnOpenUrlErrorListener mOnOpenUrlError = new LiveMediaPlayer.OnOpenUrlErrorListener(){
		@Override
		public void onPlayUrlError(String url, VideoPlayer mp) {
			Log.e("OnOpenUrlErrorListener","OnOpenUrlErrorListener");
			Waiting.close();
			setResult(1);
			finish();
		}    	
    };

    
    LiveMediaPlayer.OnStartListener mOnStartListener = new LiveMediaPlayer.OnStartListener(){
		@Override
		public void onStart(VideoPlayer mp) {
			Waiting.close();
		}    	
    };

    
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Log.e("onCreate", "enter onCreate");
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.form_player);
    	
        mSurfaceView = (SurfaceView)findViewById(R.id.f_player_channelvideo);
        SurfaceHolder holder = mSurfaceView.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        mSurfaceView.setVisibility(View.VISIBLE);  
        
    	// Null if the starting intent carries no URL.
    	urlString = getIntent().getStringExtra("DEF_CHANNEL_PLAYER_URL");

        
        mPlayer = new LiveMediaPlayer(this, mSurfaceView);
        mPlayer.setOnDisconnectListener(mOnDisconnect);
        mPlayer.setOnOpenUrlErrorListener(mOnOpenUrlError);
        mPlayer.setOnStartListener(mOnStartListener);
        
        ctrlPad = new LiveCtrlPad(this,mPlayer);
        // The controls start hidden; onTouchEvent shows them.
        ctrlPad.setVisibility(View.INVISIBLE);
        LinearLayout layoutController = (LinearLayout) this
                .findViewById(R.id.f_player_controllerbar);
        layoutController.addView(ctrlPad, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        
        ctrlInfo = new CtrlInfo(this);
        ctrlInfo.setVisibility(View.INVISIBLE);
        LinearLayout layoutInfo = (LinearLayout) this
                .findViewById(R.id.f_player_info);
        layoutInfo.addView(ctrlInfo, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

        S.Activity.current  = TAG;
        // The dialog stays up until the start, disconnect or URL-error listener closes it.
        Waiting.show(this, S.getStr(this,R.string.loading_video), -1);
        
		Log.e("onCreate", "exit onCreate");
    }

    
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("onResume", "exit onResume");
    }
    
    
    @Override
    protected void onPause() {
    	// Pausing finishes the activity, so the stream never keeps running in the background;
    	// onDestroy then releases the player.
    	mPlayer.pause();
    	
        super.onPause();
        finish();
    }
    
 
    
    @Override
    protected void onDestroy() {  
    	mPlayer.release();
    	// The player must not be used after release.
    	mPlayer = null;
        super.onDestroy();
    }
    
    public boolean onTouchEvent(MotionEvent event){
    	int eventaction = event.getAction();    
    	// Only a touch-down toggles the pad; a GONE pad matches neither branch, and every event is
    	// consumed.
    	if (eventaction == MotionEvent.ACTION_DOWN) 
    	{
    		if(ctrlPad.getVisibility() == View.VISIBLE)
    		{
    			ctrlPad.hide();
	            ctrlInfo.hide();
    		}
    		else if(ctrlPad.getVisibility() == View.INVISIBLE)
    		{
    			ctrlPad.show();
	            ctrlInfo.show();
    		}
    	}
    	return true;
    }

    
    
    
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.e("LivePlayerActivity", "call surfaceCreated!!");              
        // Playback starts only once the surface exists, and it runs asynchronously.
        mPlayer.asynPlayUrl(urlString);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.e("LivePlayerActivity", "call surfaceChanged!!");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Removing the callback means a later surface for this holder will not call surfaceCreated
        // and start the URL again.
        holder.removeCallback(this);
        Log.e("LivePlayerActivity", "call surfaceDestroyed!!");
    }    
    

}
