/*
 * Base activity that opens a detection dialog when the user long-presses the screen and then
 * shakes the device. Touches reach a GestureDetector through onTouchEvent. A long press registers
 * this activity as accelerometer listener, and onSensorChanged watches for a strong reading within
 * a time window, then unregisters. The static s_detectOn flag gates both arming and detection, and
 * onPause unregisters the listener.
 */
package com.tencent.qqlivehd.component.detection;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.Toast;

/**
 * Comments: 用来摇动屏幕可以弹出抓BUG对话框  Activity 基类
 */
public abstract class AbsShakeActivity extends Activity implements
        SensorEventListener, OnGestureListener {
    /**
     * Compared with the absolute acceleration on each axis, in m/s². At rest gravity gives about
     * 9.8 on one axis, so a reading above 12 needs real movement.
     */
    private static final float SHAKE_THRESHOLD = 12.0F; // 摇动灵敏度

    /**
     * Measured in milliseconds from the first sensor event after arming, not from the long press.
     */
    private static final long MAX_SENSOR_TIME = 5000; // 当长按屏幕后给摇动操作留给的时间

    private SensorManager mSensorManager = null;

    private Sensor mAccelerometer = null;

    private GestureDetector mGestureDetector = null;

    /**
     * Zero means no event has arrived since the last arm or disarm; startAccelerator resets it.
     */
    private long mStartSensorChangedTime = 0;

    private DetectionMainDialog dialog = null;

    /**
     * Static, so turning it off affects every instance of this class and its subclasses at once.
     */
    public static boolean s_detectOn = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Looks up the sensor service only once. If the device has no accelerometer, mAccelerometer
     * stays null and startAccelerator does nothing.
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
     * Arms shake detection and tells the user to shake. A repeated long press registers again and
     * restarts the window.
     */
    @Override
    public void onLongPress(MotionEvent e) {
    	if (!s_detectOn) {
			return;
		}
        startAccelerator(true);
        Toast.makeText(this,
                "摇一摇开启检测模块.", Toast.LENGTH_SHORT).show();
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

    /**
     * Returns null here; subclasses that have a surface can override it.
     */
    public SurfaceView getSurfaceView() {
        return null;
    };

    /**
     * The timestamp is cleared on both arming and disarming, so each new window starts fresh.
     */
    private void startAccelerator(boolean bstart) {
        mStartSensorChangedTime = 0;
        if (mSensorManager != null && mAccelerometer != null) {
            if (bstart) {
            	if(s_detectOn){
            		mSensorManager.registerListener(this, mAccelerometer,
            				SensorManager.SENSOR_DELAY_NORMAL);
            	}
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
    	if (!s_detectOn){
    		return;
    	}
        if (mStartSensorChangedTime == 0) {
            mStartSensorChangedTime = System.currentTimeMillis();
        } else {
            // Example: a first event at 1000 ms and a later one at 6001 ms give 5001 > 5000, so
            // detection stops without checking that reading.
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
            // A single axis over the threshold is enough. Example: readings (3, 13, 2) trigger
            // because 13 > 12.
            if ((Math.abs(values[0]) > SHAKE_THRESHOLD
                    || Math.abs(values[1]) > SHAKE_THRESHOLD || Math
                    .abs(values[2]) > SHAKE_THRESHOLD)) {
                // 摇动手机后要做的动作
                onShakeDetected();
                // Disarms after one detection, so a continued shake does not reopen the dialog.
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
     * Creates the dialog once and reuses it; show is skipped while the dialog is already visible.
     */
    private void popDialog() {
        if (dialog == null) {
            dialog = new DetectionMainDialog(this);
        }
        if (!(dialog.isShowing())) {
            dialog.show();
        }
    }

}
