/*
 * Resolves a video id into a playable URL for one IPlayListener, optionally going through Marlin
 * DRM license acquisition first. startPlayEx_V3 saves the request parameters in fields, assigns
 * the next player id, registers a MediaUrlCallback and calls VideoServices.getMediaUrl. A non-DRM
 * success is stored and posted at once; a DRM success goes through retrieveLicenseData to
 * MarlinDrmManager, whose DrmReply rewrites the URL through VideoPlayerProxy before storing and
 * posting it. Every outcome reaches the listener through EventHandler messages, and results are
 * kept in maps keyed by player id. setPlayListener must be called before any result is handled,
 * and setCookie and setContext before startPlayEx_V3.
 */
package com.tencent.qqlive.mediaplayer.vodcgi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.tencent.httpproxy.IDownloadFacade;
import com.tencent.httpproxy.IDownloadListener;
import com.tencent.httpproxy.IDownloadRecord;
import com.tencent.httpproxy.IGetvinfoResult;
import com.tencent.httpproxy.ILoadRecordsListener;
import com.tencent.httpproxy.IPlayListener;
import com.tencent.httpproxy.IPrepareListener;
import com.tencent.httpproxy.IQualityReport;
import com.tencent.httpproxy.ISwitchRecordDirectoryListener;
import com.tencent.httpproxy.ISwitchVideoDirectoryListener;
import com.tencent.httpproxy.ITimecostReport;

import pi.IArray;
import pi.ITable;
import pi.Log;

/**
 * Singleton IDownloadFacade in which only the play-info methods do work. The download, storage,
 * record and report methods answer with fixed values (0, false, null) or do nothing.
 */
public class DownloadFacadeDRM implements IDownloadFacade {
    private static final String FILE_NAME = "DownloadFacadeDRM.java";

    private static final String TAG = "MediaPlayerMgr";

    /**
     * Created lazily by the synchronized instance(), so concurrent first calls still share one
     * object.
     */
    private static DownloadFacadeDRM mInstance = null;

    /**
     * Used as msg.what; arg1 always carries the player id, arg2 the error code for failures, and
     * obj the GetvinfoResult for successes.
     */
    private static final int INTERNAL_MSG_FAIL = 1;

    private static final int INTERRAL_MSG_SUCCEED = 2;


    /**
     * Holds one callback per player id, added in startPlayEx_V3 and removed in stopPlay. The retry
     * in handleMessage looks the callback up here, so the reissued request reports to the same
     * callback.
     */
    private SparseArray<MediaUrlCallback> mCallBackMap = new SparseArray<MediaUrlCallback>();

    /**
     * Holds the last detail error code per player, written before a failure message is posted.
     * getErrorCode reads it, and handleMessage uses it to decide on a retry.
     */
    private SparseIntArray mErrorCodeMap = new SparseIntArray();

    /**
     * A VideoInfo is put here only once it is ready to play: straight away for non-DRM results,
     * and after the URL rewrite for DRM ones.
     */
    private SparseArray<VideoInfo> mVideoInfoMap = new SparseArray<VideoInfo>();

    private IPlayListener mPlayListener;

    private Context mContext;

    private EventHandler mEventHandler;

    /**
     * Static counter incremented before use, so ids run 1, 2, 3 and so on for the life of the
     * process.
     */
    private static int mPlayerIDBase = 0;

    private String mCookie;

    /**
     * Error codes raised inside this class rather than by the URL service. Each is written to the
     * error map and sent as arg2.
     */
    private static final int DRM_ERR_NoToken = 100001;

    private static final int DRM_ERR_NoLicense = 100002;

    private static final int DRM_ERR_InvalidULR = 100003;

    private static final int DRM_ERR_FailedLoaded = 100004;

    /**
     * These request fields describe only the most recent startPlayEx_V3 call. The retry in
     * handleMessage reissues getMediaUrl with them, whatever player id it is retrying.
     */
    private String mFormat;

    private String mVid;

    private int mDlType;

    private boolean mIsCharge;

    private boolean mIsDrm;

    /**
     * Limits the retry in handleMessage to one per request; startPlayEx_V3 clears it.
     */
    private boolean mIsKeyRetried;

