/*
 * Runs the home screen, which can show a splash image, a strip of channel tiles, three recent
 * play-history tiles and a list of loaded items. onCreate looks up the views, fills the channel
 * strip with placeholders and registers a content observer on the play-history URI. It then starts
 * two loads through the app engine, whose results come back to callback objects that hold this
 * activity. Clicks on channels, history tiles and loaded items become intents for the person
 * center, search, channel, detail, player or topic screens, and each click is reported to
 * BossReporter. The fields isDataLoaded, isNetworkUnavailable, isForeground and the static
 * dbChanged decide what refreshData and onResume show or reload. Leaving the app takes two back
 * presses within exitIntervalMillis.
 */
package com.tencent.qqlivehd.activity;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.tencent.qqlive.cache.CacheType;
import com.tencent.qqlive.core.LoadCallback;
import com.tencent.qqlive.core.model.BaseItem;
import com.tencent.qqlive.core.model.Channel;
import com.tencent.qqlive.core.model.Video;
import com.tencent.qqlive.core.request.ChannelListRequest;
import com.tencent.qqlive.core.request.TopicProfileRequest;
import com.tencent.qqlive.util.Logger;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.AppServices;
import com.tencent.qqlivetv.model.main.ChannelAdapter;
import com.tencent.qqlivetv.model.main.VideoGroupBuilder;
import com.tencent.qqlivetv.model.persistence.PlayHistoryManager;
import com.tencent.qqlivetv.model.persistence.HistoryContract;
import com.tencent.qqlivetv.model.splash.SplashFetchTask;
import com.tencent.qqlivetv.open.JumpParser;
import com.tencent.qqlivetv.open.JumpRequest;
import com.tencent.qqlivetv.report.BossReporter;
import com.tencent.qqlivetv.download.UpgradeManager;
import com.tencent.qqlivetv.utils.DateTimeUtils;
import com.tencent.qqlivetv.widget.BaseVideoItemView;
import com.tencent.qqlivetv.widget.ItemScaleLayout;
import com.tencent.qqlivetv.widget.QHorizontalScrollView;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private final String logTag = "MainActivity";
    /**
     * Sent as the constructor argument of the TopicProfileRequest built in loadData.
     */
    private final String dataSourceId = "100140";
    ChannelAdapter channelAdapter = null;
    private ItemScaleLayout channelLayout = null;
    private BaseVideoItemView historyView0;
    private BaseVideoItemView historyView1;
    private BaseVideoItemView historyView2;
    /**
     * Raw list that showHistoryList passes to VideoGroupBuilder to fill the container_historylist
     * area.
     */
    ArrayList historyList = null;
    private QHorizontalScrollView contentScrollView = null;
    private RelativeLayout contentPanel = null;
    ImageView splashCover = null;
    private SplashFetchTask splashTask = null;
    RelativeLayout rootLayout = null;
    private RelativeLayout networkErrorTips = null;
    private QHorizontalScrollView pageScrollView = null;
    /**
     * The back-press fields work together in onKeyDown: the count of presses in the current exit
     * sequence, the cap, the allowed gap in milliseconds and the time of the first press.
     */
    private int backPressCount = 0;
    private int maxBackPressCount = 2;
    private int exitIntervalMillis = 2000;
    private long lastBackPressTime = 0L;
    /**
     * The load mode passed to loadData: 2 in onCreate and 4 when resuming from the background. The
     * error retry passes 3 directly.
     */
    int refreshMode = 2;
    /**
     * Set true at the end of onCreate and false in onPause. onResume reloads only when it is
     * false, so the first resume after creation does not load a second time. No code here sets it
     * back to true, so every resume after a pause reloads.
     */
    private boolean isForeground = false;
    boolean isNetworkUnavailable = false;
    boolean isDataLoaded = false;
    boolean isExiting = false;
    private ImageLoader imageLoader = AppServices
            .createImageLoader(CacheType.PLAY_HISTORY);
    private PlayHistoryObserver dbObserver = null;
    public static final String PERSONNAL_CENTER_MOCK = "personnal_center";
    public static final String SEARCH_PAGE_MOCK = "search_page";
    public static final String IS_SHOW_SPLASH = "is_show_splash";
    /**
     * Static, so it is shared by every instance. onResume rebuilds the history tiles when it is
     * true and then clears it.
     */
    static boolean dbChanged = false;
    private final int defaultPosition = 0;
    /**
     * Used for the delayed splash animation and MainInitTask, and handed to the play-history
     * observer.
     */
    Handler handler = new MainHandler(this);

    private LoadCallback channelDataCallback = new ChannelListResponseHandler(this);

    private LoadCallback historyDataCallback = new TopicProfileResponseHandler(
            this);

    LoadCallback videoDataCallback = new TopicVideoListResponseHandler(
            this);

    /**
     * Asks the play-history provider for at most three rows (the "limit" query parameter), newest
     * first by playTimeStamp. A row qualifies when play_pos is above 1000 or play_complete is
     * positive, ctye is not 1 and cid is not empty. Returns null for a null or empty cursor,
     * otherwise one ContentValues per row. The cursor is closed on both paths.
     */
    private ArrayList queryPlayHistory() {
        ArrayList historyItems = new ArrayList();
        Uri uri = HistoryContract.PLAY_HISTORY_URI.buildUpon()
                .appendQueryParameter("limit", 3 + "").build();
        String selection = "(play_pos >1000 OR play_complete >0) AND ctye !=1 AND cid != ''";
        Cursor cursor = getContentResolver().query(
                uri, HistoryContract.PLAY_HISTORY_COLUMNS, selection, null,
                "playTimeStamp DESC");
        // The empty-cursor path is closed here because the try/finally below only wraps the
        // non-empty path.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            Logger.logError(logTag, "getPlayHistoryInfo.ret=null");
            return null;
        }
        try {
            do {
                ContentValues historyItem = new ContentValues();
                String data = cursor.getString(cursor
                        .getColumnIndex("videotitle"));
                historyItem.put("videotitle", data);
                data = cursor.getString(cursor
                        .getColumnIndex("horizonimageurl"));
                historyItem.put("horizonimageurl", data);
                data = cursor.getString(cursor
                        .getColumnIndex("playTimeStamp"));
                historyItem.put("playTimeStamp", data);
                data = cursor.getString(cursor
                        .getColumnIndex("cid"));
                historyItem.put("cid", data);
                data = cursor.getString(cursor
                        .getColumnIndex("vid"));
                historyItem.put("vid", data);
                // play_pos and duration are copied as longs and play_complete and ctye as ints, so
                // bindHistoryItem can read them back with getAsLong and getAsInteger.
                long duration = cursor.getLong(cursor
                        .getColumnIndex("play_pos"));
                historyItem.put("play_pos", duration);
                duration = cursor.getLong(cursor
                        .getColumnIndex("duration"));
                historyItem.put("duration", duration);
                int num = cursor.getInt(cursor
                        .getColumnIndex("play_complete"));
                historyItem.put("play_complete", num);
                num = cursor.getInt(cursor.getColumnIndex("ctye"));
                historyItem.put("ctye", num);

                historyItems.add(historyItem);
            } while (cursor.moveToNext());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        Logger.logError(logTag, "getPlayHistoryInfo.size="
                + historyItems.size());
        return historyItems;
    }

    /**
     * Starts two separate requests with the same mode. The channel list result goes to
     * channelDataCallback and the topic profile result to historyDataCallback, and each callback
     * handles its own data.
     */
    private void loadData(int mode) {
        Logger.logError(logTag, "getData.mode=" + mode);

        ChannelListRequest request = new ChannelListRequest();
        request.setMode(mode);
        AppServices.getAppEngine().load(request, channelDataCallback);

        TopicProfileRequest profileRequest = new TopicProfileRequest(dataSourceId);
        profileRequest.setMode(mode);
        AppServices.getAppEngine().load(profileRequest, historyDataCallback);
    }

    /**
     * The title goes in the bottom-left subscript. The bottom-right subscript has its drawables
     * cleared and is shown. The cover is loaded through the play-history image loader. The view is
     * tagged with the cid, which onClick later reads as the detail cover id.
     */
    private void bindHistoryItem(ContentValues historyValue, BaseVideoItemView historyView) {
        historyView.setSubscriptBottomLeft(historyValue
                .getAsString("videotitle"));
        historyView.subscriptBottomRight.setCompoundDrawables(null, null,
                null, null);
        historyView.showViews(new View[] {historyView.subscriptBottomRight});

        String imgUrl = historyValue.getAsString("horizonimageurl");
        historyView.getCoverImage().setImageUrl(imgUrl,
                imageLoader);

        historyView.setTag(historyValue.getAsString("cid"));
        historyView.setDisplayMode(3);
        // A positive play_complete shows the "watched to end" string. Otherwise the bottom-right
        // text is play_pos formatted by DateTimeUtils.formatWatchDuration.
        int played = historyValue.getAsInteger("play_complete");
        String playedText = null;
        if (played > 0) {
            playedText = getString(R.string.play_history_watch_end);
        } else {
            long playPos = historyValue.getAsLong("play_pos")
                    .longValue();
            playedText = DateTimeUtils.formatWatchDuration(this, playPos);
        }
        historyView.setSubscriptBottomRight(playedText);
    }

    /**
     * Chooses a screen by rank and then by type or title. For rank 1, type 2 opens the topic, type
     * 1 opens the player and any other type opens the detail. For rank 2, an empty title opens the
     * detail, otherwise the player; for example, rank 2 with title "" goes to openDetail. Rank 4
     * only logs, and other ranks do nothing.
     */
    void openTarget(BaseItem target) {
        Logger.logError(logTag, "openTO.type="
                + (target != null ? target.rank : -1));
        switch(target.rank) {
        case 1:
            if(2 == target.getType()) {
                openTopic(target);
            } else if(1 == target.getType()) {
                openPlayer(target);
            } else {
                openDetail(target);
            }
            break;
        case 2:
            if (TextUtils.isEmpty(target.title)) {
                openDetail(target);
            } else {
                openPlayer(target);
            }
            break;
        case 4:
            Logger.logInfo(logTag, "cannot call webview in this version......");
            break;
        default:
            break;
        }
    }

    // Inserts the personal center and search entries among the loaded channels.
    void updateChannels(ChannelAdapter adapter) {
        // The two marker channels are inserted into the default channel list, which the method
        // then hands to the adapter it was given. Index 9 is counted after the first insert, so
        // the final list has the person center at 4 and search at 9. The list needs at least 8
        // entries for both inserts, or ArrayList.add throws IndexOutOfBoundsException. The marker
        // titles are what openChannel matches on.
        ArrayList channels = ChannelListRequest.getDefaultChannels();
        if (channels.size() > 0) {
            Channel personCenter = new Channel();
            personCenter.title = PERSONNAL_CENTER_MOCK;
            Channel searchPage = new Channel();
            searchPage.title = SEARCH_PAGE_MOCK;
            channels.add(4, personCenter);
            channels.add(9, searchPage);
            adapter.setChannels(channels, false);
        }
    }

    /**
     * Returns true only when the intent's data string parses into a JumpRequest and its execute()
     * returns true. A null intent, empty data, a failed parse or a failed execute all return
     * false.
     */
    private boolean doJumpAction(Intent intent) {
        boolean ret = false;
        JumpRequest action = null;
        Logger.logError(logTag,
                "doJumpAction,begin.intent=" + intent);
        if (intent != null) {
            String actionContent = intent.getDataString();
            if (!TextUtils.isEmpty(actionContent)) {
                action = JumpParser.parse(this, actionContent);
                if (action == null) {
                    Logger.logError(logTag,
                            "doJumpAction.action=null");
                } else {
                    if (action.execute()) {
                        ret = true;
                    } else {
                        Logger.logError(logTag,
                                "doJumpAction.action fail.");
                    }
                }
            }
        }
        return ret;
    }
    
    /**
     * Clicks are ignored while the splash cover is visible. Otherwise the channel at idx is routed
     * by its title: the two marker titles open the person center or search, and any other channel
     * opens ChannelActivity with its channelId.
     */
    void openChannel(int idx) {
    	if (splashCover.getVisibility() == View.VISIBLE) { // splash is running now
    		return;
    	}
        Channel channel = (Channel) channelAdapter
                .getItem(idx);
        if (TextUtils.equals(channel.title, PERSONNAL_CENTER_MOCK)) {
            Intent intent = new Intent(MainActivity.this,
                    PersonCenterActivity.class);
            startActivity(intent);
            BossReporter.reportMainUserCenterClick(getApplicationContext());
        } else if (TextUtils.equals(channel.title,
                SEARCH_PAGE_MOCK)) {
            Intent intent = new Intent(MainActivity.this,
                    SearchActivity.class);
            startActivity(intent);
            BossReporter.reportMainSearchClick(getApplicationContext());
        } else {
            Intent intent = new Intent(MainActivity.this,
                    ChannelActivity.class);
            intent.putExtra("channelId", channel.channelId);
            startActivity(intent);
            BossReporter.reportChannelClick(getApplicationContext(),
                    channel.channelId);
        }
    }
    
    /**
     * The target is passed to PlayHistoryManager.populate before the player starts. The extras
     * come from the item's title ("video_id") and link ("video_title") fields.
     */
    private void openPlayer(BaseItem target) {
        PlayHistoryManager.getInstance().populate(target);
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("video_id", target.title);
        intent.putExtra("video_title", target.link);
        startActivity(intent);
    }
    
    private void openDetail(BaseItem target) {
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, DetailActivity.class);
        // The item's name field is the cover id; onClick fills it with the history tile's cid.
        intent.putExtra("cover_id", target.name);
        startActivity(intent);
    }
    
    private void openTopic(BaseItem target) {
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, TopicActivity.class);
        intent.putExtra("topic_id", target.getTitle());
        startActivity(intent);
    }
    
    /**
     * Makes the splash cover visible and focusable, then runs SplashFetchTask. get() waits for its
     * result, the cover URL; a null URL skips image loading. Whether the fetch succeeds or fails,
     * the SplashAnimationTask is posted after the task's getDuration() milliseconds.
     */
    private void showSplash() {
        Logger.logError(logTag, "showSplash.begin.");
        splashCover.setVisibility(View.VISIBLE);
        splashCover.setFocusable(true);
        splashTask = new SplashFetchTask();
        splashTask.execute();
        String coverUrl = null;
        try {
            coverUrl = splashTask.get();
            BossReporter.reportSplashEnterTime(this);
            if(coverUrl != null) {
                ImageLoader coverLoader = AppServices.createImageLoader(CacheType.SPLASH);
                coverLoader.get(coverUrl, new CoverImageListener(this));
            }
        } catch (InterruptedException e) {
            Logger.logInfo("qqlivetv", "exception_reason：【get splash cover in main thread InterruptedException】"
                    + e.toString());
        } catch (ExecutionException e) {
            Logger.logInfo("qqlivetv", "exception_reason：【get splash cover in main thread ExecutionException】"
                    + e.toString());
        }
        int duration = splashTask.getDuration();
        handler.postDelayed(new SplashAnimationTask(this), duration);
    }
    
    private void initViews() {
        // loadingView, errorView and retryButton are fields inherited from BaseActivity, which
        // uses them to show the loading and error states.
        loadingView = findViewById(R.id.base_preparing_progress_bar);
        errorView = findViewById(R.id.base_networkerrotips);
        retryButton = (Button) findViewById(R.id.base_btn_refresh);
        contentScrollView = (QHorizontalScrollView) findViewById(R.id.mainpage_contentscrollview);
        contentScrollView
                .setOnFocusChangeListener(new ChannelFocusListener(this));
        contentPanel = (RelativeLayout) findViewById(R.id.panel_content);

        channelLayout = (ItemScaleLayout) findViewById(R.id.list_main_channel_layout);
        channelAdapter = new ChannelAdapter(this);
        channelLayout.setAdapter(channelAdapter);
        // Must follow the adapter's creation, because it sizes the placeholder list with
        // channelAdapter.getMaxCount(). The strip then has its full number of empty entries before
        // channel data arrives.
        fillPlaceholderChannels();
        channelLayout.setOnItemScaleClickListener(new ItemClickListener(this));

        historyView0 = (BaseVideoItemView) findViewById(R.id.basevi_history0);
        historyView1 = (BaseVideoItemView) findViewById(R.id.basevi_history1);
        historyView2 = (BaseVideoItemView) findViewById(R.id.basevi_history2);

        historyView0.setOnClickListener(this);
        historyView1.setOnClickListener(this);
        historyView2.setOnClickListener(this);
    }

    /**
     * Binds the tiles only when the query returns exactly three rows. A null result or fewer rows
     * hides all three tiles. Only the first tile gets the top-left history badge, which
     * setHistoryItemSize then sizes.
     */
    private void updatePlayHistoryView() {
        ArrayList playHistories = queryPlayHistory();
        if (playHistories != null && playHistories.size() == 3) {
            bindHistoryItem((ContentValues) playHistories.get(0), historyView0);
            bindHistoryItem((ContentValues) playHistories.get(1), historyView1);
            bindHistoryItem((ContentValues) playHistories.get(2), historyView2);
            historyView0.subscriptTopLeft.setImageResource(R.drawable.playhistory_subscript);
            setHistoryItemSize();
        } else {
            int item_count = (playHistories != null) ? playHistories.size() : 0;
            Logger.logError(
                    logTag,
                    "updatePlayHistoryView.but no show.valuesize="
                            + item_count);
            hideHistoryViews();
        }
    }
    
    private void setHistoryItemSize() {
        // The badge is sized from dimension resources and pinned to the top-left corner of the
        // first tile.
        int historyWidth = (int)getResources().getDimension(R.dimen.IMG_TAG_INCLINED_LEVEL_1_width);
        int historyHeight = (int)getResources().getDimension(R.dimen.IMG_TAG_INCLINED_LEVEL_1_height);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(historyWidth, historyHeight);
        // The one-argument addRule below sets the same value.
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        historyView0.subscriptTopLeft.setLayoutParams(params);
    }
    
    private void showHistoryViews() {
        historyView0.setVisibility(View.VISIBLE);
        historyView1.setVisibility(View.VISIBLE);
        historyView2.setVisibility(View.VISIBLE);
    }
    
    private void hideHistoryViews() {
        historyView0.setVisibility(View.GONE);
        historyView1.setVisibility(View.GONE);
        historyView2.setVisibility(View.GONE);
    }
    
    /**
     * Shows the tiles only when PlayHistoryManager reports enough records. updatePlayHistoryView
     * can still hide them if the provider query returns fewer than three rows.
     */
    final void addTop3History() {
        if (PlayHistoryManager.getInstance().hasEnoughRecords()) {
            Logger.logError(logTag,
                    "addTop3History.add history.");
            showHistoryViews();
            updatePlayHistoryView();
        } else {
            Logger.logError(logTag,
                    "addTop3History.noEnough history.");
            hideHistoryViews();
        }
    }
    
    final void showHistoryList() {
        VideoGroupBuilder historyGroup = new VideoGroupBuilder(this,
                contentPanel, historyList, R.id.container_historylist);
        historyGroup
                .setItemClickListener(new TopicItemClickListener(this));
    }
    
    /**
     * Hides the error view when the network is flagged unavailable or data has loaded; otherwise
     * shows it.
     */
    final void refreshData() {
        if (isNetworkUnavailable || isDataLoaded) {
            hideErrorView();
        } else {
            showErrorView();
        }
    }

    private void fillPlaceholderChannels() {
        // One empty Channel per adapter slot, passed with the flag set to true. updateChannels
        // passes real channels with false.
        ArrayList channels = new ArrayList();
        for (int i = 0; i < channelAdapter.getMaxCount(); ++i) {
            channels.add(new Channel());
        }
        channelAdapter.setChannels(channels, true);
    }
    
    private void showNetworkErrorTips() {
        int errorTipsWidth = getResources().getDimensionPixelSize(R.dimen.network_error_tips_width);
        int errorTipsMarginRight = getResources().getDimensionPixelSize(R.dimen.network_error_tips_margin_right);
        int itemOneMarginLeft = getResources().getDimensionPixelSize(R.dimen.main_history_item_one_margin_left);
        int itemOneWidth = getResources().getDimensionPixelSize(R.dimen.width_videoitem_small_normal);
        // Integer pixel arithmetic; for example, a 300 px tip margin, a 200 px item width and a 40
        // px item left margin give 300 - 100 - 40 = 160 px.
        int marginRight = errorTipsMarginRight - itemOneWidth/2 - itemOneMarginLeft;
        
        RelativeLayout.LayoutParams params = 
                new RelativeLayout.LayoutParams(errorTipsWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.rightMargin = marginRight;
        networkErrorTips.setLayoutParams(params);
        networkErrorTips.setVisibility(View.VISIBLE);
    }
    
    /**
     * The loading and error overrides both also show the network tips when PlayHistoryManager has
     * enough records.
     */
    @Override
    protected void showLoadingView() {
        super.showLoadingView();
        if (PlayHistoryManager.getInstance()
                .hasEnoughRecords()) {
        	showNetworkErrorTips();
        }
    }
    
    @Override
    protected void showErrorView() {
        super.showErrorView();
        if (PlayHistoryManager.getInstance()
                .hasEnoughRecords()) {
            showNetworkErrorTips();
        }
    }
    
    @Override
    protected void onErrorShown() {
        Logger.logError(logTag, "reLoad data.");
        hideErrorView();
        showLoadingView();
        loadData(3);
    }

    @Override
    public void finish() {
        Logger.logError(logTag, "finish called");
        super.finish();
        // The exit flag is set on UpgradeManager after the base finish runs.
        UpgradeManager.getInstance().setAppExit(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.basevi_history0:
        case R.id.basevi_history1:
        case R.id.basevi_history2:
            BaseItem target = new Video();
            target.name = (String) v.getTag();
            openDetail(target);
            BossReporter.reportMainHistoryClick(getApplicationContext(), 2, target.name, "");
            break;
        default:
            break;
        }
    }

    @TargetApi(11)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_homepage);

        rootLayout = (RelativeLayout)findViewById(R.id.root_layout);
        networkErrorTips = (RelativeLayout)findViewById(R.id.network_error_tips);
        splashCover = (ImageView)findViewById(R.id.splash_cover_img);
        pageScrollView = (QHorizontalScrollView) findViewById(R.id.mainpage_contentscrollview);
        Intent intent = getIntent();
        // A start from the launcher (ACTION_MAIN) shows the splash unless the extra says otherwise.
        if(intent != null && intent.getBooleanExtra(IS_SHOW_SPLASH, Intent.ACTION_MAIN.equals(intent.getAction()))) {
            showSplash();
        }
        initViews();
        dbObserver = new PlayHistoryObserver(this, handler);
        Logger.logError(getClass().getSimpleName(),
                "App start, the local time is "
                        + System.currentTimeMillis());
        BossReporter.reportAppStart(getApplicationContext());
        doJumpAction(getIntent());
        // MainInitTask runs 5000 ms after creation.
        handler.postDelayed(new MainInitTask(this), 5000);
        // Passing true also delivers changes made under child URIs of the play-history URI to
        // dbObserver.
        getContentResolver().registerContentObserver(
                HistoryContract.PLAY_HISTORY_URI, true, dbObserver);
        refreshMode = 2;
        showLoadingView();
        loadData(refreshMode);
        isForeground = true;
    }

    @Override
    protected void onDestroy() {
        Logger.logError(logTag, "onDestroy called");
        super.onDestroy();
        UpgradeManager.getInstance().setContext(null);
        // Matches the registration made in onCreate.
        getContentResolver().unregisterContentObserver(dbObserver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        long now = AnimationUtils.currentAnimationTimeMillis();
        long timeOut = now - lastBackPressTime;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            BossReporter.reportMainBackClick(getApplicationContext());
            backPressCount += 1;

            if (backPressCount > maxBackPressCount) {
                backPressCount = 0;
                return false;
            }

            if (backPressCount == 1) {
                showToast(getString(R.string.msg_exit), Toast.LENGTH_SHORT);
                lastBackPressTime = AnimationUtils
                        .currentAnimationTimeMillis();
            } else if (backPressCount == 2) {
                if (timeOut <= exitIntervalMillis) {
                    finish();
                }
                backPressCount = 0;
            }
        default:
            break;
        }

        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.logError(logTag, "onNewIntent called");
        // The jump is handled before the base onNewIntent.
        doJumpAction(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    protected void onResume() {
        Logger.logError(logTag, "onResume called, mbDBChange  ::"+MainActivity.dbChanged);
        super.onResume();
        // Rebuilds the history tiles once per database change, then clears the shared flag. A
        // return from the background (isForeground false) reloads with mode 4.
        if (MainActivity.dbChanged) {
            addTop3History();
            MainActivity.dbChanged = false;
        }
        if (!isForeground) {
            refreshMode = 4;
            loadData(refreshMode);
        }
    }

    @Override
    protected void onStart() {
        Logger.logError(logTag, "onStart called");
        super.onStart();
    }

}
