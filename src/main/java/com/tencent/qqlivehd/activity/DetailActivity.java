/*
 * Shows the detail page for a cover or video on a TV-style layout. onCreate reads a cover id and a
 * video id from the launching intent and closes if both are empty. Otherwise it builds the header
 * and bottom panel and requests the detail through the app engine with a callback. The activity's
 * fields hold the loaded item, the panel and the video lists that later calls rely on: playVideo
 * starts the player for a result, and onActivityResult moves the panel selection to the video the
 * player returned.
 */
package com.tencent.qqlivehd.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.qqlive.core.model.BaseItem;
import com.tencent.qqlive.core.model.BaseSection;
import com.tencent.qqlive.core.model.ContentItem;
import com.tencent.qqlive.core.model.SectionItem;
import com.tencent.qqlive.core.model.Video;
import com.tencent.qqlive.core.model.VideoCollection;
import com.tencent.qqlive.core.request.RelatedVideoRequest;
import com.tencent.qqlive.core.request.VarietyPreviousRequest;
import com.tencent.qqlive.core.request.VideoDetailRequest;
import com.tencent.qqlive.util.Logger;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.AppServices;
import com.tencent.qqlivetv.model.detail.DetailBottomView;
import com.tencent.qqlivetv.model.detail.DetailHeader;
import com.tencent.qqlivetv.model.detail.DetailHeaderFactory;
import com.tencent.qqlivetv.model.detail.DetailListAdapter;
import com.tencent.qqlivetv.model.detail.EpisodeGroupAdapter;
import com.tencent.qqlivetv.model.detail.TextEpisodeAdapter;
import com.tencent.qqlivetv.model.persistence.HistoryContract;
import com.tencent.qqlivetv.model.persistence.PlayHistoryManager;
import com.tencent.qqlivetv.model.persistence.WatchHistoryManager;
import com.tencent.qqlivetv.utils.BlurUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class DetailActivity extends BaseActivity {
	public static final String TAG = "DetailActivity";

	public static final String INTENT_EXTRA_COVER_ID = "cover_id";
	public static final String INTENT_EXTRA_VIDEO_ID = "video_id";
	public static final String BUNDLE_EXTRA_VIDEO_ITEM = "video_item";

	/**
	 * Filled from the cover_id extra in onCreate; at least one of coverId and videoId must be
	 * non-empty or the activity finishes.
	 */
	String coverId = null;
	private String videoId = null;
	/**
	 * Position last selected in the bottom panel after returning from the player.
	 */
	int currentPosition = 0;

	/**
	 * The loaded detail; null until something assigns it, and the setup, lookup and playback
	 * methods read it.
	 */
	BaseItem detailItem = null;
	RelativeLayout containerView = null;
	DetailHeader headerView = null;
	DetailBottomView bottomView = null;
	DetailListAdapter bottomViewItem = null;

	/**
	 * Holds BaseSection items in programs mode: indexOfVideo casts them to BaseSection and matches
	 * on videoId, while containsVideo matches on title.
	 */
	ArrayList coverVideos = new ArrayList();
	/**
	 * Built by copyPlayableVideos and handed to the player instead of the item's own list when the
	 * panel is in programs mode.
	 */
	ArrayList playlistVideos = new ArrayList();
	ArrayList relatedVideos;

	Bitmap blurredBitmap = null;
	String pageTitle = null;

	/**
	 * Created during activity construction, so it posts to that thread's looper;
	 * updateBlurredBackground uses it to run the view update there.
	 */
	private Handler uiHandler = new Handler();
	boolean isLoaded = false;

	int requestedIndex = 0;
	int lastIndex = 0;

	/**
	 * Copies the first play-history row whose cid equals detailItem.name into new ContentValues.
	 * It returns null when detailItem is null, the query gives no cursor, or no row matches.
	 */
	final ContentValues buildPlayRecordValues() {
		ContentValues values = null;
		if (detailItem != null) {
			Cursor cursor = getContentResolver().query(
					HistoryContract.PLAY_HISTORY_URI,
					HistoryContract.PLAY_HISTORY_COLUMNS,
					"cid=?", new String[] { detailItem.name }, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						values = new ContentValues();
						values.put("videotitle",
								cursor.getString(cursor.getColumnIndex("videotitle")));
						values.put(
								"horizonimageurl",
								cursor.getString(cursor
										.getColumnIndex("horizonimageurl")));
						values.put("playTimeStamp", cursor.getString(cursor
								.getColumnIndex("playTimeStamp")));
						values.put("cid", cursor.getString(cursor.getColumnIndex("cid")));
						values.put("vid", cursor.getString(cursor.getColumnIndex("vid")));
						values.put("play_pos",
								Long.valueOf(cursor.getLong(cursor
										.getColumnIndex("play_pos"))));
						values.put("duration",
								Long.valueOf(cursor.getLong(cursor
										.getColumnIndex("duration"))));
					}
				} finally {
					// Closed in finally so the cursor is released even if reading a column throws.
					cursor.close();
				}
			}
		}
		return values;
	}

	/** Returns the index of the video with the given id in the current list, or 0. */
	final int indexOfVideo(String videoId) {
		// An empty or null id maps to position 0, the same result as a match on the first item.
		if (TextUtils.isEmpty(videoId))
			return 0;
		ArrayList videos;
		if (bottomView.getChooserMode() == bottomView.MODE_PROGRAMS) {
			if (coverVideos == null || coverVideos.size() == 0)
				return 0;
			// The loop runs from 1 to size and indexes with i - 1, so it returns an ordinary
			// zero-based index.
			for (int i = 1; i <= coverVideos.size(); i++) {
				if (videoId.equals(((BaseSection) coverVideos.get(i - 1)).videoId)) {
					return i - 1;
				}
			}
			// In mode 8 a video id missing from coverVideos does not fall back to the detailItem
			// lists, so the result is 0, the same as a match on the first item.
			videos = null;
		} else if (detailItem instanceof VideoCollection) {
			videos = ((VideoCollection) detailItem).videos;
		} else if (detailItem instanceof SectionItem) {
			videos = ((SectionItem) detailItem).videos;
		} else {
			videos = null;
		}
		if (videos == null || videos.size() == 0)
			return 0;
		// Outside programs mode, the list comes from a VideoCollection or SectionItem. Each
		// Video's title holds the id, the same field playVideo sends as video_id and
		// copyPlayableVideos fills from section.videoId.
		for (int j = 1; j <= videos.size(); j++)
			if (videoId.equals(((Video) videos.get(j - 1)).title))
				return j - 1;
		return 0;
	}

	/** Draws a down-scaled copy of the bitmap into the background bitmap and blurs it. */
	void updateBlurredBackground(Bitmap bitmap, View view) {
		Paint paint = null;
		ByteArrayOutputStream outputStream;
		// The background is one third of the view in each direction. For example, a 1920x1080 view
		// and a 640 px wide bitmap give scale = 1920 / 1920 = 1.0, a source crop of 640x360, and a
		// target of 640x360 (1920/3 x 1080/3).
		float scale = (float) view.getMeasuredWidth() / (float) (3 * bitmap.getWidth());
		// Integer division truncates, so a 1000x500 view gives a 333x166 target.
		blurredBitmap = Bitmap.createBitmap(
				(int) (view.getMeasuredWidth() / 3.0),
				(int) (view.getMeasuredHeight() / 3.0),
				android.graphics.Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(blurredBitmap);
		canvas.scale(1.0F, 1.0F);
		paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		// The crop keeps the view's aspect ratio at the bitmap's width. For example, a 640 px
		// bitmap under a 1920x1080 view gives 640 * 1080 / 1920 = 360 rows.
		int cropHeight = (int) ((float) bitmap.getWidth()
				* (float) view.getMeasuredHeight() / (float) view
				.getMeasuredWidth());
		Rect rect = new Rect(0, 0, bitmap.getWidth(), cropHeight);
		RectF rectf = new RectF(0.0F, 0.0F, (float) bitmap.getWidth() * scale,
				scale * (float) cropHeight);
		canvas.drawBitmap(bitmap, rect, rectf, paint);
		outputStream = null;
		try {
			outputStream = new ByteArrayOutputStream();
			blurredBitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG,
					0, outputStream);
		} finally {
			if (outputStream != null)
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
					Logger.logException("DetailActivity", e);
				}
		}

		// Blurs the down-scaled bitmap with radius 10, then posts DetailBackgroundTask so the view
		// work runs on the handler's thread.
		BlurUtils.blurBitmap(blurredBitmap, (int) 10.0F);
		uiHandler.post(new DetailBackgroundTask(this, view));
	}

	/**
	 * The videos argument is replaced by the item's own list for a VideoCollection or SectionItem,
	 * and by playlistVideos in programs mode. detailItem and bottomView must be non-null, since
	 * both are read on every path.
	 */
	void playVideo(BaseItem item, ArrayList videos, int position) {
		if (detailItem instanceof VideoCollection) {
			videos = ((VideoCollection) detailItem).videos;
		} else if (detailItem instanceof SectionItem) {
			videos = ((SectionItem) detailItem).videos;
		}

		if (bottomView.MODE_PROGRAMS == bottomView.getChooserMode()) {
			videos = playlistVideos;
		}

		if (videos != null) {
			PlayHistoryManager.getInstance().populate(detailItem);
			Intent intent = new Intent(this, PlayerActivity.class);
			// item.title carries the video id, and item.link the title (see copyPlayableVideos).
			// The title is left out when detailItem.position is 1.
			intent.putExtra("video_id", item.title);
			if (1 != detailItem.position) {
				intent.putExtra("video_title", item.link);
			}

			intent.putExtra("video_list", videos);
			// The key spelling current_postion must match the one onActivityResult reads back.
			intent.putExtra("current_postion", position);
			// Request code 0 is the only code onActivityResult accepts.
			startActivityForResult(intent, 0);
			return;
		} else {
			// Reached only when no list was found, for example a plain item outside programs mode
			// with a null argument.
			showToast(getString(
					R.string.detail_videos_unusual_toast), Toast.LENGTH_SHORT);
			return;
		}
	}

	private void loadDetail(String coverId, String videoId) {
		AppServices.getAppEngine().load(
				new VideoDetailRequest(coverId, videoId), new DetailVideoCallback(this));
	}

	/**
	 * Appends to playlistVideos without clearing it, so calling it twice duplicates entries. Items
	 * that are not BaseSection and a null list are skipped.
	 */
	void copyPlayableVideos(ArrayList items) {
		if (items != null) {
			// A section's first video id becomes the video's title, the id the player plays, and
			// its title the video's link.
			for (BaseItem item : (ArrayList<BaseItem>) items) {
				if (item instanceof BaseSection) {
					BaseSection section = (BaseSection) item;
					Video video = new Video();
					video.title = section.videoId;
					video.type = section.type;
					video.position = section.position;
					video.link = section.title;
					video.free = section.free;
					playlistVideos.add(video);
				}
			}
		}
	}

	/**
	 * title must not be null once coverVideos has items. Matching is by title.
	 */
	final boolean containsVideo(String title) {
		if (coverVideos != null && coverVideos.size() != 0) {
			for (int i = 0; i < coverVideos.size(); i++)
				if (title.equals(((BaseItem) coverVideos.get(i)).title))
					return true;

		}
		return false;
	}

	/**
	 * Requests related videos for the cover; DetailRelatedVideoCallback receives the result.
	 */
	final void loadCoverInfo(String coverId) {
		AppServices.getAppEngine().load(new RelatedVideoRequest(coverId),
				new DetailRelatedVideoCallback(this));
	}

	/**
	 * Records the requested page in requestedIndex before sending the request. The request also
	 * reads detailItem.position, so detailItem must be set.
	 */
	final void loadVideoPage(String column, int page) {
		requestedIndex = page;
		AppServices.getAppEngine().load(
				new VarietyPreviousRequest(column, page, detailItem.position),
				new PreviousVarietyHandler(this, column));
	}

	final void setupHeaderView() {
		// removeAllViews drops any earlier header and the bottom panel too, so setupBottomView has
		// to run again after this.
		containerView = (RelativeLayout) findViewById(R.id.detail_view_container);
		headerView = DetailHeaderFactory.create(this, detailItem);
		if (headerView != null) {
			containerView.removeAllViews();
			android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			headerView
					.getRootView()
					.setPadding(
							getResources()
									.getDimensionPixelSize(
											R.dimen.detail_headerView_padding_left),
							getResources()
									.getDimensionPixelSize(
											R.dimen.detail_headerView_padding_top),
							getResources()
									.getDimensionPixelSize(
											R.dimen.detail_headerView_padding_right),
							0);
			containerView.addView(headerView.getRootView(), layoutParams);
			headerView.getPlayButton().setOnClickListener(
					new DetailPlayClickListener(this));
			// When the item is already in watch history, the follow button shows the followed
			// icon, text and colour. This reads detailItem.name, so it needs a non-null
			// detailItem.
			if (WatchHistoryManager.getInstance().exists(detailItem.name)) {
				Drawable drawable = getResources()
						.getDrawable(
								R.drawable.detail_alreadyfollow_icon);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				headerView.getFollowButton().setCompoundDrawables(drawable,
						null, null, null);
				headerView.getFollowButton().setText(
						getResources().getString(R.string.followed));
				headerView
						.getFollowButton()
						.setTextColor(
								getResources()
										.getColor(
												R.color.channel_item_info_text));
			}
			headerView.getFollowButton().setOnClickListener(
					new DetailFollowClickListener(this));
		}
	}

	/**
	 * Adds the panel under the header, aligned to the header root's bottom edge by view id, so
	 * setupHeaderView must run first and headerView must be non-null.
	 */
	final void setupBottomView() {
		if (detailItem != null) {
			bottomView = DetailHeaderFactory.createPanel(this, detailItem);
			if (bottomView != null) {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						getResources().getDimensionPixelSize(
								R.dimen.detail_bottomView_layout_height));

				// Programs, text-episode and episode modes all use the arrow paddings; every other
				// mode uses the plain ones.
				if (bottomView.getChooserMode() == bottomView.MODE_PROGRAMS) {
					bottomView.setPadding(
									getResources()
									.getDimensionPixelSize(
											R.dimen.detail_bottomView_padding_left_arrow),
									0,
									getResources()
											.getDimensionPixelSize(
													R.dimen.detail_bottomView_padding_right_arrow),
									0);
				}else if (bottomView.getChooserMode() == bottomView.MODE_EPISODES_TEXT) {
					bottomView.setPadding(
							getResources()
							.getDimensionPixelSize(
									R.dimen.detail_bottomView_padding_left_arrow),
							0,
							getResources()
									.getDimensionPixelSize(
											R.dimen.detail_bottomView_padding_right_arrow),
							0);
				}else if (bottomView.getChooserMode() == bottomView.MODE_EPISODES) {
					bottomView.setPadding(
							getResources()
							.getDimensionPixelSize(
									R.dimen.detail_bottomView_padding_left_arrow),
							0,
							getResources()
									.getDimensionPixelSize(
											R.dimen.detail_bottomView_padding_right_arrow),
							0);
				}else {
					bottomView.setPadding(
									getResources()
									.getDimensionPixelSize(
											R.dimen.detail_bottomView_padding_left),
									0,
									getResources()
											.getDimensionPixelSize(
													R.dimen.detail_bottomView_padding_right),
									0);
				}

				// Black with alpha 0x66 (102 of 255, about 40%), so the header shows through the
				// panel.
				bottomView.setBackgroundColor(Color
						.parseColor("#66000000"));
				bottomView.setFocusPosition(headerView.getRootView().getId());
				layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM,
						headerView.getRootView().getId());
				containerView.addView(bottomView, layoutParams);
				bottomViewItem = bottomView.getAdapter();
				// The panel's wiring depends on the adapter type: a grouped episode adapter feeds
				// its grouper to the chooser, and a text episode adapter binds title listeners.
				if (bottomViewItem instanceof EpisodeGroupAdapter)
					bottomView
							.setChooserData(((EpisodeGroupAdapter) bottomViewItem)
									.getGrouper());
				if (bottomViewItem instanceof TextEpisodeAdapter)
					bottomView.bindEpisodeTitleListeners();
				// Programs mode gets item-select and page-scroll listeners; recommends mode gets
				// the series click listener; other modes get neither.
				if (bottomView.MODE_PROGRAMS == bottomView.getChooserMode()) {
					bottomView.bindProgramsListeners();
					bottomView
							.setItemSelectListener(new DetailRelatedItemClickListener(
									this));
					bottomView
							.setPlaybackListener(new DetailPageScrollListener(
									this));
				} else if (bottomView.MODE_RECOMMENDS == bottomView
						.getChooserMode())
					bottomView
							.setItemSelectListener(new DetailSeriesItemClickListener(
									this));
				if (headerView.getCoverImage() != null)
					headerView.getCoverImage().setOnClickListener(
							new DetailToggleClickListener(this));
			}
		}
	}

	final void loadPlayUrl() {
		// A finished ContentItem has the headers' series layout, which shows no cover: its poster
		// is loaded as the background. Every other case blurs the header's cover image, so
		// headerView must be set.
		if (detailItem instanceof ContentItem) {
			ContentItem contentItem = (ContentItem) detailItem;
			if (contentItem.finished) {
				AppServices.getImageLoader().get(contentItem.getBadge(),
						new DetailCoverImageListener(this));
				return;
			}
		}
		AppServices.getImageLoader().get(headerView.getCoverImage().getImageURL(), new DetailBitmapListener(this));
	}

	protected void loadDetail() {
		loadDetail(coverId, videoId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A cancelled or plain return may bring no intent or extras; nothing changes then.
		if (intent == null)
			return;
		Bundle bundle = intent.getExtras();
		if (requestCode != 0 || bundle == null)
			return;
		int position = bundle.getInt("current_postion");
		String returnedVideoId = bundle.getString("video_id");
		if (bottomView != null) {
			// A returned video id takes precedence over the returned position, since indexOfVideo
			// maps it into the current list. currentPosition is updated only when the panel
			// exists.
			if (!TextUtils.isEmpty(returnedVideoId))
				position = indexOfVideo(returnedVideoId);
			currentPosition = position;
			bottomView.setSelectedPosition(position);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_layout);
		loadingView = findViewById(R.id.base_preparing_progress_bar);
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("cover_id"))
				coverId = intent
						.getStringExtra("cover_id");
			if (intent.hasExtra("video_id"))
				videoId = intent.getStringExtra("video_id");
			if (intent.hasExtra("video_item")) {
			}
		}
		// Nothing can be loaded without either id, so the activity closes before any view is
		// built.
		if (TextUtils.isEmpty(coverId) && TextUtils.isEmpty(videoId)) {
			finish();
			return;
		} else {
			setupHeaderView();
			// detailItem is still null here, so setupBottomView adds no panel at this point.
			setupBottomView();
			// The loading view stays up until the detail request answers through
			// DetailVideoCallback.
			showLoadingView();
			loadDetail(coverId, videoId);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycling frees the blurred background's pixels; the field is cleared so the recycled
		// bitmap is not reused.
		if (blurredBitmap != null) {
			blurredBitmap.recycle();
			blurredBitmap = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first closes an open bottom panel and shows the header again, and consumes the
			// key. Only a second Back reaches the default handling.
			if (bottomView != null && bottomView.isBottomShown()) {
				bottomView.hideWithAnimation();
				headerView.getRootView().setVisibility(View.VISIBLE);
				return true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			// Down from the play or follow button goes to the panel, and the key is consumed only
			// if the panel handled it.
			if (headerView != null
					&& (headerView.getPlayButton().isFocused() || headerView
							.getFollowButton().isFocused())
					&& bottomView != null
					&& bottomView.onKeyDown(keyCode, event)) {
				return true;
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (headerView != null && headerView.getPlayButton() != null) {
			// Puts focus back on the play button each time the page returns to the foreground, for
			// example after the player closes.
			headerView.getPlayButton().requestFocus();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
