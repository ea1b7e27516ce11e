/*
 * Stand-in for the maker's download-proxy SDK (com.tencent.httpproxy), which is not served by any
 * registry: only the members the project calls.
 */
package com.tencent.httpproxy;

public interface ISwitchVideoDirectoryListener {
	void onSwitchVideoDirectoryFailed(String name);

	void onSwitchVideoDirectorySuccessed(String name);
}
