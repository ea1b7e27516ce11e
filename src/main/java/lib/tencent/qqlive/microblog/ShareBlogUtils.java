/*
 * Sends video-share requests to a remote microblog service over HTTP POST and turns its XML
 * replies into BlogResponse objects. isBlogUsable and shareBlog each build a parameter map with an
 * operation code "t", add the shared account fields through appendAccountParams, and send it as a
 * URL-encoded form through postRequest. postBlogImg instead uploads JPEG bytes as multipart form
 * data to a separate endpoint. The link it returns is meant to be passed to shareBlog as imgURL.
 * Both post paths read the reply with InputStream2String and parseResponseXML, and treat a
 * requestRet of "s" as success.
 */
package lib.tencent.qqlive.microblog;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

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

import lib.tencent.qqlivehd.D;
import lib.tencent.utils.L;

import org.xmlpull.v1.XmlPullParser;

/**
 * 
 * 	视频分享微博文件操作类
 *
 */
public class ShareBlogUtils {
	/**
	 * The first endpoint takes the URL-encoded form posts for both operation codes; the second
	 * takes only the multipart image upload.
	 */
	public static final String SHARE_WEIBO_CGI = "https://sns.video.qq.com/tvideo/fcgi-bin/livepubmblog43g";
	public static final String SHARE_IMG_CGI = "https://sns.video.qq.com/tvideo/fcgi-bin/uploadimg43g";
	/**
	 * Milliseconds, applied to both the connect and the read timeout of every connection.
	 */
	public static final int TIME_OUT = 10000;
	/**
	 * Sent as "from" in every request; it has the same value as FROM_ANDROID_PHONE.
	 */
	public static final String TERMIANL_TYPE = "3";
	public static final String FROM_IPHONE = "1";
	public static final String FROM_IPAD = "2";
	public static final String FROM_ANDROID_PHONE = "3";
	public static final String FROM_ANDROID_PAD = "4";
	public static final String FROM_SMART_TV = "5";
	/**
	 * Values for the videoType argument of shareBlog, sent as "idt".
	 */
	public static final String VIDEO_TYPE_ALBUM = "0";
	public static final String VIDEO_TYPE_DIRECT_TV = "1";
	public static final String VIDEO_TYPE_NORMAL = "2";
		
	/**
	 * 300*1024 = 307200 bytes; the check in postBlogImg uses ">", so an image of exactly 307200
	 * bytes is still sent.
	 */
	public static final int MAX_IMG_SIZE = 300*1024;

	/**
	 * Filled from the child tags l, o, u, e and r of a <root> element; every field starts as "" so
	 * callers can call equals on it without a null check.
	 */
	public static class BlogResponse{
		public String link = "";			//返回的链接或结果值
		public String requestRet = "";		//请求的结果，s表示成功
		public String userAccount = "";	//用户身份信息
		public String errorInfo = "";		//错误信息提示
		public String cgiParam = "";		//原样返回
		
		public String toString(){
			StringBuffer sb = new StringBuffer();
			sb.append("link:"+link+"\n");
			sb.append("requestRet:"+requestRet+"\n");
			sb.append("userAccount:"+userAccount+"\n");
			sb.append("errorInfo:"+errorInfo+"\n");
			sb.append("cgiParam:"+cgiParam);
			return sb.toString();
		}
	}
	
	/** 
	 * 
	 * 判断是否可以绑定微博.
	 * @return true 可以绑定，false 不可以绑定
	 */
	public static boolean isBlogUsable(D.Account account)
	{
		// Operation code "0" asks only whether binding is allowed and carries no other fields.
		Map<String, String> params = new HashMap<String, String>();
		// 通用参数
		params.put("t", "0");// 操作码

		appendAccountParams(params,account);

		BlogResponse response = postRequest(params);
		// Both link "1" and requestRet "s" are required; a null response (failed request, non-200
		// status or no <root> in the reply) yields false.
		if(response != null && !TextUtils.isEmpty(response.link) && response.link.equals("1") && response.requestRet.equals("s")){
			return true;
		}

		return false;
	}

