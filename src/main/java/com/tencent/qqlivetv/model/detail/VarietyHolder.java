/*
 * Holds a variety row's title, cover and subscript views, reused through its tag.
 */
package com.tencent.qqlivetv.model.detail;

import android.widget.TextView;

import com.tencent.qqlivetv.widget.VideoImageViewTag;

class VarietyHolder {
	TextView titleView;
	VideoImageViewTag coverView;
	TextView subscriptView;
}
