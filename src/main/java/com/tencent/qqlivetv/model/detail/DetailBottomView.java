/*
 * Builds the bottom strip of a detail page for one BaseItem. The constructor picks a chooser mode
 * from the item's position code, type and first video name, then adds a title and inflates that
 * mode's layout with its own adapter. Lookups by id give null for views the chosen layout lacks.
 * bindListeners checks each one, but the public bind methods and setters expect the matching mode.
 * The listener classes hold this view as owner and read or write its package-visible fields, so
 * those fields are shared state, and playVideo launches PlayerActivity with the picked index.
 */
package com.tencent.qqlivetv.model.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqlive.core.model.BaseItem;
import com.tencent.qqlive.core.model.SectionItem;
import com.tencent.qqlive.core.model.VideoCollection;
import com.tencent.qqlive.util.Logger;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivehd.activity.PlayerActivity;
import com.tencent.qqlivetv.model.persistence.PlayHistoryManager;
import com.tencent.qqlivetv.utils.ViewAnimator;
import com.tencent.qqlivetv.widget.HListView;
import com.tencent.qqlivetv.widget.MarqueeTextView;
import com.tencent.qqlivetv.widget.OnItemClickListener;

/**
 * class for show videos chooser + recommends in detail page.<br>
 * architecture is:<br>
 * LinearLayout{ | TextView: title<br>
 *               | inflated chooser layout<br>
 * }
 */
public class DetailBottomView extends LinearLayout
{

    /**
     * The four modes are distinct powers of two, yet the class only compares chooserMode with ==
     * and switch, so they act as plain values, not combinable flags.
     */
    public final int MODE_EPISODES = 1;
    public final int MODE_EPISODES_TEXT = 2;
    public final int MODE_RECOMMENDS = 4;
    public final int MODE_PROGRAMS = 8;

    /**
     * Matched with String.matches against the first video's name, so the whole name must fit; any
     * text before or after the pattern gives MODE_EPISODES_TEXT instead of MODE_EPISODES.
     */
    public final String episodeNumberRegex = "\\u7b2c\\d+(\\u96c6|\\u8bdd)"; // 第N集，第N话
    Context context = null;
    
    /**
     * Stays MODE_RECOMMENDS when videoItem is null, because updateChooserMode is then skipped.
     */
    private int chooserMode = MODE_RECOMMENDS;
    private TextView titleView = null;

    /**
     * Read directly by the listener classes, which report its name and title.
     */
    BaseItem videoItem = null;
    private LayoutInflater inflater = null;
    
    /**
     * These five lists are set by findViewById in initViews and stay null when the inflated layout
     * lacks their id.
     */
    SingleEpisodeChooser singleChooser = null; // 单集chooser
    HListView groupChooser = null; // 组号
    HListView episodeTitleChooser = null; // 显示集标题
    HListView recommendsList = null;
    HListView programsList = null;

    private TextView programsMoreButton = null;
    
    /**
     * Single adapter handed to every list that is found; its position is the index the focus
     * listeners compare against to decide which title keeps its highlight.
     */
    DetailListAdapter chooserAdapter = null;
    private AdapterView.OnItemClickListener clickListener = null;
    private OnItemClickListener itemSelectListener = null;

    /**
     * Flipped when an animation starts, not when it ends, so it reports the target state.
     */
    private boolean shown = false;
    /**
     * Slide distance in pixels for hideWithAnimation, read once from resources.
     */
    private int bottomShowHeight = 0;
    private int focusPosition = 0;

    /**
     * Scroll hints toggled by the scroll listener of whichever list is bound.
     */
    ImageView leftArrow = null;
    ImageView rightArrow = null;

    private int scrollOffset = 0;
    private Activity activity = null;

    /**
     * Written only by RecommendsFocusListener, which stops this marquee before starting the next
     * one.
     */
    MarqueeTextView  lastMarquee;
    /**
     * Title of the focused item at the adapter's stored position; the focus listeners reset it to
     * a fixed color once focus moves to another item.
     */
    TextView selectedTitleView = null;

    /**
     * Optional; ProgramFocusListener calls it with each focused program position when it is
     * non-null.
     */
    EpisodeSelectListener playbackListener = null;
    
