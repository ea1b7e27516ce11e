/*
 * Works on a background thread for the index passed as the first argument. It gets an upload name
 * and a log path from the fragment, zips the daily log directory into that path, then uploads the
 * zip.
 */
package com.tencent.qqlivetv.model.history;

import android.os.AsyncTask;

import com.tencent.qqlive.cache.AppFilePaths;

import java.io.File;

class FileDeleteTask extends AsyncTask<Integer, Void, Boolean> {
	final UserInfoFragment fragment;

	FileDeleteTask(UserInfoFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	protected Boolean doInBackground(Integer... params) {
		// A cancelled run or one with no arguments returns before touching the fragment.
		if (isCancelled() || params == null || params.length == 0) {
			return null;
		}
		fragment.pauseBriefly();
		int index = params[0];
		String uploadName = fragment.buildUploadUrl(index);
		String logPath = fragment.deleteCache(index);
		File source = new File(AppFilePaths.getDailyLogDir(fragment.getActivity()));
		fragment.zipFile(source, logPath);
		fragment.uploadFile(new File(logPath), uploadName);
		return null;
	}

}
