/*
 * Holds process-wide caches for two server results, the app version record and the recommended-app
 * list, each fetched through a ContentLoader. When a load is asked for and the result is already
 * cached, the listener gets start and done at once with the same loader code. Otherwise a new
 * loader is created and given a binder. Through onSubmitLoaderTask the binder issues the request
 * on IVideoManager, and through bindLoaderResult it stores the result in the matching field. The
 * version path uses this object as its binder, and the app list uses an anonymous one. Getters
 * return null until a result has been bound.
 */
package com.tencent.qqlivecore.content;

import android.content.Context;

import com.tencent.qqlivecore.base.ILoaderListner;
import com.tencent.qqlivecore.loader.ContentLoader;
import com.tencent.qqlivecore.protocol.AppItem;
import com.tencent.qqlivecore.protocol.DataResponse;
import com.tencent.qqlivecore.protocol.IVideoManager;
import com.tencent.qqlivecore.protocol.Version;

import java.util.ArrayList;

public class ContentUtils implements ContentLoader.ILoaderResultBinder
{

    /**
     * Created on the first getInstance call and reused afterwards, so the cached results live as
     * long as the class does.
     */
    private static ContentUtils mDefault;

    /**
     * the server-side record of app version
     */
    private Version mVersion;

    /**
     * the server-side list of recommendapp
     */
    private ArrayList<AppItem> appRecommandList;

    private ContentLoader<Version> mVersionLoader;

    private ContentLoader<ArrayList<AppItem>> mAPPRecommandListLoader;

    private ContentUtils()
    {

    }

    public static ContentUtils getInstance()
    {
        if (mDefault == null)
            mDefault = new ContentUtils();

        return mDefault;
    }

    public void loadVersionInServer(Context context, int loaderCode,
            ILoaderListner loaderListner)
    {
        // A null mVersion means no result is bound yet. Each such call creates a fresh loader and
        // replaces mVersionLoader.
        if (mVersion == null)
        {
            mVersionLoader = new ContentLoader<Version>(context, loaderCode);
            mVersionLoader.setLoaderListner(loaderListner);

            // Passing this routes the request and the result through onSubmitLoaderTask and
            // bindLoaderResult below.
            mVersionLoader.submitLoaderTask(ContentUtils.this);
        }
        else
        {
            // Cached path: no request is made, and the listener gets start then done
            // synchronously. A null listener gets no callbacks.
            if (loaderListner != null)
            {
                loaderListner.loadProcessStart(loaderCode);
                loaderListner.loadProcessDone(loaderCode);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void loadAPPRecommandListTask(Context context, int loaderCode,
            ILoaderListner loaderListner)
    {
        if (appRecommandList != null)
        {
            if (loaderListner != null)
            {
                loaderListner.loadProcessStart(loaderCode);
                loaderListner.loadProcessDone(loaderCode);
            }
        }
        else
        {
            mAPPRecommandListLoader = new ContentLoader<ArrayList<AppItem>>(
                    context, loaderCode);
            mAPPRecommandListLoader.setLoaderListner(loaderListner);

            // The anonymous binder sends getRecommendApps through the video manager and writes the
            // delivered list into the outer appRecommandList field.
            mAPPRecommandListLoader
                    .submitLoaderTask(new ContentLoader.ILoaderResultBinder()
                    {

                        @Override
                        public void onSubmitLoaderTask(
                                Context context,
                                IVideoManager videoManager,
                                ContentLoader<?> loader, DataResponse<?> response)
                        {
                            videoManager
                                    .getRecommendApps((DataResponse<ArrayList<AppItem>>) response,
                                            loader);
                        }

                        @Override
                        public int bindLoaderResult(
                                ContentLoader<?> contentloader, Object result)
                        {
                            // If the loader delivers null, the cache stays empty, so the next
                            // loadAPPRecommandListTask call requests again.
                            appRecommandList = (ArrayList<AppItem>) result;

                            return 0;
                        }

                    });
        }
    }

    /**
     * The request is tied to the mVersionLoader field, not the loader argument, so it targets the
     * loader most recently created in loadVersionInServer.
     */
    @Override
    public void onSubmitLoaderTask(Context context,
            IVideoManager videoManager, ContentLoader<?> loader,
            DataResponse<?> response)
    {
        videoManager.getVersion((DataResponse<Version>) response,
                mVersionLoader);
    }

    @Override
    public int bindLoaderResult(ContentLoader<?> loader, Object result)
    {
        // After this the cached branch of loadVersionInServer applies and the version getters
        // return values.
        mVersion = (Version) result;

        return 0;
    }

    /**
     * Like the two getters below, this returns null until a version has been bound.
     */
    public String getNewVersionFromServer()
    {
        return mVersion != null ? mVersion.getVer() : null;
    }

    public String getNewVersionUrl()
    {
        return mVersion != null ? mVersion.getUrl() : null;
    }

    public String getVersionDescription()
    {
        return mVersion != null ? mVersion.getDesc() : null;
    }

    public ArrayList<AppItem> getAppRecommandList()
    {
        return appRecommandList;
    }
}
