/*
 * Groups child EpisodeInfo entries under one name and forwards per-episode queries, such as header
 * and tail duration and description loading, to the child at a given index. The group takes its
 * name from the constructor, or from an added child while its name is still null. For the group
 * itself, history lookups return false, and play, history and download actions do nothing and
 * return 0. mName is inherited from EpisodeInfo and is set here only through the private setName.
 */
package com.tencent.qqlivecore.content;

import android.content.Context;

import com.tencent.qqlivecore.base.ILoaderListner;

import java.util.ArrayList;

public class EpisodeGroupInfo extends EpisodeInfo
{

    private ArrayList<EpisodeInfo> mEpisodeInfoList;

    public EpisodeGroupInfo(String groupName)
    {

        super();
        mEpisodeInfoList = new ArrayList<EpisodeInfo>();
        setName(groupName);
    }

    /**
     * pos must be between 0 and the child count, or ArrayList throws IndexOutOfBoundsException.
     */
    public void addEpisodeInfo(int pos, EpisodeInfo episodeInfo)
    {
        mEpisodeInfoList.add(pos, episodeInfo);

        // A child's name is copied only while the group has none. For example, a group built with
        // null that then gets "Ep1" and "Ep2" is named "Ep1". A child with a null name leaves the
        // group unnamed, so a later child can still supply one.
        if (getName() == null)
            setName(episodeInfo.getName());

    }

    public void addEpisodeInfo(EpisodeInfo episodeInfo)
    {

        mEpisodeInfoList.add(episodeInfo);

        if (mName == null)
            setName(episodeInfo.getName());
    }

    @Override
    boolean hasHistroyRecord(int eposideIndex)
    {
        return false;
    }

    int getHeaderDuration(int eposideIndex)
    {
        // mEpisodeInfoList is assigned in the constructor, so an out-of-range index throws
        // IndexOutOfBoundsException from getChildren. This check only catches a null element
        // stored in the list.
        EpisodeInfo mChildInfo = getChildren(eposideIndex);
        if (mChildInfo == null)
            throw new IllegalArgumentException("this episode is null!!index:"
                            + eposideIndex);

        return mChildInfo.getHeaderDuration();
    }

    int getTailDuration(int eposideIndex)
    {
        EpisodeInfo mChildInfo = getChildren(eposideIndex);
        if (mChildInfo == null)
            throw new IllegalArgumentException("this episode is null!!index:"
                            + eposideIndex);

        return mChildInfo.getTailDuration();
    }

    int loadDescription(Context context, int episodeIndex, int loaderCode,
            ILoaderListner listener, int format)
    {
        EpisodeInfo mChildInfo = getChildren(episodeIndex);
        if (mChildInfo == null)
            throw new IllegalArgumentException("this episode is null!!index:"
                            + episodeIndex);

        // The child's own return value is discarded, and the group always reports 0.
        mChildInfo.loadDescription(context, loaderCode, listener, format);

        return 0;
    }

    @Override
    public int play(boolean isResume)
    {
        return 0;
    }

    @Override
    public int addToPlayHistory()
    {
        return 0;
    }

    @Override
    public int addToDownloadQueue()
    {
        return 0;
    }

    public EpisodeInfo getChildren(int pos)
    {
        return mEpisodeInfoList != null ? mEpisodeInfoList.get(pos) : null;
    }

    public int getChildrenNum()
    {
        return mEpisodeInfoList.size();
    }

    private void setName(String name)
    {
        // A non-null name is stored as a new String copy, and null clears the name.
        if (name != null)
        {
            mName = new String(name);
        }
        else
        {
            mName = null;
        }

    }

}