    public DetailBottomView(Context context, BaseItem videoItem_)
    {
        super(context);
        this.context = context;

        // activity stays null for a non-Activity context, and playVideo would then fail at
        // startActivityForResult.
        if (this.context instanceof Activity) {
            activity = (Activity) this.context;
        }
        videoItem = videoItem_;

        bottomShowHeight = getResources().getDimensionPixelSize(R.dimen.detail_bottomView_show_height);
        // With no item nothing is inflated, and the adapter and chooser fields stay null. Setters
        // such as setSelectedPosition must not be called on such a view.
        if(null == videoItem) {
            Logger.logInfo(DetailBottomView.class.getSimpleName(),
                    "videoItem is null, so cannot create bottom view" );
        } else {
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Must come before initViews, which switches on chooserMode to pick the layout and
            // adapter.
            updateChooserMode();
            initViews();
        }
    }

    /**
     * Sets the mode from the position code, the concrete type and the video count. Any case not
     * assigned below keeps the current value, which is MODE_RECOMMENDS when called from the
     * constructor.
     */
    private void updateChooserMode()
    {
        // Position codes 1, 2, 3, 5 and 49 give a collection or section with at least two videos
        // an episode chooser. For example, a first video name matching episodeNumberRegex gives
        // MODE_EPISODES, and a non-matching name gives MODE_EPISODES_TEXT.
        if( (videoItem.position == 5) || (videoItem.position == 3) || (videoItem.position == 1) || (videoItem.position == 49) || (videoItem.position == 2)) {
            if(videoItem instanceof VideoCollection) {
                VideoCollection vc = (VideoCollection)videoItem;

                // The size test means get(0) only runs on a list of two or more, and a
                // single-video item never gets an episode chooser.
                if(null != vc && null != vc.videos && vc.videos.size() > 1) {
                    boolean singleEpisodes = (vc.videos.get(0).name.matches(episodeNumberRegex));
                    // 第一集是否符合“第\d+(集|话)”，符合的话，需要用“单页model”，否则单汉字
                    if(singleEpisodes) {
                        chooserMode = MODE_EPISODES;
                    } else {
                        chooserMode = MODE_EPISODES_TEXT;
                    }
                } else {
                    chooserMode = MODE_RECOMMENDS;
                }
            } else if(videoItem instanceof SectionItem) {
                SectionItem si = (SectionItem)videoItem;
                if(null != si && null != si.videos && si.videos.size() > 1) {
                    boolean singleEpisodes = (si.videos.get(0).name.matches(episodeNumberRegex));
                    // 第一集是否符合“第\d+(集|话)”，符合的话，需要用“单页model”，否则单汉字
                    if(singleEpisodes) {
                        chooserMode = MODE_EPISODES;
                    } else {
                        chooserMode = MODE_EPISODES_TEXT;
                    }
                } else {
                    chooserMode = MODE_PROGRAMS;
                }
            }
        } else if(videoItem.position == 9) {
            if(videoItem instanceof VideoCollection) {
                VideoCollection vc = (VideoCollection)videoItem;

                if(null != vc && null != vc.videos && vc.videos.size() > 1) {
                    boolean singleEpisodes = (vc.videos.get(0).name.matches(episodeNumberRegex));
                    if(singleEpisodes) {
                        chooserMode = MODE_EPISODES;
                    } else {
                        chooserMode = MODE_EPISODES_TEXT;
                    }
                } else {
                    chooserMode = MODE_RECOMMENDS;
                }
            } else if(videoItem instanceof SectionItem) {
                chooserMode = MODE_PROGRAMS;
            }
        } else if(videoItem.position == 10) {
            if(videoItem instanceof SectionItem) {
                chooserMode = MODE_PROGRAMS;
            } else {
                chooserMode = MODE_RECOMMENDS;
            }
        } else {
            chooserMode = MODE_RECOMMENDS;
        }
    }
    /**
     * Collections and sections send their whole video list with the index as current_postion,
     * while any other item sends only its own title as video_id. The result returns to the hosting
     * activity under request code 0.
     */
    final void playVideo(int postion) {
        Intent intent = new Intent(context, PlayerActivity.class);
        PlayHistoryManager.getInstance().populate(videoItem);
        if(videoItem instanceof VideoCollection) {
            VideoCollection vc = (VideoCollection)videoItem;
            // A collection at position code 1 is launched without video_title; sections always
            // send it.
            if( 1 != videoItem.position) {
                intent.putExtra("video_title", vc.link);
            }
            intent.putExtra("video_list", vc.videos);
            intent.putExtra("current_postion", postion);
        } else if(videoItem instanceof SectionItem) {
            SectionItem si = (SectionItem)videoItem;
            intent.putExtra("video_list", si.videos);
            intent.putExtra("current_postion", postion);
            intent.putExtra("video_title", si.link);
        } else {
            // a single video, directly to player
            intent.putExtra("video_id", videoItem.title);
            intent.putExtra("video_title", videoItem.link);
        }

        activity.startActivityForResult(intent, 0);
    }
    
