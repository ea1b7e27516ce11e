/*
 * Holds two request base URLs, each chosen between a test and a production host from a debug flag
 * when the interface is initialized. Both end in "?", so callers append query parameters directly.
 */
package com.tencent.qqlive.cache;

import com.tencent.qqlivetv.QQLiveApplication;

public interface CgiUrls {
    public static final String cgiUrl = QQLiveApplication.isDebugCGI?
            "http://tvtest.video-portal.example/fcgi-bin/cmsdout_tvtest?" : "http://tv.video-portal.example/fcgi-bin/cmsdout_tv?";
    public static final String dlibUrl = QQLiveApplication.isDebugCGI?
            "http://tvtest.video-portal.example/fcgi-bin/dlib/dout_tv?" : "http://tv.video-portal.example/fcgi-bin/dlib/dout_tv?";
}
