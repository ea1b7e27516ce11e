package com.tencent.qqlivehd.component.detection.tool;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 对内存测试的封装
 */
public class MemoryExam {

  /**
   * 用于定时器中 ms为单位
   */
  protected static final long LOOP_INTERVAL_MS = 700;

  /**
   * 对内存操作结果的描述
   */
  public static class MemoryExamResult {
    // 系统可用内存
    private long sysAvailable;
    // 系统内存下限
    private long sysThreshold;
    // 是否处于低内存状态
    private boolean isLowMemory;
    // APP可用内存上限（在为该APP分配堆内存时的上限，单位MB）
    private int appMemoryLimit;
    // PSS(Proportional Set Size) 表示APP所占内存
    private int appPSS;
    // USS(Unshared Set Size) 表示APP独自占有的内存
    private int appUSS;
    // TSD (Total Shared Dirty) 表示共享内存 开销为n/(占用进程总数)
    private int appTSD;
    // 测试分配内存(单位KB)
    private int appTestKB = 0;
    // 说明字符串
    private String descripString;

    /*** 下列为只读方法 ***/

    public long getSysAvailable() {
      return sysAvailable;
    }

    public long getSysThreshold() {
      return sysThreshold;
    }

    public boolean isLowMemory() {
      return isLowMemory;
    }

    public int getAppUSS() {
      return appUSS;
    }

    public int getAppPSS() {
      return appPSS;
    }

    public int getAppTSD() {
      return appTSD;
    }

    public int getAppMemoryLimit() {
      return appMemoryLimit;
    }

    public int getAppTestKB() {
      return appTestKB;
    }

    public String getDescripString() {
      return descripString;
    }
  }

  /**
   * 定义KILO 1024
   */
  public static final int KILO = 1024;

  /**
   * 最大分配内存时，当前最大内存上限90%
   */
  private static final double MEM_LIMIT_RATIO = 0.9;

  /**
   * singletone object
   */
  private static MemoryExam theInstance = null;

  /**
   * 让用户创建bytebuffer变长数组
   */
  ArrayList<ByteBuffer> m_buffers = new ArrayList<ByteBuffer>();

  /**
   * Context
   */
  private Context m_Context;

  /**
   * 用于保存内存测试的结果
   */
  private MemoryExamResult mResult;

  /**
   * MemoryExam对象的构造
   * 
   * @param context
   * @return
   */
  public static MemoryExam getInstance(Context context) {
    // The first caller's context is kept for the life of the process; contexts passed later are
    // ignored. getFloatingView passes the application context.
    if (theInstance == null) {
      theInstance = new MemoryExam(context);
    }
    return theInstance;
  }

  /**
   * 私有化构造函数
   * 
   * @param context
   */
  private MemoryExam(Context context) {
    m_Context = context;
    mResult = new MemoryExamResult();
    // Memory class in MB, read once.
    mResult.appMemoryLimit = getMemoryLimit();
  }

  /**
   * 分配内存的入口处，num>0，申请内存为正数KB,num<0，释放内存。 对于申请内存，根据 最大申请到内存的 90%来进行， 申请的内存
   * 是测试用的内存，为zygote进程测试所需 不包含别的部分的内存。
   * 
   * @param num
   * @return result the real
   */
  public int deltaMem(int num) {
    // The return value has the same sign as num and gives the KB actually changed, which can be
    // smaller in magnitude than requested.
    if (num > 0)
      return allocateKB(num);
    else if (num < 0)
      return -freeKB(-num);
    else
      return 0;
  }

  /**
   * 取得目前可测试分配的最大内存数量
   * 
   * @return the max can alloc
   */
  private int getMaxAlloc() {
    memoryCheck();
    // The MB limit times 1024 gives KB, to compare with USS in KB. For example, 64 MB gives 65536
    // * 0.9 = 58982.4; minus a USS of 20000 that leaves 38982 KB. The result is clamped at 0.
    return Math.max(0, (int) (mResult.appMemoryLimit * KILO * MEM_LIMIT_RATIO - mResult.appUSS));
  }

  /**
   * @param num
   * @return
   */
  public int allocateKB(int num) {
    // Each KB is one 1024-byte ByteBuffer held in m_buffers so it stays reachable. The request is
    // capped by the headroom measured at call time.
    int realNum = Math.min(num, getMaxAlloc());
    for (int i = 0; i < realNum; i++) {
      m_buffers.add(ByteBuffer.allocate(1 * KILO));
    }
    setTestKB(getTestKB() + realNum);
    memoryCheck();
    return realNum;
  }

  /**
   * 设置测试分配内存的数量
   * 
   * @param kb
   */
  private void setTestKB(int kb) {
    mResult.appTestKB = kb;
  }

  /**
   * 获取测试分配内存的数量
   * 
   * @return
   */
  private int getTestKB() {
    return mResult.appTestKB;
  }

  /**
   * 释放num个量为kb的内存,删除buffer数组中元素，并使用system.gc()显式进行内存释放
   * 
   * @param num
   */
  public int freeKB(int num) {
    int bufSize = m_buffers.size();
    int realNum = (bufSize < num) ? bufSize : num;
    for (int i = 0; i < realNum; i++) {
      m_buffers.remove(0);
    }
    // Dropping the list references lets the buffers be collected; gc is only a request.
    // memoryCheck then refreshes the figures.
    System.gc();
    setTestKB(getTestKB() - realNum);
    memoryCheck();
    return realNum;
  }

