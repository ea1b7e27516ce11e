/*
 * Shares video posts to a blog service through two HTTP endpoints and parses their XML replies.
 * isBlogUsable and shareBlog build a parameter map, add the login fields through
 * appendAccountParams and pass it to postRequest, which form-encodes the map, posts it to the
 * share endpoint and turns the reply into a BlogResponse through InputStream2String and
 * parseResponseXML. postBlogImg instead posts a multipart body holding the image and the same
 * login fields to the upload endpoint and returns the link from the reply, which can then be
 * passed to shareBlog as imgURL. A call counts as successful when the reply's o element holds "s";
 * no state is kept between calls besides the constants.
 */
package com.tencent.qqlive.api;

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

import lib.tencent.utils.L;

import org.xmlpull.v1.XmlPullParser;

/**
 * 分享微博工具类,负责上传图片和分享到微博.
 */
public class ShareBlogUtils {
    /**
     * 上传图片cgi接口.
     */
    public static final String SHARE_IMG_CGI = "https://sns.video.example/tvideo/fcgi-bin/uploadimg43g";
    /**
     * 分享到微博cgi接口.
     */
    public static final String SHARE_WEIBO_CGI = "https://sns.video.example/tvideo/fcgi-bin/livepubmblog43g";
    /**
     * 直播.
     */
    public static final String VIDEO_TYPE_DIRECT_TV = "1";
    /**
     * 专辑video.
     */
    public static final String VIDEO_TYPE_NORMAL = "2";
    /**
     * 专辑.
     */
    public static final String VIDEO_TYPE_ALBUM = "0";
    /**
     * 分享终端类型, 1:iphone.
     */
    public static final String FROM_IPHONE = "1";
    /**
     * 分享终端类型, 2:ipad.
     */
    public static final String FROM_IPAD = "2";
    /**
     * 分享终端类型, 3:android phone.
     */
    public static final String FROM_ANDROID_PHONE = "3";
    /**
     * 分享终端类型, 4:android pad.
     */
    public static final String FROM_ANDROID_PAD = "4";
    /**
     * 分享终端类型, 5:smart TV.
     */
    public static final String FROM_SMART_TV = "5";
    /**
     * 默认终端类型.
     */
    public static final String TERMIANL_TYPE = FROM_ANDROID_PHONE;
    /**
     * 接口超时时间10秒.
     */
    public static final int TIME_OUT = 10 * 1000;
    /**
     * 上传图片大小不能超过300K, 否则提示错误.
     */
    public static final int MAX_IMG_SIZE = 300 * 1024;
    /**
     * 分隔符.
     */
    public static final String BOUNDARY = "-----------------------------7db1929b0bac";

    /**
     * Holds the text of the reply's child elements of root: l goes to link, o to requestRet, r to
     * cgiParam, u to userAccount and e to errorInfo. Each field starts as an empty string, so an
     * element missing from the reply leaves "" rather than null and callers can call equals on it
     * directly.
     */
    public static class BlogResponse {
        public String link = "";
        public String requestRet = "";
        public String userAccount = "";
        public String errorInfo = "";
        public String cgiParam = "";

        @Override
        public String toString() {
            // Puts one "name:value" line per field, for the log output of postBlogImg.
            StringBuffer sb = new StringBuffer();
            sb.append("link:" + link + "\n");
            sb.append("requestRet:" + requestRet + "\n");
            sb.append("userAccount:" + userAccount + "\n");
            sb.append("errorInfo:" + errorInfo + "\n");
            sb.append("cgiParam:" + cgiParam);

            return sb.toString();
        }
    }

    /**
     * 判断微博是否可用.
     * @param userAccount 用户登录相关信息
     * @return 可用时返回true
     */
    public static boolean isBlogUsable(LoginManager.UserAccount userAccount) {

        // The t value tells the shared endpoint which kind of request this is: 0 here for the
        // check, 1 in shareBlog for a post.
        Map<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("t", "0");

        appendAccountParams(reqParams, userAccount);

        BlogResponse response = postRequest(reqParams);

        // Usable only when a reply was parsed, its link is exactly "1" and its result is "s"; a
        // network error, a non-200 status or a reply without a root element all give false.
        if (response != null && !TextUtils.isEmpty(response.link) && response.link.equals("1")
                            && response.requestRet.equals("s"))
            return true;

        return false;
    }

