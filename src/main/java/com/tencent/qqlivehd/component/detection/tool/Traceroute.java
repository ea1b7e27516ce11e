/*
 * Runs a traceroute executable bundled as an app asset and rewrites its output into a compact
 * per-hop report. The constructor copies the asset into the app's files directory and makes it
 * executable, recording success in a static flag. traceroute refuses to run until that flag is
 * set. Each output line is parsed for a hop number, a validated reply IP (replaced with
 * NetworkExam's info text) and reply times, which are averaged.
 */
package com.tencent.qqlivehd.component.detection.tool;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Traceroute {
	
	public static final String RESULT = "trace_result";
	
	private static final String TAG = "Traceroute";
	
	private static final String FILE_NAME =  "traceroute";
	
	/**
	 * Static, so one successful install serves every later instance in the process; a failed
	 * install is retried by the next constructor.
	 */
	private static boolean smIsInstalled = false;
	
	private Context mContext = null;
	
	private final String FILE_PATH;
	
	private IPAddressValidator mIPValidator = null;

	public Traceroute(Context context) {
		mContext = context;
		FILE_PATH = mContext.getFilesDir().getAbsolutePath() + "/" + FILE_NAME;
		if (!smIsInstalled) {
			smIsInstalled = installExecutable(mContext, FILE_PATH);
		}
	}
	
	public String traceroute(String host) {
		String retString = "";
		
		if (!smIsInstalled) {
			retString = "未能成功安装traceroute";
			return retString;
		}
		
		if (host == null || host.equals("")) {
			retString = "traceroute ip 有误！";
			return retString;
		}
		Process process = null;
            try {
            	// stderr is merged into stdout so the binary's error text reaches the report;
            	// blank lines are dropped below.
            	process = new ProcessBuilder().command(FILE_PATH, host).redirectErrorStream(true).start();
            	BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				String line = "";
				while((line = reader.readLine()) != null) {
					if (!"".equals(line)) {
						Log.i(TAG, line);
						retString += line + "\n";
					}
				}
				process.destroy();
			} catch (IOException e) {
				e.printStackTrace();
				retString += e.getMessage() + "\n";
			}
		
            retString = analyseTracerouteResult(retString);
		return retString;
	}
	
	/**
	 * 分析traceroute的回显结果，处理成一定显示格式
	 */
	private String analyseTracerouteResult(String initString) {
		String ret = "";
		if (mIPValidator == null) {
			mIPValidator = new IPAddressValidator();
		}
		String[] lines = initString.split("\n");
		for (String line : lines) {
			if (line.startsWith("traceroute")) {
				ret = ret + line + "\n";
				continue;
			}
			// A hop whose probes all timed out shows asterisks and no IP, so it is copied
			// verbatim.
			if (countInString(line, "*") == 3) {
				ret = ret + line + "\n";
				continue;
			}
			boolean hasIP = false;
			double delay = 0;
			int delayElems = 0;
			line = line.replace(" ms", "-ms");
			String[] tokens = line.split(" ");
			int step = -1;
			for (String s : tokens) {
				// The first non-empty token that parses as an integer becomes the hop number;
				// later numeric tokens are ignored.
				if (step == -1 && !s.equals("")) {
					try {
						step = Integer.parseInt(s);
						ret = ret + String.format("%2d ", step);
					} catch (NumberFormatException e) {
						// 说明不是数字
					}
				}
				if (s.startsWith("(") && s.endsWith(")")) {
					String ip = s.substring(1, s.length() - 1);
					if (mIPValidator.validate(ip)) {
						hasIP = true;
						String ipAndLocaleString = NetworkExam.getInternetIPInfoStatic(ip);
						ret = ret + String.format("%s ", ipAndLocaleString);
					}
				}
				if (s.endsWith("-ms")) {
					String values = s.replace("-ms", "");
					delay += Double.parseDouble(values);
					++delayElems;
				}
			}
			// Without an IP, a hop number alone is just ended with a newline; with an IP but no
			// times, the average prints as -1.000.
			if (hasIP) {
				double delayValue;
				if (delayElems != 0) {
					delayValue = delay / delayElems;
				} else {
					delayValue = -1;
				}
				ret = ret + String.format("%.3f ms\n", delayValue);
			} else if (step != -1) {
				ret = ret + "\n";
			}
		}
		return ret;
	}
	
	/**
	 * Searches from index 1, then one past each hit, counting matches; used only to spot timeout
	 * rows.
	 */
	private int countInString(String s, String t) {
		int index = 0;
		int count = 0;
		while (index != -1) {
			index = s.indexOf(t, index + 1);
			if (index != -1) {
				++count;
			}
		}
		return count;
	}
	
	/**
	 * Sizes the buffer from available(), writes the asset to FILE_PATH and applies mode 744 so the
	 * owner can execute it. It returns true only if no IOException or InterruptedException
	 * occurred.
	 */
	private boolean installExecutable(Context context, String filepath) {
		boolean flag = false;
		
		try {
			InputStream inStream = context.getAssets().open(FILE_NAME);
			
			int lenght = inStream.available();
			byte[] buffer = new byte[lenght];
			int offset = 0;
			int count;
			while (offset < lenght && (count = inStream.read(buffer, offset, lenght - offset)) != -1) {
				offset += count;
			}
			
			File file = new File(FILE_PATH);
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(buffer, 0, offset);
			inStream.close();
			fos.close();
			
			Process process = Runtime.getRuntime().exec("/system/bin/chmod 744 " + FILE_PATH);
			process.waitFor();
		    process.destroy();
		    flag = true;
		    Log.d(TAG, FILE_NAME + " installed successfully");
		} catch (IOException e) {
			Log.d(TAG, "install " + FILE_NAME + e.getMessage());
		} catch (InterruptedException e) {
			Log.d(TAG, "install " + FILE_NAME + e.getMessage());
		}
		
		return flag;
	}
	
	public class IPAddressValidator{
		
		private Pattern pattern;
		private Matcher matcher;
		
		private static final String IPADDRESS_PATTERN = 
			"^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
			"([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
			"([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
			"([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";
		
		public IPAddressValidator(){
			pattern = Pattern.compile(IPADDRESS_PATTERN);
		}
		
		public boolean validate(final String ip){
			
			matcher = pattern.matcher(ip);
			return matcher.matches();	    	    
		}
	}
}
