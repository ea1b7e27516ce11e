/*
 * Runs network diagnostics on Android by reading the active connection's state, probing HTTP URLs
 * for reachability and delay, timing downloads and looking up where IP addresses are located
 * through an HTTP JSON query. A lazily created singleton holds one NetworkExamResult. examNetwork
 * calls getNetworkInf, then urlTest for each text URL, then getInternetIP, and each step appends
 * its log to the result's shared description. The static helpers work on their own and write their
 * logs into a StringBuilder the caller passes in. getSelfInternetIPStatic saves a province in
 * static state that later getInternetIPInfoStatic calls compare against.
 */
package com.tencent.qqlivehd.component.detection.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkExam {
	private static NetworkExam theInstanceExam = null;
	public static final int MAX_TEST_TIME_MS = 3000;  // 测试时间
	public static final int KILO = 1024;
	public static final int MAX_BUFFER_SIZE = 1024;
	/**
	 * 1024 * 1024 = 1048576 bytes; examDownloadSpeed stops reading once its running total reaches
	 * this, even if less than MAX_TEST_TIME_MS has passed.
	 */
	public static final int MAX_TEST_SIZE = 1024 * KILO;  // 当在MAX_TEST_TIME_MS,接收到这么多数据(1M)时，立即测试完
	private static final int TEXT_URL_LENGTH = 10;
	private static final int URL_TEST_RETRIAL_MAX = 3;
	/**
	 * Written by getSelfInternetIPStatic and read by getInternetIPInfoStatic; while it is empty no
	 * province warning is ever added.
	 */
	private static String ms_localeProvinceString = "";   // 源码中的省份

	/**
	 * replaceAll treats its first argument as a regex; replacedString is quoted, so a '$' or '\'
	 * in it is taken literally. Both occurrences of
	 * the placeholder, the href and the link text, are replaced.
	 */
	public static String getClickableURLString(String replacedString)
	{
		String retString = new String(CLICKABLE_URL_STRING);
		return retString.replaceAll(CLICKABLE_URL_STRING_TO_REPLACE, Matcher.quoteReplacement(replacedString));
	}
	public static final String CLICKABLE_URL_STRING_TO_REPLACE = "http://www.google.com";
	public static final String CLICKABLE_URL_STRING = "<a href=\"http://www.google.com\">http://www.google.com</a>";
	
/**
 * Accumulates everything one NetworkExam instance learns; NetworkExam writes its private fields
 * directly and callers only read them through the getters.
 */
public static class NetworkExamResult
{
	private final static String URL_TEST_DEFAULT = "http://www.qq.com";
	private boolean isNetworkAvailable = false;           // 网络是否可用
	private String netTypeString = "";                // 网络连接子类型
	private boolean isRoaming = false;               // 是否处于数据漫游状态
	private boolean isInternetConnectted = false;    // 是否有外网接入
	private String publicIPString = "";              // 公网ip + 地区信息
	private String publicIPLocaleString = "";        // 公网ip 地区字串
	/**
	 * Only ever appended to, never reset, so repeated examNetwork calls on the singleton keep
	 * growing this text.
	 */
	private String descriptionString = "";           // 用于显示的所有检测信息的描述
	private int downSpeedKBS = 0;                        // 下载测试所得的网络速度
	private long httpDelay = 0;                          // 文本url连接的平均延时(ms)
	private ArrayList<String> textUrls = new ArrayList<String>();
	private ArrayList<String> textUrlsFailed = new ArrayList<String>();
	private ArrayList<String> imageUrls = new ArrayList<String>();
	private ArrayList<String> imageUrlsFailed = new ArrayList<String>();
	private ArrayList<String> videoUrls = new ArrayList<String>();
	private ArrayList<String> videoUrlsFailed = new ArrayList<String>();
	/**
	 * Both text and image lists start with the default URL, so an exam run before setUrlStrings
	 * still probes one address.
	 */
	public NetworkExamResult()
	{
		textUrls.add(0, URL_TEST_DEFAULT);
		imageUrls.add(0, URL_TEST_DEFAULT);
	}
	
	/**
	 * Each URL is added at index 0, so the lists end up in reverse input order with the default
	 * URL last. Example: ["a.mp4", "b.jpg", "c"] gives videoUrls [a.mp4], imageUrls [b.jpg,
	 * default] and textUrls [c, default].
	 */
	public void setUrlStrings(ArrayList<String> urlStrings)
	{
		// 先清空
		textUrls.clear();
		imageUrls.clear();
		videoUrls.clear();
		
		textUrlsFailed.clear();
		imageUrlsFailed.clear();
		videoUrlsFailed.clear();
		
		// 放入默认的测试地址
		textUrls.add(0, URL_TEST_DEFAULT);
		imageUrls.add(0, URL_TEST_DEFAULT);
		// A null list leaves only the default text and image URLs and no video URLs.
		if(urlStrings==null)
		{
			return;
		}
		else
		{
			for(String urlString : urlStrings)
			{
				// Sorted by plain substring match anywhere in the string, so "mp4" or "flv" wins
				// over "jpg" and anything else counts as text.
				if(urlString.contains("mp4") || urlString.contains("flv"))
				{
					videoUrls.add(0,urlString);
				}else
				if(urlString.contains("jpg"))
				{
					imageUrls.add(0, urlString);
				}
				else // 默认是文本
				{
					textUrls.add(0, urlString);
				}
			}
		}
	}
	
	public boolean isNetworkAvailable()
	{
		return isNetworkAvailable;
	}
	public String getNetTypeString()
	{
		return netTypeString;
	}
	public boolean isRoaming()
	{
		return isRoaming;
	}
	public boolean isInternetConnectted()
	{
		return isInternetConnectted;
	}
	public String getPublicIPString()
	{
		return publicIPString;
	}
	public String getPublicIPLocaleString()
	{
		return publicIPLocaleString;
	}
	public ArrayList<String> getTextUrls()
	{
		return textUrls;
	}
	public ArrayList<String> getTextUrlsFailed()
	{
		return textUrlsFailed;
	}
	public ArrayList<String> getImageUrls()
	{
		return imageUrls;
	}
	public ArrayList<String> getImageUrlsFailed()
	{
		return imageUrlsFailed;
	}
	public ArrayList<String> getVideoUrls()
	{
		return videoUrls;
	}
	public ArrayList<String> getVideoUrlsFailed()
	{
		return videoUrlsFailed;
	}
	public int getDownSpeedKBS()
	{
		return downSpeedKBS;
	}
	
	public long getHttpDelay()
	{
		return httpDelay;
	}
	
	public String getDescriptionString()
	{
		return descriptionString;
	}
}
	
	/**
	 * Creates the instance on the first call and keeps that first Context; later calls ignore
	 * their argument.
	 */
	public static NetworkExam getInstance(Context context)
	{
		if(theInstanceExam == null)
		{
			theInstanceExam = new NetworkExam(context);
		}
		return theInstanceExam;
	}
	private Context mContext;
	private NetworkExamResult mResult;
	
	private NetworkExam(Context context)
	{
		mContext = context;
		mResult = new NetworkExamResult();
	}
	
	/**
	 * @brief 对网络进行检测，需要接入网络后才能测
	 * @return
	 */
	public NetworkExamResult examNetwork( )
	{
		int connectedNum = 0;
		// Taken before probing so the summary line reports connected out of all text URLs.
		int size = mResult.textUrls.size();
		NetworkExamResult ret = null;
		
		// 获取网络接入情况信息检测
		ret = getNetworkInf(mContext);
		// Cleared before probing so a previous run's success can't carry over when the network is
		// now unavailable.
		mResult.isInternetConnectted = false;
		
		// 接入url，测试链接质量
		// 只有当网络可用时才进行网络可达性质量测试
		if( ret.isNetworkAvailable )
		{
			// The total is shared with urlTest, which adds to it only for 200 responses; it must
			// be zeroed here or delays from earlier runs would skew the average.
			m_urlTotalDelay = 0;  // 清零文本url总延时
			mResult.httpDelay = 0;
			for(String url : mResult.textUrls)
			{
				//  链接和延迟测试
				if(urlTest(url) == 200)
				{
					connectedNum ++;
					mResult.isInternetConnectted = true;
				}
			}
			
			if(connectedNum > 0)
			{
				// Only 200 responses are counted, and urlTest adds only the delays of 200
				// responses. Example: two URLs answer 200 in 100 ms and 300 ms, so httpDelay is 400 / 2
				// = 200 ms.
				mResult.httpDelay = m_urlTotalDelay / connectedNum; 	// 总延时除以连接成功的个数
			}
			
		}else
		{
			Log.i(toString(), "网络不可用，无法进行url测试。请先打开网络。\n");
		}
		
		// True only if at least one text URL answered 200 in this run, so the public IP lookup is
		// skipped when nothing was reachable.
		if(ret.isInternetConnectted)
		{
			mResult.descriptionString += ("URL 连通测试" + connectedNum + "/" +size + " 连通." + "\n");
			if(mResult.httpDelay > 0)
			{
				mResult.descriptionString += ("  平均延时："+mResult.httpDelay+"ms");
			}
			
			//  只有链接通畅才去获取公网ip
			//  公网ip、该ip地址
			getInternetIP();
		}
		return mResult;
	}
	
	/**
	 * 获取系统网络连接信息，写入检测结果的描述中
	 */

	public NetworkExamResult getNetworkInf(Context context) {
		// Starts as false so that a missing ConnectivityManager or no active network leaves the
		// URL tests in examNetwork disabled.
		mResult.isNetworkAvailable = false;
		StringBuilder sb = new StringBuilder();
		sb.append("------网络相关信息------\n");
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			sb.append(" ConnectivityManager 为 null ");
			mResult.descriptionString += (sb.toString() + "\n");
			return mResult;
		}
		// Null when no network is active; then only the "unreachable" line is written and roaming
		// and type keep their earlier values.
		NetworkInfo nif = cm.getActiveNetworkInfo();
		if (nif != null) {
			// 是否是可用
			mResult.isNetworkAvailable = nif.isAvailable();
			sb.append("网络是否可用： ").append(mResult.isNetworkAvailable?"是":"否").append("\n");
			
			// 网络连接的网络类型描述
			String networkString = nif.getTypeName();
			sb.append("网络类型： ").append(networkString).append("\n");
			mResult.netTypeString = networkString;
			
			// 网络的子类型
			sb.append("网络连接的子类型： ").append(nif.getSubtypeName()).append("\n");
			// netTypeString becomes the type name followed by a space and the subtype name, for
			// example "WIFI " followed by whatever subtype the system reports.
			mResult.netTypeString = mResult.netTypeString +  " " + nif.getSubtypeName();
			
			// 网络连接的粗略状态
			sb.append("网络连接的粗略状态： ").append(nif.getState().toString()).append("\n");
			
			// 网络连接的详细状态
			sb.append("网络连接的详细状态： ").append(nif.getDetailedState().toString()).append("\n");
			
			// 网络连接的额外附加信息
			sb.append("网络连接的额外附加信息 ： ").append(nif.getExtraInfo()).append("\n");
			
			// 是否处于数据漫游状态
			sb.append("是否处于数据漫游状态 ： ").append(nif.isRoaming()?"是":"否").append("\n");
			mResult.isRoaming = nif.isRoaming();
		}else
		{
			sb.append("网络无法访问").append("\n");
		}
		mResult.descriptionString += sb.toString();
		
		return mResult;
	}
	
	/**
	 * Running sum of 200-response delays in milliseconds across one examNetwork pass; examNetwork
	 * divides it by the success count.
	 */
	private long m_urlTotalDelay = 0;
	/*
	 * 对指定的url链接进行链接检测。如果可以连接成功并取得响应，返回响应码；
	 * 如果无法链接到指定的链接，或链接超时，则返回responceCode == -1；
	 */
	public synchronized int urlTest( String urlStr)
	{
		HttpURLConnection con = null;
		int state = -1;
		StringBuilder sBuilder = new StringBuilder();		
		sBuilder.append("------URL测试------" + "\n" + "url = [" + urlStr+"]\n"); // log buffer
		
		int counts = 0;
		if (urlStr != null && (urlStr.length() > 0)) {
			// At most URL_TEST_RETRIAL_MAX = 3 attempts, each allowed 3 s to connect and 5 s to
			// read.
			while (counts < URL_TEST_RETRIAL_MAX) {
				try {
					URL url = new URL(urlStr); // Uniform Resource Locator
					// The delay covers opening the connection through receiving the status line,
					// not reading the body.
					long start = System.currentTimeMillis();
					con = (HttpURLConnection) url.openConnection();
					con.setReadTimeout(5000);
					con.setConnectTimeout(3000);
					state = con.getResponseCode();
					long delay = System.currentTimeMillis() - start;
					sBuilder.append("<LOG>-->"+"连接URL一次耗时："+delay+"毫秒");
					if(state == 200)
					{
						m_urlTotalDelay += delay;
						sBuilder.append("<LOG>-->"+"URL可用，连接第 "+counts +" 次");
					}
					// 取得任意响应码即结束重试
					break;
				} catch (Exception e) {
					// counts goes up only on failure, so on success the log shows how many
					// attempts failed before it (0 on the first try).
					counts++;
					sBuilder.append("<LOG>-->"+"URL不可用，连接第 "+counts +" 次");
					state = -1;
				}finally
				{
					sBuilder.append("<LOG>-->"+"第"+counts+"次state code = " + state+"\n");
					if(con != null)
					{
						con.disconnect();
					}
				}
			}
		}else
		{
			sBuilder.append("url error!");
		}
		mResult.descriptionString += (sBuilder.toString() + "\n");
		return state;
	}

	public NetworkExamResult getInternetIP()
	{		
		mResult.publicIPString = getSelfInternetIPStatic();
		mResult.descriptionString += ("外网IP： " + mResult.publicIPString + "\n\n");		
		
		return mResult;
	}
	
	/**
	 * Tries the three hosts in order and stops at the first 200; each goes through getStatusCode
	 * with up to three attempts, so the worst case is nine attempts.
	 */
	public static boolean isInternetAvailable()
	{
		boolean ret = false;
		String[] testUrlStrings = {
				"http://www.qq.com",
				"http://www.baidu.com",
				"https://www.google.com.hk/",
		};
		int responseCode = -1;
		for(String testString : testUrlStrings)
		{
			 responseCode = getStatusCode(testString);
			 
			 if(responseCode == 200)
			 {
				 ret = true;
				 break;
			 }
		}
		
		return ret;
	}

	/**
	 * Works like urlTest without logging or delay tracking: any response code ends the retries,
	 * and after three exceptions the result is -1. A null URL returns -1 right away.
	 */
	static public int getStatusCode(String urlStr)
	{			
			HttpURLConnection con = null;
			int state = -1;
			if (urlStr != null ) {
				for (int counts = 0; counts < URL_TEST_RETRIAL_MAX; counts++) {
					try {
						URL url = new URL(urlStr); // Uniform Resource Locator
						con = (HttpURLConnection) url.openConnection();
						con.setReadTimeout(5000);
						con.setConnectTimeout(3000);
						state = con.getResponseCode();
						break;
						
					} catch (Exception e) {
						state = -1;
					}finally
					{
						if(con != null)
						{
							con.disconnect();
						}
					}
				}
			}
		return state;
	}
	
	
	/**
	 * 速度测试函数，多次阻塞取视频数据，完成下载速度测试
	 * 最多持续3s
	 * @param urlString 测试的url地址
	 * @return  返回下载测试的速度(KB/s)
	 */
	public static int examDownloadSpeed(String urlString)
	{
		return examDownloadSpeed(urlString, null);
	}
	
	/**
	 * When outStringBuilder is null, a local builder is used and the log is thrown away, so the
	 * caller gets only the number.
	 */
	public static int examDownloadSpeed(String urlString,StringBuilder outStringBuilder)
	{
		if(outStringBuilder == null)
		{
			outStringBuilder = new StringBuilder();
		}
		outStringBuilder.append("	---速度测试\n" + "["+getClickableURLString(urlString)+"]\n");
		
		long startTime = System.currentTimeMillis();
		InputStream inputStream = null; 
		try {
			// 打印ip信息
			outStringBuilder.append(getInternetIPInfoStaticFromUrl(urlString) +"\n");
			
			inputStream = getInputStreamFromURL(urlString);
			// Returns -1 when no stream could be opened, but 0 when an exception is thrown later;
			// both mean failure.
			if (inputStream == null) { 
				Log.i("videoDownloadSpeedTest", "inputStream == null");
				outStringBuilder.append("<error>错误：未能获得InputStream\n</error>");
				return -1;
			}
			byte[] buffer = new byte[MAX_BUFFER_SIZE];
			int iLength = 0;
			int iTotalLength = 0;
			while ((iLength = inputStream.read(buffer)) != -1) {
				iTotalLength += iLength;

				// The clock is checked only after a read returns, so a read that blocks can make
				// the test run past 3000 ms.
				if (iTotalLength >= MAX_TEST_SIZE || System.currentTimeMillis() - startTime >= MAX_TEST_TIME_MS) {
					break;
				}
			}
			long timeUsed = System.currentTimeMillis() - startTime;
			// Bytes times 1000 divided by 1024 and by the milliseconds used gives KB/s. Example:
			// 524288 bytes in 2000 ms gives 524288 * 1000 / 1024 / 2000 = 256.0 KB/s.
			double speedKBS = iTotalLength * 1000.0 / KILO / timeUsed; // KB/S
			
			// 保留三位小数
			DecimalFormat df = new DecimalFormat();   
			 String style = "0.000";
			 df.applyPattern(style);
			outStringBuilder.append("成功，平均速度："+ df.format(speedKBS)+"KB/S\n");

			// The cast cuts off the fraction, so 255.9 KB/s is returned as 255 while the log shows
			// 255.900.
			return (int) speedKBS;// 返回速度测试的最终结果,单位为kb/s

		} catch (Exception e) {
			e.printStackTrace(); 
			// 注意在页面无法打开时会抛异常
			outStringBuilder.append("<error>失败，异常：["+e.toString()+"]\n</error>");
			return 0;

		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
					outStringBuilder.append("<error>失败，异常：["+e.toString()+"]\n</error>");
				}
			}
			
		}
	}
	
	/**
	 * Resolves the URL's host by DNS and looks up that address's location; a bad URL or a host
	 * that can't be resolved returns a fixed error text instead.
	 */
	private static String getInternetIPInfoStaticFromUrl(String urlString)
	{
		URL aURL;
		  try { 
		   aURL = new URL(urlString);
		   String hostStr = aURL.getHost();
		   InetAddress inetAddress = InetAddress.getByName(hostStr);
		   return getInternetIPInfoStatic(inetAddress.getHostAddress());
		  } catch (MalformedURLException e) {
			  e.printStackTrace();
		  } catch (UnknownHostException e) {
			  e.printStackTrace();
		   }
		  return "获取IP信息出错！";
	}
	
	/**
	 * 获取InputStream
	 * @param urlStr
	 * @return 失败时为null
	 */
	public static InputStream getInputStreamFromURL(String urlStr) {
		InputStream inputStream = null;
		try {
			URL url = new URL(urlStr);// url

			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			// Sets Accept-Encoding to "compress" and reads it back only so it shows in the debug
			// log.
			urlConn.setRequestProperty("Accept-Encoding", "compress");
			String accept = urlConn.getRequestProperty("Accept-Encoding");
			Log.d("NetworkExam","accept-encoding=" + accept);
			urlConn.setDoInput(true);
			inputStream = urlConn.getInputStream();
		} catch (MalformedURLException e) {
			Log.i("NetworkExam" ,urlStr + "[MalformedURLException]");
			e.printStackTrace();
		} catch (IOException e) {
			Log.i("NetworkExam", urlStr + "[IOException]");
			e.printStackTrace();
		}
		return inputStream;
	}
	
	/**
	 * 检查Wifi是否打开
	 * @return 打开则为true，否则为false。
	 */
	public static boolean checkWifi(Activity activitiy)
	{
		boolean  ret = false;
		WifiManager mWifiManager = (WifiManager) activitiy.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
		
		// A null WifiInfo counts as IP 0, so WiFi is reported off unless it is both enabled and
		// has an address.
		int ipAddress = ( wifiInfo == null ? 0 : wifiInfo.getIpAddress() );
		
		if(mWifiManager.isWifiEnabled() && ipAddress != 0)
		{
			System.out.println("**** WIFI is on");
			ret = true;
		} else
		{
			System.out.println("**** WIFI is off");
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * @name 	 弹出对话框，转向系统设置网络
	 */
	 public static void popUpSetConnectionDialog( final Activity activity)
		{

			AlertDialog.Builder builder = new AlertDialog.Builder(activity)
																		.setTitle("没有可用的网络")
																		.setMessage("是否对网络进行设置？");
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
					}
				})
				.setNeutralButton("否", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		                dialog.cancel();
		            }
		        }).show();
		}

	 /**
	  * Returns null unless the status is 200; otherwise returns the body decoded with enc, each
	  * line ending in "\n". Reading stops after MAX_TEST_TIME_MS counted from before the
	  * connection opened, so a slow connect leaves less time to read.
	  */
	 public static String getHttpResponseString(String urlStr, String enc)
	{
		HttpURLConnection con = null;
		// Stays -1 when opening or connecting throws, which takes the non-200 branch below.
		long state = -1;
		long startTime = System.currentTimeMillis();
		try {
			URL url = new URL(urlStr); // Uniform Resource Locator
			con = (HttpURLConnection) url.openConnection();
			con.setReadTimeout(30000);
			con.setConnectTimeout(10000);
			state = con.getResponseCode();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		String response = null;
		if(state == 200)  // get response string
		{
			BufferedReader br = null;
			try {
				br = new BufferedReader(new InputStreamReader(con.getInputStream(), enc));
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			response = "";
			String line = null;
			try {
				while ((line = br.readLine()) != null) {
					response += (line + "\n");
					if(System.currentTimeMillis() - startTime > MAX_TEST_TIME_MS)
					{
						// 超时
						break;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			con.disconnect();
		}else //  response code != 200
		{
			if(con != null)
			{
				con.disconnect();
			}
			response = null;
		}
		return response;
	}


	 /**
	  * Looks up a fixed address and expects JSON whose "ip1" object has ip, country, province,
	  * city and isp. Yields "" when the request fails and the raw response when the JSON doesn't
	  * parse.
	  */
	 public static String getSelfInternetIPStatic()
	{
		String resultStr = "";
		String responseString = getHttpResponseString("http://iplookup.example/p2p/anychart/adaptive/php/ip_query.php?ip="
												+"203.0.113.1", "gbk");
		if(responseString == null)
		{
			resultStr = "";
		}else  // response code  == 200，正常返回，解析json
		{
			// 解析失败时返回原始响应
			resultStr = responseString;
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(responseString);
				JSONObject ip1Json = jsonObj.getJSONObject("ip1");
				String ip1IP = ip1Json.getString("ip");
				String ip1Locate = ip1Json.getString("country") + "-" + ip1Json.getString("province") + ip1Json.getString("city") + ip1Json.getString("isp"); 
				
				// Stored before the result text is built so that later getInternetIPInfoStatic
				// calls can flag hosts whose province differs.
				ms_localeProvinceString = ip1Json.getString("province");
				resultStr = "IP:"+ip1IP + "\t归属地:" + ip1Locate;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return resultStr;
	}

	 /*
	  * 得到某个IP的信息
	  */
	 public static String getInternetIPInfoStatic(String iPStr)
	{
		String resultStr = "";
		String responseString = getHttpResponseString("http://iplookup.example/p2p/anychart/adaptive/php/ip_query.php?ip="
												+iPStr,
														"gbk");
		if(responseString == null)
		{
			resultStr = "";
		}else  // response code  == 200，正常返回，解析json
		{
			// 解析失败时返回原始响应
			resultStr = responseString;
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(responseString);
				JSONObject ip2Json = jsonObj.getJSONObject("ip2");
				String ip2IP = ip2Json.getString("ip");
				String ip2Locate = ip2Json.getString("country") + "-" + ip2Json.getString("province") + ip2Json.getString("city") + ip2Json.getString("isp"); 
				resultStr = "IP:"+ip2IP + "  归属地:" + ip2Locate;
				
				// 当提供的与源码获取的省份不一样，则给出提醒
				if(!ms_localeProvinceString.equals("") && !ms_localeProvinceString.equals(ip2Json.getString("province")))
				{
					resultStr = "<warn>"+resultStr +"</warn>";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return resultStr;
	}
	 
	 /**
	  * Logs the host's IP location, then times the fetch through ImageTool.getHttpBitmap. Returns
	  * true only for a non-null Bitmap; passing null for outString keeps just the boolean.
	  */
	 public static boolean examImageUrl( String url, StringBuilder outString)
	 {
		 if(outString == null)
		 {
			 outString = new StringBuilder();
		 }
		 outString.append("	---获取图片\n" + "["+getClickableURLString(url)+"]\n");
		 outString.append(getInternetIPInfoStaticFromUrl(url) +"\n");
			
		 boolean theRet = false;
		 long start = System.currentTimeMillis();
		 Bitmap bitmap = ImageTool.getHttpBitmap(url);
		 if (bitmap == null) {
				if (outString!=null) {
					outString.append("<error>获取失败</error>");
				}
				theRet = false;
			} else {
				// Milliseconds shown as seconds, for example 1500 ms is logged as 1.5s.
				long duration = System.currentTimeMillis() - start;
				if (outString!=null) {
					outString.append("获取成功，耗时:" + (duration / 1000.0)
							+ "s\n");
				}
				theRet = true;
			}
		return theRet;
	 }
	 
	public static boolean examImageUrl(String url)
	 {
		 return examImageUrl(url, null);
	 }
	
	
	 /**
	  * Success means getHttpResponseString returned a body, which needs a 200 response. The logged
	  * time includes reading that body, up to the 3 s read limit.
	  */
	 public static boolean examTextUrl(String urlStr, StringBuilder outStringBuilder)
	 {
		 String charSet = "UTF-8";
		 if(outStringBuilder == null)
		 {
			 outStringBuilder = new StringBuilder();
		 }
		 outStringBuilder.append("	---文本Url测试.charset =" + charSet + "\n" + "["+getClickableURLString(urlStr)+"]\n");
		 outStringBuilder.append(getInternetIPInfoStaticFromUrl(urlStr) +"\n");
			
		 long start = System.currentTimeMillis();
		 String resultString = NetworkExam.getHttpResponseString(urlStr, charSet);
		 boolean theRet = false;
		 if(resultString != null)
		 {
			 long duration = System.currentTimeMillis() - start;
			 outStringBuilder.append("获取成功，耗时:" + (duration/1000.0)+"s\n");
			 theRet = true;
		 }else
		 {
			 outStringBuilder.append("<error>失败\n</error>");
			 theRet = false;
		 }
		 return theRet;
	}

}
