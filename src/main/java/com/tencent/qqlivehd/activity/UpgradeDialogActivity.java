/*
 * Shows the app upgrade flow driven by the UpgradeManager singleton. The manager's type chooses
 * forced or optional behaviour, and its step chooses which title, message, progress area and
 * buttons are visible. onCreate binds the views, draws the current state and registers a step
 * listener, which onDestroy removes. Button clicks and Back start downloads, install the APK,
 * report events through BossReporter, notify state listeners, and return the manager to idle.
 */
package com.tencent.qqlivehd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qqlive.util.Logger;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.QQLiveApplication;
import com.tencent.qqlivetv.download.UpgradeManager;
import com.tencent.qqlivetv.download.UpgradeStepListener;
import com.tencent.qqlivetv.report.BossReporter;
import com.tencent.qqlivetv.utils.AppPreferences;

public class UpgradeDialogActivity extends Activity implements View.OnClickListener{

	/**
	 * Holds the description, a failure message, or the percentage text while downloading.
	 */
	TextView messageView;
	private TextView titleView;
	private Button okButton;
	private Button cancelButton;
	private View buttonGap;
	private RelativeLayout progressLayout;
	private View seekBar;
	/**
	 * Registered with UpgradeManager in onCreate and removed in onDestroy, so the manager stops
	 * calling it once the dialog is gone.
	 */
	private UpgradeStepListener stateListener = new UpgradeProgressListener(this);
	
	Handler refreshHandler = new UpgradeProgressHandler(this);
	
	/**
	 * 更新进度条
	 */
	final void updateProgress(int progress) {
		// Example: progressLayout 204 px wide gives totalLength 200. At progress 30, fillLength is
		// 60 and the right margin is 200 - 60 + 2 = 142, so the bar covers 60 px inside a 2 px
		// inset. Progress of 0 or below hides the bar.
		if (progress > 0) {
		    seekBar.setVisibility(View.VISIBLE);
		    int totalLength = progressLayout.getWidth() - 2 - 2;
		    int fillLength = (int) (((double)totalLength) * progress / 100);
		    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();
		    params.setMargins(2, 2, totalLength - fillLength + 2, 2);
		    seekBar.requestLayout();
		} else {
		    seekBar.setVisibility(View.INVISIBLE);
		}
    }
	
