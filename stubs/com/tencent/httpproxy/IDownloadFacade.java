/*
 * Stand-in for the maker's download-proxy SDK (com.tencent.httpproxy), which is not served by any
 * registry: only the members the project calls.
 */
package com.tencent.httpproxy;

import android.content.Context;

import pi.IArray;
import pi.ITable;

/** A download facade: gets a video's play URL from the video CGIs and serves it to the player. */
public interface IDownloadFacade {
	public int startPlay(int dlType, String vid, String format);
	public int startPlayEx_V3(int dlType, String vid, String format, boolean isCharge, boolean isDrm);
	public int startPlayEx(int dlType, String vid, String format, boolean isCharge);
	public int startPlayEx_V4(int dlType, String cid, String vid, String format, boolean isCharge, boolean isDrm);
	public int setNextVid(int curplayDataID, int defType, String vid, String playType, boolean autoplay);
	public void stopPlay(int playerId);
	public void prepareClipMP4(int playerId, int clipIndex);
	public void prepareMP4(int playerId);
	public void prepareHLS(int playerId);
	public String buildPlayURLMP4(int playerId, boolean forceFallback);
	public String buildPlayURLHLS(int playerId);
	public int getErrorCode(int playerId);
	public IGetvinfoResult getVideoInfo(int playId);
	public boolean isLocalVideo(int playerId);
	public void setPlayListener(IPlayListener playListener);
	public long getCurrentOffset(int playerId);
	public long getTotalOffset(int playerId);
	public ITimecostReport getTimecostReport(int playerId);
	public int init(String httpproxy_apspath, String httpproxy_datafilepath, String httpproxy_config);
	public void deinit();
	public String getVersion();
	public void setVideoStorage(String path, String name);
	public void setVideoStorageState(String name, int state);
	public void removeVideoStorage(String name);
	public void switchVideoStorage(String name);
	public void switchRecordStorage(IArray storages);
	public void clearCache();
	public void mergeUserData(ITable userData);
	public void setUserData(ITable userdata);
	public void setCookie(String cookie);
	public void setContext(Context context);
	public void setPlayCapacity(int capacity);
	public void pushEvent(int eventID);
	public void loadOfflineDownloads(boolean onlyCache);
	public boolean startDownload(String id);
	public boolean startDownloads(IArray id);
	public boolean stopDownload(String id, boolean reallyStop);
	public boolean stopDownloads(IArray ids, boolean reallyStop);
	public boolean updateDownloadPosition(String id, int position);
	public IDownloadRecord[] getDownloadRecords();
	public IDownloadRecord getDownloadRecord(String id);
	public boolean addDownloadRecord(IDownloadRecord record);
	public boolean updateDownloadRecord(IDownloadRecord record);
	public boolean removeDownloadRecord(String id);
	public boolean removeDownloadRecords(IArray ids);
	public boolean convertVideoCacheMP4v1(String oldurl, String newurl, String oldpath);
	public boolean addFakeVideoInfo(String vid, String definition, long size);
	public void setPrepareListener(IPrepareListener listener);
	public void setDownloadListener(IDownloadListener listener);
	public void setSwitchVideoDirectoryListener(ISwitchVideoDirectoryListener listener);
	public void setSwitchRecordDirectoryListener(ISwitchRecordDirectoryListener listener);
	public void setLoadRecordsListener(ILoadRecordsListener listener);
	public IQualityReport getQualityReport(int playerId);
	public String getReportID(int playerId);
	public String getCurrentVideoStorage();
	public String getVideoStorageDirectory(String name);
	public int getVideoStorageState(String name);
	public ITable getVideoStorages();
	public String getVideoPath();
	public boolean hasPlayId(int playId);
	public boolean hasDownloadRecords();
	public boolean hasDownloadRecord(String streamID);
	public IDownloadRecord createDownloadRecord();
}