	/**
	 * 
	 * 分享微博信息
	 * 
	 */
	public static boolean shareBlog(D.Account account, String imgURL, String topic, String content, String videoType, String albumId, String videoId ,String playTime) {

		Map<String, String> params = new HashMap<String, String>();
		// 通用参数
		params.put("t", "1");// 操作码

		appendAccountParams(params,account);

		// 独有参数
		if(!TextUtils.isEmpty(imgURL)){
			// Optional fields are left out of the map rather than sent as empty values.
			params.put("pic", URLEncoder.encode(imgURL));// 图片地址 （上传图片返回的）
		}

		params.put("ti", URLEncoder.encode(topic));// 话题
		params.put("msg", URLEncoder.encode(content));// 微博内容
		params.put("idt", videoType);// 0: 点播， 1: 直播 ， 2:通用
		if(!TextUtils.isEmpty(albumId)){
			params.put("cid", albumId);// 视频对应的唯一ID
		}
		params.put("vid", videoId);// 视频播放地址对应的ID
		if(!TextUtils.isEmpty(playTime)){
			params.put("st", playTime);// 视频播放的时刻
		}


		BlogResponse response = postRequest(params);

		// Success depends only on requestRet being "s"; link is not checked here.
		return checkBlogResponse(response);
	}

	/**
	 * lsky and skey are URL-encoded because postRequest joins values without encoding them again,
	 * while uin is put in unchanged.
	 */
	private static void appendAccountParams(Map<String, String> params,D.Account account){
		params.put("uin", account.account);// qq号
		params.put("lsky", URLEncoder.encode(account._lsKey));// 登陆之后回带信息
		params.put("skey", URLEncoder.encode(account._stKey));// 登陆之后回带信息

		params.put("from", TERMIANL_TYPE);// 终端类型定义
	}
	/**
	 * 
	 * 创建一个POST方式的http连接
	 * 
	 * @param baseURL
	 * @return 失败时返回null
	 */
	private static HttpURLConnection getHttpURLConnection(String baseURL) {
		try {
			URL url = new URL(baseURL);
			// openConnection does not connect yet, so every setting below must come before
			// getOutputStream opens the request.
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			// 设置是否向HttpURLConnection输出，如果是post请求，参数要放在http正文内，因此需要设为true, 默认情况下是false;
			conn.setDoInput(true);
			// Output must be enabled before getOutputStream is called, because both POST paths
			// write a request body.
			conn.setDoOutput(true);

			// 设置不使用缓存
			conn.setUseCaches(false);
			// 设置表单的传送方式,注意必须是大写
			conn.setRequestMethod("POST");

			// 设置该httpurlconnectin通讯一直保持连接
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);

			return conn;
		} catch (Exception e) {
			L.E("getHttpURLConnection:" + e.toString());
			return null;
		}
	}
	
	/**
	 * Joins the map into a "key=value&key=value" body, posts it to SHARE_WEIBO_CGI, and returns
	 * the parsed reply, or null on any exception or non-200 status.
	 */
	private static BlogResponse postRequest(Map<String, String> params){
		DataOutputStream ds = null;
		HttpURLConnection conn = null;
		try {
			conn = getHttpURLConnection(SHARE_WEIBO_CGI);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			StringBuilder sb = new StringBuilder();
			// Entry order follows HashMap iteration, so the fields can appear in any order, for
			// example "t=1&uin=…&from=3".
			for (Map.Entry<String, String> entry : params.entrySet()) {
				sb.append(entry.getKey());
				sb.append("=");
				sb.append(entry.getValue());
				sb.append("&");
			}

			// The map is never empty because appendAccountParams always adds four keys, so a
			// trailing '&' is always there to remove.
			sb.deleteCharAt(sb.length() - 1);// 删除&
			ds = new DataOutputStream(conn.getOutputStream());
			ds.write(sb.toString().getBytes());
			ds.flush();

			BlogResponse response = null;
			// getResponseCode waits for the server's reply; any status other than 200 leaves
			// response null.
			int retCode = conn.getResponseCode();
			L.E("retCode:" + retCode);
			if (retCode == HttpURLConnection.HTTP_OK) {
				String responseStr = InputStream2String(conn.getInputStream());
				L.E("response:" + responseStr.toString());
				response = ShareBlogUtils.parseResponseXML(responseStr);
			}
			conn.disconnect();
			return response;
		} catch (Exception e) {
			L.E("postRequest:"+e.toString());
			e.printStackTrace();
			return null;
		} finally{
			try {
				if (ds != null) {
					ds.close();
				}
			} catch (IOException e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static final String BOUNDARY   = "-----------------------------7db1929b0bac";

	/**
	 * Returns the uploaded image's link, or "" when the image is too large, the request fails, or
	 * requestRet is not "s".
	 */
	public static String postBlogImg(D.Account account, byte[] bitmaBytes) {
		String imgURL = "";
		// For example, 307201 bytes gives an immediate "" and no connection is opened.
		if(bitmaBytes.length > MAX_IMG_SIZE){
			L.E("postBlogImg:image size extends max size");
			return imgURL;
		}
		DataOutputStream ds = null;
		HttpURLConnection conn = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			appendAccountParams(params,account);

			conn = getHttpURLConnection(SHARE_IMG_CGI);
			conn.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + BOUNDARY);

			StringBuilder sb = new StringBuilder();
			// 上传的表单参数部分
			// 1. file 的部分
			sb.append("--");
			sb.append(BOUNDARY);
			sb.append("\r\n");
			// The file part comes first under the field name "liveimg"; each part begins with "--"
			// followed by BOUNDARY.
			sb.append("Content-Disposition: form-data;name=\"liveimg\";filename=\"qqlive.jpg\"\r\n");
			sb.append("Content-Type: image/pjpeg\r\n\r\n");// 二进制流用这个

			// 输出表单的前一部分
			ds = new DataOutputStream(conn.getOutputStream());
			ds.write(sb.toString().getBytes());

			// 写入视频的图片的二进制数据
			ds.write(bitmaBytes, 0, bitmaBytes.length);
			// A CRLF ends the binary part so the next boundary line starts on a fresh line.
			ds.write("\r\n".getBytes());

			// 2. text 的部分
			sb.delete(0, sb.length());
			for (Map.Entry<String, String> entry : params.entrySet()) {
				sb.append("--");
				sb.append(BOUNDARY);
				sb.append("\r\n");
				// Each account field becomes its own text part, with its value placed after a
				// blank line.
				sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + "\r\n\r\n");
				sb.append(entry.getValue());
				sb.append("\r\n");
			}
			ds.write(sb.toString().getBytes());

			// 3.需要把整体的请将参数结束符传到服务端
			byte[] end_data = ("--" + BOUNDARY + "--" + "\r\n").getBytes();
			ds.write(end_data);
			ds.flush();

			BlogResponse response = null;
			int retCode = conn.getResponseCode();
			L.E("responseStr:" + retCode);
			if (retCode == HttpURLConnection.HTTP_OK) {
				String responseStr = ShareBlogUtils.InputStream2String(conn.getInputStream());
				response = ShareBlogUtils.parseResponseXML(responseStr);
				L.E("response:" + response.toString());
			}

			// On success, link holds the image address that shareBlog later sends as "pic".
			if(response != null && "s".equals(response.requestRet)){
				imgURL =response.link;
			}

			conn.disconnect();
			
		} catch (Exception e) {
			e.printStackTrace();
			L.E("postBlogImg:"+e.toString());
		} finally {
			try {
				if (ds != null) {
					ds.close();
				}
			} catch (IOException e) {
				// 忽略异常
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		return imgURL;
	}
	/**
	 * 
	 * 检查分享是否成功
	 * 
	 */
	public static boolean checkBlogResponse(BlogResponse response) {
		// A null response, such as one from a failed postRequest, counts as failure.
		if(response != null && response.requestRet.equals("s")){
			return true;
		}
		return false;
	}

	/**
	 * 
	 * 解释返回的XML信息为结果类<BlogResponse>
	 * 
	 * @param resultXML
	 * @return
	 */
	private static BlogResponse parseResponseXML(String resultXML) {
		// Returns null for empty input or when no <root> tag is seen; otherwise returns a
		// BlogResponse whose missing tags stay "".
		BlogResponse blogResponse = null;
		if (TextUtils.isEmpty(resultXML)) {
			return null;
		}

		XmlPullParser xmlParser = Xml.newPullParser();
		StringReader strReader = new StringReader(resultXML);
		try {
			xmlParser.setInput(strReader);
			for (int event = xmlParser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xmlParser.next()) {
				switch (event) {
					case XmlPullParser.START_TAG:
						// Tags that come before <root> are ignored; a second <root> starts a new
						// object and drops the fields read so far.
						if ("root".equals(xmlParser.getName())) {
							blogResponse = new BlogResponse();
						}else if(null != blogResponse){
							if ("l".equals(xmlParser.getName())) {
								// nextText moves the parser to the end tag, so the loop's next()
								// continues after this element.
								blogResponse.link = xmlParser.nextText();
							}
							if ("o".equals(xmlParser.getName())) {
								blogResponse.requestRet = xmlParser.nextText();
							}
							if ("r".equals(xmlParser.getName())) {
								blogResponse.cgiParam = xmlParser.nextText();
							}
							if ("u".equals(xmlParser.getName())) {
								blogResponse.userAccount = xmlParser.nextText();
							}
							if ("e".equals(xmlParser.getName())) {
								blogResponse.errorInfo = xmlParser.nextText();
							}
						}
				}
			}
		} catch (Exception e) {
			// After a parse error, any fields already filled are still returned, not null.
			Log.e("parseResponseXML:", e.toString());
		}
		return blogResponse;
	}

	/**
	 * 
	 * 从输入流中获取字符串
	 * 
	 * @param in_st
	 * @return
	 */
	public static String InputStream2String(InputStream in_st) {
		// The bytes are decoded with the platform default charset.
		BufferedReader in = new BufferedReader(new InputStreamReader(in_st));
		StringBuilder buffer = new StringBuilder();
		String line = "";
		try {
			// readLine removes line breaks, so a multi-line reply is joined into one line before
			// XML parsing.
			while ((line = in.readLine()) != null) {
				buffer.append(line);
			}
			in.close();
		} catch (IOException e) {
			L.E("InputStream2String:" + e.toString());
			// An empty result makes parseResponseXML return null.
			return "";
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}

		return buffer.toString();
	}

	/** 
	 * 读取一个有效的图片 
	 *  
	 * @param filename 
	 *      文件的完整路径名 
	 * @return 返回指定文件的内容 
	 * @throws IOException 
	 */  
	public static byte[] readFileImage(String filename) throws IOException {  
		BufferedInputStream bufferedInputStream = new BufferedInputStream(  
				new FileInputStream(filename));  
		try {
			// The buffer size comes from available(), and one read call must fill it completely or
			// an IOException is thrown.
			int len = bufferedInputStream.available();  
			byte[] bytes = new byte[len];  
			int readLength = bufferedInputStream.read(bytes);  
			if (len != readLength) {  
				bytes = null;  
				throw new IOException("读取文件不正确");  
			}
			return bytes;  
		} finally {
			bufferedInputStream.close();  
		}
	}  

	/**
	 *  将Bitmap压缩为JPEG格式并返回其字节数据
	 * @param bm
	 * @return
	 */
	byte[] getBitmapBytes(Bitmap bm){
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// Quality 70 on the 0–100 JPEG scale; the result must stay within MAX_IMG_SIZE for
		// postBlogImg to send it.
		bm.compress(Bitmap.CompressFormat.JPEG, 70, os);//以质量70压缩，把压缩后的数据存放到os中 
		return os.toByteArray();
	}

}
