/*
 * Turns a video id into a playable URL through a chain of asynchronous HTTP steps, and reports the
 * result or the failure to a MediaUrlCallback. execute links three processors:
 * ServerTimeProcessor, which runs only when no server time is cached, then VideoInfoProcessor,
 * then MediaKeyProcessor. VideoInfoProcessor signs its request with a cKey built from the server
 * time, so that time must be supplied through setInput before its URL is built. The inner
 * processors read the outer instance's request settings (vid, uin, definition, download type, DRM
 * and charge flags, cookie). Play URLs are built by comprisePlayUrl, either right after the info
 * request or after the extra key request.
 */
package com.tencent.qqlive.mediaplayer.vodcgi;

import android.net.Uri;
import android.net.Uri.Builder;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.tencent.qqlive.jni.VerifyTS;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo.HlsNode;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo.ReferFormat;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo.ReferUrl;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo.Section;
import com.tencent.qqlive.sdk.TVKSdkManager;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取到videoinfo后的处理类，<br/>
 * 处理成功后，把videoinfo返回给 MediaUrlCallback的onSuccess()<br/>
 */
public class MediaUrlProcessor extends VoidProcessor {
	/**
	 * Target of the final onSuccess or onFailure; shared with every processor in the chain.
	 */
	MediaUrlCallback callback;
	private String vid;
	private String uin;
	private boolean isDrm;
	private boolean isCharge;
	private String defn;
	private int dlType;
	private String cookie;
	/**
	 * Player id passed on to each processor and echoed back in every callback.
	 */
	private int mPlayerID;// 在onSuccess中用到

	/**
	 * Checks and normalises the arguments before storing them. A null or all-space vid throws
	 * NullPointerException. A vid of "  abc " is stored as "abc". A null uin becomes "". An empty
	 * definition becomes the "auto" definition.
	 */
	public MediaUrlProcessor(int playerID, AsyncHttpClient client, String vid,
			String uin, int type, String definiton, boolean isCharge,
			boolean isDrm, String sessionKey, MediaUrlCallback callback) {
		super(playerID, client, callback);
		mPlayerID = playerID;

		if (callback == null) {
			throw new NullPointerException("callback is null");
		}

		if (vid == null) {
			throw new NullPointerException("vid is null");
		}
		vid = vid.trim();
		if (vid.length() == 0) {
			throw new NullPointerException("vid is blank");
		}
		if (uin == null) {
			uin = "";
		}
		uin = uin.trim();
		if (TextUtils.isEmpty(definiton)) {
			definiton = SdkConstants.DEFINITION_AUTO;
		}

		this.isDrm = isDrm;
		this.isCharge = isCharge;
		this.dlType = type;
		this.defn = definiton;
		this.callback = callback;
		this.vid = vid;
		this.uin = uin;
		this.cookie = sessionKey;
	}

	@Override
	public void execute() {
		// A cached server time of zero is read as "not fetched yet". In that case a
		// ServerTimeProcessor is put in front of the chain so that VideoInfoProcessor still
		// receives a time.
		if (ServerTimeProcessor.mServerTime != 0) {
			// The chain is built back to front, so each processor can be handed the one that runs
			// after it.
			MediaKeyProcessor mkp = new MediaKeyProcessor(mPlayerID,
					getAsyncHttpClient(), callback);
			VideoInfoProcessor vip = new VideoInfoProcessor(mPlayerID,
					getAsyncHttpClient(), mkp);
			vip.setInput(ServerTimeProcessor.mServerTime);
			vip.execute();
		} else {
			MediaKeyProcessor mkp = new MediaKeyProcessor(mPlayerID,
					getAsyncHttpClient(), callback);
			VideoInfoProcessor vip = new VideoInfoProcessor(mPlayerID,
					getAsyncHttpClient(), mkp);
			ServerTimeProcessor stp = new ServerTimeProcessor(mPlayerID,
					getAsyncHttpClient(), vip);
			stp.execute();
		}
	}

	
	/**
	 *  {"s":"o","level":3,"ch":0,"ct":1387527383,"key":"0df7748ac4911",
	 *   "st":0,"sha":"[bc35c37b98e3555c]","levelvalid":1}
	 */
	private static class MediaKey  {
		public static final int SUCCESS = 0;

		private int level;
		private int ct;
		private String key;
		private int levelvalid;
		private int err;
		private String errMsg;
		private int st;
		private int ch;
		private String sha;

		/**
		 * @return the st
		 */
		public int getSt() {
			return st;
		}

