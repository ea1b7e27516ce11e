/*
 * Loads search results for the keyword held by the parent MainActivityGroup and shows them in a
 * grid. requestSearchData reads the keyword, reuses one SearchRequestInfo, clears any shown
 * results and starts the load. The outcome arrives in loadProcessDone or loadProcessError, which
 * switch between the grid and the loading_error layout and report the result count back to the
 * parent. The adapter is built on the first non-empty result and only refreshed afterwards.
 */
package com.tencent.qqlivehd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqlivecore.content.ProgressiveVideos;
import com.tencent.qqlivecore.content.SearchRequestInfo;
import com.tencent.qqlivecore.content.UnicastVideoInfo;
import com.tencent.qqlivecore.content.VideoGroupInfo;
import com.tencent.qqlivecore.ui.WebActivity;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivehd.adpter.SearchResultAdapter;

/**
 * Shows search results for the parent MainActivityGroup's keyword in a grid; the empty and error states
 * share the loading_error layout.
 */
public class SearchResultActivity extends WebActivity implements AdapterView.OnItemClickListener {
	
	private static final int EVENT_ZERO_RESULT = 1;
	
	private SearchResultAdapter mAdapter;
	private ProgressiveVideos progressVideos;
	private SearchRequestInfo searchRequestInfo;
	private String keyword;
	private MainActivityGroup mainActivity;
	
	private GridView mGridView;
	private ImageView mImgRefresh;
	private TextView mErrTips;
    private LinearLayout mLoadingErrLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchresult);
		
		// This activity must be hosted by MainActivityGroup, which also receives the result count.
		mainActivity = (MainActivityGroup) getParent();
		
		mGridView = (GridView)findViewById(R.id.search_gridview);
		mGridView.setOnItemClickListener(this);
		
		mLoadingErrLayout = (LinearLayout)findViewById(R.id.loading_error);
        mErrTips = (TextView)mLoadingErrLayout.findViewById(R.id.error_tips);
        mImgRefresh = (ImageView)mLoadingErrLayout.findViewById(R.id.retry);
        // Retry reruns the search with whatever keyword the parent holds at that moment.
        mImgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSearchData();
            }
        });
        
		requestSearchData();
	}
	
	/**
	 * The cast assumes the search returns ProgressiveVideos; the adapter also serves as the grid's
	 * scroll listener.
	 */
	private void initViews(VideoGroupInfo videos) {
		
		progressVideos = (ProgressiveVideos) videos;
		mAdapter = new SearchResultAdapter(this, progressVideos);
		mGridView.setOnScrollListener(mAdapter);
		mGridView.setAdapter(mAdapter);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Grid positions index straight into progressVideos; a null clip is ignored.
		UnicastVideoInfo clip = (UnicastVideoInfo)progressVideos.getVideoInfo(position);
		if (clip != null) {
			Intent intent = new Intent(this, QQLivePlayerActivity.class);
			clip.play(this, false, intent);
		}
	}
	
	@Override
	public void loadProcessDone(int loadCode) {
		super.loadProcessDone(loadCode);
		
		VideoGroupInfo videos = searchRequestInfo.getVideos();
		if (videos == null || searchRequestInfo.getVideoSize() == 0) {
			// Skips view changes once the activity is finishing.
			if (this.isFinishing())
				return;
			mGridView.setVisibility(View.GONE);
            mLoadingErrLayout.setVisibility(View.VISIBLE);
            // Retry is hidden for an empty result because the load succeeded; loadProcessError
            // shows it.
            mImgRefresh.setVisibility(View.INVISIBLE);
            mErrTips.setText(R.string.no_search_result);
            mainActivity.setSearchResultText(0);
            
		} else {
			mainActivity.setSearchResultText(searchRequestInfo.getVideoSize());
			// A retry or new keyword reuses the bound adapter, which shares progressVideos, so a
			// data-change notice is enough.
			if (mAdapter == null) {
				initViews(videos);
			} else {
				mAdapter.notifyDataSetChanged();
			}
			
			mGridView.setVisibility(View.VISIBLE);
		    mLoadingErrLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void loadProcessError(int loadCode, int error, String errorDescription) {
		super.loadProcessError(loadCode, error, errorDescription);
		mainActivity.setSearchResultText(0);
        
        mGridView.setVisibility(View.GONE);
        mLoadingErrLayout.setVisibility(View.VISIBLE);
        mImgRefresh.setVisibility(View.VISIBLE);
        mErrTips.setText(R.string.loading_error);
	}

	public void requestSearchData() {
        keyword = mainActivity.getSearchKeyWord();
        
        if (searchRequestInfo == null) {
        	searchRequestInfo = new SearchRequestInfo();
        }
        
        // Clears the old results before the new load so stale items are not shown with the new
        // keyword.
        if (mAdapter != null)
        	mAdapter.clearVideos();
        
    	searchRequestInfo.loadSearchResult(this, this, keyword,
    			1);
    }
}
