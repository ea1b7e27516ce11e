/*
 * Plain holder filled by a parser through its setters and add methods, and read by GetvinfoResult
 * and the CGI steps. The three lists keep insertion order, and the "first CDN" getters always read
 * the URL at index 0. The selected format is found by its sl flag and then matched back to an id
 * by name.
 */
package com.tencent.qqlive.mediaplayer.vodcgi;

import java.util.ArrayList;
import java.util.List;

/**
 * What the video-info CGI says of one video: its formats, CDN URLs, sections and key, and the
 * play URL made from them.
 */
public class VideoInfo {
	private String xml;
	private int downloadType;
	private int cnt;
	private String vid;
	private String bitrate;
	private String title;
	private double duration;
	private int width;
	private int height;
	private long fileSize;
	private int payCh;
	private int st;
	private int type;
	private String drmToken;
	private String vKey;
	private String sha;
	private String level;
	private String sp;
	private int videoType;
	private String fileName;
	private int cgiCode;
	private String errMsg;
	/**
	 * Held exactly as set; nothing here builds it from the URL list.
	 */
	private String playUrl;
	/**
	 * Filled only by addReferFormat and searched in order by the two format lookups.
	 */
	private final List<ReferFormat> formats = new ArrayList<ReferFormat>();
	/**
	 * Index 0 is the entry every getFirstCdn method reads.
	 */
	private final List<ReferUrl> urls = new ArrayList<ReferUrl>();
	private final List<Section> sections = new ArrayList<Section>();

	/**
	 * pt is appended to its ReferUrl's url to form the HLS play URL.
	 */
	public static class HlsNode {
		private String pt;
		private int st;
		private String hk;
		private String stype;

		public void setPt(String pt) {
			this.pt = pt;
		}

		public void setSt(int st) {
			this.st = st;
		}

		public void setHk(String hk) {
			this.hk = hk;
		}

		public String getHk() {
			return hk;
		}

		public void setStype(String stype) {
			this.stype = stype;
		}
	}

	/**
	 * sl equal to 1 marks the format the CGI chose.
	 */
	public static class ReferFormat {
		private int id;
		private String name;
		private int sl;

		public void setId(int id) {
			this.id = id;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setSl(int sl) {
			this.sl = sl;
		}
	}

	/**
	 * vt is what getFirstCdnId reports as the CDN id.
	 */
	public static class ReferUrl {
		private String url;
		private int dt;
		private int vt;
		private HlsNode hlsNode;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setDt(int dt) {
			this.dt = dt;
		}

		public void setVt(int vt) {
			this.vt = vt;
		}

		public void setHlsNode(HlsNode hlsNode) {
			this.hlsNode = hlsNode;
		}

		public HlsNode getHlsNode() {
			return hlsNode;
		}
	}

	public static class Section {
		private double duration;
		private String indexName;

		public void setDuration(double duration) {
			this.duration = duration;
		}

		public void setIndexName(String indexName) {
			this.indexName = indexName;
		}
	}

	public void addReferFormat(ReferFormat format) {
		formats.add(format);
	}

	public void addReferUrlItem(ReferUrl url) {
		urls.add(url);
	}

	public void addSectionItem(Section section) {
		sections.add(section);
	}

	public List<ReferUrl> getUrlList() {
		return urls;
	}

	/** The name of the format the CGI selected (sl 1), else of the first format. */
	public String getSelectedFormat() {
		// Formats [A with sl 0, B with sl 1] give B; with no sl of 1 the first, A, is returned; an
		// empty list gives null.
		for (ReferFormat f : formats) {
			if (f.sl == 1) {
				return f.name;
			}
		}
		return formats.isEmpty() ? null : formats.get(0).name;
	}

	/** The id of the format with that name, 0 when there is none. */
	public int findMatchedFormatId(String name) {
		// Entries with a null name are skipped, so a null argument always gives 0; 0 looks the
		// same as a format whose id really is 0.
		for (ReferFormat f : formats) {
			if (f.name != null && f.name.equals(name)) {
				return f.id;
			}
		}
		return 0;
	}

	public String getFirstCdnServer() {
		// Needs at least one URL, since it indexes without checking.
		return urls.get(0).url;
	}

	public int getFirstCdnId() {
		// Unlike the other first-CDN getters, this one checks for an empty list and returns 0.
		return urls.isEmpty() ? 0 : urls.get(0).vt;
	}

	public String getFirstCdnHlsPlayUrl() {
		// Needs a first URL carrying an HlsNode; url "A/" with pt "b" gives "A/b".
		return urls.get(0).url + urls.get(0).hlsNode.pt;
	}

	public boolean isHLSDownloadType() {
		// Compares the stored download type with SdkConstants.DOWNLOAD_TYPE_HLS.
		return downloadType == SdkConstants.DOWNLOAD_TYPE_HLS;
	}

	public String getXml() {
		return xml;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}

	public int getDownloadType() {
		return downloadType;
	}

	public void setDownloadType(int downloadType) {
		this.downloadType = downloadType;
	}

	public void setCnt(int cnt) {
		this.cnt = cnt;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getBitrate() {
		return bitrate;
	}

	public void setBitrate(String bitrate) {
		this.bitrate = bitrate;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public double getDuration() {
		return duration;
	}

	public void setDuration(double duration) {
		this.duration = duration;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public int getPayCh() {
		return payCh;
	}

	public void setPayCh(int payCh) {
		this.payCh = payCh;
	}

	public void setSt(int st) {
		this.st = st;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDRMToken() {
		return drmToken;
	}

	public void setDRMToken(String drmToken) {
		this.drmToken = drmToken;
	}

	public String getvKey() {
		return vKey;
	}

	public void setvKey(String vKey) {
		this.vKey = vKey;
	}

	public String getSha() {
		return sha;
	}

	public void setSha(String sha) {
		this.sha = sha;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setSp(String sp) {
		this.sp = sp;
	}

	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getCgiCode() {
		return cgiCode;
	}

	public void setCgiCode(int cgiCode) {
		this.cgiCode = cgiCode;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}
}
