/*
 * Holds an album row's subscript and cover views, kept as its view tag.
 */
package com.tencent.qqlivetv.model.detail;

import android.widget.TextView;

import com.tencent.qqlivetv.widget.VideoImageViewTag;

class AlbumHolder {
	TextView subscriptView;
	VideoImageViewTag coverView;
}
