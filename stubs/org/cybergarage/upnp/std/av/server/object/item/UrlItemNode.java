// Stand-in for the media item of the maker's CyberLink UPnP "std" additions, which the served
// upnp-stack 1.8.0 lacks: one video item (title, UPnP class, id) with its URL and resource, and
// its DIDL-Lite description for AVTransport's CurrentURIMetaData.
package org.cybergarage.upnp.std.av.server.object.item;

public class UrlItemNode {
	private String mTitle = "";
	private String mUPnPClass = "object.item.videoItem";
	private String mID = "";
	private String mUrl;
	private String mResourceUrl;
	private String mProtocolInfo = "http-get:*:video/mp4:*";

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setUPnPClass(String upnpClass) {
		mUPnPClass = upnpClass;
	}

	public void setID(String id) {
		mID = id;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setResource(String url, String protocolInfo) {
		mResourceUrl = url;
		mProtocolInfo = protocolInfo;
	}

	/** The URL the renderer is to play: the resource's, else the item's. */
	public String getResourceUrl() {
		return mResourceUrl != null ? mResourceUrl : mUrl;
	}

	public String toDIDL() {
		return "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
				+ " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
				+ "<item id=\"" + xml(mID) + "\" parentID=\"0\" restricted=\"1\"><dc:title>" + xml(mTitle)
				+ "</dc:title><upnp:class>" + xml(mUPnPClass) + "</upnp:class><res protocolInfo=\""
				+ xml(mProtocolInfo) + "\">" + xml(getResourceUrl()) + "</res></item></DIDL-Lite>";
	}

	private static String xml(String s) {
		if (s == null)
			return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
