/*
 * Settings screen with a left navigation list (settings, account, about) that swaps what the
 * right-hand side shows. The settings list offers a DLNA auto-open toggle, clearing the image
 * cache and an update check. Clicking a navigation entry clears the content container and then
 * shows either the settings list or a freshly built account or about view. Clicking a setting
 * changes the shared flags in S.Setting in memory only; onStop writes those flags and the account
 * credentials to Storage.
 */
package com.tencent.qqlivehd;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.component.LoginContainer;
import com.tencent.qqlivehd.adapter.SettingAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import lib.tencent.component.Update;
import lib.tencent.qqlivehd.S;
import lib.tencent.qqlivehd.adapter.TextAdapter;
import lib.tencent.utils.AppUtils;
import lib.tencent.utils.Storage;

public class SettingActivity extends Activity {
	
	public static final String TAG = "SettingActivity";
	
	/**
	 * The positions 0, 1 and 2 of this list are the branches in navigationItemClickListener, and
	 * the title shows the entry at the clicked position.
	 */
	public final ArrayList<String> navigationTexts = new ArrayList<String>(Arrays.asList("设置", "个人帐号", "关于"));
	/**
	 * The indexes of this array map to the branches in settingItemClickListener, and only index 0
	 * keeps a visible checkbox.
	 */
	public final String[] settingTexts = {"开启DLNA功能", "清除缓存", "检查更新"};
	
	private ListView lvNavigation = null;
	private ListView lvSetting = null;
	private LinearLayout settingContainer = null;	
	private LayoutInflater inflater = null;
		
	private TextAdapter txtAdapter = null;
	private SettingAdapter settingAdapter = null;	
	private TextView tvTitle = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		S.Activity.current = "SettingActivity";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_setting);
		
		lvNavigation = (ListView)findViewById(R.id.f_setting_navigation);
		txtAdapter = new TextAdapter(this, navigationTexts, 24, Color.WHITE, 3, new int[]{40, 4, 4, 4});
		// Highlights the first entry, matching the initial title and the settings list that is
		// visible at start.
		txtAdapter.setFocuseForText(0);
		lvNavigation.setAdapter(txtAdapter);
		lvNavigation.setOnItemClickListener(navigationItemClickListener);
		lvSetting = (ListView)findViewById(R.id.f_setting_list);
		
		settingAdapter = new SettingAdapter(this, settingTexts);
		// The DLNA checkbox starts out matching the in-memory flag.
		if(S.Setting.enableAutoOpenDLNA == true)
			settingAdapter.setFocuseForChecked(0);
		// Clearing the cache and checking for updates are one-shot actions, not toggles, so their
		// checkboxes are hidden.
		settingAdapter.setItemCheckBoxVisibility(1, View.INVISIBLE);
		settingAdapter.setItemCheckBoxVisibility(2, View.INVISIBLE);
		lvSetting.setAdapter(settingAdapter);
		lvSetting.setOnItemClickListener(settingItemClickListener);
		
		tvTitle = (TextView)findViewById(R.id.f_setting_text);
		tvTitle.setText(navigationTexts.get(0));
		
		settingContainer = (LinearLayout)findViewById(R.id.f_setting_container);
		
		// Kept for inflating the about view on each click of the about entry.
		inflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * 控制左边导航items的点击事件
	 */
	private OnItemClickListener navigationItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Clearing first keeps views from piling up when an entry is clicked again, and the
			// settings list stays hidden unless position 0 is chosen.
			settingContainer.removeAllViews();
			lvSetting.setVisibility(View.INVISIBLE);
			txtAdapter.setFocuseForText(position);
			tvTitle.setText(navigationTexts.get(position));

			if(position == 0){
				settingContainer.setVisibility(View.GONE);
				lvSetting.setVisibility(View.VISIBLE);
			}
			else if(position == 1){
				settingContainer.setVisibility(View.VISIBLE);
				// A new LoginContainer is built on every click of the account entry.
				LoginContainer loginContainer = new LoginContainer(SettingActivity.this,null);
				settingContainer.addView(loginContainer.getView());
			}
			else if(position == 2){
				settingContainer.setVisibility(View.VISIBLE);
				View vAbout = inflater.inflate(R.layout.model_about, null);
				settingContainer.addView(vAbout);
			}

		}

	};
	
	private OnItemClickListener settingItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
			// For position 0, the flag is read back from the adapter after this call, so the
			// stored value follows the adapter's checked state.
			settingAdapter.setFocuseForChecked(position);
			if(position == 0){
				S.Setting.enableAutoOpenDLNA = settingAdapter.getItemChecked(position);
			}else if(position == 1){
				AppUtils.clearCacheImage(SettingActivity.this, S.getImageCacheDir());				
			}else if(position == 2){
				Update.UpdateAppcation(SettingActivity.this, true);
			}
		}
	
	};

	@Override
	public void onStop() {
		super.onStop();
		// Flags are saved as strings through String.valueOf, for example "true" or "false".
		// enableAutoSkipVideo is saved here even though this screen never changes it.
		Storage.setShareValue(this, "enableAutoSkipVideo", String.valueOf(S.Setting.enableAutoSkipVideo));
		Storage.setShareValue(this, "enableAutoOpenDLNA", String.valueOf(S.Setting.enableAutoOpenDLNA));

		// 帐号信息
		Storage.setShareValue(this, "account", S.qqAccount.account);
		// The account and password are written again on every stop, whether or not they changed.
		Storage.setShareValue(this, "password", S.qqAccount.password);
	}
}
