/*
 * A logging facade whose level methods (d, e, v, i, w) and start and stop hooks all do nothing and
 * return -1, so log calls from the database class produce no output. fetchLog is the only method
 * with an effect: it runs logcat to dump the current system log to a file on external storage.
 */
package com.tencent.qqlivecore.protocol;

import java.io.File;
import java.io.IOException;

public final class QQLiveLog {
    //私有的构造函数
    private QQLiveLog(){
    	
    }
    
    private final static String GLOABLE_TAG = "QQLiveLog";
    /**
     * The return value of every stubbed method, telling callers the call had no effect.
     */
    private final static int NOT_SUPPORT = -1;
    private final static boolean RELEASE = true;
    
  //--------- Debug Utilities ---------
    public static boolean isDebug() {
        return false;
    }


	public static int d(String tag , String msg){
		return NOT_SUPPORT;
	}
	
	public static int e(String tag , String msg){
		return NOT_SUPPORT;
	}
	
	public static int v(String tag , String msg){
		return NOT_SUPPORT;
	}

	public static int i(String tag, String msg){
		return NOT_SUPPORT;
	}
	
	public static int w(String tag , String msg){
		return NOT_SUPPORT;
	}
	
	/**
	 * Creates the directory if it is missing, then runs logcat -d, which dumps the buffer once and
	 * exits; the output goes straight to the file, so the process streams are closed at once. An
	 * IOException is rethrown as a RuntimeException.
	 */
	public static void fetchLog() {
	    try {
	    	File f = new File("/sdcard/QQLiveHD/log/");
	    	if( !f.exists()) {
	    		f.mkdirs();
	    	}
	        String strCmd = "/system/bin/logcat -d -f /sdcard/QQLiveHD/log/" + "qqlive.log";
	        Process p = Runtime.getRuntime().exec(strCmd);
	        p.getOutputStream().close();
	        p.getInputStream().close();
	        p.getErrorStream().close();
	    } catch (IOException e) { throw new RuntimeException(e); }
	}
	
	public static int startLog() {
	    return NOT_SUPPORT;
	}
	
	public static int stopLog() {
	    return NOT_SUPPORT;
	}
	
	public static int startPerformanceTest() {
	    return NOT_SUPPORT;
    }
	
	public static int stopPerformanceTest() {
	    return NOT_SUPPORT;
	}
	
    // --------- 执行应用控制台命令流程 ---------
	/**
	 * Only configures a process builder; the process is not started.
	 */
	public static synchronized void executeCMD(String[] command, String workdirectory) throws IOException {
	    // Any exception while configuring the builder is printed and swallowed.
	    try {
	        ProcessBuilder builder = new ProcessBuilder(command);
	        if (workdirectory != null) {
	            builder.directory(new File(workdirectory));
	        }
	        builder.redirectErrorStream(true);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
}
