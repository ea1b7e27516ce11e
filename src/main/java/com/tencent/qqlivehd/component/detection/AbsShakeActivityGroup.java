/*
 * ActivityGroup version of the same shake detection: a long press arms the accelerometer, and a
 * strong reading within five seconds of the first sensor event opens a detection dialog. Touches
 * go through a GestureDetector, and the static s_detectOn flag gates arming and detection. The
 * listener is removed on pause, on timeout and after a shake. This class keeps its own static
 * flag, separate from the one in AbsShakeActivity.
 */
package com.tencent.qqlivehd.component.detection;

import android.app.ActivityGroup;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.widget.Toast;

/**
 * Comments: 抓bug模块，用来摇动屏幕可以弹出抓BUG对话框  Activity 基类
 */
public class AbsShakeActivityGroup extends ActivityGroup implements
        SensorEventListener, OnGestureListener {
    /**
     * Compared with the absolute acceleration on each axis, in m/s². Gravity alone gives about 9.8
     * on one axis, so a device at rest stays below it.
     */
    private static final float SHAKE_THRESHOLD = 12.0F; // 摇动灵敏度

    /**
     * Window length in milliseconds, counted from the first sensor event after arming.
     */
    private static final long MAX_SENSOR_TIME = 5000; // 当长按屏幕后给摇动操作留给的时间

    private SensorManager mSensorManager = null;

    private Sensor mAccelerometer = null;

    private GestureDetector mGestureDetector = null;

    /**
     * Zero until the first sensor event after arming; it is reset on each arm and disarm.
     */
    private long mStartSensorChangedTime = 0;

    private DetectionMainDialog dialog = null;

    /**
     * Static and shared by every instance. Setting it false stops both long-press arming and shake
     * handling.
     */
    public static boolean s_detectOn = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * The sensor lookup runs only once; without an accelerometer, arming and disarming do nothing.
     */
    private void init() {
        mGestureDetector = new GestureDetector(this);
        if (null == mSensorManager) {
            mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            if (mSensorManager != null) {
                mAccelerometer = mSensorManager
                        .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    };

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        return false;
    }

    /**
     * Arms detection and shows a hint. A second long press registers again and restarts the
     * window.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        if (!s_detectOn) {
            return;
        }
        startAccelerator(true);
        Toast.makeText(this, "摇一摇开启检测模块.", Toast.LENGTH_SHORT).show();
    };

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    private void startAccelerator(boolean bstart) {
    	// This returns only when arming, so the disarm path still runs when the flag is false
    	// and onPause removes an already registered listener.
    	if(bstart && !s_detectOn){
    		return;
    	}
        // Reset so the five-second window counts from the first event after this call.
        mStartSensorChangedTime = 0;
        if (mSensorManager != null && mAccelerometer != null) {
            if (bstart) {
                mSensorManager.registerListener(this, mAccelerometer,
                        SensorManager.SENSOR_DELAY_NORMAL);
            } else {
                mSensorManager.unregisterListener(this);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        startAccelerator(false);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    	if(!s_detectOn){
    		return;
    	}
        if (mStartSensorChangedTime == 0) {
            mStartSensorChangedTime = System.currentTimeMillis();
        } else {
            // Example: a first event at 2000 ms and a later one at 7500 ms give 5500 > 5000, so
            // the listener is removed and that reading is ignored.
            long pastTime = System.currentTimeMillis()
                    - mStartSensorChangedTime;
            if (pastTime > MAX_SENSOR_TIME) {
                startAccelerator(false);
                return;
            }
        }
        int sensorType = event.sensor.getType();
        float[] values = event.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            // Any axis over 12 in absolute value counts as a shake; for example, readings (-14, 1,
            // 9) trigger on the first axis.
            if ((Math.abs(values[0]) > SHAKE_THRESHOLD
                    || Math.abs(values[1]) > SHAKE_THRESHOLD || Math
                    .abs(values[2]) > SHAKE_THRESHOLD)) {
                // 摇动手机后要做的动作
                onShakeDetected();
                // Disarms right after detection, so one long press opens the dialog at most once.
                startAccelerator(false);
            }
        }
    }

    /**
     * 摇晃检测到，弹出对话框
     */
    protected void onShakeDetected() {
        popDialog();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * The dialog is created on first use and then reused. show is called on each detection whether
     * or not the dialog is already visible.
     */
    private void popDialog() {
        if (dialog == null) {
            dialog = new DetectionMainDialog(this);
        }
        dialog.show();
    }

}
