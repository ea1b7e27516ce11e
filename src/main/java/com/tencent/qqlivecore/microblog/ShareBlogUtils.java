/*
 * Talks to two HTTPS CGI endpoints to upload an image and publish a microblog post for a logged-in
 * account. Every request carries the account fields added by appendAccountParams. The usual flow
 * is isBlogUsable to check the account, then postBlogImg to turn JPEG bytes into a server link,
 * then shareBlog with that link. postRequest and postBlogImg both send a POST and read the reply
 * only on HTTP 200. parseResponseXML turns that reply into a BlogResponse, and a request counts as
 * successful only when its requestRet is "s".
 */
package com.tencent.qqlivecore.microblog;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.tencent.qqlivecore.utils.QQLiveLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class ShareBlogUtils {

	/**
	 * Sent as the "idt" field by shareBlog.
	 */
	public static final String VIDEO_TYPE_ALBUM = "0";
	public static final String VIDEO_TYPE_DIRECT_TV = "1";
	public static final String VIDEO_TYPE_NORMAL = "2";

	/**
	 * Terminal-type codes; one of them is sent as the "from" field on every request.
	 */
	public static final String FROM_IPHONE = "1";
	public static final String FROM_IPAD = "2";
	public static final String FROM_ANDROID_PHONE = "3";
	public static final String FROM_ANDROID_PAD = "4";
	public static final String FROM_SMART_TV = "5";

	// 当前terminal_type
	public static final String TERMIANL_TYPE = FROM_ANDROID_PHONE;

	// 图片最大值300K
	public static final int MAX_IMG_SIZE = 300 * 1024;

	// 请求超时
	public static final int TIME_OUT = 10000;

	// 分享微博地址
	public static final String SHARE_IMG_CGI = "https://sns.video.qq.com/tvideo/fcgi-bin/uploadimg43g";
	/**
	 * Form-encoded endpoint used by postRequest for both the usability check and the post itself;
	 * image uploads go to SHARE_IMG_CGI instead.
	 */
	public static final String SHARE_WEIBO_CGI = "https://sns.video.qq.com/tvideo/fcgi-bin/livepubmblog43g";

	// 分隔符
	public static final String BOUNDARY = "-----------------------------7db1929b0bac"; // 数据分隔线
	private static final String TAG = "ShareBlogUtils";

	/**
	 * 检测是否可以使用分享微博功能
	 */
	public static boolean isBlogUsable(LoginManager.UserAccount account) {

		// "t" = "0" selects the check request; shareBlog sends "1" to the same endpoint.
		Map<String, String> params = new HashMap<String, String>();
		params.put("t", "0");
		appendAccountParams(params, account);

		BlogResponse response = postRequest(params);

		// Both conditions are needed: link must be exactly "1" and requestRet must be "s", so an
		// empty or failed response reads as unusable.
		if (response != null && !TextUtils.isEmpty(response.link)
				&& response.link.equals("1")
				&& response.requestRet.equals("s")) {
			return true;
		}
		return false;
	}

	/**
	 * 上传图片
	 */
	public static String postBlogImg(LoginManager.UserAccount account, byte[] imgBytes) {
		String imgURL = ""; // 成功返回图片链接，失败为空字符串
		// 300 * 1024 = 307200 bytes; an image of exactly that size is still sent.
		if (imgBytes.length > MAX_IMG_SIZE) {
			QQLiveLog.e(TAG, "postBlogImg:image size extends max size");
			return imgURL;
		}

		DataOutputStream outputStream = null;
		BlogResponse response = null;
		HttpURLConnection conn = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			appendAccountParams(params, account);

			// If the connection could not be built it is null here, so the next call throws, the
			// catch logs it, and the method returns "".
			conn = getHttpURLConnection(SHARE_IMG_CGI);
			conn.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + BOUNDARY);
			// 图片部分的头信息
			StringBuilder sb = new StringBuilder();
			// Each part starts with "--" plus the boundary declared in the Content-Type header,
			// then part headers, then a blank line before the data.
			sb.append("--"); // 必须多两道线
			sb.append(BOUNDARY);
			sb.append("\r\n");
			sb.append("Content-Disposition: form-data;name=\"liveimg\";filename=\"qqlive.jpg\"\r\n");
			sb.append("Content-Type: image/pjpeg\r\n\r\n");

			outputStream = new DataOutputStream(conn.getOutputStream());
			outputStream.write(sb.toString().getBytes());

			// 发送图片
			outputStream.write(imgBytes, 0, imgBytes.length);
			outputStream.write("\r\n".getBytes());

			StringBuilder paramsBuf = new StringBuilder();
			// Account fields follow the image as plain form-data parts; HashMap iteration order
			// decides their order on the wire.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// 拼接账号参数
				paramsBuf.append("--"); // 必须多两道线
				paramsBuf.append(BOUNDARY);
				paramsBuf.append("\r\n");
				paramsBuf.append("Content-Disposition: form-data; name=\""
						+ entry.getKey() + "\"\r\n\r\n");
				paramsBuf.append(entry.getValue());
				paramsBuf.append("\r\n");
			}
			// 发送账号参数信息
			outputStream.write(paramsBuf.toString().getBytes());

			// Closing delimiter written as a literal instead of built from BOUNDARY, so changing
			// BOUNDARY means editing this line too.
			byte[] end_data = ("-------------------------------7db1929b0bac--\r\n")
					.getBytes();// 数据结束标志
			outputStream.write(end_data);
			outputStream.flush();

			int retCode = conn.getResponseCode();

			QQLiveLog.e(TAG, "responseStr:" + retCode);
			if (retCode == 200) {
				String retStr = InputStream2String(conn.getInputStream());
				response = parseResponseXML(retStr);

				QQLiveLog.e(TAG, "response:" + response.toString());
			}

			// Only a parsed response whose requestRet is "s" yields the link; anything else leaves
			// the result as "".
			if (response != null && "s".equals(response.requestRet)) {
				imgURL = response.link;
			}

			conn.disconnect();

		} catch (Exception e) {
			e.printStackTrace();
			QQLiveLog.e(TAG, "postBlogImg:" + e.toString());
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		return imgURL;
	}

	/**
	 * 分享微博内容
	 */
	public static boolean shareBlog(LoginManager.UserAccount account, String imgURL,
			String topic, String content, String videoType, String cid,
			String vid, String play_duration) {

		// Only pic, ti and msg are URL-encoded here; idt, cid, vid and st go into the body
		// unencoded, so they must already be form-safe.
		Map<String, String> params = new HashMap<String, String>();

		params.put("t", "1");

		appendAccountParams(params, account);

		// pic and cid are optional and are left out when empty, so a post without an uploaded
		// image just omits pic.
		if (!TextUtils.isEmpty(imgURL)) {
			params.put("pic", URLEncoder.encode(imgURL));
		}

		params.put("ti", URLEncoder.encode(topic));
		params.put("msg", URLEncoder.encode(content));

		params.put("idt", videoType);

		if (!TextUtils.isEmpty(cid)) {
			params.put("cid", cid);
		}

		params.put("vid", vid);

		if (!TextUtils.isEmpty(play_duration)) {
			params.put("st", play_duration);
		}

		BlogResponse response = postRequest(params);
		return checkBlogResponse(response);
	}

	/**
	 * Returns a POST connection with input and output enabled and both timeouts at 10 seconds, or
	 * null if opening it fails; callers do not check for null and depend on their own catch
	 * blocks.
	 */
	private static HttpURLConnection getHttpURLConnection(String strURL) {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(strURL);

			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);

		} catch (Exception e) {
			QQLiveLog.e(TAG, "getHttpURLConnection:" + e.toString());
			conn = null;
		}
		return conn;
	}

	private static void appendAccountParams(Map<String, String> params,
			LoginManager.UserAccount account) {
		// 附加账号信息
		params.put("uin", account.getUserName());
		// The keys use the single-argument URLEncoder.encode, which encodes with the platform
		// default charset; uin and from are sent as they are.
		params.put("lsky", URLEncoder.encode(account.getLsKey()));
		params.put("skey", URLEncoder.encode(account.getStKey()));
		params.put("from", TERMIANL_TYPE);
	}

	/**
	 * Builds an application/x-www-form-urlencoded body from the map and returns the parsed reply,
	 * or null on a non-200 status, an exception, or a reply with no root element.
	 */
	private static BlogResponse postRequest(Map<String, String> paramsMap) {
		DataOutputStream outputStream = null;
		BlogResponse response = null;
		HttpURLConnection conn = null;
		try {
			conn = getHttpURLConnection(SHARE_WEIBO_CGI);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
				sb.append(entry.getKey());
				sb.append("=");
				sb.append(entry.getValue());
				sb.append("&");
			}
			// Drops the trailing "&", e.g. {t=1, uin=5} becomes "t=1&uin=5&" and then "t=1&uin=5".
			// An empty map would make this index -1 and throw, which the catch turns into a null
			// result.
			sb.deleteCharAt(sb.length() - 1);

			outputStream = new DataOutputStream(conn.getOutputStream());
			outputStream.write(sb.toString().getBytes());
			outputStream.flush();

			int retCode = conn.getResponseCode();

			QQLiveLog.e(TAG, "retCode:" + retCode);

			if (retCode == 200) {
				String responseStr = InputStream2String(conn.getInputStream());
				QQLiveLog.e(TAG, "response:" + responseStr.toString());

				response = parseResponseXML(responseStr);
			}

			conn.disconnect();
		} catch (Exception e) {
			QQLiveLog.e(TAG, "postRequest:" + e.toString());
			e.printStackTrace();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		return response;
	}

	/**
	 * 检测返回结果
	 */
	public static boolean checkBlogResponse(BlogResponse response) {
		if (response == null)
			return false;

		// requestRet starts as "", so a reply without an "o" element fails this check.
		if (!response.requestRet.equals("s")) {
			return false;
		}
		return true;
	}

	/**
	 * 解析服务器返回的XML
	 */
	private static BlogResponse parseResponseXML(String xmlStr) {
		// A BlogResponse exists only once a "root" start tag is seen; child tags before it are
		// ignored. The result is null for empty input or XML without a root.
		BlogResponse response = null;
		if (!TextUtils.isEmpty(xmlStr)) {
			XmlPullParser xmlpull = Xml.newPullParser();
			StringReader read = new StringReader(xmlStr);
			try {
				xmlpull.setInput(read);
				int eventCode = xmlpull.getEventType();
				while (eventCode != XmlPullParser.END_DOCUMENT) {
					switch (eventCode) {
					case XmlPullParser.START_DOCUMENT:
						break;
					// A later "root" tag replaces the object, discarding any fields already read.
					case XmlPullParser.START_TAG:
						if ("root".equals(xmlpull.getName())) {
							response = new BlogResponse();
							break;
						}
						if (response != null) {
							if ("l".equals(xmlpull.getName())) {
								// nextText consumes the text and moves the parser to the matching
								// end tag, so only one of these checks can match per element.
								response.link = xmlpull.nextText();
							}
							if ("o".equals(xmlpull.getName())) {
								response.requestRet = xmlpull.nextText();
							}
							if ("r".equals(xmlpull.getName())) {
								response.cgiParam = xmlpull.nextText();
							}
							if ("u".equals(xmlpull.getName())) {
								response.userAccount = xmlpull.nextText();
							}
							if ("e".equals(xmlpull.getName())) {
								response.errorInfo = xmlpull.nextText();
							}
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					eventCode = xmlpull.next();
				}
			} catch (Exception e) {
				// On a parse error the loop stops and whatever was filled in so far is returned.
				Log.e("parseResponseXML:", e.toString());
			}
		}
		return response;
	}

	/**
	 * Reads the stream with the default charset and joins lines without separators, so "a\nb"
	 * becomes "ab". Returns "" on any read error.
	 */
	public static String InputStream2String(InputStream in) {
		BufferedReader bufReader = new BufferedReader(new InputStreamReader(in));
		StringBuilder response = new StringBuilder();
		try {
			String readLine = "";
			while ((readLine = bufReader.readLine()) != null) {
				response.append(readLine);
			}
			bufReader.close();
		} catch (IOException e) {
			QQLiveLog.e(TAG, "InputStream2String:" + e.toString());
			return "";
		} finally {
			try {
				bufReader.close();
			} catch (IOException e) {
			}
		}
		return response.toString();
	}

	public static byte[] readFileImage(String filename) throws IOException {
		BufferedInputStream bufferedReader = new BufferedInputStream(
				new FileInputStream(filename));
		// available() is taken as the file length; if a single read returns fewer bytes, an
		// IOException is thrown instead of returning a partial array.
		int len = bufferedReader.available();
		byte[] bytes = new byte[len];
		int readCount = bufferedReader.read(bytes);
		if (len != readCount) {
			throw new IOException("读取文件不正确");
		}
		bufferedReader.close();
		return bytes;
	}

	byte[] getBitmapBytes(Bitmap bm) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// JPEG at quality 70; the caller must still keep the result within MAX_IMG_SIZE for
		// postBlogImg to accept it.
		bm.compress(Bitmap.CompressFormat.JPEG, 70, os);
		return os.toByteArray();
	}

	/**
	 * Holds the reply fields: l to link, o to requestRet, r to cgiParam, u to userAccount, e to
	 * errorInfo. All start as "", so equals checks on them work even when a tag is missing.
	 */
	public static class BlogResponse {
		public String link = "";
		public String requestRet = "";
		public String userAccount = "";
		public String errorInfo = "";
		public String cgiParam = "";

		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("link:" + link + "\n");
			sb.append("requestRet:" + requestRet + "\n");
			sb.append("userAccount:" + userAccount + "\n");
			sb.append("errorInfo:" + errorInfo + "\n");
			sb.append("cgiParam:" + cgiParam);
			return sb.toString();
		}
	}
}
