/*
 * Loads a channel's catalog filter rows on a worker thread and hands them to a Catalog view on the
 * Handler's thread. The constructor takes the Catalog, sort options, header labels, query keys and
 * click callback. asynUpdateCatalog fetches and parses the CGI catalog into the shared content
 * field, then prepends the sort options as row 0. It then sends a message so the Handler passes
 * labels, rows and callback to Catalog.setCatalog.
 */
package lib.tencent.qqlivehd.activity;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.tencent.qqlivehd.json.JSONForQQLive;
import lib.tencent.qqlivehd.json.JSONSturct;
import lib.tencent.qqlivehd.module.Catalog;

import org.json.JSONException;

public class AsynUpdateCatalog {
	private List<List<JSONSturct.CatalogItem>> content;
	private JSONSturct.CatalogItem[] mSortKeys;
	private Catalog mCatalog;
	private String[] mTitleKeysName;
	private String[] mTitleKeysValue;
	private Catalog.CatalogItemClickCallBack mCatalogItemClickCallBack;

	public AsynUpdateCatalog(Catalog catalog, JSONSturct.CatalogItem[] sortkeys,
			String[] title_keys_name, String[] title_keys_value,
			Catalog.CatalogItemClickCallBack catalogItemClickCallBack) {
		mCatalog = catalog;
		mSortKeys = sortkeys;
		mTitleKeysName = title_keys_name;
		mTitleKeysValue = title_keys_value;
		mCatalogItemClickCallBack = catalogItemClickCallBack;
	}

	/**
	 * 异步更新分类
	 * 
	 */
	public void asynUpdateCatalog(final int CatalogId) {
		// Network and parsing run off the UI thread; the Catalog is only touched from the Handler.
		new Thread() {
			public void run() {
				try {
					String urlString = JSONSturct.getCGICatalog(CatalogId);
					content = JSONForQQLive.JSONToCatalog(urlString,
							mTitleKeysValue);

					// An empty result sends no message, so the Catalog keeps its current rows. IO
					// and JSON errors are printed only, with the same effect.
					if (content.size() > 0) {

						// Copies the shared sort-key array into its own ArrayList, so the row
						// added to content is separate from the static array.
						List<JSONSturct.CatalogItem> clogItems = new ArrayList<JSONSturct.CatalogItem>(
								Arrays.asList(mSortKeys));
						// Index 0 makes the sort options the first row, which matches the extra
						// first header label.
						content.add(0, clogItems);

						updateTopCatalog.sendEmptyMessage(0);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * A Handler built without a Looper binds to the thread that constructs this object, so the
	 * object must be created on the UI thread.
	 */
	private Handler updateTopCatalog = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			mCatalog.setCatalog(mTitleKeysName, content,
					mCatalogItemClickCallBack);
		}
	};
}
