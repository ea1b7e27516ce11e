/*
 * Drives a settings screen with two jobs: choosing a video definition and sending feedback logs.
 * The four definition rows share a single pattern. A click saves the choice through AppPreferences
 * and marks that row as pressed. Focus marks a row as selected, and selectedText keeps the pressed
 * look on the saved row. Picking a feedback reason from the dialog calls uploadLog with a code
 * from 0 to 3, which starts FileDeleteTask. The helpers deleteCache, zipFile/addToZip,
 * buildUploadUrl and uploadFile cover clearing the log folder, packing logs, building the report
 * URL and posting the file. uploadFile hands its outcome to the main looper through
 * FeedbackFinishRunnable or FeedbackFinishNotifier.
 */
package com.tencent.qqlivetv.model.history;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqlive.cache.AppFilePaths;
import com.tencent.qqlive.core.DeviceInfo;
import com.tencent.qqlive.util.Logger;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.AppServices;
import com.tencent.qqlivetv.report.BossReporter;
import com.tencent.qqlivetv.utils.AppPreferences;
import com.tencent.qqlivetv.utils.AppUtils;
import com.tencent.qqlivetv.widget.AnimNetworkImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class UserInfoFragment extends Fragment implements View.OnClickListener,
		View.OnFocusChangeListener {
	/**
	 * Holds the label of the saved definition, so onFocusChange can keep it pressed; it stays null
	 * until a definition is selected.
	 */
	private TextView selectedText;
	private LinearLayout bdLayout;
	private LinearLayout shdLayout;
	private LinearLayout hdLayout;
	private LinearLayout sdLayout;
	private ImageView bdImage;
	private ImageView shdImage;
	private ImageView hdImage;
	private ImageView sdImage;
	private TextView bdText;
	private TextView shdText;
	private TextView hdText;
	private TextView sdText;
	/**
	 * Package-visible, and clearCache compares its text with the userinfo_cache_clear string.
	 */
	TextView clearCacheText;
	private TextView feedbackText;

	private TextView flashBackText;
	private TextView nonfluencyText;
	private TextView playErrorText;
	private TextView otherText;
	private TextView contactText;
	private AnimNetworkImageView qrCode;
	/**
	 * At most one feedback dialog is kept; showing a new one first dismisses the old one.
	 */
	private AlertDialog feedbackDialog;

	/**
	 * Builds a GET query for the log report: most fields are fixed, network_type is 4 only when
	 * both network checks pass and 1 otherwise, and omxStatus is appended as-is at the end. For
	 * errCode 2, the URL holds "&errcode=2".
	 */
	String buildUploadUrl(int errCode) {
		String url = "http://uploadlog.example/cgi-bin/logreport?";

		String appVersion = AppUtils.getVersionName(getActivity());

		int logType = 0;
		int playerType = 1;
		int playMode = 1;
		int is_with_ad = 0;
		int P2pAll = 0;
		int network_type = 1;
		if ((isNetworkPreferenceSet()) && (isNetworkAvailable())) {
			network_type = 4;
		}
		String guid = DeviceInfo.getGuid();
		int hasSdCard = 0;
		String omxStatus = DeviceInfo.buildQueryParams();
		StringBuilder sb = new StringBuilder(url);

		sb.append("&app_version=");
		sb.append(appVersion);
		sb.append("&qq=");
		sb.append(P2pAll);
		sb.append("&deviceid=");
		sb.append(guid);
		sb.append("&errcode=");
		sb.append(errCode);
		sb.append("&sys_version=");
		sb.append(Build.VERSION.RELEASE);
		sb.append("&log_type=");
		sb.append(logType);
		sb.append("&player_type=");
		sb.append(playerType);
		sb.append("&play_mode=");
		sb.append(playMode);
		sb.append("&video_format=0");
		sb.append("&video_type=");
		sb.append(3);
		sb.append("&network_type=");
		sb.append(network_type);
		sb.append("&download_type=0");
		sb.append("&omx=");
		sb.append(1);
		sb.append("&has_sdcard=");
		sb.append(hasSdCard);
		sb.append("&has_ad=");
		sb.append(is_with_ad);
		sb.append(omxStatus);
		return sb.toString();
	}

	private void selectFhd() {
		// Each select method saves its key, presses only its own label, shows only its own check
		// image and records that label in selectedText.
		AppPreferences.saveVideoDefinition(getActivity(), "fhd");
		bdText.setPressed(true);
		shdText.setPressed(false);
		hdText.setPressed(false);
		sdText.setPressed(false);
		selectedText = bdText;
		bdImage.setVisibility(View.VISIBLE);
		shdImage.setVisibility(View.GONE);
		hdImage.setVisibility(View.GONE);
		sdImage.setVisibility(View.GONE);
	}

	private void selectShd() {
		AppPreferences.saveVideoDefinition(getActivity(), "shd");
		bdText.setPressed(false);
		shdText.setPressed(true);
		hdText.setPressed(false);
		sdText.setPressed(false);
		selectedText = shdText;
		bdImage.setVisibility(View.GONE);
		shdImage.setVisibility(View.VISIBLE);
		hdImage.setVisibility(View.GONE);
		sdImage.setVisibility(View.GONE);
	}

	private void selectHd() {
		AppPreferences.saveVideoDefinition(getActivity(), "hd");
		bdText.setPressed(false);
		shdText.setPressed(false);
		hdText.setPressed(true);
		sdText.setPressed(false);
		selectedText = hdText;
		bdImage.setVisibility(View.GONE);
		shdImage.setVisibility(View.GONE);
		hdImage.setVisibility(View.VISIBLE);
		sdImage.setVisibility(View.GONE);
	}

	private void selectSd() {
		AppPreferences.saveVideoDefinition(getActivity(), "sd");
		bdText.setPressed(false);
		shdText.setPressed(false);
		hdText.setPressed(false);
		sdText.setPressed(true);
		selectedText = sdText;
		bdImage.setVisibility(View.GONE);
		shdImage.setVisibility(View.GONE);
		hdImage.setVisibility(View.GONE);
		sdImage.setVisibility(View.VISIBLE);
	}

	private void refreshDefinition() {
		// A stored value other than the four keys leaves every row unchanged, and selectedText
		// unchanged as well.
		String definition = AppPreferences.getVideoDefinitionKey(getActivity());
		if (TextUtils.equals(definition, "fhd")) {
			selectFhd();
		} else if (TextUtils.equals(definition, "shd")) {
			selectShd();
		} else if (TextUtils.equals(definition, "hd")) {
			selectHd();
		} else if (TextUtils.equals(definition, "sd")) {
			selectSd();
		}
	}

	private void showFeedbackDialog() {
		// Skipped while the activity is finishing, because a dialog cannot be shown on a dying
		// window.
		if (!getActivity().isFinishing()) {
			if ((feedbackDialog != null) && (feedbackDialog.isShowing())) {
				feedbackDialog.dismiss();
			}
			
			feedbackDialog = new AlertDialog.Builder(getActivity()).create();
			// show() comes before setContentView because an AlertDialog installs its own layout
			// when it is first shown, which would replace a view set earlier.
			feedbackDialog.show();
			feedbackDialog.setContentView(R.layout.layout_user_feedback_root);
			
			flashBackText = ((TextView) feedbackDialog.findViewById(R.id.feedback_flash_back));
			nonfluencyText = ((TextView) feedbackDialog.findViewById(R.id.feedback_nonfluency));
			playErrorText = ((TextView) feedbackDialog.findViewById(R.id.feedback_play_error));
			otherText = ((TextView) feedbackDialog.findViewById(R.id.feedback_other));
			contactText = ((TextView) feedbackDialog.findViewById(R.id.feedback_contact));
			
			qrCode = (AnimNetworkImageView) feedbackDialog.findViewById(R.id.feedback_qrcode);
			qrCode.setDefaultImageResId(R.drawable.supportcode);
			qrCode.setImageUrl(AppPreferences.getFeedbackQrcode(getActivity()), AppServices.getImageLoader());
			
			String feedbackConfig = AppPreferences.getFeedbackPolicy(getActivity());
			if (feedbackConfig != null) {
				// The policy must split into exactly four parts on "|". For example, "a|b|c|d"
				// labels all four reasons, while "a|b|c|" splits into only three parts because
				// split drops trailing empty strings, so the layout's own texts stay.
				String[] configStrs = feedbackConfig.split("\\|");
				if (configStrs.length == 4) {
					flashBackText.setText(configStrs[0]);
					nonfluencyText.setText(configStrs[1]);
					playErrorText.setText(configStrs[2]);
					otherText.setText(configStrs[3]);
				}
			}
			
			contactText.setText(getActivity().getString(R.string.feedback_contact,
					AppPreferences.getFeedbackQq(getActivity())));
			// The reason labels use this fragment as their click listener, so their ids are
			// handled in onClick next to the settings rows.
			flashBackText.setOnClickListener(this);
			nonfluencyText.setOnClickListener(this);
			playErrorText.setOnClickListener(this);
			otherText.setOnClickListener(this);
		}
	}

	private void dismissFeedbackDialog() {
		if ((feedbackDialog != null) && (feedbackDialog.isShowing()))
			feedbackDialog.dismiss();
	}

	/**
	 * 暂停一下
	 */
	final void pauseBriefly() {
		try {
			// Blocks the calling thread for 100 ms, and an interrupt only prints its stack trace.
			Thread.sleep(100L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	

	@Override
	public void onClick(View v) {
		// Each handled id runs its action and then reports the clicked label's text. The four
		// feedback ids pass reason codes 0 to 3, the same codes deleteCache maps to file suffixes.
		switch (v.getId()) {
		case R.id.userinfo_definition_bd:
			selectFhd();
			BossReporter.reportUserCenterSettingClick(getActivity(),
					bdText.getText().toString());
			break;
		case R.id.userinfo_definition_shd:
			selectShd();
			BossReporter.reportUserCenterSettingClick(getActivity(),
					shdText.getText().toString());
			break;
		case R.id.userinfo_definition_hd:
			selectHd();
			BossReporter.reportUserCenterSettingClick(getActivity(),
					hdText.getText().toString());
			break;
		case R.id.userinfo_definition_sd:
			selectSd();
			BossReporter.reportUserCenterSettingClick(getActivity(),
					sdText.getText().toString());
			break;
		case R.id.userinfo_clear_cache:
			clearCache(getActivity());
			BossReporter.reportUserCenterSettingClick(getActivity(),
					clearCacheText.getText().toString());
			break;
		case R.id.userinfo_feedback:
			showFeedbackDialog();
			BossReporter.reportUserCenterSettingClick(getActivity(),
					feedbackText.getText().toString());
			break;
		case R.id.feedback_flash_back:
			reportFeedback(0);
			BossReporter.reportUserCenterSettingClick(getActivity(),
					flashBackText.getText().toString());
			break;
		case R.id.feedback_nonfluency:
			reportFeedback(1);
			BossReporter.reportUserCenterSettingClick(getActivity(),
					nonfluencyText.getText().toString());
			break;
		case R.id.feedback_play_error:
			reportFeedback(2);
			BossReporter.reportUserCenterSettingClick(getActivity(),
					playErrorText.getText().toString());
			break;
		case R.id.feedback_other:
			reportFeedback(3);
			BossReporter.reportUserCenterSettingClick(getActivity(),
					otherText.getText().toString());
		default:
			return;
		}

	}

	private void reportFeedback(int reason) {
		// The dialog closes at once, without waiting for the background upload to finish.
		uploadLog(reason);
		dismissFeedbackDialog();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means layout parameters on the layout's root element are
		// not applied.
		View view = inflater.inflate(R.layout.layout_fragment_setting, null);
		bindViews(view);
		// Marks the saved definition as soon as the views are bound; onResume repeats this when
		// the fragment comes back.
		refreshDefinition();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 绑定视图
	 */
	private void bindViews(View view) {
		bdLayout = (LinearLayout) view.findViewById(R.id.userinfo_definition_bd);
		shdLayout = (LinearLayout) view
				.findViewById(R.id.userinfo_definition_shd);
		hdLayout = (LinearLayout) view.findViewById(R.id.userinfo_definition_hd);
		sdLayout = (LinearLayout) view.findViewById(R.id.userinfo_definition_sd);

		clearCacheText = (TextView) view.findViewById(R.id.userinfo_clear_cache);
		feedbackText = (TextView) view.findViewById(R.id.userinfo_feedback);

		bdText = (TextView) view.findViewById(R.id.userinfo_definition_bd_txt);
		shdText = (TextView) view.findViewById(R.id.userinfo_definition_shd_txt);
		hdText = (TextView) view.findViewById(R.id.userinfo_definition_hd_txt);
		sdText = (TextView) view.findViewById(R.id.userinfo_definition_sd_txt);

		bdImage = (ImageView) view.findViewById(R.id.userinfo_definition_bd_img);
		shdImage = (ImageView) view.findViewById(R.id.userinfo_definition_shd_img);
		hdImage = (ImageView) view.findViewById(R.id.userinfo_definition_hd_img);
		sdImage = (ImageView) view.findViewById(R.id.userinfo_definition_sd_img);

		// The definition rows get both listeners, while the clear-cache and feedback texts only
		// take clicks.
		bdLayout.setOnClickListener(this);
		shdLayout.setOnClickListener(this);
		hdLayout.setOnClickListener(this);
		sdLayout.setOnClickListener(this);
		feedbackText.setOnClickListener(this);

		bdLayout.setOnFocusChangeListener(this);
		shdLayout.setOnFocusChangeListener(this);
		hdLayout.setOnFocusChangeListener(this);
		sdLayout.setOnFocusChangeListener(this);

		clearCacheText.setOnClickListener(this);
		bdLayout.setTag("tagview");

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Selection follows focus, while the pressed state is set again on selectedText after
		// every focus change so the saved choice stays marked.
		if (hasFocus)
			updateDefinitionSelection(view);
		if (selectedText != null)
			selectedText.setPressed(true);
	}

	/**
	 * Ids other than the four definition rows fall through the switch and leave the selected
	 * states as they are.
	 */
	private void updateDefinitionSelection(View v) {
		switch (v.getId()) {
		case R.id.userinfo_definition_bd:
			bdText.setSelected(true);
			shdText.setSelected(false);
			hdText.setSelected(false);
			sdText.setSelected(false);
			break;
		case R.id.userinfo_definition_shd:
			bdText.setSelected(false);
			shdText.setSelected(true);
			hdText.setSelected(false);
			sdText.setSelected(false);
			break;
		case R.id.userinfo_definition_hd:
			bdText.setSelected(false);
			shdText.setSelected(false);
			hdText.setSelected(true);
			sdText.setSelected(false);
			break;
		case R.id.userinfo_definition_sd:
			bdText.setSelected(false);
			shdText.setSelected(false);
			hdText.setSelected(false);
			sdText.setSelected(true);
			break;
		}

	}

	public void clearCache(Context context) {
		// The cache task starts only if the fragment is detached or the label still reads the
		// userinfo_cache_clear text.
		if (getActivity() == null
				|| getActivity().getString(R.string.userinfo_cache_clear).equals(
						this.clearCacheText.getText())) {
			new CacheClearTask(this, context).execute(new Void[0]);
		}
	}

	/**
	 * 删除文件
	 * 
	 * @param cacheDir
	 */
	void deleteFilesIn(String cacheDir) {
		// Only the direct entries of the directory are deleted, and a subdirectory that still
		// holds files stays because File.delete fails on non-empty directories.
		File dir = new File(cacheDir);
		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			for (File file : files) {
				file.delete();
			}
		}
	}

	/**
	 * 清空日志目录，返回新日志压缩包的路径
	 */
	String deleteCache(int logType) {
		String suffix = "";
		// Maps the reason code to a file-name suffix. Any code outside 0 to 3 leaves the suffix
		// empty.
		switch (logType) {
		case 0:
			Logger.logInfo("log_type", "日志类型：程序闪退");
			suffix = "_flash_exit";
			break;
		case 1:
			Logger.logInfo("log_type", "日志类型：卡顿");
			suffix = "_nonfluency";
			break;
		case 2:
			Logger.logInfo("log_type", "日志类型：播放出错");
			suffix = "_play_error";
			break;
		case 3:
			Logger.logInfo("log_type", "日志类型：说不清");
			suffix = "_others";
			break;
		default:
			break;
		}
		String logDir = AppFilePaths.getDailyLogZipDir(getActivity());
		File dir = new File(logDir);
		// Either creates the log directory or empties it, so the returned path names the only file
		// that will be in it.
		if (!dir.exists()) {
			dir.mkdirs();
		} else {
			File[] files = dir.listFiles();
			for (File file : files) {
				file.delete();
			}
		}
		// For example, code 1 at millis 1000 gives "<dir>/1000_nonfluency.log.gz".
		return dir.getAbsolutePath() + File.separator + System.currentTimeMillis() + suffix + ".log.gz";
	}

	/**
	 * 上传日志
	 * 
	 * @param logType
	 */
	public void uploadLog(int logType) {
		// Only hands the log type to FileDeleteTask; the work itself happens in that task.
		new FileDeleteTask(this).execute(new Integer[] { logType });
	}

	public void uploadFile(File logFile, String uploadUrl) {

		// The network call blocks, so this has to run off the main thread; results reach the UI
		// only through posts to the main looper.
		HttpClient httpclient = new DefaultHttpClient();
		try {
			httpclient.getParams().setParameter("http.protocol.version",
					HttpVersion.HTTP_1_1);
			// Both the socket and connect timeouts are 12 seconds.
			httpclient.getParams().setIntParameter("http.socket.timeout", 12000);
			httpclient.getParams().setIntParameter("http.connection.timeout",
					12000);
			httpclient.getParams().setParameter("charset", "utf-8");
			httpclient.getParams().setParameter("http.useragent",
					DeviceInfo.getAppId());
			HttpPost httppost = new HttpPost(uploadUrl);
			MultipartEntity mpEntity = new MultipartEntity();

			ContentBody cbFile = new FileBody(logFile, "application/gzip");
			// The log is sent as a single multipart part named "source", with content type
			// application/gzip.
			mpEntity.addPart("source", cbFile);
			httppost.setEntity(mpEntity);
			HttpResponse response = httpclient.execute(httppost);
			StatusLine statusLine = response.getStatusLine();
			// Counts as success only when the full status line is exactly "HTTP/1.1 200 OK"; every
			// other status posts FeedbackFinishNotifier instead.
			if (statusLine.toString().equals("HTTP/1.1 200 OK")) {
				new Handler(Looper.getMainLooper())
						.post(new FeedbackFinishRunnable(this));
			} else {
				new Handler(Looper.getMainLooper())
						.post(new FeedbackFinishNotifier(this));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Logger.logInfo("exception", "FileNotFoundException: " + e);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			Logger.logInfo("exception", "ClientProtocolException: " + e);
		} catch (IOException e) {
			e.printStackTrace();
			Logger.logInfo("exception", "IOException: " + e);
		} finally {
			// Shuts down the connection manager whether or not the upload succeeded.
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * 创建zip包，压缩
	 * 
	 * @param file
	 * @param zipFile
	 */
	final void zipFile(File file, String zipFile) {
		ZipOutputStream zip = null;
		try {
			zip = new ZipOutputStream(new FileOutputStream(zipFile));

			// Starts with an empty prefix, so a plain file becomes a top-level entry and a
			// directory's own name becomes the first path segment.
			addToZip(file, zip, "");
			zip.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Logger.logInfo("exception", "FileNotFoundException: " + e);
		} catch (IOException e) {
			e.printStackTrace();
			Logger.logInfo("exception", "IOException: " + e);
		} finally {
			if (zip != null)
				try {
					zip.close();
				} catch (IOException e) {
					e.printStackTrace();
					Logger.logInfo("exception", "IOException: " + e);
				}
		}
	}

	/**
	 * 压缩包目录形成
	 */
	public void addToZip(File file, ZipOutputStream zipOutputStream,
			String dirPath) {
		// Each level of recursion adds the directory's name to the prefix, so a folder "logs"
		// holding "a.txt" gives the entry "logs/a.txt".
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (File child : files) {
				addToZip(child, zipOutputStream, dirPath + file.getName()
						+ File.separator);
			}
		} else {
			String warehousename;
			if ("".equals(dirPath)) {
				warehousename = file.getName();
			} else {
				warehousename = dirPath + file.getName();
			}
			ZipEntry entry = new ZipEntry(warehousename);
			BufferedInputStream inputStream = null;
			try {
				// putNextEntry closes the entry before it, so no separate closeEntry call is
				// needed between files.
				zipOutputStream.putNextEntry(entry);
				inputStream = new BufferedInputStream(
						new FileInputStream(file));
				byte[] buf = new byte[4096];
				int len = 0;
				// The file is copied in 4096-byte chunks until read returns -1.
				while ((len = inputStream.read(buf)) != -1) {
					zipOutputStream.write(buf, 0, len);
				}
			} catch (IOException e) {
				e.printStackTrace();
				Logger.logInfo("exception", "IOException: " + e);
			} finally {
				if (inputStream != null)
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
	}

	public boolean isNetworkPreferenceSet() {
		// Reads a Settings.Secure integer that defaults to -1 when the setting is missing, and
		// returns true only when it equals 9.
		int preference = Settings.Secure.getInt(getActivity()
				.getContentResolver(), "network_preference", -1);
		if (9 == preference)
			return true;
		return false;
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService("connectivity");
		// Checks only the network type numbered 0; a missing info object counts as unavailable.
		NetworkInfo info = cm.getNetworkInfo(0);
		return info != null && info.isAvailable();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the saved definition, so a change made elsewhere while the fragment was paused
		// shows up again.
		refreshDefinition();
	}

	@Override
	public void onStart() {
	

		super.onStart();
	}

}
