package com.tencent.qqlive.core.model;

import java.util.ArrayList;
import java.util.HashMap;

public class ChannelFilter
{
    private HashMap filters = new HashMap();

    public HashMap getFilters() {
        return this.filters;
    }

    /**
     * Groups items under their title in insertion order. A null or empty title drops the item, and
     * duplicate items are kept.
     */
    public void addFilter(String title, ChannelFilter$FilterItem item)
    {
        if ((title != null) && (title.length() != 0))
        {
            if (this.filters.containsKey(title)) {
                ArrayList items = (ArrayList)this.filters.get(title);
                items.add(item);
            }
            else {
                ArrayList its = new ArrayList();
                its.add(item);
                this.filters.put(title, its);
            }
        }
    }
}
