/*
 * Hosts a TVK player surface inside a FrameLayout and draws a remote-control driven controller
 * over it. It inflates the controller layout, creates the player through TVK_MediaPlayerFactory,
 * and registers listener objects that call back into this view's package-visible fields and
 * methods. Key-downs start or extend a seek preview and change the music stream volume. Key-ups
 * commit the seek, toggle pause, and open or confirm the definition menu, with playState tracking
 * seeking and menuState tracking the menu. The seek target passes from seekBy to commitSeek in
 * rewindForwardLayout's tag, and timers and animations are Runnables posted to the Handler from
 * getHandler. initPlayer must run before openVideo, because otherwise openVideo reports an error
 * instead of playing.
 */
package com.tencent.qqlivetv.model.videoplayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_MediaPlayerFactory;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.report.BossReporter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class QQLiveVideoView extends FrameLayout {
    Context context;
    private TVK_PlayerVideoView videoView;
    private TextView titleText;
    private TextView speedTimeText;
    TextView playTimeText;
    TextView totalTimeText;
    RelativeLayout topLayout;
    RelativeLayout bottomLayout;
    private LinearLayout rewindForwardLayout;
    View timeSeekBar;
    View secondSeekBar;
    private ImageView rewindImage;
    private ImageView fastForwardImage;
    private View preparingLayout;
    TextView loadingSpeedText;
    private ImageView pausePlayImage;
    private RelativeLayout seekBarLayout;
    private ImageView voiceButton;
    private ImageView voiceProgressImage;
    LinearLayout voiceLayout;

    /**
     * Item views built by showMenu, one per entry of menuKeys and in the same order; each showMenu
     * removes and rebuilds them.
     */
    private ArrayList menuViews;

    TVK_IMediaPlayer mediaPlayer;
    /**
     * Full scale of the seek bar. getScaledPosition and timeToPixel map milliseconds onto
     * 0..progressMax, and positionSeekThumb maps that range back to pixels.
     */
    long progressMax;
    /**
     * Seek state. STATE_PAUSED is the resting value, the first arrow key-down moves it to
     * STATE_PLAYING, later repeats move it to STATE_PREPARING, and commitSeek returns it to
     * STATE_PAUSED.
     */
    int playState;
	/**
	 * Menu state. STATE_PLAYER_MENU_HIDDEN lets playback keys act. STATE_PLAYER_MENU_VISIBLE makes
	 * both key handlers pass every key to the superclass. STATE_TIME_BAR_VISIBLE routes up, down,
	 * enter, menu and back to the menu.
	 */
	int menuState;
    private int menuItemWidth = 0;
    private int menuItemHeight = 0;
    private int menuItemMargin = 0;

    /**
     * Number of repeated seek key-downs since the first one; it sets the growing jump size in
     * seekBy.
     */
    private int seekStep = 0;

    CompletionCallback playbackListener;
    ErrorCallback errorListener;
    /**
     * Index of the highlighted menu item; showMenu resets it to defaultMenuIndex and
     * moveMenuSelection wraps it within menuViews.
     */
    int menuSelectedIndex;
    int defaultMenuIndex;

    /**
     * Ordered menu entries; showMenu draws nothing when this is empty.
     */
    ArrayList menuKeys;

    /**
     * Maps each entry of menuKeys to the text shown on its menu item.
     */
    Map menuNames;

    /**
     * Saved by openVideo so that switchDefinition can reopen the stream with the same charge and
     * audio-only options.
     */
    private boolean isChargedVideo;
    private boolean isAudioOnly;
    /**
     * Current definition; getDefinition returns "shd" when this is null or empty.
     */
    String definition;

    PreparationCallback definitionListener;

    /**
     * Set by openVideo only when a player exists; getVideoId and switchDefinition read it.
     */
    TVK_PlayerVideoInfo videoInfo;

    RxBytesCallback viewListener = null;

    /**
     * Set by showPreparing and cleared by updatePauseIcon; while it is true, enter and center
     * key-ups do not toggle pause.
     */
    private boolean isLoadingPending;

    /**
     * Values 0 to 2 are used for playState and values 3 to 5 for menuState, so the two groups
     * never share a field.
     */
    private static final int STATE_PREPARING = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_TIME_BAR_VISIBLE = 3;
    private static final int STATE_PLAYER_MENU_VISIBLE = 4;
	private static final int STATE_PLAYER_MENU_HIDDEN = 5;
    
    /**
     * Built once per instance in the constructors, each holding this view. The listeners are
     * registered on every player made by initPlayer, and the Runnables are posted and cancelled by
     * identity.
     */
    TVK_IMediaPlayer.OnErrorListener errorCallback;
    private TVK_IMediaPlayer.OnCompletionListener completionCallback;
    private TVK_IMediaPlayer.OnVideoPreparingListener preparingCallback;
    private TVK_IMediaPlayer.OnVideoPreparedListener preparedCallback;
    private Runnable hideControllerTask;
    private Runnable showControllerTask;
    private Runnable hideVoiceBarTask;
    BufferingMonitor infoCallback;
    private TVK_IMediaPlayer.OnSeekCompleteListener seekCompleteCallback;
    private TVK_IMediaPlayer.OnVideoDefinitionListener definitionCallback;
    Runnable playbackTimerTask;

    /**
     * The callbacks are created before initialize because showPreparing, reached from initialize,
     * cancels hideControllerTask and showControllerTask.
     */
    public QQLiveVideoView(Context c, AttributeSet attrs, int defStyleAttr) {
        super(c, attrs, defStyleAttr);

        errorCallback = new ErrorListener(this);
        completionCallback = new CompletionListener(this);
        preparingCallback = new PreparingListener(this);
        preparedCallback = new PreparedListener(this);
        hideControllerTask = new SlideOutRunnable(this);
        showControllerTask = new SlideInRunnable(this);
        hideVoiceBarTask = new FadeOutRunnable(this);
        infoCallback = new BufferingMonitor(this);
        seekCompleteCallback = new SeekCompleteListener(this);
        definitionCallback = new DefinitionListener(this);
        playbackTimerTask = new ProgressUpdateRunnable(this);

        initialize(c);
    }

    /**
     * Same setup as the three-argument constructor, without a default style attribute.
     */
    public QQLiveVideoView(Context c, AttributeSet attrs) {
        super(c, attrs);

        errorCallback = new ErrorListener(this);
        completionCallback = new CompletionListener(this);
        preparingCallback = new PreparingListener(this);
        preparedCallback = new PreparedListener(this);
        hideControllerTask = new SlideOutRunnable(this);
        showControllerTask = new SlideInRunnable(this);
        hideVoiceBarTask = new FadeOutRunnable(this);
        infoCallback = new BufferingMonitor(this);
        seekCompleteCallback = new SeekCompleteListener(this);
        definitionCallback = new DefinitionListener(this);
        playbackTimerTask = new ProgressUpdateRunnable(this);

        initialize(c);
    }

    /**
     * Maps the playback position onto the seek-bar scale, and gives 0 when there is no player or
     * the duration is not positive. For example, position 30000 of 120000 ms with progressMax 1000
     * gives 250.
     */
    final int getScaledPosition()
    {
        int position = 0;
        
        if(mediaPlayer != null && mediaPlayer.GetDuration() > 0)
            position = (int)(mediaPlayer.GetCurrentPostion() / (double)mediaPlayer.GetDuration() * this.progressMax);
        
        return position;
    }
    
    /**
     * Same scaling as getScaledPosition but for any timestamp, so a seek target and the playing
     * position share one scale.
     */
    private int timeToPixel(long timestamp)
    {
        int pixel = 0;
        
        if(mediaPlayer != null && mediaPlayer.GetDuration() > 0)
            pixel = (int)(timestamp / (double)mediaPlayer.GetDuration() * this.progressMax);
        
        return pixel;
    }
 
    /**
     * Reapplies the visibilities parked in the tags of preparingLayout and pausePlayImage. Those
     * tags are written by saveVisibilityTags, showPreparing(true) or updatePauseIcon(true).
     */
    final void restoreVisibility()
    {
        int visibility;
        View view;
        Object tag = this.preparingLayout.getTag();
        
        // A null or non-Integer tag leaves the view unchanged. The tag itself is not cleared, so a
        // later call applies the same value again.
        if(tag != null && tag instanceof Integer)
        {
            visibility = ((Integer)tag).intValue();
            view = this.preparingLayout;
            view.setVisibility(visibility);
        }

        tag = this.pausePlayImage.getTag();
        
        if(tag != null && tag instanceof Integer)
        {
            visibility = ((Integer)tag).intValue();

            view = this.pausePlayImage;
            view.setVisibility(visibility);
        }
    }

    /**
     * Sizes voiceProgressImage to the unfilled share of the space above the button, then shows the
     * volume bar and arms its fade-out.
     */
    private void updateVoiceBar(int maxVolume, int curVolume)
    {
        LinearLayout.LayoutParams voiceProgressLayout = (LinearLayout.LayoutParams)voiceProgressImage.getLayoutParams();
        int voiceLayoutHeight = voiceLayout.getHeight();
        int voiceButtonHeight = voiceButton.getHeight();

        // For example, a layout of 200 px, a button of 40 px, max 15 and current 5 give 160 * 10 /
        // 15 = 106 px. Full volume gives 0 px. maxVolume must not be 0.
        voiceProgressLayout.height = (voiceLayoutHeight - voiceButtonHeight) * (maxVolume - curVolume) / maxVolume;
        voiceProgressImage.requestLayout();
        voiceLayout.clearAnimation();

        int voiceShowDelay = 0;
        Handler mainHandler = getHandler();

        // The bar is shown, any pending hide is removed and then reposted, so repeated volume keys
        // keep it up until 3 seconds after the last press.
        mainHandler.post(new ShowViewRunnable(this));
        mainHandler.removeCallbacks(this.hideVoiceBarTask);

        voiceShowDelay = 3000;

        mainHandler.postDelayed(this.hideVoiceBarTask, voiceShowDelay);
    }

    /**
     * Makes the thumb visible and sets its right margin so that it ends at the seek point. For
     * example, a 404 px bar gives 400 px of track, position 250 of 1000 gives 100 px, and the
     * right margin becomes 400 - 100 + 2 = 302.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    final void positionSeekThumb(int position, View thumb, boolean focus)
    {
        thumb.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)thumb.getLayoutParams();
        int barWidth = seekBarLayout.getWidth() - 2 - 2;
        int seekProgress = (int)((double)barWidth * position / this.progressMax);
        // Absolute x of the seek point: the bar's left edge plus its 2 px inset plus the progress.
        int leftMargin = seekProgress + (seekBarLayout.getLeft() + 2);
        int rightMargin = barWidth - seekProgress + 2;

        params.setMargins(2, 2, rightMargin, 2);
        thumb.requestLayout();

        // With focus, the rewind/forward overlay is centred on the seek point by subtracting half
        // of its own width.
        if(focus)
        {
            rewindForwardLayout.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)(rewindForwardLayout.getLayoutParams());
            layoutParams.leftMargin = leftMargin - rewindForwardLayout.getWidth() / 2;

            rewindForwardLayout.requestLayout();
        }
    }

    /**
     * Wires up the inflated views and sets the starting states: seek resting, menu hidden, empty
     * menu lists, and overlays hidden.
     */
    private void initialize(Context c) {
        context = c;
        inflateViews();
        setFocusable(true);

        playState = STATE_PAUSED;
        menuState = STATE_PLAYER_MENU_HIDDEN;
        menuKeys = new ArrayList();
        menuViews = new ArrayList();
        menuSelectedIndex = 0;
        defaultMenuIndex = 0;

        isLoadingPending = false;

        // showPreparing turns isLoadingPending back to true, so pause toggling stays off until
        // updatePauseIcon runs.
        showPreparing(false);
        timeSeekBar.setVisibility(View.INVISIBLE);
        secondSeekBar.setVisibility(View.INVISIBLE);
        rewindForwardLayout.setVisibility(View.INVISIBLE);
        voiceLayout.setVisibility(View.INVISIBLE);

        // Menu item size and spacing in pixels, used by showMenu to stack and centre the items.
        menuItemWidth = context.getResources().getDimensionPixelSize(R.dimen.video_clarity_menu_item_width);
        menuItemHeight = context.getResources().getDimensionPixelSize(R.dimen.video_clarity_menu_item_height);
        menuItemMargin = context.getResources().getDimensionPixelSize(R.dimen.video_clarity_menu_item_margin);
    }

    /**
     * Runs on arrow key-up. It sends the previewed target stored by seekBy to the player, reports
     * the jump, and returns to the resting seek state.
     */
    private void commitSeek(KeyEvent ev, boolean right)
    {
        // Clears the buffering monitor's state before the position changes.
        this.infoCallback.reset();

        switch(this.playState)
        {
            case QQLiveVideoView.STATE_PREPARING:
            case QQLiveVideoView.STATE_PLAYING:
            case QQLiveVideoView.STATE_PAUSED:
                Object tag = this.rewindForwardLayout.getTag();
                
                // With no Long tag no seek was started, so the player is left alone, but the state
                // is still reset below.
                if(tag != null && tag instanceof Long)
                {
                    long pos = ((Long)rewindForwardLayout.getTag()).longValue();

                    long duration = mediaPlayer.GetDuration();
                    // Keeps the target at least 7 seconds before the end and never below 0. For
                    // example, with a duration of 60000 a target of 58000 becomes 53000. Any
                    // duration under 7000 ms gives 0.
                    if(pos > (duration - 7 * 1000))
                        pos = (duration - 7 * 1000);
                    if(pos < 0)
                        pos = 0;

                    // Direction comes from isForwardSeek as set by the last seekBy. The reported
                    // figure is the millisecond gap between the target and the current position.
                    if(true == this.isForwardSeek)
                    {
                        long reportTime = pos-mediaPlayer.GetCurrentPostion();
                        BossReporter.reportPlayerSeekForward(context, String.valueOf(reportTime), getVideoId());
                    }
                    else
                    {	
                        long reportTime = mediaPlayer.GetCurrentPostion()-pos;
                        BossReporter.reportPlayerSeekBack(context, String.valueOf(reportTime), getVideoId());
                    }
                    this.mediaPlayer.SeekTo((int)pos);
                }

                break;
            default:
                break;
        }

        // Clearing the tag and returning to STATE_PAUSED makes the next arrow key-down start a new
        // 10-second seek.
        this.rewindForwardLayout.setTag(null);
        this.playState = STATE_PAUSED;
    }

    void switchDefinition(String toDefinition)
    {
        // Does nothing without a player or when the definition is already current, where an empty
        // definition counts as "shd".
        if(mediaPlayer == null || TextUtils.equals(this.getDefinition(), toDefinition))
        {
            return;
        }

        // The listener is told before playback stops.
        if(this.definitionListener != null)
        {
            this.definitionListener.onVideoSwitchDefinition();
        }

        // Read before stopping, because this position is handed to the reopened stream.
        long currentPosition = mediaPlayer.GetCurrentPostion();
        // stopPlayer(false) keeps the player but cancels the progress timer and resets the
        // buffering monitor; Stop(true) then ends the current stream.
        stopPlayer(false);
        mediaPlayer.Stop(true);

        videoInfo.setIfSwitchDefinition(true);

        // The captured position, cast to int milliseconds, makes the reopened stream resume where
        // the old one stopped. The stored charge and audio-only flags from openVideo are reused.
        mediaPlayer.OpenMediaPlayer(videoInfo, toDefinition, (int)currentPosition, this.isChargedVideo, this.isAudioOnly);
    }

    /**
     * Clears the loading flag and shows the pause icon according to the player's paused state,
     * with the preparing spinner hidden. When pause is true, the values go into the tags for
     * restoreVisibility instead of onto the views.
     */
    void updatePauseIcon(boolean pause, TVK_IMediaPlayer mediaPlayer)
    {
        this.isLoadingPending = false;

        // With no seek in progress, the seek overlay is hidden and the controller is set to slide
        // out after 3 seconds.
        if(this.playState == STATE_PAUSED)
        {
            rewindForwardLayout.setVisibility(ViewStub.INVISIBLE);
            this.scheduleHideController(true);
        }

        if(pause)
        {
            if(mediaPlayer.isPauseing())
            {
                pausePlayImage.setTag(Integer.valueOf(ImageView.VISIBLE));
            }
            else
            {
                pausePlayImage.setTag(Integer.valueOf(ImageView.INVISIBLE));
            }
            preparingLayout.setTag(Integer.valueOf(ImageView.INVISIBLE));
        }
        else
        {
            if(mediaPlayer.isPauseing())
            {
                pausePlayImage.setVisibility(ViewStub.VISIBLE);
            }
            else
            {
                pausePlayImage.setVisibility(ViewStub.INVISIBLE);
            }
            preparingLayout.setVisibility(ViewStub.INVISIBLE);
        }
    }

    /**
     * True when the default item is the last one. For example, with 3 keys and default index 2, 3
     * - 2 == 1.
     */
    final boolean isLastMenuItem()
    {
        return (menuKeys.size() - defaultMenuIndex == 1);
    }

    /**
     * Builds the definition menu. Each item starts hidden at screen centre and slides to its slot
     * in a vertically centred stack, with the default item enlarged and highlighted.
     */
    private void showMenu()
    {
        if (menuKeys.isEmpty())
            return; // no menu to show

        // Parks the current icon visibilities in the tags so restoreVisibility can bring them back
        // when the menu closes.
        saveVisibilityTags();

        pausePlayImage.setVisibility(ViewStub.INVISIBLE);
        preparingLayout.setVisibility(ViewStub.INVISIBLE);
        // While menuState is STATE_PLAYER_MENU_VISIBLE, both key handlers give every key to the
        // superclass, so input is ignored while the items animate in.
        this.menuState = STATE_PLAYER_MENU_VISIBLE;
        menuSelectedIndex = defaultMenuIndex;

        // Removes the item views from any earlier showMenu before new ones are built.
        for(Iterator itr = menuViews.iterator(); itr.hasNext();)
        {
            View menuView = (View) itr.next();

            removeView(menuView);
        }
             
        requestLayout();

        menuViews.clear();
       
        // For example, a height of 720, items 60 px high, margin 10 and 3 items give a stack of
        // 200 px. originY is 260, items land at 260, 330 and 400, and the start point targetY is
        // 330.
        int count = menuKeys.size();
        int menuOriginX = (getWidth() - menuItemWidth)/2;
        int menuOriginY = (getHeight() - (menuItemHeight * count + menuItemMargin * (count - 1)))/2; 
        int targetX = (getWidth() - menuItemWidth)/2;
        int targetY = (getHeight() - menuItemHeight)/2;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for(int i = 0; i < count; i++)
        {
            View view = inflater.inflate(R.layout.item_video_player_menu, null);
            FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(menuItemWidth, menuItemHeight);
            layout.setMargins(targetX, targetY, 0, 0);
            view.setLayoutParams(layout);
            view.setVisibility(View.INVISIBLE);
            // The Rect records the centred start point, which hideMenu uses to slide the item
            // back.
            view.setTag(new Rect(targetX, targetY, 0, 0));
    
            TextView itemValue = (TextView)view.findViewById(R.id.item_video_player_menu_text);
            itemValue.setText((CharSequence) this.menuNames.get(this.menuKeys.get(i)));
            
            if(i == defaultMenuIndex)
            {
                itemValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.item_video_player_menu_text_size_large));

                View menuBg = view.findViewById(R.id.item_video_player_menu_bg);
                menuBg.setVisibility(View.VISIBLE);
            }
            else
            {
                itemValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.item_video_player_menu_text_size_normal));
                View menuBg = view.findViewById(R.id.item_video_player_menu_bg);
                menuBg.setVisibility(View.INVISIBLE);
            } 

            itemValue.setGravity(Gravity.CENTER);
            this.menuViews.add(view);
            this.addView(view);
            view.requestLayout();
            // Slides to slot i, stepping by item height plus margin below menuOriginY.
            SlideAnimation.slideTopLeft(view, (menuItemHeight + menuItemMargin) * i + menuOriginY, menuOriginX, true);
        }
        // PausedStateRunnable runs after the 500 ms slide-in.
        getHandler().postDelayed(new PausedStateRunnable(this), 500);
        BossReporter.reportPlayerDefinitionShow(context);
    }

    /**
     * Shows non-empty text; empty or null text hides the title, and getTitle then returns null.
     */
    private void setTitle(String text)
    {
        if (titleText != null && !TextUtils.isEmpty(text))
        {
            titleText.setText(text);
            titleText.setVisibility(View.VISIBLE);
        }
        else
            titleText.setVisibility(View.INVISIBLE);
    }


    /**
     * Moves the highlight one item up or down with wrap-around. For example, with 3 items index 0
     * backward becomes 2 and index 2 forward becomes 0.
     */
    private void moveMenuSelection(boolean backward)
    {
        View selectedMenuItem = (View)menuViews.get(menuSelectedIndex);

        View menuBg = selectedMenuItem.findViewById(R.id.item_video_player_menu_bg);
        menuBg.setVisibility(View.INVISIBLE);

        TextView itemValue = (TextView)selectedMenuItem.findViewById(R.id.item_video_player_menu_text);
        itemValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.item_video_player_menu_text_size_normal));

        if(backward)
        {
            menuSelectedIndex--;
        }
        else
        {
            menuSelectedIndex++;
        }

        int menuCount = menuViews.size();

        if(menuSelectedIndex < 0)
            menuSelectedIndex = menuCount - 1;

        if(menuSelectedIndex >= menuCount)
            menuSelectedIndex = 0;

        View curMenuItem = (View)menuViews.get(menuSelectedIndex);
        itemValue = (TextView)curMenuItem.findViewById(R.id.item_video_player_menu_text);
        menuBg = curMenuItem.findViewById(R.id.item_video_player_menu_bg);
        itemValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.item_video_player_menu_text_size_large));
        menuBg.setVisibility(View.VISIBLE);
    }

    /**
     * True when the URL-encoded model matches one literal model string or the OS release is
     * "4.0.4"; adjustVolume makes no change on such devices. Encoding turns spaces into '+', which
     * is how the literal is written.
     */
    private boolean isLegacyDevice()
    {
        String model, version;
        boolean result = false;

        try
        {
            model = URLEncoder.encode(android.os.Build.MODEL, "UTF-8");
            version = URLEncoder.encode(android.os.Build.VERSION.RELEASE, "UTF-8");
            
            if(TextUtils.equals("Android+TV+on+MStar+Amber3", model) ||
                TextUtils.equals("4.0.4", version)) 
            {
                result = true;
            }
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Steps the music stream volume up or down, clamped to 0..max, then redraws the volume bar.
     */
    private void adjustVolume(boolean increase)
    {
        if(isLegacyDevice())
            return;

        AudioManager audioService = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

        int maxVolume = audioService.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume = audioService.getStreamVolume(AudioManager.STREAM_MUSIC);

        // The step is a fifteenth of the maximum and at least 1. For example, max 15 gives 1, max
        // 100 gives 6, and max 7 gives 0, raised to 1.
        int delta = maxVolume / 15;

        if(delta == 0)
        {
            delta = 1;
        }

        if(increase)
        {
            curVolume = curVolume + delta >= maxVolume ? maxVolume : curVolume + delta;
        }
        else
        {
            curVolume = curVolume - delta <= 0 ? 0 : curVolume - delta;
        }

        // FLAG_PLAY_SOUND asks the system to play its volume-change tone.
        audioService.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume, AudioManager.FLAG_PLAY_SOUND);

        updateVoiceBar(maxVolume, curVolume);
    }

    /**
     * Stores current visibilities as Integer tags, the format restoreVisibility reads.
     */
    private void saveVisibilityTags()
    {
        pausePlayImage.setTag(Integer.valueOf(pausePlayImage.getVisibility()));
        preparingLayout.setTag(Integer.valueOf(preparingLayout.getVisibility()));
    }

    /**
     * Runs on each arrow key-down, including key repeats. It computes a preview target, stores it
     * in rewindForwardLayout's tag for commitSeek, and moves the second seek thumb and time text
     * to it.
     */
    private void seekBy(boolean forward)
    {
        long position = 0L;
        switch(playState)
        {
	        case STATE_PREPARING:
	        case STATE_PLAYING:
	            seekStep = seekStep + 1;
	            // Repeats grow the jump by 10 s per step plus a quadratic term. Step 1 gives 10025
	            // ms, step 2 gives 20100, and step 3 gives 30225, always measured from the current
	            // playback position.
	            long accelTimer = seekStep * 10 * 1000L + 50L * seekStep * seekStep / 2;
	            
	            if(forward)
	                position = mediaPlayer.GetCurrentPostion() + accelTimer;
	            else
	                position = mediaPlayer.GetCurrentPostion() - accelTimer;

	            // Clamps the target to 0..duration; commitSeek later pulls it back from the end.
	            if(position < 0)
	                position = 0;

	            if(position > mediaPlayer.GetDuration())
					position = mediaPlayer.GetDuration();

				// STATE_PREPARING keeps later repeats on the accelerating branch.
				playState = STATE_PREPARING;
	            rewindForwardLayout.setTag(Long.valueOf(position));
	            positionSeekThumb(timeToPixel(position), secondSeekBar, true);
	            speedTimeText.setText(formatTime(position));
	            break;
	        // First press from rest: a fixed 10-second jump, the arrow image matching the
	        // direction, and the controller shown.
	        case STATE_PAUSED:
	            seekStep = 0;

	            rewindForwardLayout.setVisibility(ViewStub.VISIBLE);

	            if(forward)
	            {
	            	fastForwardImage.setVisibility(ViewStub.VISIBLE);
	                rewindImage.setVisibility(ViewStub.GONE);
	                position = mediaPlayer.GetCurrentPostion() + 10000;
	            }
	            else
	            {
	                fastForwardImage.setVisibility(ViewStub.GONE);
	                rewindImage.setVisibility(ViewStub.VISIBLE);
	                position = mediaPlayer.GetCurrentPostion() - 10000;
	            }
	                
	            showControls(false);

	            if(position < 0)
	                position = 0;

	            if(position > mediaPlayer.GetDuration())
					position = mediaPlayer.GetDuration();

				// STATE_PLAYING sends the next repeat into the accelerating branch.
				playState = STATE_PLAYING;
	            rewindForwardLayout.setTag(Long.valueOf(position));
	            positionSeekThumb(timeToPixel(position), this.secondSeekBar, true);
	            speedTimeText.setText(formatTime(position));
	            break;
	        default:
	            // Any other state is reset to rest without a preview.
	            playState = STATE_PAUSED;
	            break;
        }

        // Read by commitSeek to pick the forward or backward report.
        isForwardSeek = forward;
    }
    
    /**
     * Pauses the player, shows the pause icon and reports the pause.
     */
    private void pausePlay()
    {
        this.mediaPlayer.Pause();
        pausePlayImage.setVisibility(ViewStub.VISIBLE);
        BossReporter.reportPlayerPause(context);
    }

    /**
     * If delayed is false, pending show and hide tasks are cancelled and the controller is hidden
     * now. If delayed is true, a hide is posted for 3 seconds later without cancelling earlier
     * posts.
     */
    final void scheduleHideController(boolean delayed)
    {
        Handler mainHandler = this.getHandler();

        if(mainHandler != null)
        {
            if(!delayed)
            {
            	mainHandler.removeCallbacks(this.hideControllerTask);
                mainHandler.removeCallbacks(this.showControllerTask);
                mainHandler.post(this.hideControllerTask);
            }
            else
            {
                mainHandler.postDelayed(this.hideControllerTask, 3000L);
            }
        }
    }
    
    /**
     * Total received-byte count at the previous getNetworkSpeed call; 0 means no sample yet.
     */
    private long lastRxBytes = 0;
    private boolean isForwardSeek = false;
    
    /**
     * Returns the bytes received since the last call, labelled per second. The first call only
     * sets the baseline and gives "0B/s". A gap of 5120 gives "5KB/s", while 1024 stays "1024B/s"
     * because only values above 1024 switch units.
     */
    final String getNetworkSpeed()
    {
        long totalRxBytes = TrafficStats.getTotalRxBytes();
        
        if(lastRxBytes == 0)
            lastRxBytes = totalRxBytes;
        
        long deltaRxBytes = totalRxBytes-lastRxBytes;
        long bytesPerSec = deltaRxBytes;
        String retval = "";
        if(bytesPerSec > 1024)
        {
            bytesPerSec /= 1024;
            retval = bytesPerSec + "KB/s";
        }
        else
        {
            retval = bytesPerSec+"B/s";
        }
        
        lastRxBytes = totalRxBytes;
        return retval;
    }
    

    /**
     * Inflates the controller layout directly into this FrameLayout and caches its child views.
     * The remind text is always made visible.
     */
    private void inflateViews()
    {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_media_controller, this, true);
        videoView = (TVK_PlayerVideoView)view.findViewById(R.id.surface_video_view);
        titleText = (TextView)view.findViewById(R.id.video_title_text);
        speedTimeText = (TextView)view.findViewById(R.id.video_speed_time_text);
        playTimeText = (TextView)view.findViewById(R.id.video_play_time_text);
        totalTimeText = (TextView)view.findViewById(R.id.video_total_time_text);
        topLayout = (RelativeLayout)view.findViewById(R.id.video_top_layout);
        bottomLayout = (RelativeLayout)view.findViewById(R.id.video_bottom_layout);
        rewindForwardLayout = (LinearLayout)view.findViewById(R.id.video_player_rewind_forward_layout);
        timeSeekBar = view.findViewById(R.id.video_player_time_seekbar);
        secondSeekBar = view.findViewById(R.id.video_player_time_second_seekbar);
        rewindImage = (ImageView)view.findViewById(R.id.video_rewind_image);
        fastForwardImage = (ImageView)view.findViewById(R.id.video_fast_forward_image);
        preparingLayout = view.findViewById(R.id.video_preparing_progress_bar_layout);
        loadingSpeedText = (TextView)view.findViewById(R.id.video_preparing_progress_loading_speed_text);
        pausePlayImage = (ImageView)view.findViewById(R.id.video_pause_play_image);
        seekBarLayout = (RelativeLayout)view.findViewById(R.id.video_seek_bar_layout);
        voiceLayout = (LinearLayout)view.findViewById(R.id.video_voice_layout);
        voiceProgressImage = (ImageView)view.findViewById(R.id.voice_progress);
        voiceButton = (ImageView)view.findViewById(R.id.voice_button);
        View remindText = findViewById(R.id.video_remind_text);
        remindText.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the loading spinner, hides the pause icon, sets isLoadingPending and shows the
     * controller. With showOldView true, the visibilities go into the tags for restoreVisibility
     * instead of onto the views.
     */
    final void showPreparing(boolean showOldView)
    {
        if(showOldView)
        {
            preparingLayout.setTag(Integer.valueOf(ImageView.VISIBLE));
            pausePlayImage.setTag(Integer.valueOf(ImageView.INVISIBLE));
        }
        else
        {
            preparingLayout.setVisibility(ImageView.VISIBLE);
            pausePlayImage.setVisibility(ImageView.INVISIBLE);
        }

        this.isLoadingPending = true;
        this.showControls(false);
    }

    /**
     * Cancels pending show and hide tasks, then slides the controller in with showControllerTask
     * if immediately is true, or posts a new ShowPanelRunnable otherwise.
     */
    final void showControls(boolean immediately)
    {
        Handler mainHandler;

        if(immediately)
        {
            mainHandler = this.getHandler();

            if(mainHandler != null)
            {
                mainHandler.removeCallbacks(this.hideControllerTask);
                mainHandler.removeCallbacks(this.showControllerTask);
                mainHandler.post(this.showControllerTask);
            }
        }
        else
        {
            mainHandler = this.getHandler();

            if(mainHandler != null)
            {
                mainHandler.removeCallbacks(this.hideControllerTask);
                mainHandler.removeCallbacks(this.showControllerTask);
                mainHandler.post(new ShowPanelRunnable(this));
            }
        }
    }

    /**
     * Returns 0 when there is no player.
     */
    public long getCurrentPosition()
    {
        if(this.mediaPlayer == null)
            return 0;

        return this.mediaPlayer.GetCurrentPostion();
    }

    /**
     * Needs videoInfo to have been set by openVideo with a player present.
     */
    public String getVideoId()
    {
        return videoInfo.getVid();
    }
    
    /**
     * @return the time string format as "00:03:08"
     */
    public String formatTime(long time)
    {
        // For example, 188000 ms gives 8 s, 3 min and 0 h, so "00:03:08". Hours wrap at 24, so
        // 90000000 ms (25 h) gives "01:00:00".
        int sec = (int)(time / 1000) % 60;
        int min = (int)((time / 1000 / 60) % 60);
        int hour = (int)((time / 1000 / 60 / 60) % 24);

        String secStr = "";
        String minStr = "";
        String hourStr = "";

        if(sec > 9)
            secStr = secStr + sec;
        else
            secStr = secStr + "0" + sec;

        if(min > 9)
            minStr = minStr + min;
        else
            minStr = minStr + "0" + min;

        if(hour > 9)
            hourStr = hourStr + hour;
        else
            hourStr = hourStr + "0" + hour;
        
        return hourStr+":"+minStr+":"+secStr;
    }

    /**
     * Starts playback of videoInfo at position ms and keeps the info and flags for
     * switchDefinition. A null videoInfo returns at once, and the title is not changed.
     */
    public void openVideo(TVK_PlayerVideoInfo videoInfo, String definition, long position, boolean isCharge, boolean audioOnly, String title)
    {
        if(videoInfo == null)
            return;
        if(this.mediaPlayer != null)
        {
            videoInfo.setPlayWindowType(0);
            this.mediaPlayer.OpenMediaPlayer(videoInfo, definition, (int)position, isCharge, audioOnly);
            this.videoInfo = videoInfo;
            this.isChargedVideo = isCharge;
            this.isAudioOnly = audioOnly;
        }
        else if(this.errorListener != null)
        {
            this.errorListener.onError(122, 0, 0, null);
        }

        // The title is applied whether or not playback started.
        this.setTitle(title);
    }

    public void setPlaybackListener(CompletionCallback cb)
    {
        this.playbackListener = cb;
    }

    public void setErrorListener(ErrorCallback cb)
    {
        this.errorListener = cb;
    }

    public void setViewListener(RxBytesCallback cb)
    {
        this.viewListener = cb;
    }

    public void setDefinitionListener(PreparationCallback cb)
    {
        this.definitionListener = cb;
    }

    /**
     * With release true, the player is stopped and dropped, so initPlayer is needed before the
     * next openVideo. In every case the progress timer is cancelled and the buffering monitor
     * reset.
     */
    public void stopPlayer(boolean release)
    {
        if(this.mediaPlayer != null)
        {
            if(release)
            {
                this.mediaPlayer.Stop(false);
                this.mediaPlayer = null;
            }
        }

        Handler mainHandler = this.getHandler();

        if(mainHandler != null)
        {
            mainHandler.removeCallbacks(this.playbackTimerTask);
        }

        if (this.infoCallback != null)
            this.infoCallback.reset();
    }

    /**
     * Replaces any existing player with a new one bound to videoView and registers every listener
     * on it. A null context returns false and leaves the old player in place.
     */
    public boolean initPlayer(Context context, String qq, String loginCookie, boolean isVip)
    {
        boolean result = false;
            
        if(context != null)
        {
            if(this.mediaPlayer != null)
            {
                this.mediaPlayer.Stop(false);
                this.mediaPlayer = null;
            }

            // Empty or null credentials are passed on as "".
            if(TextUtils.isEmpty(qq))
                qq = "";
            if(TextUtils.isEmpty(loginCookie))
                loginCookie = "";

            this.mediaPlayer = TVK_MediaPlayerFactory.CreateMediaPlayer(context, this.videoView, qq, loginCookie, isVip);

            // Returns true only when the factory produced a player.
            if(this.mediaPlayer != null)
            {
                this.mediaPlayer.setOnErrorListener(this.errorCallback);
                this.mediaPlayer.setOnCompletionListener(this.completionCallback);
                this.mediaPlayer.setOnVideoPreparingListener(this.preparingCallback);
                this.mediaPlayer.setOnVideoPreparedListener(this.preparedCallback);
                this.mediaPlayer.setOnSeekCompleteListener(this.seekCompleteCallback);
                this.mediaPlayer.setOnVideoDefinitionListener(this.definitionCallback);
                this.mediaPlayer.setOnInfoListener(this.infoCallback);
                result = true;
            }      
        }

        return result;
    }

    public long getDuration()
    {
        if(this.mediaPlayer == null)
        {
            return 0;
        }

        return mediaPlayer.GetDuration();
    }

    public String getTitle()
    {
        if(titleText.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(titleText.getText()))
            return titleText.getText().toString();
        else
            return null;
    } 

    public String getDefinition()
    {
        if(TextUtils.isEmpty(this.definition))
            return "shd";
        else
            return this.definition;
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // A focused child receives keys first. Down events it does not consume are passed to this
        // view's onKeyDown, so player keys still work when a child has focus. Up events are not
        // rerouted here.
        boolean handled = super.dispatchKeyEvent(event);

        if(!handled && this.getFocusedChild() != null && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            handled = this.onKeyDown(event.getKeyCode(), event);
        }

        return handled;
    }

    /**
     * Returns the attached view's Handler, or while detached a new main-looper Handler on each
     * call, so callers never receive null.
     */
    @Override
    public Handler getHandler()
    {
        Handler mainHandler;

        if(super.getHandler() != null)
        {
            mainHandler = super.getHandler();
        }
        else
        {    
            mainHandler = new Handler(this.getContext().getMainLooper());
        }

        return mainHandler;
    }
    
    /**
     * Handles key-down for the ten player keys when the menu is not animating. Handled keys are
     * consumed, and others go to the superclass.
     */
    @Override
    @TargetApi(11)
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = false;
        boolean valid = false;

        if(keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BACK)
        {
            if(this.menuState != STATE_PLAYER_MENU_VISIBLE)
            {
                valid = true;
            }
        }

        // Playback keys act only when a player exists and the menu is hidden. Up and down change
        // volume like the volume keys, and left and right preview a seek.
        if(valid && mediaPlayer != null && this.menuState == STATE_PLAYER_MENU_HIDDEN)
        {
            switch(keyCode)
            {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_VOLUME_UP:
                    adjustVolume(true);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    adjustVolume(false);
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    seekBy(false);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    seekBy(true);
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // Enter shows the controller at once only when playing and not seeking; the
                    // pause toggle itself happens on key-up.
                    if(!mediaPlayer.isPauseing() && this.playState == STATE_PAUSED)
                    {
                        this.showControls(true);
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                    // Back at rest is left to the superclass so the host can handle it.
                    if(this.playState == STATE_PAUSED)
                    {
                    	valid = false;
                    }
                    break;
                default:
                    break;
            }
        }

        // With the menu open, up and down move the highlight.
        if(valid && this.menuState == STATE_TIME_BAR_VISIBLE && mediaPlayer != null)
        {
            switch(keyCode)
            {
                case KeyEvent.KEYCODE_DPAD_UP:
                    moveMenuSelection(true);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    moveMenuSelection(false);
                    break;
                default:
                    break;
            }
        }

        // valid means the key was consumed here.
        if(!valid)
        {
            handled = super.onKeyDown(keyCode, event);
        }
        else
        {
            handled = true;
        }

        return handled;
    }

    /**
     * Mirrors onKeyDown for key-up: commits seeks, toggles pause, opens the menu, and closes or
     * confirms it.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean handled = false;
        boolean valid = false;

        if(keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BACK)
        {
            if(this.menuState != STATE_PLAYER_MENU_VISIBLE)
            {
                valid = true;
            }
        }

        if(valid && mediaPlayer != null && this.menuState == STATE_PLAYER_MENU_HIDDEN)
        {
            switch(keyCode)
            {
                // Volume keys were handled on key-down and are only consumed here.
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    commitSeek(event, false);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    commitSeek(event, true);
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // Toggling needs no seek in progress and no pending load. Resuming hides the
                    // controller at once.
                    if(playState == STATE_PAUSED && !this.isLoadingPending)
                    {
                        if(mediaPlayer.isPauseing())
                        {
                            this.scheduleHideController(false);
                            this.resumePlay();
                        }
                        else
                        {
                            this.pausePlay();
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                    if(this.playState == STATE_PAUSED)
                    {
                    	valid = false;
                    }
                    break;
                // At rest, menu opens the definition menu and is also passed to the superclass.
                case KeyEvent.KEYCODE_MENU:
                    if(this.playState == STATE_PAUSED)
                    {
                    	showMenu();
                    	valid = false;
                    }
                    break;
                default:
                    break;
            }
        }

        // With the menu open, menu and back close it with close set to true, and enter closes it
        // with close set to false.
        if(valid && this.menuState == STATE_TIME_BAR_VISIBLE && mediaPlayer != null)
        {
            switch(keyCode)
            {
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_BACK:
                    hideMenu(true);
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    hideMenu(false);
                    Handler mainHandler = getHandler();
                    // DefinitionSwitchRunnable is posted after the ReadyStateRunnable that
                    // hideMenu posts with the same 500 ms delay.
                    mainHandler.postDelayed(new DefinitionSwitchRunnable(this), 500);
                    break;
                default:
                    break;
            }
        }

        if(!valid)
        {
            handled = super.onKeyUp(keyCode, event);
        }
        else
        {
            handled = true;
        }

        return handled;
    }

    /**
     * Restarts playback and hides the pause icon.
     */
    final void resumePlay()
    {
        mediaPlayer.Start();
        pausePlayImage.setVisibility(View.INVISIBLE);
        BossReporter.reportPlayerPause(context);
    }
    
    /**
     * Slides every menu item back to the centred start point stored in its Rect tag, then runs
     * ReadyStateRunnable with close after 500 ms.
     */
    final void hideMenu(boolean close)
    {
    	// Acts only in the open-menu state, so a repeated close while already hidden or animating
    	// does nothing.
    	if(this.menuState != STATE_PLAYER_MENU_HIDDEN && this.menuState != STATE_PLAYER_MENU_VISIBLE)
        {
            // Blocks key handling during the 300 ms slide-out.
            this.menuState = STATE_PLAYER_MENU_VISIBLE;

            for(Iterator itr = menuViews.iterator(); itr.hasNext();)
            {
                View menuView = (View) itr.next();
                Rect srcRect = (Rect) menuView.getTag();

                SlideAnimation.slideTopLeftWithDuration(menuView, srcRect.top, srcRect.left, false, 300);
            }

            getHandler().postDelayed(new ReadyStateRunnable(this, close), 500);
        }
    }
}
