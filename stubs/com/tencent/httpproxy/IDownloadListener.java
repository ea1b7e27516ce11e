/*
 * Stand-in for the maker's download-proxy SDK (com.tencent.httpproxy), which is not served by any
 * registry: only the members the project calls.
 */
package com.tencent.httpproxy;

import pi.IArray;

public interface IDownloadListener {
	void onDownloadAdded(String id);

	void onDownloadFinish(String id);

	void onDownloadError(String id);

	void onDownloadStateChanged(String id);

	void onDownloadProgress(String id);

	void onDownloadFailedToAdd(String id);

	void onDownloadRemoved(String id);

	void onDownloadFailedToRemove(String id);

	void onDownloadStoped(String id);

	void onDownloadFailedToStop(String id);

	void onDownloadStarted(String id);

	void onDownloadFailedToStart(String id);

	void onDownloadBatchedRemoved(IArray okIds, IArray failedIds);

	void onDownloadBatchedStarted(IArray okIds, IArray failedIds);

	void onDownloadBatchedStopped(IArray okIds, IArray failedIds);
}
