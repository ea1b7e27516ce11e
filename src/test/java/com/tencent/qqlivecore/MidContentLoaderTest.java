/*
 * Exercises ContentLoader and VideoItemLoader with a listener that counts the outcomes. In the
 * first test a hand-written ILoaderResultBinder gives submitLoaderTask its reply and sends it
 * through runOnUI. After the main looper idles, the reply is expected at bindLoaderResult and the
 * listener sees either done or an error. The second test pages through ProgressiveVideos when
 * there are no pages.
 */
package com.tencent.qqlivecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Looper;

import com.tencent.qqlivecore.base.ILoaderListner;
import com.tencent.qqlivecore.content.ProgressiveVideos;
import com.tencent.qqlivecore.loader.ContentLoader;
import com.tencent.qqlivecore.loader.VideoItemLoader;
import com.tencent.qqlivecore.protocol.DataResponse;
import com.tencent.qqlivecore.protocol.IVideoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The loader hands replies to its binder on the main thread and reports the listener's states. */
@RunWith(RobolectricTestRunner.class)
public class MidContentLoaderTest {

    /**
     * Counts loadProcessDone calls and keeps only the latest error code; start and progress
     * reports are ignored.
     */
    static class Listener implements ILoaderListner {
        int done;
        int lastError;

        public void loadProcessStart(int loadCode) {
        }

        public void notifyLoadingProgress(int loadCode, int progress) {
        }

        public void loadProcessDone(int loadCode) {
            done++;
        }

        public void loadProcessError(int loadCode, int errorCode, String errorMsg) {
            lastError = errorCode;
        }
    }

    @Test
    public void replyReachesBinderAndEmptyReplyIsAnError() {
        final Listener listener = new Listener();
        final ContentLoader<String> loader = new ContentLoader<String>(RuntimeEnvironment.getApplication(), 7, listener);
        // A one-element array, so the anonymous binder can write to it; its content also tells the
        // binder whether this is the first submit.
        final String[] bound = new String[1];
        ContentLoader.ILoaderResultBinder binder = new ContentLoader.ILoaderResultBinder() {
            @SuppressWarnings("unchecked")
            public void onSubmitLoaderTask(Context context, IVideoManager videoManager, ContentLoader<?> l,
                    DataResponse<?> response) {
                ((DataResponse<String>) response).value = bound[0] == null ? "reply" : null;
                // The reply goes through runOnUI, and the test idles the main looper before
                // checking, so binding is expected only on that looper.
                l.runOnUI(response);
            }

            public int bindLoaderResult(ContentLoader<?> l, Object response) {
                bound[0] = (String) response;
                return 0;
            }
        };
        loader.submitLoaderTask(binder);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("reply", bound[0]);
        assertEquals(1, listener.done);

        loader.submitLoaderTask(binder);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The null reply reaches the listener as error -1002 instead of being bound, and the
        // loader is then no longer loading.
        assertEquals(-1002, listener.lastError);
        assertFalse(loader.isLoading());
    }

    @Test
    public void lastPageEndsTheLoadAndFreesTheLoader() {
        Listener listener = new Listener();
        VideoItemLoader loader = new VideoItemLoader(RuntimeEnvironment.getApplication(), 3, listener);
        ProgressiveVideos videos = new ProgressiveVideos(24, loader, "films");
        // With total pages 0, each loadMoreChild is expected to finish at once: two calls give two
        // done reports and leave the loader free, with no looper idling.
        videos.setTotalPages(0);
        videos.loadMoreChild();
        videos.loadMoreChild();
        assertEquals(2, listener.done);
        assertFalse(loader.isLoading());
    }
}