	/**
	 * 根据type和step刷新dialog
	 * type: 2 强制升级, 3 可选升级
	 * step: 2 提示下载, 3 下载中, 4 安装, 5 安装失败重试, 6 安装失败, 7 下载失败
	 */
	final void refreshDialog(int type, int step){
		Logger.logError("UpgradeDialogActivity", "refreshDialog.type="+ type + ",step="+step);
		// The manager's description is used for the download and install prompts; an empty one
		// falls back to upgrade_dialog_msg.
		String msg = UpgradeManager.getInstance().getDesc();
		if(TextUtils.isEmpty(msg)){
		   msg = getString(R.string.upgrade_dialog_msg);
		}
		
		// Forced upgrades have no step 2 case, and they hide cancel at steps 4 and 5 so only OK is
		// offered. A step not listed here leaves the views as they were.
		if(type == 2){
			switch(step){
			     // Download started: the progress area is shown empty at 0%, and only cancel is
			     // offered.
			     case 3:
			    	 	titleView.setText(R.string.upgrade_dialog_title_loading);
			    	 	messageView.setText("0%");
						messageView.setGravity(Gravity.CENTER_HORIZONTAL);
						progressLayout.setVisibility(View.VISIBLE);
						updateProgress(0);
						okButton.setVisibility(View.GONE);
						cancelButton.setVisibility(View.VISIBLE);
						buttonGap.setVisibility(View.GONE);
					break;
			    // Download failed: the progress area stays visible, and OK turns into a retry
			    // button that takes focus.
			    case 7:
			    	titleView.setText(R.string.upgrade_dialog_title_loading);
			    	messageView.setText(R.string.upgrade_apkfile_download_error);
					messageView.setGravity(Gravity.CENTER_HORIZONTAL);
					progressLayout.setVisibility(View.VISIBLE);
					okButton.setVisibility(View.VISIBLE);
					cancelButton.setVisibility(View.VISIBLE);
					okButton.setText(R.string.upgrade_dialog_btn_retry);
					buttonGap.setVisibility(View.VISIBLE);
					okButton.requestFocus();
				    break;
			     case 4:
			    	titleView.setText(R.string.upgrade_dialog_title);
					messageView.setText(msg);
					messageView.setGravity(Gravity.LEFT);
					progressLayout.setVisibility(View.GONE);
					okButton.setText(R.string.upgrade_dialog_btn_upgrade);
					okButton.setVisibility(View.VISIBLE);
					cancelButton.setVisibility(View.GONE);
					buttonGap.setVisibility(View.GONE);
			    	break;
			    // First install failure: the message comes from AppPreferences, and OK retries.
			    case 5:
			    	titleView.setText(R.string.upgrade_dialog_title_retry);
					messageView.setText(AppPreferences.getUpgradeFailDesc1(this));
					messageView.setGravity(Gravity.CENTER_HORIZONTAL);
					progressLayout.setVisibility(View.GONE);
					okButton.setText(R.string.upgrade_dialog_btn_retry);
					okButton.setVisibility(View.VISIBLE);
					cancelButton.setVisibility(View.GONE);
					buttonGap.setVisibility(View.GONE);
					break;
			    // Final failure: OK is gone, and only cancel remains.
			    case 6:
			    	titleView.setText(R.string.upgrade_dialog_title_fail);
					messageView.setText(AppPreferences.getUpgradeFailDesc2(this));
					messageView.setGravity(Gravity.LEFT);
					progressLayout.setVisibility(View.GONE);
					okButton.setVisibility(View.GONE);
					cancelButton.setVisibility(View.VISIBLE);
					buttonGap.setVisibility(View.GONE);
					break;
			}
		}else if(type == 3) {
			// Optional upgrades mirror the forced cases but keep cancel and the button gap visible
			// at steps 4 and 5. They also add step 2, the download prompt.
			switch(step){
			    case 2:
					titleView.setText(R.string.upgrade_dialog_title);
					messageView.setText(msg);
					messageView.setGravity(Gravity.LEFT);
					progressLayout.setVisibility(View.GONE);
					okButton.setText(R.string.upgrade_dialog_btn_download);
					okButton.setVisibility(View.VISIBLE);
					cancelButton.setVisibility(View.VISIBLE);
					buttonGap.setVisibility(View.VISIBLE);
					// Focus goes to OK so it is the default choice.
					okButton.requestFocus();
					
					break;
			   case 3:
				   titleView.setText(R.string.upgrade_dialog_title_loading);
				   messageView.setText("0%");
					messageView.setGravity(Gravity.CENTER_HORIZONTAL);
					progressLayout.setVisibility(View.VISIBLE);
					updateProgress(0);
					okButton.setVisibility(View.GONE);
					cancelButton.setVisibility(View.VISIBLE);
					buttonGap.setVisibility(View.GONE);
					
				   break;
				   
			   case 7:
				    
					titleView.setText(R.string.upgrade_dialog_title_loading);
					messageView.setText(R.string.upgrade_apkfile_download_error);
					messageView.setGravity(Gravity.CENTER_HORIZONTAL);
					progressLayout.setVisibility(View.VISIBLE);
					okButton.setText(R.string.upgrade_dialog_btn_retry);
					okButton.setVisibility(View.VISIBLE);
					cancelButton.setVisibility(View.VISIBLE);
					buttonGap.setVisibility(View.VISIBLE);
					okButton.requestFocus();
					
					break;
				    
			   case 4:
				    
					titleView.setText(R.string.upgrade_dialog_title);
					messageView.setText(msg);
					messageView.setGravity(Gravity.LEFT);
					progressLayout.setVisibility(View.GONE);
					okButton.setText(R.string.upgrade_dialog_btn_upgrade);
					okButton.setVisibility(View.VISIBLE);
					cancelButton.setVisibility(View.VISIBLE);
					buttonGap.setVisibility(View.VISIBLE);
					okButton.requestFocus();
					
			         break;
			         
			   case 5:
				    
					titleView.setText(R.string.upgrade_dialog_title_retry);
					messageView.setText(AppPreferences.getUpgradeFailDesc1(this));
					messageView.setGravity(Gravity.CENTER_HORIZONTAL);
					progressLayout.setVisibility(View.GONE);
					okButton.setText(R.string.upgrade_dialog_btn_retry);
					okButton.setVisibility(View.VISIBLE);
					cancelButton.setVisibility(View.VISIBLE);
					buttonGap.setVisibility(View.VISIBLE);
					okButton.requestFocus();
					
					break;
            
			   case 6:
				    
					titleView.setText(R.string.upgrade_dialog_title_fail);
					messageView.setText(AppPreferences.getUpgradeFailDesc2(this));
					messageView.setGravity(Gravity.LEFT);
					progressLayout.setVisibility(View.GONE);
					okButton.setVisibility(View.GONE);
					cancelButton.setVisibility(View.VISIBLE);
					buttonGap.setVisibility(View.GONE);
					break;
		}
	}
   }
		
		@Override
		public void onBackPressed() {

			int type = UpgradeManager.getInstance().getType();
			int step = UpgradeManager.getInstance().getStep();
			
			// Back on the install prompt returns the manager to idle before the dialog closes.
			if(step == 4) {
				UpgradeManager.getInstance().goIdle();
			}

			// For a forced upgrade outside step 3, the dialog finishes and state listeners are
			// notified. During a forced download, or for any other type, default Back handling
			// applies.
			if((type == 2)
					&& (step != 3)){
				finish();
				UpgradeManager.getInstance().notifyStateListeners();
			}else{
				super.onBackPressed();
			}

		}
		
