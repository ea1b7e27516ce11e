/*
 * Holds one episode's identity, start and end offsets and an ordered list of playable media URLs.
 * The list is filled either by the URL constructor or by a media-URL request. loadDescription
 * hands this object to a ContentLoader as its binder only when the list is empty. The loader then
 * calls onSubmitLoaderTask, which sends the request with the episode id and the stored format id.
 * It then calls bindLoaderResult, which appends the URLs. When URLs already exist, the listener is
 * told the load is done without a request. Callers then read entries by index through getURL and
 * getCdnId.
 */
package com.tencent.qqlivecore.content;

import android.content.Context;
import android.os.Handler;

import com.tencent.qqlivecore.base.ILoaderListner;
import com.tencent.qqlivecore.loader.ContentLoader;
import com.tencent.qqlivecore.protocol.DataResponse;
import com.tencent.qqlivecore.protocol.Episode;
import com.tencent.qqlivecore.protocol.IVideoManager;
import com.tencent.qqlivecore.protocol.MediaUrl;
import com.tencent.qqlivecore.protocol.QQLiveLog;
import com.tencent.qqlivecore.protocol.TencentVideo;

import java.util.ArrayList;

public class EpisodeInfo implements ContentLoader.ILoaderResultBinder {

	private static final String TAG = "EpisodeInfo";
	private String mEpisodeId;
	private String mVideoId;
	private int mType;
	String mMD5;
	/**
	 * Stays -1 until loadDescription stores the requested format; onSubmitLoaderTask passes it to
	 * getMediaUrl.
	 */
	private int mVideoFormatID = -1;
	private int mDuration;
	int mHeaderDuration;
	int mTailDuration;
	String mName;
	long mMediaFileSize;
	/**
	 * The order is the primary URL first, then any alternates, then the store URL last. URLs are
	 * only ever appended, so repeated successful binds accumulate entries.
	 */
	private ArrayList<MediaURLDesc> mMediaURLList = new ArrayList<MediaURLDesc>();

	private class MediaURLDesc {
		int mCdnId;
		String mURL;

		public MediaURLDesc(int nCdnId, String strURL) {
			mCdnId = nCdnId;
			mURL = strURL;
		}
	}

	public EpisodeInfo() {
	};

	public EpisodeInfo(Episode episode) {
		if (episode != null) {
			QQLiveLog.d(TAG, "episode num " + episode.getEpisodeNumber());
			init(episode.getVideoId(), episode.getId());

			if (episode.getEpisodeName() != null) {
				mName = new String(episode.getEpisodeName());
			}
			// Start and end values are scaled by 1000, so a start of 90 becomes 90000.
			mHeaderDuration = episode.getStart() * 1000;
			mTailDuration = episode.getEnd() * 1000;
		}
	}

	public EpisodeInfo(String videoId, String episodeId) {
		init(videoId, episodeId);
	}

	/**
	 * The given URL is stored with CDN id 0. File size and duration are set to -1 rather than left
	 * at 0.
	 */
	public EpisodeInfo(String videoId, String episodeId, String url) {
		init(videoId, episodeId);
		if (url != null) {
			mMediaURLList.add(new MediaURLDesc(0, url));
		} else {
			QQLiveLog.d(TAG, "path is null");
		}
		mHeaderDuration = 0;
		mTailDuration = 0;
		mMediaFileSize = -1;

		mDuration = -1;
	}

	/**
	 * Each id is copied only when non-null. A null id is just logged, so the field stays null and
	 * later requests use null.
	 */
	private void init(String videoId, String episodeId) {
		if (videoId != null) {
			mVideoId = new String(videoId);
		} else {
			QQLiveLog.e(TAG, "videoId is null");
		}

		if (episodeId != null) {
			mEpisodeId = new String(episodeId);
		} else {
			QQLiveLog.e(TAG, "episodeId is null");
		}

	}

	public int play(boolean continueLastPos) {
		return 0;
	}

	boolean hasHistroyRecord(int progress) {
		return false;
	}

	public int addToPlayHistory() {
		return 0;
	}

	public int addToDownloadQueue() {
		return 0;
	}

	public void setEpisodeId(String episodeId) {
		mEpisodeId = episodeId;
	}

	public String getVideoId() {
		return mVideoId;
	}

	public String getEpisodeId() {
		return mEpisodeId;
	}

	protected int getUrlNum() {
		return mMediaURLList.size();
	}

	/**
	 * Any index at or beyond the list size is logged and yields null, so callers can step from 0
	 * to getUrlNum() - 1.
	 */
	protected String getURL(int nIndex) {
		String strURL = null;

		if (nIndex < mMediaURLList.size()) {
			strURL = mMediaURLList.get(nIndex).mURL;
		} else {
			QQLiveLog.e(TAG, "index is too big:" + nIndex);
		}

		return strURL;
	}