		/**
		 * @param st the st to set
		 */
		public void setSt(int st) {
			this.st = st;
		}

		/**
		 * @return the ch
		 */
		public int getCh() {
			return ch;
		}

		/**
		 * @param ch the ch to set
		 */
		public void setCh(int ch) {
			this.ch = ch;
		}

		/**
		 * @return the sha
		 */
		public String getSha() {
			return sha;
		}

		/**
		 * @param sha the sha to set
		 */
		public void setSha(String sha) {
			this.sha = sha;
		}

		public int getCt() {
			return ct;
		}

		public void setCt(int ct) {
			this.ct = ct;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		public int getLevelvalid() {
			return levelvalid;
		}

		public void setLevelvalid(int levelvalid) {
			this.levelvalid = levelvalid;
		}

		public int getErr() {
			return err;
		}

		public void setErr(int err) {
			this.err = err;
		}

		public String getErrMsg() {
			return errMsg;
		}

		public void setErrMsg(String errMsg) {
			this.errMsg = errMsg;
		}

	}
	
	/**
	 * Last step of the chain. It fetches a vkey for the file that the info step chose, then
	 * finishes the play URL.
	 */
	private class MediaKeyProcessor extends
			Processor<VideoInfo, VideoInfo> {

		/**
		 * Set by setInput. It must be set before getRequestUrl or parseOutput runs.
		 */
		private VideoInfo videoInfo;

		protected MediaKeyProcessor(int playerID, AsyncHttpClient client,
				MediaUrlCallback callback) {
			super(playerID, client, callback);
		}

		@Override
		protected int getModuleId() {
			return 201;
		}

		/**
		 * Returns null when the info step reported a CGI error; otherwise a key URL for the
		 * selected format's id and the first CDN's id.
		 */
		@Override
		protected String getRequestUrl() {
			String campFile = null;
			if (videoInfo.getCgiCode() == 0) {
				String url = "http://av.video.qq.com/getkey";
				Builder ub = Uri.parse(url).buildUpon();
				ub.appendQueryParameter("vid", videoInfo.getVid());
				ub.appendQueryParameter("filename", videoInfo.getFileName());
				ub.appendQueryParameter("format",
						String.valueOf(videoInfo.findMatchedFormatId(videoInfo
								.getSelectedFormat())));
				ub.appendQueryParameter("vt",
						String.valueOf(videoInfo.getFirstCdnId()));
				ub.appendQueryParameter("otype", "json");
				ub.appendQueryParameter("platform",
						String.valueOf(SdkConstants.PLATFORM_ID));
				campFile = ub.toString();

			} else {
				campFile = null;
			}
			return campFile;
		}

		@Override
		public void setInput(VideoInfo input) {
			this.videoInfo = input;
		}

		/**
		 * A non-zero err is raised as failure 10006, with the server's em and msg in the message.
		 * Otherwise the key is stored on the same VideoInfo, and that VideoInfo carries the built
		 * play URL.
		 */
		@Override
		protected VideoInfo parseOutput(String httpText)
				throws ParseException {
			try {
				MediaKey mediaKey = parserMediaKey(Utils
						.escapeQZOutputJson(httpText));
				if (mediaKey.getErr() != MediaKey.SUCCESS) {
					throwFailureException(10006,
							mediaKey.getErr(), String.format(
									"em='%d' msg='%s'", mediaKey.getErr(),
									mediaKey.getErrMsg()), null);
				} else {
					videoInfo.setvKey(mediaKey.getKey());
					String playUrl = comprisePlayUrl(videoInfo);
					videoInfo.setPlayUrl(playUrl);

					return videoInfo;
				}
			} catch (JSONException e) {
				throw new ParseException(e);
			}
			return null;
		}

	}

