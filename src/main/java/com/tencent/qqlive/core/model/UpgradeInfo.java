package com.tencent.qqlive.core.model;

/**
 * The upgrade CGI's answer: update type (above 1 means an upgrade is offered), download policy,
 * package URI, version name and code, package MD5, notification interval, description, download
 * speed limit and the experience flag.
 */
public class UpgradeInfo {
	public int type;
	public int policy;
	public String uri;
	public String name;
	public int code;
	public String hash;
	public int interval;
	public String desc;
	public int limit;
	public int experience;

	/** Back to "no upgrade" (type 1), the state UpgradeInfoStore loads when none is stored. */
	public void clear() {
		type = 1;
		policy = 1;
		uri = "";
		name = "";
		code = 0;
		hash = "";
		interval = 10;
		desc = "";
		limit = 0;
		experience = 0;
	}
}