	/**
	 * An index that is out of range yields 0. That is also the CDN id stored for the direct URL
	 * and the store URL, so 0 alone does not show a bad index.
	 */
	int getCdnId(int nIndex) {
		int nCdnId = 0;

		if (nIndex < mMediaURLList.size()) {
			nCdnId = mMediaURLList.get(nIndex).mCdnId;
		} else {
			QQLiveLog.e(TAG, "index is too big:" + nIndex);
		}
		return nCdnId;
	}

	public String getName() {
		return mName;
	}

	public String getMD5() {
		return mMD5;
	}

	int getType() {
		return mType;
	}

	void setDuration(int duration) {
		mDuration = duration;
	}

	int getDuration() {
		return mDuration;
	}

	protected int getHeaderDuration() {
		return mHeaderDuration;
	}

	protected int getTailDuration() {
		return mTailDuration;
	}

	/**
	 * The format id is stored only on the request path. When URLs already exist, the argument is
	 * ignored and no new request is made.
	 */
	protected int loadDescription(Context context, final int loadCode,
			final ILoaderListner listner, int videoFormatID) {
		if (mMediaURLList.size() == 0) {
			mVideoFormatID = videoFormatID;
			ContentLoader<MediaUrl> loader = new ContentLoader<MediaUrl>(
					context, loadCode, listner);
			loader.submitLoaderTask(this);
		} else {
			// The listener's loadProcessDone runs later on the main looper, not inside this call.
			Handler handler = new Handler(context.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					listner.loadProcessDone(loadCode);
				}
			});
		}

		return 0;
	}

	public long getMediaFileSize() {
		return mMediaFileSize;
	}

	@Override
	public void onSubmitLoaderTask(Context context, IVideoManager manager,
			ContentLoader<?> loader, DataResponse<?> response) {
		manager.getMediaUrl((DataResponse<MediaUrl>) response, mEpisodeId,
				mVideoFormatID, null, loader);

	}

	/**
	 * On success (CGI code 0 and a non-null URL) this appends the primary, alternate and store
	 * URLs and returns 0. Otherwise it maps the code to a listener error. For example, 1006
	 * returns CODE_CGI_FORMAT_NOT_EXIST but still appends the store URL, so getUrlNum() becomes 1.
	 */
	@Override
	public int bindLoaderResult(ContentLoader<?> loader, Object data) {
		MediaUrl mediaUrl = (MediaUrl) data;
		int nRetCode = 0;
		int cgiRetCode = mediaUrl.getCgiCode();
		String strUrl = mediaUrl.getUrl();

		if (cgiRetCode == 0 && strUrl != null) {
			mMediaURLList
					.add(new MediaURLDesc(mediaUrl.getCdnId(), strUrl));

			if (mediaUrl.getFmd5() != null) {
				mMD5 = new String(mediaUrl.getFmd5());
			}

			mType = mediaUrl.getType();
			// The duration is scaled by 1000 and truncated to int, so 12.5 becomes 12500.
			setDuration((int) (mediaUrl.getDuration() * 1000));
			mMediaFileSize = mediaUrl.getLength();

			ArrayList<MediaUrl.AlternateUrl> altUrlList = mediaUrl
					.getUrlList();
			MediaURLDesc tmpUrl = null;
			for (MediaUrl.AlternateUrl alternateUrl : altUrlList) {
				tmpUrl = new MediaURLDesc(alternateUrl.getVt(),
						alternateUrl.getUrl());
				mMediaURLList.add(tmpUrl);
			}

			// A URL built from the episode id alone is always appended last as a final entry.
			strUrl = TencentVideo.UrlBuilder.makeVideoStoreUrlWithKey(
					mEpisodeId, null);
			mMediaURLList.add(new MediaURLDesc(0, strUrl));

		} else {
			QQLiveLog.e(TAG, "bindLoaderResult:get mediaurl error,cgiCode="
					+ cgiRetCode);
			// Code 80 adds no URL, so the list may stay empty, and a later loadDescription will
			// request again.
			if (cgiRetCode == 80) {
				nRetCode = ILoaderListner.CODE_CGI_IP_FORBID;
			} else if (cgiRetCode == 1006) {
				nRetCode = ILoaderListner.CODE_CGI_FORMAT_NOT_EXIST;
				strUrl = TencentVideo.UrlBuilder.makeVideoStoreUrlWithKey(
						mEpisodeId, null);
				mMediaURLList.add(new MediaURLDesc(0, strUrl));

			} else if (cgiRetCode == 1002) {
				nRetCode = ILoaderListner.CODE_CGI_VID_NOT_EXIST;
				strUrl = TencentVideo.UrlBuilder.makeVideoStoreUrlWithKey(
						mEpisodeId, null);
				mMediaURLList.add(new MediaURLDesc(0, strUrl));
			} else {
				nRetCode = ILoaderListner.CODE_UNKNOWN;
			}
		}
		return nRetCode;
	}
}