	/**
	 * 视频信息获取
	 * 
	 */
	private class VideoInfoProcessor extends
			LinkedProcessor<Integer, VideoInfo> {

		/**
		 * Built by setInput from the server time, and sent as the cKey parameter.
		 */
		private String cKey;

		protected VideoInfoProcessor(int playerID, AsyncHttpClient client,
				MediaKeyProcessor mediaKeyProcessor) {
			super(playerID, client, mediaKeyProcessor);
		}

		@Override
		protected int getModuleId() {
			return 230;
		}

		/**
		 * The session cookie is sent only for DRM requests; every request carries the same
		 * User-Agent.
		 */
		@Override
		protected Header[] getHeaders() {
			return isDrm ? new Header[] {
					new BasicHeader("Cookie", cookie),
					new BasicHeader( "User-Agent", "qqlive") } :
					new Header[] {new BasicHeader( "User-Agent", "qqlive") };
		}

		/**
		 * The query depends on the outer settings. DRM always sends clip=0 with dtype set to the
		 * caller's type. Without DRM, type 0 gives clip=1 with no dtype. Type 4 gives clip=2, type
		 * 5 gives clip=3, and the HTTP type (1) gives clip=4; these three all send dtype=1. Any
		 * other type, such as 3, gives clip=0 with dtype=3.
		 */
		@Override
		protected String getRequestUrl() {
			Builder ub = Uri.parse("http://vv.video.qq.com/getvinfo").buildUpon();
			ub.appendQueryParameter("vid", vid);
			ub.appendQueryParameter("otype", "json");
			ub.appendQueryParameter("appVer", TVKSdkManager.getVersion());
			ub.appendQueryParameter("encryptVer", "2.0");
			ub.appendQueryParameter("cKey", cKey);
			ub.appendQueryParameter("uin", uin);
			ub.appendQueryParameter("platform",
					String.valueOf(SdkConstants.PLATFORM_ID));
			ub.appendQueryParameter("newplatform",
					String.valueOf(SdkConstants.PLATFORM_ID));
			ub.appendQueryParameter("sdtfrom", "v8000");
			if (isDrm) {
				ub.appendQueryParameter("clip", "0");
				ub.appendQueryParameter("dtype", String.valueOf(dlType));
			} else {
				if (dlType == 0) {
					ub.appendQueryParameter("clip", "1");
				} else if (dlType == 4) {
					
					ub.appendQueryParameter("clip", "2");
					ub.appendQueryParameter("dtype",
							String.valueOf(SdkConstants.DOWNLOAD_TYPE_HTTP));

				} else if (dlType == 5) {

					ub.appendQueryParameter("clip", "3");
					ub.appendQueryParameter("dtype",
							String.valueOf(SdkConstants.DOWNLOAD_TYPE_HTTP));

				} else if (dlType == SdkConstants.DOWNLOAD_TYPE_HTTP) {
					ub.appendQueryParameter("clip", "4");
					ub.appendQueryParameter("dtype",
							String.valueOf(SdkConstants.DOWNLOAD_TYPE_HTTP));
					
				}else {
					ub.appendQueryParameter("clip", "0");
					ub.appendQueryParameter("dtype", String.valueOf(dlType));
				}
			}

			// A random number makes each request URL differ from the last.
			ub.appendQueryParameter("randnum",
					String.valueOf(Math.random()));

			ub.appendQueryParameter("defn", defn);

			if (isCharge) {
				ub.appendQueryParameter("charge", "1");
			}
			if (isDrm) {
				ub.appendQueryParameter("drm", "1");
			}
			return ub.toString();
		}

		/**
		 * There are three outcomes. A non-zero CGI code reports failure 10006 with that code. An
		 * HLS result, or one that already has a vkey, gets its play URL built and reported as a
		 * success. Both of these return null, which ends the chain. Any other result goes on to
		 * the base class chaining, which was given the MediaKeyProcessor at construction.
		 * Callbacks are skipped once the caller has cancelled.
		 */
		@Override
		protected Processor getNextProcessor(VideoInfo vInfo) {
			Processor processor = null;
			if (vInfo.getCgiCode() != 0) {
				if (!callback.isCancelled()) {
					callback.onFailure(mPlayerID, 10006,
							vInfo.getCgiCode(), "getvinfo failed", null);
				}
			} else if (vInfo.isHLSDownloadType()
					|| !TextUtils.isEmpty(vInfo.getvKey())) {
				String playUrl = comprisePlayUrl(vInfo);
				vInfo.setPlayUrl(playUrl);
				if (!callback.isCancelled()) {
					callback.onSuccess(mPlayerID, vInfo);
				}
			} else {
				processor = super.getNextProcessor(vInfo);
			}
			return processor;
		}

		/**
		 * The native call writes the key into a 128-byte buffer and returns its length n. A length
		 * of 0 or less fails with code 10007. The whole buffer is decoded as UTF-8 and only the
		 * first n chars are kept, so trailing unused bytes are dropped.
		 */
		@Override
		public void setInput(Integer input) {
			int serverTime = input.intValue();
			Charset mCharset = Charset.forName("UTF-8");
			ByteBuffer mRecieverBuff = ByteBuffer.allocate(128);
			final String cNum = "YOUR_CKEY_SECRET";
			int n = VerifyTS.qqvideo_createKey(12345, serverTime,
					SdkConstants.PLATFORM_ID, TVKSdkManager.getVersion(), cNum, 2,
					mRecieverBuff.array(), mRecieverBuff.capacity());
			if(n <= 0)
			{
				throwFailureException(10007,
						0, "cKey's length is less than or equal to zero", null);
			}
			CharBuffer charBuff = mCharset.decode(mRecieverBuff);
			char[] chsz = new char[n];
			charBuff.get(chsz, 0, n);
			cKey = String.valueOf(chsz);
			if(TextUtils.isEmpty(cKey))
			{
				throwFailureException(10007,
						0, "cKey is empty", null);
			}
		}

		/**
		 * Each of the four fields is copied only when present, so absent keys leave the node's
		 * defaults.
		 */
		private HlsNode parserHlsNode(JSONObject hlsObject)
				throws JSONException {
			HlsNode item = new HlsNode();
			
			if (hlsObject.has("pt")) {
				item.setPt(hlsObject.getString("pt"));
			}
			
			if (hlsObject.has("st")) {
				item.setSt(hlsObject.getInt("st"));
			}
			
			if (hlsObject.has("hk")) {
				item.setHk(hlsObject.getString("hk"));
			}
			
			if (hlsObject.has("stype")) {
				item.setStype(hlsObject.getString("stype"));
			}
			return item;
		}

		/**
		 * "s" equal to "o" means success. The raw text is kept on the result. The format list,
		 * dltype and the video list are required, and a missing one throws a JSONException. On
		 * failure only "em", as the CGI code, and an optional "msg" are read.
		 */
		private VideoInfo parseJson(String json) throws JSONException {
			VideoInfo vInfo = new VideoInfo();
			vInfo.setXml(json);
			JSONObject jsonVideo = new JSONObject(json);
			String success = jsonVideo.getString("s");
			if ("o".equals(success)) {
				JSONArray valArray = jsonVideo.getJSONObject("fl")
						.getJSONArray("fi");
				int count = valArray.length();
				for (int n = 0; n < count; ++n) {
					ReferFormat rf = new ReferFormat();
					rf.setId(valArray.getJSONObject(n).getInt("id"));
					rf.setName(valArray.getJSONObject(n).getString("name"));
					rf.setSl(valArray.getJSONObject(n).optInt("sl"));
					vInfo.addReferFormat(rf);
				}
				vInfo.setDownloadType(jsonVideo.getInt("dltype"));
				valArray = jsonVideo.getJSONObject("vl").getJSONArray("vi");
				int cnt = valArray.length();
				vInfo.setCnt(cnt);

				// only the first entry is used
				if (cnt > 0) {
					JSONObject jsonObject = valArray.getJSONObject(0);
					vInfo.setVid(jsonObject.getString("vid"));
					vInfo.setBitrate(jsonObject.getString("br"));
					vInfo.setTitle(jsonObject.getString("ti"));
					vInfo.setDuration(jsonObject.getDouble("td"));
					vInfo.setWidth(jsonObject.getInt("vw"));
					vInfo.setHeight(jsonObject.getInt("vh"));
					vInfo.setFileSize(jsonObject.getLong("fs"));
					vInfo.setPayCh(jsonObject.getInt("ch"));
					vInfo.setSt(jsonObject.getInt("st"));
					vInfo.setType(jsonObject.getInt("type"));
														
					if (jsonObject.has("token")) {
						vInfo.setDRMToken(jsonObject.getString("token"));
					}
					
					if (jsonObject.has("fvkey")) {
						vInfo.setvKey(jsonObject.getString("fvkey"));
					}
					
					if (jsonObject.has("fsha")) {
						vInfo.setSha(jsonObject.getString("fsha"));
					}
					
					if (jsonObject.has("level")) {
						vInfo.setLevel(jsonObject.getString("level")); 
					}
					
					if (jsonObject.has("sp")) {
						vInfo.setSp(jsonObject.getString("sp"));
					}
					
					if (jsonObject.has("videotype")) {
						vInfo.setVideoType(jsonObject.getInt("videotype"));
					}

					String fileName = jsonObject.getString("fn");
					vInfo.setFileName(fileName);
					if (jsonObject.has("cl")) {
						int sectionCount = jsonObject.getJSONObject("cl")
								.getInt("fc");
						if (sectionCount > 0) {
							JSONArray array = jsonObject.getJSONObject("cl")
									.getJSONArray("ci");
							count = array.length();
							for (int i = 0; i < count; ++i) {
								Section secItem = new Section();
								
								secItem.setDuration(array.getJSONObject(i).getDouble("cd"));
								// Section names come from the file name. For fn "abc.mp4" and idx
								// "2", this gives "abc.2.mp4".
								String baseName = fileName.replace(".mp4", "");
								secItem.setIndexName(baseName
										+ "."
										+ array.getJSONObject(i).getString(
												"idx") + ".mp4");
								vInfo.addSectionItem(secItem);
							}

						}
					}
					// The URL list is required. Its order matters, because the play URL is built
					// from its first entry.
					JSONArray array = jsonObject.getJSONObject("ul")
							.getJSONArray("ui");
					count = array.length();
					for (int i = 0; i < count; ++i) {
						ReferUrl item = new ReferUrl();
						item.setUrl(array.getJSONObject(i).getString("url"));
						item.setDt(array.getJSONObject(i).getInt("dt"));
						item.setVt(array.getJSONObject(i).getInt("vt"));
						if(array.getJSONObject(i).has("hls")){
							item.setHlsNode(parserHlsNode(array.getJSONObject(i).getJSONObject("hls")));
						}
							vInfo.addReferUrlItem(item);	
					}
				}

			} else {
				vInfo.setCgiCode(jsonVideo.getInt("em"));
				if (jsonVideo.has("msg")) {
					vInfo.setErrMsg(jsonVideo.getString("msg"));
				}
			}
			return vInfo;
		}

		/**
		 * JSON errors are wrapped in ParseException, so the base class sees one failure type.
		 */
		@Override
		protected VideoInfo parseOutput(String httpText)
				throws ParseException {
			try {
				return parseJson(Utils
						.escapeQZOutputJson(httpText));
			} catch (JSONException e) {
				throw new ParseException(e);
			}
		}

	}

