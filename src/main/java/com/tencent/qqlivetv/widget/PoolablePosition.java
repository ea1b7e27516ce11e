/*
 * Pooled holder for an ExpandableHListPosition, optional group metadata and a flat position.
 * create reuses an instance from a static pool of at most five, or allocates one, and recycle
 * clears it and puts it back if there is room. Pool access is synchronized on the list itself.
 */
package com.tencent.qqlivetv.widget;

import java.util.ArrayList;

public class PoolablePosition
{
    private static ArrayList pool = new ArrayList(5);
    public int flatPosition;
    public ExpandableHListConnector.GroupMetadata groupMetadata;
    public ExpandableHListPosition positionInfo;

    private PoolablePosition()
    {
    }

    private static PoolablePosition acquire()
    {
        PoolablePosition position;
        synchronized (pool)
        {
            if (pool.size() <= 0)
            {
                return new PoolablePosition();
            }
            position = (PoolablePosition)pool.remove(0);
        }
        position.clear();
        return position;
    }

    static PoolablePosition create(int type, int groupPos, int childPos, int flatListPos, ExpandableHListConnector.GroupMetadata metadata, int flatPosition)
    {
        PoolablePosition position = acquire();
        // obtain takes the type as its last argument, unlike create, where it comes first.
        position.positionInfo = ExpandableHListPosition.obtain(groupPos, childPos, flatListPos, type);
        position.groupMetadata = metadata;
        position.flatPosition = flatPosition;
        return position;
    }

    private void clear()
    {
        if (positionInfo != null)
        {
            // The held position is recycled along with this holder, so callers must not keep it
            // after recycle().
            positionInfo.recycle();
            positionInfo = null;
        }
        groupMetadata = null;
        flatPosition = 0;
    }

    public boolean hasGroup()
    {
        return groupMetadata != null;
    }

    public void recycle()
    {
        clear();
        synchronized (pool)
        {
            if (pool.size() < 5)
            {
                pool.add(this);
            }
        }
    }
}
