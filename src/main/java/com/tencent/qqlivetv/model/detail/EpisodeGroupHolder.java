/*
 * Holds the group label view that EpisodeGroupAdapter keeps in each row tag.
 */
package com.tencent.qqlivetv.model.detail;

import android.widget.TextView;

class EpisodeGroupHolder {
	TextView titleView;
}
