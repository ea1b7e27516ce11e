/*
 * Sends a parameter table to native reporting code and passes each report outcome to one
 * registered listener on the thread that called init. pushCallerMessage needs the Handler that
 * init creates, and setListener and dispatchCallerMessage share the class lock. getLogcatContent
 * stands alone and returns the current logcat buffer as one string.
 */
package log;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import pi.ITable;
import pi.Var;

public class LogReport {
  /**
   * This is null until init runs, so a post before init throws a NullPointerException.
   */
  private static Handler  mMsgHandler;
  private static IListener mListener;
  public static final int MSG_REPORT_SUCCESS = 1;
  public static final int MSG_REPORT_FAILED  = 2;

  public static final String  CONFIG_LOG_DIR   = "log_directory";
  public static final String  CONFIG_CACHE_DIR = "cache_directory";
  public static final String  PLATFORM         = "platform";
  public static final String  APP_VERSION      = "app_version";
  public static final String  DEVICE_ID        = "deviceid";
  public static final String  ERRCODE          = "errcode";
  public static final String  QQ               = "qq";
  public static final String  MAIL_ADRESS      = "mail_adress";
  public static final int     PLATFORM_PC_FLASH    = 1;
  public static final int     PLATFORM_ANDROID_PHONE_APP    = 2;
  public static final int     PLATFORM_IPAD_APP       = 3;
  public static final int     PLATFORM_IPHONE_APP       = 4;
  public static final int     PLATFORM_ANDROID_PAD_APP       = 5;
  public static final int     PLATFORM_PC_QQLIVE       = 6;
  public static final int    PLATFORM_IPAD_HTML5=0;
  public static final int    PLATFORM_IPHONE_NEWS=7;   
  
  public static boolean init(ITable paras) {
    // A no-argument Handler binds to the calling thread's Looper and throws if that thread has
    // none, so init must run on a Looper thread.
    mMsgHandler = new Handler();
    return initNative(paras);
  }

  public static String getLogcatContent() {
    String result = null;
    StringBuilder builder = new StringBuilder();
    Process process = null;
    try {
        // 获取logcat日志信息
        String[] command = new String[]{"logcat", "-d"};
        // With -d, logcat prints the existing buffer and exits, so the read loop ends at end of
        // stream instead of waiting for new lines.
        process = Runtime.getRuntime().exec(command);
       
        BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(process.getInputStream()),
                4 * 1024);
        String line = "";
         
        String separator = System.getProperty("line.separator");
        while((line = bufferedReader.readLine()) != null){
            // Every line gets a trailing separator, so three lines give three separators, and
            // empty output gives an empty string.
            builder.append(line);
            builder.append(separator);
        }
        result = builder.toString();
    } catch (Exception e) {
        e.printStackTrace();
    } finally {
        // destroy also closes the process's streams, so the reader's descriptor is released
        if (process != null) {
            process.destroy();
        }
    }
     
    return result;
}
  
  /**
   * Only MSG_REPORT_SUCCESS reaches onReportSuccess, and every other code falls through to
   * onReportFailed. Holding the class lock stops setListener from replacing the listener during a
   * dispatch.
   */
  private static synchronized void dispatchCallerMessage(int what, Var arg1, Var arg2){
    switch (what) {
    case MSG_REPORT_SUCCESS:{
      if (mListener != null) {
        mListener.onReportSuccess();
      }
    }
    break;
    default: {
      if (mListener != null) {
        mListener.onReportFailed();
      }
    }
    }
  }

  private static void pushCallerMessage(final int what, final Var arg1, final Var arg2) {
    // Posting defers the callback until the Looper captured in init handles it, even when the
    // caller is already on that thread.
    mMsgHandler.post(new Runnable() {
      
      @Override
      public void run() {
        dispatchCallerMessage(what, arg1, arg2);
      }
    });

  }

  public static native void deinit();

  public static native boolean initNative(ITable paras);

  public static native void report();

  public static native void setUserData(ITable userData);

  public static synchronized void setListener(IListener listener) {
    // A null listener drops both callbacks.
    mListener = listener;
  }

  public interface IListener {
    void onReportSuccess();

    void onReportFailed();
  }

}
