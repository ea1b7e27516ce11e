/*
 * Builds the ordered channel list used for browsing out of server ChannelItem records, with two
 * locally made entries around them. One entry, named from the featured_txt string resource with
 * module id 3, is inserted at index 0 before the server items are read. The other, named from
 * television_txt with module id 24, is appended after them. Server items are kept only when their
 * module id maps to a known channel id. Lookups by channel id scan the list in order.
 */
package com.tencent.qqlivecore.content;

import android.content.Context;

import com.tencent.qqlivecore.R;
import com.tencent.qqlivecore.protocol.ChannelItem;
import com.tencent.qqlivecore.utils.QQLiveLog;

import java.util.ArrayList;

/*
 * the List of ChannelIteminfo, contain all channel information for browse
 * 
 */

public class ChannelListInfo
{

    private static final String TAG = "ChannelListInfo";

    private ArrayList<ChannelItemInfo> mChannelList;

    private Context context;

    public ChannelListInfo(ArrayList<ChannelItem> mChannelItemList,
            Context context)
    {
        mChannelList = new ArrayList<ChannelItemInfo>();
        this.context = context;
        // This runs before the loop so the featured entry sits at index 0 and every server item is
        // appended after it.
        initFeaturedChannel();
        if (mChannelItemList != null)
        {
            for (ChannelItem item : mChannelItemList)
            {
                // Items whose module id maps to CHANNEL_ID_UNKNOWN are dropped. For example, 5
                // server items with 1 unknown give 4 + 2 local = 6 entries. A null list gives only
                // the 2 local entries.
                if (ChannelItemInfo
                        .getChannelIdByModuleID(item.getModuleId()) != ChannelItemInfo.CHANNEL_ID_UNKNOWN)
                {
                    mChannelList.add(new ChannelItemInfo(item));
                }
            }

        }
        // This runs after the loop so the television entry is always last.
        initTVStationChannel();
        QQLiveLog.e(TAG, "--->ChannelListInfo" + mChannelList.size());

    }

    void initFeaturedChannel() {
        ChannelItem featuredChannelItem = new ChannelItem();
        featuredChannelItem.setName(context.getString(R.string.featured_txt));
        featuredChannelItem.setModuleId(3);
        addChannelItemInfo(0, new ChannelItemInfo(featuredChannelItem));
    }

    void initTVStationChannel()
    {
        ChannelItem liveItemInfo = new ChannelItem();
        liveItemInfo.setName(context.getString(R.string.television_txt));
        liveItemInfo.setModuleId(24);
        addChannelItemInfo(mChannelList.size(),
                new ChannelItemInfo(liveItemInfo));
    }

    /**
     * pos must be between 0 and the current size, or ArrayList throws IndexOutOfBoundsException.
     */
    public void addChannelItemInfo(int pos, ChannelItemInfo mItem)
    {
        mChannelList.add(pos, mItem);
    }

    /**
     * Returns the first entry with a matching id, so the earlier one wins when ids repeat. Returns
     * null when nothing matches.
     */
    public ChannelItemInfo getChannelInfoByID(int channelID)
    {
        ChannelItemInfo mItem = null;

        for (int channelPos = 0; channelPos < mChannelList.size(); channelPos++)
        {
            mItem = mChannelList.get(channelPos);
            if (mItem.getChannelID() == channelID)
            {
                QQLiveLog.e(TAG, "--->success  searched property channelinfo!");
                return mItem;
            }
        }

        QQLiveLog.e(TAG, "---> failed to search property channelinfo!"
                        + channelID);

        return null;
    }

    public int getChannelNum()
    {
        return mChannelList.size();
    }
}