  /**
   * 对当前系统进行内存的测试
   * 
   * @return
   */
  @SuppressWarnings("deprecation")
  public MemoryExamResult memoryCheck() {
    StringBuilder sBuilder = new StringBuilder();
    sBuilder.append("------内存相关信息------\n");
    ActivityManager activityManager = (ActivityManager) m_Context.getSystemService(Context.ACTIVITY_SERVICE);
    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

    // get system avliable memory
    activityManager.getMemoryInfo(memoryInfo);

    sBuilder.append("系统可用内存： \t " + memoryInfo.availMem / KILO + "KB\n");
    sBuilder.append("系统是否低内存： \t" + memoryInfo.lowMemory + "\n");
    sBuilder.append("系统内存下限： \t" + memoryInfo.threshold / KILO + "KB\n");
    sBuilder.append("应用程序最大内存：\t" + getMemoryLimit() + "MB\n");

    mResult.sysAvailable = memoryInfo.availMem;
    mResult.isLowMemory = memoryInfo.lowMemory;
    mResult.sysThreshold = memoryInfo.threshold;

    /** get each process memory **/

    /** first step. get the running process ID **/
    List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
    Map<Integer, String> pidMap = new TreeMap<Integer, String>();
    for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
      pidMap.put(runningAppProcessInfo.pid, runningAppProcessInfo.processName);
    }

    /** second step. check the running process, get the certain application **/
    Collection<Integer> keys = pidMap.keySet();
    // Only this process's own pid is matched. If it is missing from the running list, USS, PSS and
    // TSD keep their previous values (initially 0).
    int id = android.os.Process.myPid();
    for (int key : keys) {
      if (id == key) {
        int[] pids = {key};
        Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(pids);
        for (Debug.MemoryInfo pidMemoryInfo : memoryInfoArray) {

          // get the USS memory
          mResult.appUSS = pidMemoryInfo.getTotalPrivateDirty();
          mResult.appPSS = pidMemoryInfo.getTotalPss();
          mResult.appTSD = pidMemoryInfo.getTotalSharedDirty();

          sBuilder.append(String.format("APP 进程ID号： %d ， 包名： %s\n", pids[0], pidMap.get(pids[0])));
          sBuilder.append(String.format("APP 独占内存USS/比例占内存PSS/总占内存TSD = %dKB/%dKB/%dKB\n", mResult.appUSS, mResult.appPSS,
              mResult.appTSD));
        }
      }
    }

    sBuilder.append("\n测试分配内存：" + mResult.getAppTestKB() + " KB\n");
    mResult.descripString = sBuilder.toString();
    return mResult;
  }

  /**
   * 取得当前可分配的内存大小
   * 
   * @return
   */
  private int getMemoryLimit() {
    ActivityManager activityManager = (ActivityManager) m_Context.getSystemService(Context.ACTIVITY_SERVICE);
    return activityManager.getMemoryClass();
  }

  /**
   * 获取最近一次测试结果
   * 
   * @return
   */
  public MemoryExamResult getResult() {
    return mResult;
  }

  private static TextView msFloatingTextView = null;

  /**
   * Static state shared by all callers, so at most one floating view exists at a time.
   */
  private static boolean msMemeCheckLoop = false;

  /**
   * 取得全局变量 msMemeCheckLoop
   * 
   * @return
   */
  public static boolean getMemeCheckLoop() {
    return msMemeCheckLoop;
  }

  /**
   * 创建一个定时刷新的 内存查看悬浮窗
   * 
   * @param activity
   * @param toShow
   */
  public static void getFloatingView(final Activity activity, boolean toShow) {
    final WindowManager wm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    // Setting false ends the loop; the view is removed after the current sleep, up to 700 ms
    // later. Calling with true while a view exists only flips the flag, so re-enabling before the
    // old thread sees false keeps that thread and its view running.
    msMemeCheckLoop = toShow;
    if (toShow && (msFloatingTextView == null)) {
      Log.i("mem", "getFloatingView-->new");
      msFloatingTextView = new TextView(activity.getApplicationContext());

      WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
      // TYPE_PHONE is a system overlay and needs the SYSTEM_ALERT_WINDOW permission.
      wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
      wmParams.format = 1;

      /*
       * FLAG_NOT_FOCUSABLE The window does not need to interact with input methods, so it should not be focusable. If this flag is not set, the
       * window may steal key events from the currently focused window.
       * 
       * FLAG_NOT_TOUCH_MODAL Touch events outside of the window are passed on to the windows behind it.
       */
      wmParams.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

      /*
       * TextView use "wrap_content" as its size
       */
      wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
      wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
      wmParams.alpha = 0.7f;
      wmParams.gravity = Gravity.BOTTOM;
      wm.addView(msFloatingTextView, wmParams);
      final TextView floatingView = msFloatingTextView;

      Thread memCheckThread = new Thread(new Runnable() {
        public void run() {
          while (msMemeCheckLoop) {
            // Each tick runs gc and memoryCheck on the UI thread.
            activity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                // get memory information
                System.gc();
                MemoryExamResult result = MemoryExam.getInstance(activity.getApplicationContext()).memoryCheck();
                // The limit is shown as MB times 1000, so 64 MB displays as 64000KB.
                floatingView.setText("内存使用情况：" + result.getAppUSS() + "/ " + result.getAppMemoryLimit() * 1000 + "KB");
              }
            });

            try {
              // sleep for next load, that will make it on loop check.
              Thread.sleep(LOOP_INTERVAL_MS);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }

          }
          if (msFloatingTextView != null) {
            wm.removeView(msFloatingTextView);
            // Clearing the static field lets a later call with true create a fresh view.
            msFloatingTextView = null;
          }
        }
      });
      memCheckThread.start();
    }
  }
}
