/*
 * Static helpers for the provider: reading the app's version code, taking the table name from a
 * URI, and merging bound arguments.
 */
package com.tencent.qqlivetv.model.persistence;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tencent.qqlive.util.Logger;

import java.util.List;

public class PersistenceUtils {

	/**
	 * Logs NameNotFoundException and rethrows it as an unchecked exception, so callers never
	 * receive a fallback value.
	 */
	public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        	Logger.logInfo("exception", "NameNotFoundException: " + e);
            throw new RuntimeException("couldn't get version code for "
                    + context);
        }
    }
	
	
	public static String getFirstPathSegment(Uri uri) {
		List<String> secments=uri.getPathSegments();
        if (secments != null && secments.size() > 0) {
        	return secments.get(0);
        } else {
            return null;
        }
    }
	
	/**
	 * Puts the URI-derived arguments first, matching the appendWhere placeholder that precedes the
	 * caller's selection; for example, ["5"] plus ["a"] gives ["5","a"]. With an empty list, the
	 * caller's array comes back unchanged, even when it is null.
	 */
	public static String[] concatArgs(final List<String> invertProjectionList, String[] selectionArgs) {
		int size = invertProjectionList.size();
		if (size == 0) return selectionArgs;
		int userArgsNum = (selectionArgs == null) ? 0 : selectionArgs.length;
		String updatedArgs[] = new String[size + userArgsNum];

		// add parameters for where clause
		for (int i = 0; i < size; i++) {
			updatedArgs[i] = invertProjectionList.get(i);
		}

		// add user args if any
		for (int i = 0; i < userArgsNum; i++) {
			updatedArgs[size + i] = selectionArgs[i];
		}

		return updatedArgs;
	}
}
