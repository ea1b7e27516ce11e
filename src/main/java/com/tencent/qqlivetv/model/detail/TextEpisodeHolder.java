/*
 * Holds the episode text view TextEpisodeAdapter stores as each row's tag.
 */
package com.tencent.qqlivetv.model.detail;

import android.widget.TextView;

class TextEpisodeHolder {
	TextView titleView;
}