    /**
     * Binds the handler to the calling thread's looper if it has one, otherwise to the main
     * looper, and listener callbacks run on that thread. With no looper the handler stays null and
     * results are only logged.
     */
    private DownloadFacadeDRM() {
        Looper mainLooper = Looper.myLooper();
        if (mainLooper != null) {
            mEventHandler = new EventHandler(mainLooper);
        } else {
            mainLooper = Looper.getMainLooper();
            if (mainLooper != null) {
                mEventHandler = new EventHandler(mainLooper);
            } else {
                Log.printTag(FILE_NAME, 0, 10, TAG, "MediaPlayerManager, mEventHandler is NULL");
                mEventHandler = null;
            }
        }
    }

    public static synchronized DownloadFacadeDRM instance() {
        if (mInstance == null) {
            mInstance = new DownloadFacadeDRM();
        }
        return mInstance;
    }

    @SuppressLint("HandlerLeak")
    private class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        /**
         * A failure with sdk code 10006 whose stored detail code is 85 is retried once. For
         * example, the first such failure finds mIsKeyRetried false, reissues the request and
         * breaks without notifying the listener. A second identical failure finds the flag set and
         * falls through to onPlayInfoError.
         */
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INTERNAL_MSG_FAIL:
                    // Server time mismatch: reset the cached server time and request the URL again
                    if (msg.arg2 == 10006) {
                        if (getErrorCode(msg.arg1) == 85 && !mIsKeyRetried) {
                            mIsKeyRetried = true;
                            Log.printTag(FILE_NAME, 0, 10, TAG, "key fail,retry ");
                            MediaUrlCallback urlCallBack = mCallBackMap.get(msg.arg1);
                            ServerTimeProcessor.mServerTime = 0;
                            VideoServices srv = VideoServices.create();
                            srv.setCookie(mCookie);
                            srv.getMediaUrl(msg.arg1, mVid, "", mDlType, mFormat, mIsCharge, mIsDrm,
                                    urlCallBack);
                            break;
                        }
                    }
                    // Dereferences mPlayListener, so setPlayListener must have been called before
                    // any request completes.
                    mPlayListener.onPlayInfoError(msg.arg1, msg.arg2);
                    break;
                case INTERRAL_MSG_SUCCEED:
                    mPlayListener.onPlayInfoData(msg.arg1, (GetvinfoResult)msg.obj);
                    break;
            }
        }
    }

    /**
     * Does no work and always returns 0; callers must use startPlayEx_V3, startPlayEx or
     * startPlayEx_V4 to get a real player id.
     */
    public int startPlay(int dlType, String vid, String format) {
        return 0;
    }

    /**
     * Starts an asynchronous URL lookup and returns its player id at once. The result arrives
     * later through mPlayListener, either as onPlayInfoData or as onPlayInfoError.
     */
    public int startPlayEx_V3(int dlType, String vid, String format, boolean isCharge,
            boolean isDrm) {

        mDlType = dlType;
        mVid = vid;
        mFormat = format;
        mIsCharge = isCharge;
        mIsDrm = isDrm;
        mIsKeyRetried = false;

        mPlayerIDBase++;

        MediaUrlCallback getUrlCallBack = new MediaUrlCallback() {

            public void onFailure(int playerId, int sdkErrorCode, int detailErrorCode,
                    String errorMsg, Throwable error) {
                // The detail code is stored before the message is posted, so getErrorCode already
                // returns it when handleMessage runs.
                mErrorCodeMap.put(playerId, detailErrorCode);
                if (mEventHandler == null) {
                    Log.printTag(FILE_NAME, 0, 10, TAG, "getUrlCallBack, handler is null, onFailure: "
                            + errorMsg + " id: " + playerId + " sdkErrorCode: " + sdkErrorCode
                            + "detailErrCode: " + detailErrorCode);
                } else {
                    Log.printTag(FILE_NAME, 0, 10, TAG, "getUrlCallBack, onFailure: " + errorMsg
                            + " id: " + playerId + " sdkErrorCode: " + sdkErrorCode
                            + "detailErrCode: " + detailErrorCode);

                    // The message carries only sdkErrorCode; the detail code is available through
                    // getErrorCode.
                    Message msg = new Message();
                    msg.what = INTERNAL_MSG_FAIL;
                    msg.arg1 = playerId;
                    msg.arg2 = sdkErrorCode;
                    mEventHandler.sendMessage(msg);
                }
            }

            public void onSuccess(int playerId , VideoInfo videoInfo) {
                 // A DRM request with an empty token fails here with DRM_ERR_NoToken; a DRM result
                 // goes on to license retrieval, a non-DRM one is played from its CDN URL.
                 if (mIsDrm && TextUtils.isEmpty(videoInfo.getDRMToken())) {
                     Log.printTag(FILE_NAME, 0, 10, TAG, "getUrlCallBack, onSuccess: no token for DRM");
                     if (mErrorCodeMap != null) {
                         mErrorCodeMap.put(playerId, DRM_ERR_NoToken);
                     }
                     if (mEventHandler != null) {
                         Message msg = new Message();
                         msg.what = INTERNAL_MSG_FAIL;
                         msg.arg1 = playerId;
                         msg.arg2 = DRM_ERR_NoToken;
                         mEventHandler.sendMessage(msg);
                     }
                 } else if (!mIsDrm) {
                     // The VideoInfo is stored before the success is posted, so buildPlayURLMP4
                     // and buildPlayURLHLS already return the URL when the listener is notified.
                     mVideoInfoMap.put(playerId, videoInfo);
                     if (mEventHandler != null) {
                         mEventHandler.sendMessage(mEventHandler.obtainMessage(INTERRAL_MSG_SUCCEED, playerId, 0,
                                 new GetvinfoResult(videoInfo)));
                     }
                 } else {
                    // Passes mContext, which only setContext assigns.
                    retrieveLicenseData(mContext, playerId, videoInfo, videoInfo.getDRMToken(), videoInfo.getPlayUrl());
                 }
                 
            }
        };

        // The callback is registered before the request is sent, so the retry path and stopPlay
        // can find it by id.
        mCallBackMap.put(mPlayerIDBase, getUrlCallBack);
        VideoServices videoSrvObj = VideoServices.create();
        videoSrvObj.setCookie(mCookie);
        videoSrvObj.getMediaUrl(mPlayerIDBase, vid, "", dlType, format, isCharge, isDrm,
                getUrlCallBack);

        // The returned id is the key that every other per-player method expects.
        return mPlayerIDBase;
    }

    /**
     * Non-DRM form that delegates with isDrm false.
     */
    public int startPlayEx(int dlType, String vid, String format, boolean isCharge) {
        return startPlayEx_V3(dlType, vid, format, isCharge, false);
    }

    /**
     * Cancels the pending lookup and forgets its callback, but keeps the id's entries in the error
     * and video-info maps. Clearing mCookie means later requests go out with an empty cookie until
     * setCookie is called again.
     */
    public void stopPlay(int playerId) {
        MediaUrlCallback getUrlCallBack = mCallBackMap.get(playerId);
        getUrlCallBack.cancel();
        mCallBackMap.delete(playerId);
        mCookie = "";
    }

    public void prepareClipMP4(int playerId, int clipIndex) {
    }

    public void prepareMP4(int playerId) {
    }

    public void prepareHLS(int playerId) {
    }

    /**
     * forceFallback is ignored; both builders return the stored URL, or "" until a result has been
     * stored. For DRM videos this is the proxy URL set in DrmReply.
     */
    public String buildPlayURLMP4(int playerId, boolean forceFallback) {
        VideoInfo videoInfo = mVideoInfoMap.get(playerId);
        return videoInfo != null ? videoInfo.getPlayUrl() : "";
    }

    public String buildPlayURLHLS(int playerId) {

        VideoInfo videoInfo = mVideoInfoMap.get(playerId);
        return videoInfo != null ? videoInfo.getPlayUrl() : "";
    }

    /**
     * SparseIntArray.get returns 0 for an id that is not stored, so unknown ids report 0.
     */
    public int getErrorCode(int playerId) {
        Integer err = mErrorCodeMap.get(playerId);
        return err != null ? err : 0;
    }

    public IGetvinfoResult getVideoInfo(int playId) {
        return null;
    }

    public boolean isLocalVideo(int playerId) {
        return false;
    }

    public void setPlayListener(IPlayListener playListener) {
        mPlayListener = playListener;
    }

    public long getCurrentOffset(int playerId) {
        return 0l;
    }

    public long getTotalOffset(int playerId) {
        return 0l;
    }

    /**
     * Returns null until a result for the id has been stored.
     */
    public ITimecostReport getTimecostReport(int playerId) {
        VideoInfo videoInfo = mVideoInfoMap.get(playerId);
        return videoInfo != null ? new TimecostReport(videoInfo) : null;
    }

    public int init(String httpproxy_apspath, String httpproxy_datafilepath,
            String httpproxy_config) {

        return 0;
    }

    public void deinit() {

    }

    public String getVersion() {

        return null;
    }

    public void setVideoStorage(String path, String name) {

    }

    public void setVideoStorageState(String name, int state) {

    }

    public void removeVideoStorage(String name) {

    }

    public void switchVideoStorage(String name) {

    }

    public void switchRecordStorage(IArray storages) {

    }

    public void clearCache() {

    }

    public void mergeUserData(ITable userData) {

    }

    public void setUserData(ITable userdata) {

    }

    public void setCookie(String cookie) {
        mCookie = cookie;
    }

    public void setContext(Context context) {
        // Keeps the application context rather than the one passed in; the DRM path later hands it
        // to MarlinDrmManager.
        mContext = context.getApplicationContext();
    }

    public void setPlayCapacity(int capacity) {

    }

    public void pushEvent(int eventID) {

    }

    public void loadOfflineDownloads(boolean onlyCache) {

    }

    public boolean startDownload(String id) {

        return false;
    }

    public boolean startDownloads(IArray id) {

        return false;
    }

    public boolean stopDownload(String id, boolean reallyStop) {

        return false;
    }

    public boolean stopDownloads(IArray ids, boolean reallyStop) {

        return false;
    }

    public boolean updateDownloadPosition(String id, int position) {

        return false;
    }

    public IDownloadRecord[] getDownloadRecords() {

        return null;
    }

    public IDownloadRecord getDownloadRecord(String id) {

        return null;
    }

    public boolean addDownloadRecord(IDownloadRecord record) {

        return false;
    }

    public boolean updateDownloadRecord(IDownloadRecord record) {

        return false;
    }

    public boolean removeDownloadRecord(String id) {

        return false;
    }

    public boolean removeDownloadRecords(IArray ids) {

        return false;
    }

    public boolean convertVideoCacheMP4v1(String oldurl, String newurl, String oldpath) {

        return false;
    }

    public boolean addFakeVideoInfo(String vid, String definition, long size) {

        return false;
    }

    public void setPrepareListener(IPrepareListener listener) {

    }

    public void setDownloadListener(IDownloadListener listener) {

    }

    public void setSwitchVideoDirectoryListener(ISwitchVideoDirectoryListener listener) {

    }

    public void setSwitchRecordDirectoryListener(ISwitchRecordDirectoryListener listener) {

    }

    public void setLoadRecordsListener(ILoadRecordsListener listener) {

    }

    public IQualityReport getQualityReport(int playerId) {
        return null;
    }

    public String getReportID(int playerId) {
        return null;
    }

    public String getCurrentVideoStorage() {
        return null;
    }

    public String getVideoStorageDirectory(String name) {
        return null;
    }

    public int getVideoStorageState(String name) {
        return 0;
    }

    public ITable getVideoStorages() {
        return null;
    }

    public String getVideoPath() {
        return null;
    }

    public boolean hasPlayId(int playId) {
        return false;
    }

    public boolean hasDownloadRecords() {
        return false;
    }

    public boolean hasDownloadRecord(String streamID) {
        return false;
    }

    public IDownloadRecord createDownloadRecord() {
        return null;
    }

    /**
     * Returns true only for a non-empty string made of ASCII digits: "128" gives true, while "-1",
     * "1.5" and null give false.
     */
    public static boolean convertNumFromStr(String Str) {
        if (Str == null || Str.equals("")) {
            return false;
        }
        char[] Strs = Str.toCharArray();
        for (char mchar : Strs) {
            if (mchar > '9' || mchar < '0') {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Completes a DRM request once MarlinDrmManager answers. A retCode of 0 with a well-formed URL
     * leads to success; everything else is reported as a failure.
     */
    class DrmReply implements MarlinDrmManager.IDrmRespond {
        @Override
        public void onReply(int retCode, String playerURL, int playerID, VideoInfo videoInfo) {
            if (retCode == 0) {
                int pos = playerURL.indexOf("://");
                if (pos != -1) {
                    String hlsUrl = "hls" + playerURL.substring(pos);
                    // Duration is cast to int, and bitrate is parsed only if convertNumFromStr
                    // accepts it, otherwise 0 is passed.
                    videoInfo.setPlayUrl(new VideoPlayerProxy(false).getProxyUrl(hlsUrl, mVid,
                            null, (int) videoInfo.getDuration(), convertNumFromStr(videoInfo.getBitrate())
                                    ? Integer.parseInt(videoInfo.getBitrate()) : 0, 0, false,
                            false));

                    // Stored before posting, for the same reason as in the non-DRM path of
                    // onSuccess.
                    mVideoInfoMap.put(playerID, videoInfo);
                    GetvinfoResult resInfo = new GetvinfoResult(videoInfo);

                    if (mEventHandler == null) {
                        Log.printTag(FILE_NAME, 0, 10, TAG, "getUrlCallBack, handler is null, onSuccess: ");
                    } else {
                        Message msg = new Message();
                        msg.what = INTERRAL_MSG_SUCCEED;
                        msg.arg1 = playerID;
                        msg.obj = resInfo;
                        mEventHandler.sendMessage(msg);
                    }
                } else {
                    // Unlike the other DRM failures, this one does not write the error map, so
                    // getErrorCode keeps any earlier value for this id.
                    Log.printTag(FILE_NAME, 0, 10, TAG, "DrmReply::onReply() the playerURL format is not the expected one!!");
                    if (mEventHandler != null) {
                        Message msg = new Message();
                        msg.what = INTERNAL_MSG_FAIL;
                        msg.arg1 = playerID;
                        msg.arg2 = DRM_ERR_InvalidULR;
                        mEventHandler.sendMessage(msg);
                    }
                }
            } else {
                Log.printTag(FILE_NAME, 0, 10, TAG, "DrmReply::onReply() Failed to fetch license!!");
                if (mErrorCodeMap != null) {
                    mErrorCodeMap.put(playerID, DRM_ERR_NoLicense);
                }
                if (mEventHandler != null) {
                    Message msg = new Message();
                    msg.what = INTERNAL_MSG_FAIL;
                    msg.arg1 = playerID;
                    msg.arg2 = DRM_ERR_NoLicense;
                    mEventHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Gets the DRM manager for the context and asks it for a license; the answer comes back
     * through DrmReply. A null manager is reported at once as DRM_ERR_FailedLoaded.
     */
    public void retrieveLicenseData(Context context, int playerID, VideoInfo videoInfo, 
            String licenseToken, String mPlayUrl) {
        MarlinDrmManager drmManager = MarlinDrmManager.getInstance(context);
        if(drmManager == null) {
            Log.printTag(FILE_NAME, 0, 10, TAG, "retrieveLicenseData() Failed to create MarlinDrmManager!!");
            if (mErrorCodeMap != null) {
                mErrorCodeMap.put(playerID, DRM_ERR_FailedLoaded);
            }
            if (mEventHandler != null) {
                Message msg = new Message();
                msg.what = INTERNAL_MSG_FAIL;
                msg.arg1 = playerID;
                msg.arg2 = DRM_ERR_FailedLoaded;
                mEventHandler.sendMessage(msg);
            }
        } else {
            // An inner-class instance, so the reply writes to this facade's maps and posts to its
            // handler.
            MarlinDrmManager.IDrmRespond drmRespond = this.new DrmReply();
            drmManager.acquireLicense(playerID, videoInfo, mVid, licenseToken, drmRespond, mPlayUrl);
        }
    }

    /**
     * Not supported; always returns 0 without changing any state.
     */
    @Override
    public int setNextVid(int curplayDataID, int defType, String  vid, String playType,
            boolean autoplay) {
        return 0;
    }

    /**
     * Ignores cid and delegates with the remaining arguments.
     */
    @Override
    public int startPlayEx_V4(int dlType, String cid, String vid, String format, boolean isCharge,
            boolean isDrm) {
        return startPlayEx_V3(dlType,vid,format,isCharge, isDrm);
    }
}
