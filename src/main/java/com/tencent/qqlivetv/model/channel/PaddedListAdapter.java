/*
 * Wraps a list adapter and surrounds its rows with headerCount spacer rows before them and
 * footerCount after, each spacer a fresh transparent View of spacerHeight tagged SPACER_TAG.
 * Positions are shifted by headerCount before they reach the wrapped adapter; spacers get item id
 * -1 and view type -2, and a null wrapped adapter leaves only spacers. Data-set observers are
 * registered on the wrapped adapter, so its change notifications reach the list directly.
 */
package com.tencent.qqlivetv.model.channel;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;

public class PaddedListAdapter implements ListAdapter {
    /**
     * Tag on every spacer view, letting callers tell spacers from real rows.
     */
    public static final Integer SPACER_TAG = -1;
    private final ListAdapter adapter;
    private final Context context;
    private final int footerCount;
    private final int headerCount;
    private final int spacerHeight;

    public PaddedListAdapter(ListAdapter adapter, int headerCount, int footerCount, int paddingHeight, Context context) {
        this.adapter = adapter;
        this.headerCount = headerCount;
        this.footerCount = footerCount;
        this.spacerHeight = paddingHeight;
        this.context = context;
    }

    public ListAdapter getAdapter() {
        return this.adapter;
    }

    public boolean areAllItemsEnabled() {
        return true;
    }

    public int getCount() {
        int adapterCount;
        if (this.adapter != null) {
            adapterCount = this.adapter.getCount();
        } else {
            adapterCount = 0;
        }
        // E.g. 2 headers, 5 items and 1 footer give 8 rows: 0-1 are spacers, 2-6 are items 0-4,
        // and 7 is a spacer.
        adapterCount = (this.headerCount + adapterCount) + this.footerCount;
        return adapterCount;
    }

    public Object getItem(int position) {
        if (position < this.headerCount) {
            // Spacers before the items return their own list position as an Integer.
            return Integer.valueOf(position);
        }
        int adapterPosition = position - this.headerCount;
        if (this.adapter != null && adapterPosition < this.adapter.getCount()) {
            return this.adapter.getItem(adapterPosition);
        }
        // spacer rows report their own list position
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        int adapterPosition = position - this.headerCount;
        long adapterId = -1L;
        if (this.adapter != null && position >= this.headerCount && adapterPosition < this.adapter.getCount()) {
            adapterId = this.adapter.getItemId(adapterPosition);
        }
        return adapterId;
    }

    public int getItemViewType(int position) {
        int adapterPosition = position - this.headerCount;
        // -2 is AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER, so the list does not recycle spacer
        // views into other rows.
        int adapterType = -2;
        if (this.adapter != null && position >= this.headerCount && adapterPosition < this.adapter.getCount()) {
            adapterType = this.adapter.getItemViewType(adapterPosition);
        }
        return adapterType;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < this.headerCount) {
            // Spacers never reuse convertView; -1 is MATCH_PARENT for the width.
            View v = new View(this.context);
            v.setBackgroundColor(this.context.getResources().getColor(android.R.color.transparent));
            v.setLayoutParams(new AbsListView.LayoutParams(-1, this.spacerHeight));
            v.setTag(SPACER_TAG);
            return v;
        }
        position -= this.headerCount;
        if (this.adapter == null || position >= this.adapter.getCount()) {
            View v = new View(this.context);
            v.setBackgroundColor(this.context.getResources().getColor(android.R.color.transparent));
            v.setLayoutParams(new AbsListView.LayoutParams(-1, this.spacerHeight));
            v.setTag(SPACER_TAG);
            return v;
        }
        return this.adapter.getView(position, convertView, parent);
    }

    public int getViewTypeCount() {
        int adapterCount;
        if (this.adapter != null) {
            adapterCount = this.adapter.getViewTypeCount();
        } else {
            adapterCount = 0;
        }
        return adapterCount + 1;
    }

    public boolean hasStableIds() {
        boolean hasIds;
        if (this.adapter != null) {
            hasIds = this.adapter.hasStableIds();
        } else {
            hasIds = false;
        }
        return hasIds;
    }

    public boolean isEmpty() {
        // Counts as empty whenever the wrapped adapter is missing or empty, whatever the spacer
        // count.
        if (this.adapter != null && !this.adapter.isEmpty()) {
            return false;
        }
        return true;
    }

    public boolean isEnabled(int position) {
        // Every row, spacers included, reports enabled, matching areAllItemsEnabled.
        return true;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        // Without a wrapped adapter, observers are dropped.
        if (this.adapter != null) {
            this.adapter.registerDataSetObserver(observer);
        }
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
    }
}