    /**
     * The title is added before the inflated layout in a vertical layout, so it sits above the
     * chooser. attachToRoot makes the inflated views children of this view, which the later
     * findViewById calls depend on.
     */
    private void initViews()
    {
        // title    
        titleView = new TextView(this.context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        titleView.getPaint().setTextSize(context.getResources().getDimension(R.dimen.detail_bottomView_title_size));
        titleView.setTextColor(Color.parseColor("#aaaaaa"));

        this.setOrientation(LinearLayout.VERTICAL);

        switch(chooserMode) {
        // default shares the recommends branch, so an unknown mode still builds a recommends
        // strip; this branch sets no left margin, unlike the other three.
        default:
        case MODE_RECOMMENDS:
            titleParams.topMargin = this.getResources().getDimensionPixelSize(
                    R.dimen.detail_bottomView_title_padding_top17);
            titleParams.bottomMargin = this.getResources().getDimensionPixelSize(
                    R.dimen.detail_bottomView_title_padding_bottom10);
            titleView.setLayoutParams(titleParams);
            this.addView(titleView);
            
            titleView.setText(this.context.getResources().getString(
                    R.string.text_detail_chooser_title_recommends));
            inflater.inflate(R.layout.detail_bottom_recommends, this, true/*attachToRoot*/);
            
            chooserAdapter = new AlbumAdapter(this.context);
            break;
        case MODE_EPISODES: // 第x集, 单页model
        {
            titleParams.topMargin = this.getResources().getDimensionPixelSize(
                    R.dimen.detail_bottomView_title_padding_top17);
            titleParams.bottomMargin = this.getResources().getDimensionPixelSize(
                    R.dimen.detail_bottomView_title_padding_bottom10);
            titleParams.leftMargin = this.getResources().getDimensionPixelSize(
                    R.dimen.detail_bottomView_title_padding_left43);
            titleView.setLayoutParams(titleParams);
            this.addView(titleView);
            
            titleView.setText(this.context.getResources().getString(
                    R.string.text_detail_chooser_title_episodes));
            inflater.inflate(R.layout.detail_bottom_episodes, this, true/*attachToRoot*/);
            
            chooserAdapter = new EpisodeGroupAdapter(this.context);
            break;
        }
        case MODE_EPISODES_TEXT: // 文字
        {
            titleParams.topMargin = this.getResources().getDimensionPixelSize(
                    R.dimen.detail_bottomView_title_padding_top17);
            titleParams.bottomMargin = this.getResources().getDimensionPixelSize(
                    R.dimen.detail_bottomView_title_padding_bottom10);
            titleParams.leftMargin = this.getResources().getDimensionPixelSize(
                    R.dimen.detail_bottomView_title_padding_left43);
            titleView.setLayoutParams(titleParams);
            this.addView(titleView);
            
            titleView.setText(this.context.getResources().getString(
                    R.string.text_detail_chooser_title_episodes));
            inflater.inflate(R.layout.detail_bottom_episodes_text, this, true/*attachToRoot*/);
            
            chooserAdapter = new TextEpisodeAdapter(this.context);
            break;
        }

        case MODE_PROGRAMS: // 节目
            titleParams.topMargin = this.getResources().getDimensionPixelSize(
                    R.dimen.detail_bottomView_title_padding_top17);
            titleParams.bottomMargin = this.getResources().getDimensionPixelSize(
                    R.dimen.detail_bottomView_title_padding_bottom10);
            titleParams.leftMargin = this.getResources().getDimensionPixelSize(
                    R.dimen.detail_bottomView_title_padding_left43);
            titleView.setLayoutParams(titleParams);
            this.addView(titleView);
            
            titleView.setText(this.context.getResources().getString(
                    R.string.text_detail_chooser_title_programs));
            inflater.inflate(R.layout.detail_bottom_programs_hlist, this, true/*attachToRoot*/);
            
            chooserAdapter = new VarietyAdapter(this.context);
            break;
        }
        
        // Every id is looked up whatever the mode, and an id missing from the chosen layout leaves
        // its field null.
        singleChooser = (SingleEpisodeChooser) this.findViewById(R.id.detail_single_chooser);
        
        groupChooser = (HListView) this.findViewById(R.id.detail_group_chooser);

        // for episodes only
        episodeTitleChooser = (HListView) this.findViewById(R.id.detail_episode_title_chooser);

        // for recommends
        recommendsList = (HListView) this.findViewById(R.id.detail_list_recommends);

        // for programs
        programsList = (HListView) this.findViewById(R.id.detail_programs_list);
        programsMoreButton = (TextView) this.findViewById(R.id.detail_btn_programs_more);
        
        leftArrow = (ImageView) this.findViewById(R.id.arrow_left);
        rightArrow = (ImageView) this.findViewById(R.id.arrow_right);
        
        // Must follow the lookups, since it binds only the lists that were found.
        bindListeners();
    }

    /**
     * Gives the shared adapter to each list that exists. Only the recommends list gets its focus
     * listener here; the group, episode title and program listeners come from setChooserData and
     * the public bind methods.
     */
    private void bindListeners()
    {
        if(null != groupChooser) {
            groupChooser.setAdapter(chooserAdapter);
        }

        if(null != episodeTitleChooser) {
            episodeTitleChooser.setAdapter(chooserAdapter);
        }

        if(null != recommendsList) {
        	recommendsList.setAdapter(chooserAdapter);
            bindRecommendsScroll();
        }

        if(null != programsList) {
            programsList.setAdapter(chooserAdapter);
        }
    }

    private void bindRecommendsScroll() {

        recommendsList.setOnItemSelectedListener(new RecommendsFocusListener(this));
        
    }
    
    /**
     * Dereferences groupChooser without a check, so it assumes any layout with the single chooser
     * also has the group row. ChooserItemSelectListener turns a group selection into a group
     * switch, and GroupPageListener turns a page change back into a group selection, keeping both
     * rows in step.
     */
    private void bindGroupListeners()
    {
        groupChooser.setOnItemClickListener(new EmptyItemClickListener(this));
        groupChooser.setOnItemSelectedListener(new ChooserItemSelectListener(this));
        groupChooser.setOnScrollListener(new GroupScrollListener(this));
        singleChooser.setGroupChangeListener(new GroupPageListener(this));
    }

    public int getChooserMode() { return chooserMode;}
    
    /**
     * shown becomes true at once; the caller can attach a listener to the returned Animation to
     * learn when it ends.
     */
    public Animation slideUpToTop() {
        Animation slideUp = AnimationUtils.loadAnimation(
                context, R.anim.detail_grid_up_to_top);
        this.startAnimation(slideUp);

        shown = true;
        
        return slideUp;
    }
    public TextView getProgramsMoreButton() {
        return programsMoreButton;
    }

    public DetailListAdapter getAdapter()
    {
        return chooserAdapter;
    }

    
    /**
     * Has no null check, so call it only when the inflated layout contains the episode title list.
     */
    public void bindEpisodeTitleListeners()
    {
        episodeTitleChooser.setOnItemSelectedListener(new EpisodeFocusListener(this));
        episodeTitleChooser.setOnItemClickListener(new EpisodeClickListener(this));
        episodeTitleChooser.setOnScrollListener(new EpisodeScrollListener(this));
    }
    

    /**
     * Moves the selection in the mode's own widget, then stores the index in the shared adapter
     * and redraws it; in MODE_RECOMMENDS only the adapter changes. Each branch dereferences its
     * widget without a check, so the mode must match the inflated layout.
     */
    public void setSelectedPosition(int position)
    {
    	if(chooserMode == MODE_PROGRAMS) {
    		programsList.setSelection(position);
    	} else if(chooserMode == MODE_EPISODES) {
    		singleChooser.selectEpisode(position);
    	} else if(chooserMode == MODE_EPISODES_TEXT) {
    		episodeTitleChooser.setSelection(position);
    	}
        chooserAdapter.setPosition(position);
        chooserAdapter.notifyDataSetChanged();
    }

    public void setPlaybackListener(EpisodeSelectListener listener)
    {
        playbackListener = listener;
    }
    
    /**
     * The group row is hidden only when there is at most one group holding 1 to 9 episodes. For
     * example, one group of 7 hides it. A group of 10 or more, several groups, or a null episodeGroups keeps
     * it visible.
     */
    public void setChooserData(EpisodeGroups episodeGroups)
    {
        // Each call installs a new ProgramClickListener, so picking an episode calls playVideo
        // with its index.
        if(null != singleChooser) {
            singleChooser.setEpisodes(episodeGroups);
            singleChooser.setEpisodeListener(new ProgramClickListener(this));
        }
        
        if(null != singleChooser) {
            if(null != episodeGroups && 
                    episodeGroups.getGroupCount() <= 1 && 
                    (episodeGroups.getLastGroupSize()) > 0 && (episodeGroups.getLastGroupSize() < 10) ) {
                // INVISIBLE rather than GONE keeps the row's space, so the layout below does not
                // shift.
                groupChooser.setVisibility(View.INVISIBLE);
            } else {
                groupChooser.setVisibility(View.VISIBLE);
            }

            // Runs on every call, replacing the previous group listeners with fresh ones.
            bindGroupListeners();
        }
    }

    /**
     * The same listener serves both lists, and whichever list the layout lacks is skipped.
     */
    public void setItemSelectListener(OnItemClickListener listener)
    {
        itemSelectListener = listener;
        if ( null != recommendsList ) {
            recommendsList.setOnItemClickListener( itemSelectListener );
        }
        
        if ( null != programsList ) {
            programsList.setOnItemClickListener( itemSelectListener );
        }
    }

    public boolean isBottomShown()
    {
        return shown;
    }
    /**
     * shown drops to false as the slide starts, so isBottomShown reports false while the view is
     * still moving out.
     */
    public Animation hideWithAnimation()
    {
        Animation animation = ViewAnimator.createSlideAnimation(0, bottomShowHeight);
        this.startAnimation(animation);
        shown = false;
        return animation;
    }
    
    /**
     * Has no null check, so programsList must exist in the inflated layout.
     */
    public void bindProgramsListeners()
    {
        programsList.setOnItemSelectedListener(new ProgramFocusListener(this));
        programsList.setOnScrollListener(new ProgramScrollListener(this));
    }

	public void setFocusPosition(int focusPosition) {
		this.focusPosition = focusPosition;
	}

    // pass key-down events that no child consumed on to onKeyDown
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Children handle the event first. An unconsumed key-up returns false here without
        // reaching onKeyDown.
        boolean consumed = super.dispatchKeyEvent(event);
        if(!consumed && event.getAction() == KeyEvent.ACTION_DOWN) {
            return onKeyDown(event.getKeyCode(), event);
        }
        return consumed;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The custom focus moves act on key-down only.
        if(event.getAction() == KeyEvent.ACTION_UP) {
            return super.onKeyDown(keyCode, event);
        }
        // Custom moves apply only in MODE_EPISODES with both choosers present; other modes get the
        // default handling.
        if(chooserMode == MODE_EPISODES && groupChooser != null && singleChooser != null) {
            View groupFocus = groupChooser.findFocus();
            View singleFocus = singleChooser.findFocus();
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // Up from the group row focuses the episode at twice the group's list position,
                // clamped to the current group's last episode. For example, position 3 gives 6,
                // and with 5 episodes in the group it becomes 4. Group focus is then cleared and
                // the event consumed.
                if(groupFocus != null && singleFocus == null) {
                    int focusPos = groupChooser.getSelectedItemPosition();
                    int idx = 2*focusPos;
                    int size = singleChooser.getCurrentGroupSize();
                    if(size <= idx) idx = size-1;
                    Logger.logVerbose("DetailBottomView", "onKeyDown.groupFocusPos=" + focusPos + ",singleFocusPos=" + idx);
                    // idx is used as a child index of singleChooser, whose detail_episode_textview
                    // then takes focus.
                    View v = singleChooser.getChildAt(idx).findViewById(R.id.detail_episode_textview);
                    if(v != null) v.requestFocus();
                    groupChooser.clearFocus();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Down with focus in neither chooser puts focus on the first episode's text view
                // and consumes the event.
                if((groupFocus == null) && (singleFocus == null)) {
                    View v = singleChooser.getChildAt(0).findViewById(R.id.detail_episode_textview);
                    if(v != null) v.requestFocus();
                    return true;
                }
                break;
            }
        }
        // Everything else, such as up while an episode already has focus, goes to the default
        // handling.
        return super.onKeyDown(keyCode, event);
    }
}
