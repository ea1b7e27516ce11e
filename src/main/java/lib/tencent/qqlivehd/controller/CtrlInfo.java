/*
 * Shows an overlay panel with the video name, the clock, a battery percentage and a network state
 * line, and it refreshes the panel once a second while it is attached. A Timer task runs off the
 * UI thread and only posts messages; the Handler updates the text views. The network is checked on
 * every sixth tick, and the ticks in between post null, which leaves the network line as it is.
 * The static isDisconnected flag is set here and read by VODControllerEvent.onError to decide how
 * a playback error is handled.
 */
package lib.tencent.qqlivehd.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import lib.component.QQToast;
import lib.tencent.qqlivehd.R;
import lib.tencent.qqlivehd.S;
import lib.tencent.utils.AppUtils;
import lib.tencent.utils.NetUtils;

/**
 * @ClassName: CtrlInfo
 * @Description: 显示主体视频名称，本地时间，电量，网络状态
 */
public class CtrlInfo extends ViewAutoHide {

    private TextView txtTime;
    private TextView txtNet;
    private TextView txtBattery;
    private TextView txtName;
    private Context mContext;

    /**
     * ARGB colours: 0x99ffffff is white at alpha 0x99 (153 of 255), and 0xffff6600 is opaque
     * orange.
     */
    private static final int DefaultTextColor = 0x99ffffff;
    private static final int DefaultWarnColor = 0xffff6600;

    /**
     * NETSTATETIP is the prefix for each state text. mNetState is the state last shown, and it is
     * compared against each result so that a repeated state changes nothing.
     */
    private final String NETSTATETIP;
    private String mNetState;

    /**
     * Static, so it is shared by all instances and read by VODControllerEvent.onError. It is reset
     * in the constructor, on detach and when a check finds the network normal again.
     */
    public static boolean isDisconnected = false;

    /**
     * One Timer per instance, scheduled on attach and cancelled on detach.
     */
    private Timer mTimer = new Timer();

    private static final int MSG_REFRESH = 1;

    /**
     * Runs on the Timer's thread, so it reads no views and only sends a message to the Handler.
     */
    TimerTask mTimerTask = new TimerTask() {
        int secondFor5s = 0;

        @Override
        public void run() {
            // 每5秒检测一次
            Message msg = handleProgress.obtainMessage(MSG_REFRESH);
            String netState = null;
            // The counter reads 0 through 5 on successive ticks. On the tick where it reads 5 the
            // network is checked and the counter is reset, so one check happens every six ticks
            // and the other ticks send null.
            if (secondFor5s++ == 5) {
                netState = NetUtils.checkNetwork(mContext);
                secondFor5s = 0;
            }
            msg.obj = netState;
            handleProgress.sendMessage(msg);
        }

    };

    /**
     * Created with the constructing thread's looper, so handleMessage can update the views when
     * the panel is built on the UI thread.
     */
    Handler handleProgress = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH: {
                    // 网络
                    String netState = (String) msg.obj;
                    // An empty state, or this particular message, is shown as the normal network
                    // state in the default colour. A tick without a check (null) keeps what shows.
                    if (netState == null) {
                    }
                    else if (netState.length() == 0 || "\u60a8\u73b0\u5728\u4f7f\u7528\u7684\u662f\u8fd0\u8425\u5546\u7684\u7f51\u7edc\u670d\u52a1\uff0c\u5728\u7ebf\u89c2\u770b\u89c6\u9891\u53ef\u80fd\u4f1a\u6d88\u8017\u5f88\u591a\u6d41\u91cf".equals(netState)) {
                        // Restores the normal text and colour and clears the shared flag, so
                        // VODControllerEvent.onError retries again instead of closing the player.
                        mNetState = mContext.getString(R.string.net_state_normal);
                        txtNet.setText(NETSTATETIP + mNetState);
                        txtNet.setTextColor(DefaultTextColor);
                        isDisconnected = false;
                    }
                    else if (!mNetState.equals(netState)) {
                        // A new abnormal state is shown in red. The toast appears only on the
                        // change from normal, so a switch between two failure states does not
                        // toast again.
                        mNetState = netState;
                        // 网络断开时，弹出提示
                        if (!isDisconnected)
                            QQToast.show(mContext, mNetState);
                        txtNet.setText(NETSTATETIP + mNetState);
                        txtNet.setTextColor(0xffff0000);
                        isDisconnected = true;
                    }
                    // 时间
                    txtTime.setText("\u65f6\u95f4\uff1a" + AppUtils.getCurrentTime());
                    // 电量
                    if (S.batteryPercent > 15)
                        txtBattery.setTextColor(DefaultTextColor);
                    else if (S.batteryPercent <= 15 && S.batteryPercent > 6)
                        txtBattery.setTextColor(DefaultWarnColor);
                    else if (S.batteryPercent <= 6)
                        txtBattery.setTextColor(0xffff0000);

                    // The colour was chosen above: above 15 uses the default, above 6 up to 15
                    // uses orange, and 6 or less uses red. For example, a value of 10 is drawn in
                    // orange.
                    txtBattery.setText("\u7535\u91cf\uff1a" + S.batteryPercent + "%");
                    break;
                }
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first tick runs at once, then one every 1000 ms.
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the shared flag so that a later player does not inherit this panel's disconnected
        // state.
        isDisconnected = false;
        mTimer.cancel();
    }

    /**
     * Inflates controller_info into this view and starts with the normal network state shown.
     */
    public CtrlInfo(Context context) {
        super(context);
        isDisconnected = false;
        mContext = context;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.controller_info, this);
        // 主体视频名称
        txtName = (TextView) findViewById(R.id.ctrl_info_name);
        // 本地时间
        txtTime = (TextView) findViewById(R.id.ctrl_info_time);
        txtTime.setTextColor(DefaultTextColor);
        // 电量
        txtBattery = (TextView) findViewById(R.id.ctrl_info_battery);
        txtBattery.setTextColor(DefaultTextColor);
        // 网络状态
        txtNet = (TextView) findViewById(R.id.ctrl_info_net);
        txtNet.setTextColor(DefaultTextColor);
        NETSTATETIP = context.getString(R.string.net_state_tip);
        mNetState = context.getString(R.string.net_state_normal);
        txtNet.setText(NETSTATETIP + mNetState);
    }

    /**
     * A null or empty name hides the name line instead of showing a blank one.
     */
    public void setVideoName(String name) {
        if (TextUtils.isEmpty(name))
            txtName.setVisibility(View.GONE);
        else {
            txtName.setText(name);
            txtName.setVisibility(View.VISIBLE);
        }
    }
}