		@Override
		public void onClick(View v) {
			
			// The step is read once, so every branch acts on the step that was current when the
			// button was pressed.
			int step = UpgradeManager.getInstance().getStep();
			switch (v.getId()) {
			case R.id.upgrade_dialog_ok:
				switch(step) {
				// The download starts, but the dialog is not finished here and stays on screen.
				case 2:
						
						UpgradeManager.getInstance().startDownloadApk(true);
						
						BossReporter.reportUpgradeDownloadOkClick(QQLiveApplication.getAppContext());
					break;
					
				case 7:

					UpgradeManager.getInstance().startDownloadApk(true);
					
					BossReporter.reportUpgradeDownloadFailRetry(QQLiveApplication.getAppContext());
					break;
					
				// The APK is checked first, and a bad file shows a toast. Either way the dialog
				// closes, forced upgrades notify listeners, and the manager goes idle.
				case 4:
						
					if(UpgradeManager.getInstance().checkApk()){
						UpgradeManager.getInstance().installApk();						
					}else{
						Toast.makeText(this, R.string.upgrade_apkfile_error, Toast.LENGTH_SHORT).show();
					}
					finish();
					if(UpgradeManager.getInstance().getType() == 2) {
						UpgradeManager.getInstance().notifyStateListeners();	
					}
					UpgradeManager.getInstance().goIdle();
					
					break;
					
				// After a failed install, a valid APK is installed and the dialog closed.
				// Otherwise the download restarts and the dialog stays open. The retry is reported
				// in both cases.
				case 5:
					
					if(UpgradeManager.getInstance().checkApk()){
						UpgradeManager.getInstance().installApk();						
						finish();
						if(UpgradeManager.getInstance().getType() == 2) {
							UpgradeManager.getInstance().notifyStateListeners();
						}
					}else{
						
						UpgradeManager.getInstance().startDownloadApk(true);
					}
					BossReporter.reportUpgradeInstallFail1Retry(QQLiveApplication.getAppContext());
					break;
				}
			break;

				
			// Every cancel branch ends in finish() below, except the forced step 6 branch, which
			// finishes, notifies listeners and returns early.
			case R.id.upgrade_dialog_cancel:
				switch(step) {
				case 3:
						// Cancelling during a download only sets the manager's show-dialog flag;
						// the download is not stopped here.
						UpgradeManager.getInstance().setShowDialog(true);
					break;
					
				case 2:
						BossReporter.reportUpgradeDownloadCancelClick(QQLiveApplication.getAppContext());
					break;
					
				case 4:
					
					UpgradeManager.getInstance().goIdle();
					
					BossReporter.reportUpgradeInstallCancelClick(QQLiveApplication.getAppContext());
					break;
							
				case 6:
					if(UpgradeManager.getInstance().getType() == 2){
						finish();
						UpgradeManager.getInstance().notifyStateListeners();
						return;
					} else {
						// An optional upgrade dismissed at the final failure calls
						// resetInstallCount before closing.
						UpgradeManager.getInstance().resetInstallCount();
					}
					break;
				case 7:
					BossReporter.reportUpgradeDownloadFailCancel(QQLiveApplication.getAppContext());
					break;
				}
				finish();
				break;
			}
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);


				// requestWindowFeature has to run before setContentView, or Android throws.
				requestWindowFeature(Window.FEATURE_NO_TITLE);


			setContentView(R.layout.upgrade_dialog_activity);

			titleView = (TextView) findViewById(R.id.upgrade_dialog_title);
			messageView = (TextView) findViewById(R.id.upgrade_dialog_msg);
			okButton = (Button) findViewById(R.id.upgrade_dialog_ok);
			cancelButton = (Button) findViewById(R.id.upgrade_dialog_cancel);
			buttonGap = findViewById(R.id.upgrade_dialog_btngap);
			progressLayout = (RelativeLayout) findViewById(R.id.upgrade_dialog_progressbar_layout);
			seekBar = findViewById(R.id.video_player_time_second_seekbar);
			okButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);

			// The state is read from the manager, so a recreated dialog redraws the current step.
			int type = UpgradeManager.getInstance().getType();
			int step = UpgradeManager.getInstance().getStep();
			// type 1: 无需升级
			if(type != 1){
				// Every type other than 1 is drawn; a step with no matching case leaves the
				// layout's default contents.
				refreshDialog(type, step);
			}else{
				
				finish();
			}
			
			// Registered even after finish() above, so onDestroy's removal always has a matching
			// add.
			UpgradeManager.getInstance().setStepListener(stateListener);
			
			// If the app is already exiting, the dialog closes right after setup.
			if(UpgradeManager.getInstance().isAppExit()){
				Logger.logError("UpgradeDialogActivity", "oncreate.app is exit.finish the dialog.");
				finish();
			}
		}

		

		@Override
		protected void onDestroy() {
				// Removed before super.onDestroy, so the manager holds no listener for this
				// destroyed dialog.
				UpgradeManager.getInstance().removeStepListener(stateListener);
			
			super.onDestroy();
		}
}
