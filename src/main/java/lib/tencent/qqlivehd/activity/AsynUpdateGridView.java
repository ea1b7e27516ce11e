/*
 * Loads paged video lists into a GridView. asynUpdateAll sets the base URL on AutoLoadPages and
 * starts an AsyncTask at a page index. In the background the task fetches pages one after another
 * until about a screenful of new items has arrived or the pages run out. Each page is published to
 * the UI thread, where its items are appended to the VideoAdapter. Page 0 clears the adapter
 * first. After every page, AutoLoadPages gets the current page, the page count and a callback that
 * starts a new task for the page it asks for.
 */
package lib.tencent.qqlivehd.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.GridView;

import lib.component.QQToast;
import lib.component.Waiting;
import lib.tencent.component.AutoLoadPages;
import lib.tencent.qqlivehd.R;
import lib.tencent.qqlivehd.S;
import lib.tencent.qqlivehd.adapter.VideoAdapter;
import lib.tencent.qqlivehd.json.JSONForQQLive;
import lib.tencent.qqlivehd.json.JSONSturct;
import lib.tencent.utils.L;

import org.json.JSONException;

public class AsynUpdateGridView {

	/**
	 * 目前的逻辑为上下翻页需要Clear Data, 当前以 pageIndex == 0 判断
	 * 
	 */
	public AsynUpdateGridView(Context c, AutoLoadPages loadNextPageEvent,
			GridView gridView, VideoAdapter aptGridView) {
		mContext = c;
		mLoadNextPageEvent = loadNextPageEvent;
		mAptGridView = aptGridView;
		mGridView = gridView;
	}

	private Context mContext;
	private AutoLoadPages mLoadNextPageEvent;
	private VideoAdapter mAptGridView;
	private GridView mGridView;

	public void asynUpdateAll(String url, int pageIndex) {
		mAptGridView.setFocuseForBg(-1);
		mLoadNextPageEvent.setUrl(url);
		// pageIndex is appended to the base URL when each page is fetched.
		new AsyncUpdate().execute(pageIndex);
	}

	private class AsyncUpdate extends AsyncTask<Integer, Object, Void> {
		private int beginCount = 0;
		private int pageTotal;
		private int onePageItemTotal;

		@Override
		protected void onPreExecute() {
			// -1 means the page count is unknown until the first response; the loop treats it as
			// unbounded.
			pageTotal = -1;
			// Only items added after this baseline count toward the screenful this task tries to
			// fill.
			beginCount = mAptGridView.getCount();
			// Rows visible plus one, times columns, with integer division. E.g. height 800 /
			// itemHeight 200 + 1 = 5 rows, then 5 * 1280 / itemWidth 256 = 25 items.
			onePageItemTotal = ((S.Activity.height / mAptGridView.itemHeight) + 1)
					* S.Activity.width / mAptGridView.itemWidth;
		}

		@Override
		protected Void doInBackground(Integer... pageIndex) {
			try {
				int index = pageIndex[0];
				int curTotal = mAptGridView.getCount() - beginCount;
				// Stops when enough new items exist or index passes pageTotal. E.g. with pageTotal
				// 3, index 4 ends the loop.
				while (onePageItemTotal > curTotal
						&& (index <= pageTotal || pageTotal == -1)) {
					Waiting.asyncWaitAndShow(mContext, null, 0, 9);
					// The page number is appended as text, e.g. index 2 gives the base URL
					// followed by "2".
					String urlString = mLoadNextPageEvent.getUrl() + index;

					JSONSturct.CGIVideoItem videoItems = JSONForQQLive
							.JSONToCGIVideoItem(urlString);

					// The clear flag travels as a String because progress values are untyped
					// Objects; only page 0 clears.
					if (index == 0)
						publishProgress(videoItems, "true", index);
					else
						publishProgress(videoItems, "false", index);
					Waiting.close();
					curTotal = mAptGridView.getCount() - beginCount;
					index++;
				}
			} catch (JSONException e) {
				L.E("error", e.getMessage());
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Object... params) {
			final JSONSturct.CGIVideoItem videoItems = (JSONSturct.CGIVideoItem) params[0];
			final boolean isClear = new Boolean((String) params[1]);
			int pageIndex = (Integer) params[2];

			// The middle visible position is taken before new items are added, so a later page can
			// scroll back to it.
			int selectPostion = (mGridView.getFirstVisiblePosition() + mGridView
					.getLastVisiblePosition()) / 2;
			if (isClear)
				mAptGridView.clearAllItem();
			if (videoItems != null) {
				if (pageTotal == -1) {
					// Ceiling division: e.g. total 45 with a page size of 20 gives 2 + 1 = 3
					// pages, while total 40 gives exactly 2.
					if (videoItems.total % JSONSturct.CGI_PAGESIZE == 0) {
						pageTotal = videoItems.total / JSONSturct.CGI_PAGESIZE;
					} else {
						pageTotal = videoItems.total / JSONSturct.CGI_PAGESIZE + 1;
					}
				}

				L.E("【pageTotal】:" + pageTotal, "【pageIndex】:" + pageIndex);
				// Every published page refreshes the pager state and hands it a callback that can
				// start a task for another page.
				mLoadNextPageEvent.setPage(pageIndex, pageTotal,
						new getPageUrlCallBack());
				if (videoItems.total > 0) {
					int count = videoItems.items.length;
					for (int i = 0; i < count; i++) {
						mAptGridView.addItem(videoItems.items[i].pic_url,
								videoItems.items[i].title,
								videoItems.items[i].sec_title,
								videoItems.items[i].cover_id);
					}

					// Restores the earlier position only when appending pages beyond 1.
					if (!isClear && pageIndex > 1) {
						mGridView.setSelection(selectPostion);
					}
				} else if (videoItems.total == 0 && pageIndex == 0) {
					QQToast.show(mContext, S.getStr(mContext,R.string.no_matching_videos));
				}
				if (isClear && videoItems.total > 0) {
					// Re-attaches the adapter after a clear so the grid rebinds to the refilled
					// data.
					mGridView.setAdapter(mAptGridView);
				}
				// Runs for every non-null page, so a cleared but empty list is also redrawn.
				mAptGridView.notifyDataSetChanged();
			}
		};
	}

	/**
	 * An AsyncTask instance can run only once, so each requested page gets a new AsyncUpdate.
	 */
	private class getPageUrlCallBack implements AutoLoadPages.GetPageUrlCallBack {
		@Override
		public void execute(int TurnToPage) {
			new AsyncUpdate().execute(TurnToPage);
		}
	}
}