	/**
	 * On success, ct, key, level and levelvalid are required, and sha and ch are optional.
	 * Otherwise em is required, and a missing msg becomes an empty string.
	 */
	private static MediaKey parserMediaKey(String json)
			throws JSONException {
		MediaKey mediaKey = new MediaKey();
		JSONObject key = new JSONObject(json);
		String success = key.getString("s");
		if ("o".equals(success)) {

			mediaKey.setCt(key.getInt("ct"));
			mediaKey.setKey(key.getString("key"));
			mediaKey.setLevel(key.getInt("level"));
			mediaKey.setLevelvalid(key.getInt("levelvalid"));
			if(key.has("sha")){
				mediaKey.setSha(key.getString("sha"));
			}
			if(key.has("ch")){
				mediaKey.setCh(key.getInt("ch"));
			}
		}else{
			mediaKey.setErr(key.getInt("em"));
			mediaKey.setErrMsg(key.optString("msg"));
		}
		return mediaKey;

	}
	
	/**
	 * The HLS path needs a non-empty URL list whose first entry has an HLS node. Its hk becomes
	 * hlskey, and an empty hk or the literal "empty" is sent as an empty hlskey. The other path
	 * joins the first CDN server with the file name and adds the bitrate, format, vkey and level,
	 * plus sha only when it is non-empty.
	 */
	private static  String  comprisePlayUrl(VideoInfo videoInfo) {// 组成播放地址
		Builder ub = null;
		if(videoInfo.isHLSDownloadType()){
			ub =  Uri.parse(videoInfo.getFirstCdnHlsPlayUrl()).buildUpon();
			if(!TextUtils.isEmpty(videoInfo.getUrlList().get(0).getHlsNode().getHk()) && 
					!"empty".equals(videoInfo.getUrlList().get(0).getHlsNode().getHk())){
				ub.appendQueryParameter("hlskey", videoInfo.getUrlList().get(0).getHlsNode().getHk());	
			}else{
				ub.appendQueryParameter("hlskey", "");
			}
			
			ub.appendQueryParameter("sdtfrom", "v8000");
		}else{
			ub =  Uri.parse(videoInfo.getFirstCdnServer()+videoInfo.getFileName()).buildUpon();
			ub.appendQueryParameter("platform", String.valueOf(SdkConstants.PLATFORM_ID));
			ub.appendQueryParameter("br", videoInfo.getBitrate());
			ub.appendQueryParameter("fmt", videoInfo.getSelectedFormat());
			ub.appendQueryParameter("sdtfrom", "v8000");
			ub.appendQueryParameter("vkey", videoInfo.getvKey());
			ub.appendQueryParameter("level", videoInfo.getLevel());
			if(!TextUtils.isEmpty(videoInfo.getSha())){
				ub.appendQueryParameter("sha",videoInfo.getSha());
			}
		}

		return  ub.toString();
	}

}
