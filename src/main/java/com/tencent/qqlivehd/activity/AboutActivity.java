/*
 * Shows the About screen and hides a debug dialog behind a gesture. A gesture drawn on the overlay
 * is matched against a library loaded from a raw resource, and a confident match opens a dialog
 * for viewing and overriding the CGI server addresses and custom parameters stored in
 * AppSettingInfo. The dialog comes from Activity's managed-dialog mechanism, so onCreateDialog
 * builds it once and later showDialog calls reuse that instance.
 */
package com.tencent.qqlivehd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.qqlivecore.content.AppSettingInfo;
import com.tencent.qqlivehd.R;

import java.util.ArrayList;

public class AboutActivity extends Activity implements GestureOverlayView.OnGesturePerformedListener {

    private static final int DAILOG_CGISETTING = 1;
    private GestureLibrary mLibrary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_about);
        initGesture();
    }

    /**
     * The library is loaded before the listener is attached, so onGesturePerformed never runs
     * against an unloaded library.
     */
    private void initGesture() {
        mLibrary = GestureLibraries.fromRawResource(this, R.raw.debug_gestures);
        mLibrary.load();
        GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
        gestures.setGestureVisible(false);
        gestures.addOnGesturePerformedListener(this);       
    }

    /**
     * Only the best prediction counts, and its score must be strictly above 1.0: a score of 3.2
     * opens the dialog, while 0.9 or an empty prediction list does nothing.
     */
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        ArrayList<Prediction> predictions = mLibrary.recognize(gesture);
        if (predictions.size() > 0) {
            Prediction prediction = predictions.get(0);
            if (prediction.score > 1.0) {
                showDialog(DAILOG_CGISETTING);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DAILOG_CGISETTING:
                dialog = new CgiSettingDailog(this);
                break;

            default:
                break;
        }
        return dialog;
    }

    /**
     * Both buttons route to onClick; the debug layout is inflated without a parent and set as the
     * dialog's content.
     */
    private class CgiSettingDailog extends AlertDialog implements
            DialogInterface.OnClickListener {
        protected CgiSettingDailog(Context context) {
            super(context);
            setCanceledOnTouchOutside(false);
            setIcon(0);// 去掉左上角的图标
            setTitle(R.string.cgi_setting);
            setButton(BUTTON_POSITIVE, getContext().getText(R.string.commit), this);
            setButton(BUTTON_NEGATIVE, getContext().getText(R.string.restore), this);
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.layout_debug,
                    null);
            setView(view);
        }

        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Fixed width of 600 pixels with wrap-content height, applied after super.onCreate has
            // set up the window.
            getWindow().setLayout(600, ViewGroup.LayoutParams.WRAP_CONTENT);
            refreshCurrCgiSetting();

        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // These lookups search the dialog's own inflated layout, not the activity's.
            EditText editTextVideoList = (EditText) findViewById(R.id.info_video_list);
            EditText editTextVideoDetail = (EditText) findViewById(R.id.info_video_detail);
            EditText editTextVideoPlay = (EditText) findViewById(R.id.info_video_play);
            EditText editTextCustomoParams = (EditText) findViewById(R.id.info_custom_params);
            switch (which) {
                // Restore clears all four settings to empty strings, regardless of what is typed
                // in the fields.
                case BUTTON_NEGATIVE: // restore
                    AppSettingInfo.setDataServer("");
                    AppSettingInfo.setDetailServer("");
                    AppSettingInfo.setVidServer("");
                    AppSettingInfo.setCustomCgiParams("");
                    break;
                case BUTTON_POSITIVE: // 提交，仅保存非空项
                    String videoListUrl = editTextVideoList.getText().toString();
                    String videoDetailUrl = editTextVideoDetail.getText().toString();
                    String videoPlayUrl = editTextVideoPlay.getText().toString();
                    String cgiParams = editTextCustomoParams.getText().toString();
                    // Blank fields leave their stored value untouched: filling only the play field
                    // changes just the vid server.
                    if (!TextUtils.isEmpty(videoListUrl)) {
                        AppSettingInfo.setDataServer(videoListUrl);
                    }
                    if (!TextUtils.isEmpty(videoDetailUrl)) {
                        AppSettingInfo.setDetailServer(videoDetailUrl);
                    }
                    if (!TextUtils.isEmpty(videoPlayUrl)) {
                        AppSettingInfo.setVidServer(videoPlayUrl);
                    }
                    if (!TextUtils.isEmpty(cgiParams)) {
                        AppSettingInfo.setCustomCgiParams(cgiParams);
                    }
                    break;
                default:
                    break;
            }
            // Runs after either button so the summary text matches the stored values the next time
            // the reused dialog is shown.
            refreshCurrCgiSetting();
        }

        void refreshCurrCgiSetting() {
            // One line listing the four current values, each read fresh from AppSettingInfo.
            StringBuffer sb = new StringBuffer(
                    "当前CGI服务器设置： ");
            sb.append("视频列表CGI-" + AppSettingInfo.getDataServer() + ";    ");
            sb.append("视频详情CGI-" + AppSettingInfo.getDetailServer() + ";    ");
            sb.append("视频播放CGI-" + AppSettingInfo.getVidServer() + ";    ");
            sb.append("CGI调试参数-" + AppSettingInfo.getCustomCgiParams());
            TextView textViewCGIInfo = (TextView) findViewById(R.id.cgi_info);
            textViewCGIInfo.setText(sb);
        }
    }

}