    /**
     * 上传文件到服务器.
     * @param userAccount 用户登录相关信息
     * @param imgBytes 要上传到图片数组byte[]
     * @return 上传成功后图片的地址, 失败时为空字符串
     */
    public static String postBlogImg(LoginManager.UserAccount userAccount, byte[] imgBytes) {
        HttpURLConnection conn = null;
        DataOutputStream dos = null;

        String prefix = "--";
        String end = "\r\n";
        String imgURL = "";

        // The size check runs before any network work: at 300 * 1024 = 307200 bytes, an array of
        // 307201 bytes returns "" at once. It sits outside the try, so a null array throws
        // NullPointerException to the caller.
        if (imgBytes.length > MAX_IMG_SIZE) {
            L.E("postBlogImg:image size extends max size");
            return imgURL;
        }

        try {
            // 组装cgi参数
            Map<String, String> reqParams = new HashMap<String, String>();
            // The login fields are sent as separate form parts after the image part, not in the
            // URL.
            appendAccountParams(reqParams, userAccount);
            // 发送post请求
            conn = getHttpURLConnection(SHARE_IMG_CGI);
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);

            // Each multipart part starts with "--", the boundary and CRLF, then its headers, then
            // a blank line before the body.
            StringBuilder sb = new StringBuilder();
            sb.append(prefix);
            sb.append(BOUNDARY);
            sb.append(end);
            sb.append("Content-Disposition: form-data;name=\"liveimg\";filename=\"qqlive.jpg\"" + end);
            sb.append("Content-Type: image/pjpeg" + end + end);

            dos = new DataOutputStream(conn.getOutputStream());

            // 发送图片
            dos.write(sb.toString().getBytes());

            dos.write(imgBytes, 0, imgBytes.length);

            // The CRLF after the raw image bytes ends the image part, so the next boundary line
            // starts on a fresh line.
            dos.write(end.getBytes());

            StringBuilder paramsBuf = new StringBuilder();
            for (Map.Entry<String, String> entity : reqParams.entrySet()) {
                paramsBuf.append(prefix);
                paramsBuf.append(BOUNDARY);
                paramsBuf.append(end);
                // Values go in as stored: lsky and skey are already URL-encoded by
                // appendAccountParams and keep that encoding inside the multipart body.
                paramsBuf.append("Content-Disposition: form-data; name=\"" + entity.getKey() + "\"" + end + end);
                paramsBuf.append(entity.getValue());
                paramsBuf.append(end);
            }

            dos.write(paramsBuf.toString().getBytes());

            // The closing delimiter is "--", the boundary, then "--"; it tells the server the body
            // is complete.
            byte[] endData = (prefix + BOUNDARY + prefix + end).getBytes();

            dos.write(endData);

            dos.flush();

            // getResponseCode sends the request and waits for the status line; the body is read
            // and parsed only for status 200.
            int res = conn.getResponseCode();
            L.E("responseStr:" + res);
            BlogResponse response = null;
            if (res == 200) {
                String responseStr = InputStream2String(conn.getInputStream());
                response = parseResponseXML(responseStr);
                L.E("response:" + response.toString());
            }

            // The link is taken only when the result is "s"; on any other result the method
            // returns "" even if the reply carried a link.
            if (response != null && "s".equals(response.requestRet)) {
                imgURL = response.link;
            }

            // The finally block disconnects as well, so the connection is released on the
            // exception paths too.
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            L.E("postBlogImg:" + e.toString());
        } finally {
            if (dos != null)
                try {
                    dos.close();
                } catch (IOException e) {
                }
            if (conn != null)
                conn.disconnect();
        }

