/*
 * Holds the title and focus-shadow views of one FilterAdapter row.
 */
package com.tencent.qqlivetv.model.history;

import android.view.View;
import android.widget.TextView;

class FilterViewHolder {
	final FilterAdapter outer;
	TextView title;
	View focusShadow;
	FilterViewHolder(FilterAdapter outer) {
		this.outer = outer;
	}
}
