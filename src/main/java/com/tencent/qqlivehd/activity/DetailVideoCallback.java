/*
 * Handles the result of loading a detail item for DetailActivity and drives the page setup in a
 * fixed order. On success it stores the item, sets up and binds the header, and fills the episode
 * adapter when the chooser lists episodes. It then selects the episode from the play record and
 * starts the play URL load and one follow-up load: a section's first video page, or cover info in
 * recommend mode. On error it hides the loading view and closes the activity only if no detail has
 * loaded yet.
 */
package com.tencent.qqlivehd.activity;

import android.content.ContentValues;
import android.widget.Toast;

import com.tencent.qqlive.core.LoadCallback;
import com.tencent.qqlive.core.model.BaseItem;
import com.tencent.qqlive.core.model.SectionItem;
import com.tencent.qqlive.core.model.VideoCollection;
import com.tencent.qqlive.util.Logger;
import com.tencent.qqlivetv.model.detail.EpisodeGroupAdapter;
import com.tencent.qqlivetv.model.detail.TextEpisodeAdapter;
import com.tencent.qqlivehd.R;

class DetailVideoCallback extends LoadCallback {

	final DetailActivity activity;
	
	DetailVideoCallback(final DetailActivity activity){
		super();
		
		this.activity = activity;
	}
	
	@Override
	public void onError(int errorCode) {
		this.activity.hideLoadingView();
		Logger.logInfo("AppResponseHandler", "failed to load video detail from server, error code: " + errorCode);
		// isLoaded becomes true only when a non-null item arrives, so an error after a successful
		// load leaves the page open.
		if (!activity.isLoaded) {
			activity.showToast(activity.getResources().getString(R.string.msg_getdataerror), Toast.LENGTH_SHORT);
			activity.finish();
		}			
	}
	
	@Override
	public void onSuccess(Object data, boolean fromCache) {
		this.handleVideoDetail((BaseItem)data, fromCache);
	}
	
	public void handleVideoDetail(BaseItem video, boolean fromCache) {	
		this.activity.hideLoadingView();
		// A null item only hides the loading view. The activity stays open with whatever it
		// already shows.
		if (video == null) {
			Logger.logVerbose("AppResponseHandler", "loadVideoDetail.onSuccess.but data == null.");
		} else {
			Logger.logError("AppResponseHandler", "load Video Detail succeed" + (fromCache ? " cache true" : "cache false"));
			this.activity.isLoaded = true;
			this.activity.detailItem = video;
			this.activity.setupHeaderView();
			this.activity.setupBottomView();
			this.activity.headerView.bindData(this.activity.detailItem);
			// bottom view types 1 and 2 list episodes
			if (this.activity.detailItem instanceof VideoCollection) {
				// populate episode data to video series adapter
				if (this.activity.bottomView.MODE_EPISODES == this.activity.bottomView.getChooserMode() || this.activity.bottomView.MODE_EPISODES_TEXT == this.activity.bottomView.getChooserMode()) {
					this.activity.bottomViewItem.setItems(((VideoCollection)this.activity.detailItem).videos);
					if (this.activity.bottomViewItem instanceof EpisodeGroupAdapter) {
						this.activity.bottomView.setChooserData(((EpisodeGroupAdapter)this.activity.bottomViewItem).getGrouper());
						this.activity.bottomViewItem.notifyDataSetChanged();
					}
					if (this.activity.bottomViewItem instanceof TextEpisodeAdapter) {
						// Text episode lists start with the first episode selected. The play
						// record step below may change this selection.
						this.activity.bottomView.setSelectedPosition(0);
						this.activity.bottomViewItem.notifyDataSetChanged();
					}
				}
			} else if (this.activity.detailItem instanceof SectionItem) {
				if (this.activity.bottomView.MODE_EPISODES == this.activity.bottomView.getChooserMode() || this.activity.bottomView.MODE_EPISODES_TEXT == this.activity.bottomView.getChooserMode()) {
					this.activity.bottomViewItem.setItems(((SectionItem)this.activity.detailItem).videos);
					if (this.activity.bottomViewItem instanceof TextEpisodeAdapter) {
						this.activity.bottomView.setSelectedPosition(0);
						this.activity.bottomViewItem.notifyDataSetChanged();
					}
				}
			}
			// With a play record, pageTitle takes the record's vid and currentPosition takes that
			// video's index, which DetailPlayClickListener uses to start playback. Without a
			// record the first episode is selected.
			final ContentValues playRecord = this.activity.buildPlayRecordValues();
			if(playRecord != null){
				this.activity.pageTitle = (String) playRecord.get("vid");
				// set episode pagination grid position
				this.activity.currentPosition = this.activity.indexOfVideo(this.activity.pageTitle);
				this.activity.bottomView.setSelectedPosition(this.activity.currentPosition);
			} else {
				this.activity.bottomView.setSelectedPosition(0);
			}
			this.activity.loadPlayUrl();
			// load summary page info from server
			if (video instanceof SectionItem) {
				SectionItem sectionItem = (SectionItem)video;
				this.activity.loadVideoPage(sectionItem.columnid, 0);
			} else if(this.activity.bottomView.getChooserMode() == this.activity.bottomView.MODE_RECOMMENDS) {
				this.activity.loadCoverInfo(this.activity.coverId);
			}
		}
	}	
	
}
