/*
 * Stand-in for the maker's download-proxy SDK (com.tencent.httpproxy), which is not served by any
 * registry: only the members the project calls.
 */
package com.tencent.httpproxy;

public interface IDownloadRecord {
	long getCreateTimestamp();
	int getType();
	void setType(int type);
	String getEpisodeUrl();
	void setEpisodeUrl(String url);
	String getVideoPath();
	void setVideoPath(String path);
	int getTaskId();
	int getCurrState();
	void setCurrState(int state);
	long getCurrFileSize();
	void setCurrFileSize(long fileSize);
	long getTotalFileSize();
	void setTotalFileSize(long fileSize);
	String getVideoName();
	void setVideoName(String name);
	String getCoverId();
	void setCoverId(String coverId);
	String getImageUrl();
	void setImageUrl(String imageUrl);
	int getModuleId();
	String getFormat();
	void setFormat(String format);
	void setModuleId(int moduleId);
	int getSCReason();
	void setSCReason(int scReason);
	String getEpisodeId();
	void setEpisodeId(String episodeId);
	int getDownloadSpeed();
	String getEpisodeName();
	void setEpisodeName(String name);
	String getStorage();
	String getRecordId();
}
