package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.httpproxy.FacadeFactory;
import com.tencent.httpproxy.IDownloadFacade;
import com.tencent.httpproxy.IGetvinfoResult;
import com.tencent.httpproxy.IPlayListener;
import com.tencent.httpproxy.IQualityReport;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.videoad.IVideoAdBase;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdFactory;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import pi.Log;

@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer, IPlayListener {

	public enum PlayerMgrState {
		STATE_IDLE,
		STATE_CGIING,
		STATE_CGIED,
		STATE_PREPARING,
		STATE_PREPARED,
		STATE_RUNNING,
		STATE_STOPPED_CAN_CONTINUE,
	}

	private Context mContext;
	private TVK_PlayerVideoInfo mVideoInfo;
	private IVideoViewBase mVideoView;
	private IPlayerBase mMediaPlayer;
	private IDownloadFacade mDownloadFacade;
	private IVideoAdBase mVideoAdBase;

	private String mQQ;
	private String mLoginCookie;
	private boolean mIsVIPForHollyWood;
	private String mLastPlaybackDef;

	private boolean mIsPlaySuccess;
	private PlayerMgrState mMgrState;
	private IGetvinfoResult mVodGetVInfoRet;  // 缓存GetVInfo的返回包
	private TvRetCode mLiveCgiRet;   // 缓存Live的CGI返回包
	private ErrorInfo mErrorInfo;     // 播放器错误信息
	private int mPlayDWID;
	private boolean mIsFailedLiveOrVodCGI;
	private boolean mIsPreparedAd;

	private long mVideoDuration;  // 视频总时长
	private int mCheckEqualTimesAfterRealPlay;  // 确认没数据时，比较当前位置的连续次数
	private int mLastCheckPosition;  // 上次检查时的位置
	private boolean mRealStartPlay;  // 确认真正开始播放标记
	private int mTotalFileSize;  // 文件总长度
	private int mCurrentDownloadSize;  // 当前下载后缓存字节
	private boolean mIfSwitchDefinition;

	private int mTcpTimeoutMilliSec;
	private int mRetryTimes;

	private TVK_IMediaPlayer.OnFreeNewWorkFlowListener mOnFreeNewWorkFlowListener;
	private TVK_IMediaPlayer.OnVideoPreparingListener mOnVideoPreparingListener;

	// 调试输出用的消息码与描述的对照表
	private SparseArray<String> mMapPlayerCoreMsg;
	private SparseArray<String> mMapInternalMsg;
	private SparseArray<String> mMapMediaFormat;
	private SparseArray<String> mMapPlayerDescID;
	private SparseArray<String> mMapRequestType;
	private SparseArray<String> mMapCGIErrCode;

	/**
	 * These maps hold code-to-name text for log output only. Codes not listed here have no entry.
	 */
	private void initData() {
		mMapPlayerCoreMsg = new SparseArray<String>();
		mMapPlayerCoreMsg.put(0, "PLAYER_COMPLETE");
		mMapPlayerCoreMsg.put(1, "PLAYER_SEEK_COMPLETED");
		mMapPlayerCoreMsg.put(2, "PLAYER_PREPARED");
		mMapPlayerCoreMsg.put(3, "PLAYER_SIZE_CHANGE");
		mMapPlayerCoreMsg.put(1000, "PLAYER_SYSPLAYER_UNKNOW_ERROR");
		mMapPlayerCoreMsg.put(1001, "PLAYER_SYSPLAYER_PREPARE_TIMEOUT");
		mMapPlayerCoreMsg.put(1002, "PLAYER_SYSPLAYER_PREPARED_BUT_NODATA");
		mMapPlayerCoreMsg.put(1003, "PLAYER_SYSPLAYER_OPEN_ILLEGALSTATE_EXCEPTION");
		mMapPlayerCoreMsg.put(1004, "PLAYER_SYSPLAYER_OPEN_ILLEGALARGUMENT_EXCEPTION");
		mMapPlayerCoreMsg.put(1005, "PLAYER_SYSPLAYER_OPEN_SECURITY_EXCEPTION");
		mMapPlayerCoreMsg.put(1006, "PLAYER_SYSPLAYER_ERROR_MALFORMED");
		mMapPlayerCoreMsg.put(1007, "PLAYER_SYSPLAYER_ERROR_UNSUPPORTED");
		mMapPlayerCoreMsg.put(1008, "PLAYER_SYSPLAYER_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
		mMapPlayerCoreMsg.put(20, "PLAYER_INFO_UNKNOW");
		mMapPlayerCoreMsg.put(21, "PLAYER_INFO_START_BUFFERING");
		mMapPlayerCoreMsg.put(22, "PLAYER_INFO_ENDOF_BUFFERING");
		mMapPlayerCoreMsg.put(23, "PLAYER_INFO_START_RENDERING");
		mMapPlayerCoreMsg.put(200, "PLAYER_ERR_UNKNOW");
		mMapPlayerCoreMsg.put(204, "PLAYER_ERR_NETWORK_ERR");
		mMapPlayerCoreMsg.put(201, "PLAYER_ERR_OPEN_FAILED");
		mMapPlayerCoreMsg.put(202, "PLAYER_ERR_AVSRC_ERR");
		mMapPlayerCoreMsg.put(203, "PLAYER_ERR_UNSUPPORTED");
		mMapPlayerCoreMsg.put(2011, "PLAYER_ERR_SELFPLAYER_URL_ERROR");
		mMapPlayerCoreMsg.put(2012, "PLAYER_ERR_SELFPLAYER_OPEN_FAILED");
		mMapPlayerCoreMsg.put(2013, "PLAYER_ERR_SELFPLAYER_START_EXCE");
		mMapPlayerCoreMsg.put(2014, "PLAYER_ERR_SYSPLAYER_SVR_DIED");
		mMapPlayerCoreMsg.put(2041, "PLAYER_ERR_SELFPLAYER_NETWORK_ERR");
		mMapPlayerCoreMsg.put(2042, "PLAYER_ERR_SELFPLAYER_TIMEOUT");
		mMapPlayerCoreMsg.put(2043, "PLAYER_ERR_SYSPLAYER_NETWORK_ERR");
		mMapPlayerCoreMsg.put(2044, "PLAYER_ERR_SYSPLAYER_TIMEOUT");

		mMapInternalMsg = new SparseArray<String>();
		mMapInternalMsg.put(0, "INTERNAL_MSG_reFetchURL");
		mMapInternalMsg.put(1, "INTERNAL_MSG_SwitchPlayer");
		mMapInternalMsg.put(2, "INTERNAL_MSG_CallOnError");

		mMapMediaFormat = new SparseArray<String>();
		mMapMediaFormat.put(0, "Format_Unknown");
		mMapMediaFormat.put(1, "Live_FLV");
		mMapMediaFormat.put(2, "Live_HLS");
		mMapMediaFormat.put(5, "VOD_HLS");
		mMapMediaFormat.put(6, "VOD_WholeMP4");
		mMapMediaFormat.put(7, "VOD_5minMP4");
		mMapMediaFormat.put(8, "VOD_20minMP4");

		mMapPlayerDescID = new SparseArray<String>();
		mMapPlayerDescID.put(1, "AndroidMediaPlayer");
		mMapPlayerDescID.put(2, "FFmpegPlayer");

		mMapRequestType = new SparseArray<String>();
		mMapRequestType.put(0, "AUTO");
		mMapRequestType.put(1, "HTTP");
		mMapRequestType.put(3, "HLS");

		mMapCGIErrCode = new SparseArray<String>();
		mMapCGIErrCode.put(10001, "ERROR_NETWORK");
		mMapCGIErrCode.put(20001, "ERROR_STORAGE");
		mMapCGIErrCode.put(10002, "ERROR_OUT_OF_MEMORY");
		mMapCGIErrCode.put(20002, "ERROR_REC_NOT_FOUND");
		mMapCGIErrCode.put(10003, "ERROR_PLAYDATA_NOT_FOUND");
		mMapCGIErrCode.put(10007, "ERROR_INVALID_VIDEO_INFO");
		mMapCGIErrCode.put(20004, "ERROR_INVAL_URL");
		mMapCGIErrCode.put(20005, "ERROR_INVAL_IP");
		mMapCGIErrCode.put(10004, "ERROR_FORMAT_NOT_FOUND");
		mMapCGIErrCode.put(10005, "ERROR_HTTP_ERROR");
		mMapCGIErrCode.put(20006, "ERROR_INVAL_GETKEY");
		mMapCGIErrCode.put(30000, "ERROR_UNKNOWN");
	}

	@Override
	public String GetDownloadInfo() {
		// -1 means there is no download id. The method returns null in that case or when there is
		// no quality report.
		if (mPlayDWID != -1) {
			IQualityReport qualityReport = FacadeFactory.getFacade(1).getQualityReport(mPlayDWID);
			if (qualityReport != null) {
				return qualityReport.getStateInfo();
			}
		}
		return null;
	}

	@Override
	public String getCurrentSubText() {
		return mMediaPlayer == null ? "" : mMediaPlayer.getCurrentSubText();
	}


	private TVK_IMediaPlayer.OnVideoDefinitionListener mOnVideoDefinitionListener;

	@Override
	public void setOnVideoDefinitionListener(TVK_IMediaPlayer.OnVideoDefinitionListener lis) {
		mOnVideoDefinitionListener = lis;
	}

	//获取当前清晰度参数
	private VideoDefinition getCurDefinition(String xml) throws Exception {
		if (TextUtils.isEmpty(xml)) {
			throw new Exception("param is null or empty");
		} else {
			VideoDefinition curDef = new VideoDefinition();
			// Any "<?xml" anywhere in the text selects the XML branch. All other text is parsed as
			// JSON.
			if (xml.contains("<?xml")) {   //xml格式
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// 不处理DOCTYPE，避免外部实体被解析
				try {
					// If the parser rejects this feature, the exception is swallowed and parsing
					// goes on without it.
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException e) {
					// 解析器不支持该特性时按原方式解析
				}
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document doc = builder.parse(new InputSource(new StringReader(xml)));

				// 得到 fi 节点的集合
				NodeList fi = doc.getElementsByTagName("fi");

				for (int temp = 0; temp < fi.getLength(); temp++) {
					Node item = fi.item(temp);
					String name = null;
					int sl = 0;

					// 得到 fi 节点下的所有子节点，
					NodeList fichilds = item.getChildNodes();

					// 循环遍历fi节点 下的的子节点id，br，sl等节点信息
					for (int i = 0; i < fichilds.getLength(); i++) {
						Node node = fichilds.item(i);

						if (node.getNodeName().equalsIgnoreCase("id")) {   // id节点

						} else if (node.getNodeName().equalsIgnoreCase("name")) {
							name = node.getTextContent();
						} else if (node.getNodeName().equalsIgnoreCase("br")) {

						} else if (node.getNodeName().equalsIgnoreCase("sl")) {  //sl 清晰度值
							// A non-numeric sl throws NumberFormatException out of this method.
							sl = Integer.parseInt(node.getTextContent());
						}

					}

					// The first fi with sl 1 and a non-empty name is returned at once. If none
					// matches, the result is a VideoDefinition with no name set.
					if (sl == 1) { //sl节点值为1代表当前要选择的清晰度
						if (!TextUtils.isEmpty(name)) {
							curDef.setName(name);
							return curDef;
						}
					}
				}
			} else {
				try {
					JSONObject jsonVideo = new JSONObject(xml);
					// A missing s, fl, fi or name throws JSONException, which is passed on to the
					// caller.
					String s = jsonVideo.getString("s");
					if ("o".equals(s)) {
						//获得清晰度列表的json
						JSONArray val = jsonVideo.getJSONObject("fl").getJSONArray("fi");
						for (int i = 0; i < val.length(); i++) {
							//sl为1 代表被选中的清晰度
							if (val.getJSONObject(i).optInt("sl") == 1) {
								curDef.setName(val.getJSONObject(i).getString("name"));
							}
						}
					}
				} catch (JSONException e) {
					throw e;
				}
			}
			return curDef;
		}
	}

	// 获取清晰度列表
	private ArrayList<VideoDefinition> getDefnitionList(String xml) throws Exception {
		if (TextUtils.isEmpty(xml)) {
			throw new Exception("param is null or empty");
		} else {
			ArrayList<VideoDefinition> list = new ArrayList<VideoDefinition>();
			if (xml.contains("<?xml")) {   // xml格式
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// 不处理DOCTYPE，避免外部实体被解析
				try {
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException e) {
					// 解析器不支持该特性时按原方式解析
				}
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document doc = builder.parse(new InputSource(new StringReader(xml)));

				// 得到 fi 节点的集合
				NodeList fi = doc.getElementsByTagName("fi");

				for (int temp = 0; temp < fi.getLength(); temp++) {
					Node item = fi.item(temp);
					String name = null;

					// 得到 fi 节点下的所有子节点，
					NodeList fichilds = item.getChildNodes();

					// 循环遍历fi节点 下的的子节点id，br，sl等节点信息
					for (int i = 0; i < fichilds.getLength(); i++) {
						Node node = fichilds.item(i);

						if (node.getNodeName().equalsIgnoreCase("id")) {   // id节点

						} else if (node.getNodeName().equalsIgnoreCase("name")) {
							name = node.getTextContent();
						} else if (node.getNodeName().equalsIgnoreCase("br")) {

						} else if (node.getNodeName().equalsIgnoreCase("sl")) {  // sl 清晰度值
						}
					}

					// One entry is added for every fi node, in document order. The name stays null
					// when the node has no name child.
					VideoDefinition curDef = new VideoDefinition();
					curDef.setName(name);
					list.add(curDef);
				}
			} else {
				try {
					JSONObject jsonVideo = new JSONObject(xml);
					String s = jsonVideo.getString("s");
					if ("o".equals(s)) {
						//获得清晰度列表的json
						JSONArray val = jsonVideo.getJSONObject("fl").getJSONArray("fi");
						// The list stays empty unless s is "o".
						for (int i = 0; i < val.length(); i++) {
							VideoDefinition curDef = new VideoDefinition();
							curDef.setName(val.getJSONObject(i).getString("name"));
							list.add(curDef);
						}
					}
				} catch (JSONException e) {
					throw e;
				}
			}
			return list;
		}
	}

	private long mLastReceiveBytes;
	private PlayerQualityReport mReport;
	private Timer mTimer;

	private void startStatTimer() {
		mTimer = new Timer();
		// The first run is immediate, then every 400 ms on the Timer's own thread rather than the
		// caller's. Each call creates a new Timer.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				checkBuffing();
				checkNetworkSpeed();
			}
		}, 0, 400);
	}

	private void checkNetworkSpeed() {
		long curReceiveBytes = VcSystemInfo.getRxBytesFromNetwork(mContext);
		// The counter delta is scaled from the 400 ms timer period to bytes per second; for
		// example, 204800 bytes received in one tick gives 204800 * 1000 / 400 = 512000.
		long curSpeed = (long)((curReceiveBytes - mLastReceiveBytes) * 1000.0 / 400.0);
		mLastReceiveBytes = curReceiveBytes;

		if (isValidSpeed(curSpeed)) {
			mReport.setMaxSpeed(curSpeed);

			mNetworkSpeed.times++;
			mNetworkSpeed.totalBps += curSpeed;
			if (mNetworkSpeed.times > 0) {
				// The average is the running total divided by the sample count, then by 1024. It
				// is pushed to the report only on every tenth valid sample, which is about every 4
				// s while samples stay valid.
				mNetworkSpeed.averBps = mNetworkSpeed.totalBps / mNetworkSpeed.times / 1024;
				if (mNetworkSpeed.times % 10 == 0) {
					mReport.setNetworkSpeed(mNetworkSpeed.averBps);
				}
			}
		}
	}

	private boolean mIsStartBuffing;
	private void checkBuffing() {
		if (isPlaying()) {
			final int curPosition = (int) GetCurrentPostion();
			// Real playback counts as started only when two consecutive nonzero positions differ
			// by less than 1000. This keeps a jump away from zero, or a large jump, from counting
			// as real playback.
			if (curPosition != mLastCheckPosition && 0 != curPosition && 0 != mLastCheckPosition && (curPosition - mLastCheckPosition) < 1000 && !mRealStartPlay) {
				Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "CheckWaitMediaData:RealStartPlay:mLastPosition = " + mLastCheckPosition + ",mCurPosition = " + curPosition);
				mRealStartPlay = true;
			}

			// The next video's ad is preloaded once, when the remaining time minus the skipped
			// ending is 120000 or less and a next vid is set. mIsPreparedAd keeps later ticks from
			// preloading again.
			if (!mIsPreparedAd && (mVideoDuration - curPosition) - mVideoInfo.getVideoEnd_forSkip() <= 120000 && !TextUtils.isEmpty(mVideoInfo.getNextVid())){
				if (mVideoAdBase == null){
					mVideoAdBase = VideoAdFactory.CreateVideoAdBase(mContext, mVideoView);
				}

				mVideoAdBase.preLoadNextAd(mVideoInfo, mLastPlaybackDef, 1, mQQ, mLoginCookie, mIsVIPForHollyWood);
				mIsPreparedAd = true;
			}

			if (mRealStartPlay) {
				if (curPosition == mLastCheckPosition) {  // 没有播放
					mCheckEqualTimesAfterRealPlay++;
					// Six unchanged positions in a row, about 2.4 s at the 400 ms period, start
					// one buffering record. mIsStartBuffing stops a second record until the
					// position moves again.
					if (mCheckEqualTimesAfterRealPlay >= 6 && !mIsStartBuffing) {
						// A drag or a definition switch is reported through the after-drag calls.
						// The switch flag is cleared only when that buffering finishes.
						if (!mReport.isDraged() && !mIfSwitchDefinition) {
							Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "startBuffering");
							mReport.startBuffering(curPosition);
						} else {
							mReport.createRequestId(mReport.getEpisodeId());
							mReport.startBufferingAfterDrag(curPosition);
							Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "startBufferingAfterDrag");
						}
						mIsStartBuffing = true;
					}
				} else {
					if (mIsStartBuffing) {
						if (!mReport.isDraged() && !mIfSwitchDefinition) {
							mReport.finishBuffering(curPosition, 0, mCurrentDownloadSize, mTotalFileSize, VcSystemInfo.getWifiNetStrength(mContext));
							Log.printTag("MediaPlayerManager.java", 0, 50, "MediaPlayerMgr", "finishBuffering");
						} else {
							mReport.finishBufferingAfterDrag(curPosition, 0, mCurrentDownloadSize, mTotalFileSize, VcSystemInfo.getWifiNetStrength(mContext));
							Log.printTag("MediaPlayerManager.java", 0, 50, "MediaPlayerMgr", "finishBufferingAfterDrag");
							mIfSwitchDefinition = false;
						}
						mIsStartBuffing = false;
					}
					// Only ticks where the position moved add 400 to the played duration. Stalled
					// ticks add nothing.
					mReport.accumulateLastDuration(400L);
					mCheckEqualTimesAfterRealPlay = 0; // 重置为0
				}
			} else {
				mVideoInfo.getPlayType();
			}

			// This must stay last, because every check above compares against the previous tick's
			// position.
			mLastCheckPosition = curPosition;
		}
	}

	private boolean isValidSpeed(long speed) {
		// A negative value (the counter went backwards) or anything at 8 MiB/s or more is dropped,
		// so neither the maximum nor the average counts it.
		return speed >= 0 && speed < 8 * 1024 * 1024;
	}

	private void finishReport() {
		if (mReport != null) {
			mReport.setNetworkType(VcSystemInfo.getNetWorkType(mContext));
			mReport.setSignalStrength(VcSystemInfo.getWifiNetStrength(mContext));
			// The blocking flag is set only for play mode 2: 0 if playback succeeded, 1 if not.
			if (mReport.getPlayMode() == 2) {
				mReport.setLivePlayBlocking(mIsPlaySuccess ? 0 : 1);
			}

			// Sizes are read only when a download facade exists. Both offsets are narrowed to int.
			if (mDownloadFacade != null) {
				int totalFileSize = (int)mDownloadFacade.getTotalOffset(mPlayDWID);
				int downloadSize = (int)mDownloadFacade.getCurrentOffset(mPlayDWID);
				mReport.setMediaSize(totalFileSize);
				mReport.setDownloadedSize(downloadSize);
			}
			mReport.finishPlay(mContext, VcSystemInfo.isNetworkAvailable(mContext), mIsPlaySuccess);
		}
	}

	class NetworkSpeed {
		int averBps;
		int times;
		int totalBps;
	}

	NetworkSpeed mNetworkSpeed;

	private boolean isValidForInParam(TVK_PlayerVideoInfo searchitem, String formatIn, int playtimeMs)
	{
		if (null == searchitem)
		{
			Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "isValidForInParam ,videoInfo is null");
			return false;
		}

		// Both a non-empty vid and a play type from 1 to 5 inclusive are required.
		if(TextUtils.isEmpty(searchitem.getVid()) || searchitem.getPlayType() < 1
				|| searchitem.getPlayType() > 5)
		{
			Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "isValidForInParam ,videoInfo.getEpisode() is null or vid is empty or type wrong");
			return false;
		}

		return true;
	}



	private void PlayVideoAfterAd() {
		// 如果CGI已经返回错误，广告播完只上报错误，不播放视频。
		if (mIsFailedLiveOrVodCGI)
		{
			Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "PlayVideoAfterAd ,mIsFailedLiveOrVodCGI");
			mIsFailedLiveOrVodCGI = false;   // 复位

			callOnErrorCB(mErrorInfo.model, mErrorInfo.erroCode, mErrorInfo.dwErrorCode, mErrorInfo.extra, mErrorInfo.detailInfo);
		} else {
			Log.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "PlayVideoAfterAd, mgrState: " + mMgrState);
			// Playback starts only from STATE_CGIED. Any other state is logged and nothing is
			// played.
			if (mMgrState == PlayerMgrState.STATE_CGIED) {
				if (mOnVideoPreparingListener != null) {
					mOnVideoPreparingListener.onVideoPreparing(this);
				}

				// Play type 1 replays the cached live CGI result. Every other type uses the cached
				// GetVInfo result.
				if (mVideoInfo.getPlayType() == 1) {
					PlayLiveVideoWithCGIRet(this.mLiveCgiRet);
				} else {
					PlayVideoWithGetVInfoRet(this.mVodGetVInfoRet);
				}
			} else {
				Log.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "PlayVideoAfterAd, error state, mgrState: " + mMgrState);
			}
		}
	}

	@Override
	public void setOnFreeNewWorkFlowListener(OnFreeNewWorkFlowListener mOnFreeNewWorkFlowListener) {
		this.mOnFreeNewWorkFlowListener = mOnFreeNewWorkFlowListener;
	}

	@Override
	public void setTcpTimeOut(int tcpTimeoutMilliSec, int retryTimes) {
		mTcpTimeoutMilliSec = tcpTimeoutMilliSec;
		mRetryTimes = retryTimes;
	}
}