        return imgURL;
    }

    /**
     * 分享到微博.
     * @param userAccount 用户帐号相关信息
     * @param imgURL 上传图片接口返回的地址
     * @param topic 上传的微博话题
     * @param content 上传的微博内容信息
     * @param videoType 视频类型, 取值为0、1或2
     * @param albumId 专辑id
     * @param videoId 视频id
     * @param playTime 分享的视频播放时间
     * @return 分享成功时返回true
     */
    public static boolean shareBlog(LoginManager.UserAccount userAccount, String imgURL, String topic,
            String content, String videoType, String albumId, String videoId, String playTime) {
        Map<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("t", "1");

        appendAccountParams(reqParams, userAccount);

        // pic is sent only when an image URL was given, so a post can be text only.
        if (!TextUtils.isEmpty(imgURL)) {
            reqParams.put("pic", URLEncoder.encode(imgURL));
        }
        // Topic and content are URL-encoded here because postRequest joins values as they are; the
        // one-argument URLEncoder.encode uses the platform default charset and needs non-null
        // input.
        reqParams.put("ti", URLEncoder.encode(topic));
        reqParams.put("msg", URLEncoder.encode(content));

        // idt, cid and vid are sent unencoded; the VIDEO_TYPE_ constants give the values "0", "1"
        // and "2" for videoType.
        reqParams.put("idt", videoType);
        if (!TextUtils.isEmpty(albumId))
            reqParams.put("cid", albumId);
        reqParams.put("vid", videoId);
        // st carries the play time and is left out when playTime is empty.
        if (!TextUtils.isEmpty(playTime)) {
            reqParams.put("st", playTime); // 分享的视频时间
        }

        BlogResponse response = postRequest(reqParams);

        return checkBlogResponse(response);
    }

    /**
     * 获取URLConnection.
     * @param baseURL 请求地址
     * @return 连接对象, 失败时为null
     */
    private static HttpURLConnection getHttpURLConnection(String baseURL) {
        // Only configures the connection; nothing is sent until getOutputStream is called. Read
        // and connect timeouts are both TIME_OUT, 10 seconds, and any exception while opening
        // gives null.
        HttpURLConnection conn = null;
        try {
            URL url = new URL(baseURL);
            conn = (HttpURLConnection)url.openConnection();

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");

            conn.setReadTimeout(TIME_OUT); // 读取数据超时
            conn.setConnectTimeout(TIME_OUT); // 连接超时
        } catch (Exception e) {
            L.E("getHttpURLConnection:" + e.toString());
            conn = null;
        }

        return conn;
    }

    /**
     * 添加账户相关参数.
     * @param reqParams 要上传到参数集合
     * @param userAccount 用户账号相关信息
     */
    private static void appendAccountParams(Map<String, String> reqParams, LoginManager.UserAccount userAccount) {
        // uin goes in raw while the two keys are URL-encoded; a null userAccount throws
        // NullPointerException here, before any request is made.
        reqParams.put("uin", userAccount.getUserName());
        reqParams.put("lsky", URLEncoder.encode(userAccount.getLsKey()));
        reqParams.put("skey", URLEncoder.encode(userAccount.getStKey()));
        reqParams.put("from", TERMIANL_TYPE);
    }

    /**
     * 向servet接口发送post请求.
     * @param reqParams 要上传到参数集合
     * @return 解析后的response, 失败时为null
     */
    private static BlogResponse postRequest(Map<String, String> reqParams) {
        HttpURLConnection conn = null;
        DataOutputStream dos = null;
        BlogResponse response = null;

        try {
            // A null connection makes the next line throw; the catch logs it and the method
            // returns null.
            conn = getHttpURLConnection(SHARE_WEIBO_CGI);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            StringBuilder paramsBuf = new StringBuilder();
            // The map is a HashMap, so the order of the pairs in the body is not fixed from call
            // to call.
            for (Map.Entry<String, String> entity : reqParams.entrySet()) {
                paramsBuf.append(entity.getKey());
                paramsBuf.append("=");
                paramsBuf.append(entity.getValue());
                paramsBuf.append("&");
            }

            // Removes the trailing '&': {t=1, uin=123} first gives "t=1&uin=123&" and then
            // "t=1&uin=123". Callers always add at least four entries, so the buffer is never
            // empty here.
            paramsBuf.deleteCharAt(paramsBuf.length() - 1);

            dos = new DataOutputStream(conn.getOutputStream());

            // 发送参数
            dos.write(paramsBuf.toString().getBytes());
            dos.flush();

            L.E(paramsBuf.toString());

            int retCode = conn.getResponseCode();
            L.E("retCode:" + retCode);

            // Any status other than 200 leaves response null, which callers treat as failure.
            if (retCode == 200) {
                String responseStr = InputStream2String(conn.getInputStream());
                L.E("response:" + responseStr.toString());

                response = parseResponseXML(responseStr);
            }

            conn.disconnect();
        } catch (Exception e) {
            L.E("postRequest:" + e.toString());
            e.printStackTrace();
        } finally {
            if (dos != null) {
                try {
                    dos.close();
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
     * 检测解析好的response是否分享成功.
     * @param response 接口返回的response对象
     * @return 成功时返回true
     */
    public static boolean checkBlogResponse(BlogResponse response) {
        // Only the result field is checked; unlike isBlogUsable, the link value does not matter
        // here.
        if (response != null && response.requestRet.equals("s"))
            return true;

        return false;
    }

    /**
     * 解析返回的xml文本.
     * @param xmlStr 接口返回的xml字符串
     * @return 解析后的response, 无root节点时为null
     */
    private static BlogResponse parseResponseXML(String xmlStr) {
        // Returns null for an empty string, and also when the text has no root element.
        BlogResponse response = null;

        if (!TextUtils.isEmpty(xmlStr)) {
            XmlPullParser xmlpull = Xml.newPullParser();
            StringReader in = new StringReader(xmlStr);
            try {
                xmlpull.setInput(in);
                int eventType = xmlpull.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            // Fields are filled only after root has been seen; elements before it
                            // are skipped because response is still null, and a second root starts
                            // a new object, dropping what was read so far.
                            if ("root".equals(xmlpull.getName())) {
                                response = new BlogResponse();
                                break;
                            }

                            if (response != null) {
                                if ("l".equals(xmlpull.getName())) {
                                    // nextText returns the element's text and leaves the parser on
                                    // its end tag, so the next() at the bottom of the loop moves
                                    // past that element.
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
                    eventType = xmlpull.next();
                }
            } catch (Exception e) {
                // On a parse error the partly filled response, or null if root was not reached, is
                // still returned.
                Log.e("parseResponseXML:", e.toString());
            }
        }
        return response;
    }

    /**
     * 将接口的responseBody转换为字符串.
     * @param inputStream 网络请求中的inputStream
     * @return 读取到的字符串
     */
    public static String InputStream2String(InputStream inputStream) {
        // InputStreamReader without a charset decodes with the platform default. readLine drops
        // line breaks, so "<root>\n<o>s</o>" becomes "<root><o>s</o>", which still parses because
        // the breaks fall between tags.
        BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder response = new StringBuilder();
        String line = null;
        try {
            while ((line = bufReader.readLine()) != null)
                response.append(line);
            bufReader.close();
        } catch (IOException e) {
            L.E("InputStream2String:" + e.toString());
            // A read error gives "", which parseResponseXML turns into a null response.
            return "";
        }

        return response.toString();
    }

    /**
     * 以二进制方式读取文件.
     * @param filePathName 文件的绝对路径
     * @return 读取的二进制内容
     * @throws IOException 读取失败时抛出
     */
    public static byte[] readFileImage(String filePathName) throws IOException {
        BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(filePathName));
        // available() is taken as the whole file length, and a single read must fill the array; a
        // shorter read throws IOException. An empty file gives length 0, that read returns 0 and
        // an empty array comes back.
        int len = bufferedInputStream.available();// 获得读取文件内容的长度
        byte[] bufferBytes = new byte[len];
        if (len != bufferedInputStream.read(bufferBytes)) {
            bufferBytes = null;
            throw new IOException("读取文件不正确");
        }
        bufferedInputStream.close();
        return bufferBytes;
    }

    /**
     * 将Bitmap压缩，转成byte[].
     * @param bitmap 要转成压缩格式的Bitmap
     * @return 压缩后的byte数组
     */
    byte[] getBitmapBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG quality 70 out of 100; the resulting array still has to stay within MAX_IMG_SIZE
        // for postBlogImg to send it.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        return baos.toByteArray();
    }
}
