/*
 * Wraps one video's VideoItem and turns it into numbered SeriesInfo entries that play, play
 * history, download and cache lookups reach by series index. The entries are first built from a
 * history record, a downloaded episode or the item itself, and later rebuilt from details fetched
 * asynchronously: loadVideoDetail submits this object to a ContentLoader, onSubmitLoaderTask
 * issues the request, and bindLoaderResult clears all series and rebuilds them. Variety shows get
 * one series plus a month list, then per-month pages loaded by loadVideosByMonth into
 * seriesInfoMap; other types get one series per episode. Month pages need the column id, year and
 * month list that the detail bind stores, so details must load first.
 */
package com.tencent.qqlivecore.content;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.qqlivecore.R;
import com.tencent.qqlivecore.base.ILoaderListner;
import com.tencent.qqlivecore.download.entity.MediaEpisode;
import com.tencent.qqlivecore.download.service.MediaDownloadManager;
import com.tencent.qqlivecore.download.util.DownloadUtils;
import com.tencent.qqlivecore.loader.ContentLoader;
import com.tencent.qqlivecore.protocol.DataResponse;
import com.tencent.qqlivecore.protocol.Episode;
import com.tencent.qqlivecore.protocol.IVideoManager;
import com.tencent.qqlivecore.protocol.Season;
import com.tencent.qqlivecore.protocol.Statistic;
import com.tencent.qqlivecore.protocol.VarietyDetails;
import com.tencent.qqlivecore.protocol.VideoDetails;
import com.tencent.qqlivecore.protocol.VideoItem;
import com.tencent.qqlivecore.utils.QQLiveLog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnicastVideoInfo extends VideoInfo implements ContentLoader.ILoaderResultBinder {
  private static final String TAG = "UnicastVideoInfo";
  /**
   * Recreated on each detail load that actually fetches; onSubmitLoaderTask hands it to the video
   * manager as the target that receives the response.
   */
  private ContentLoader<VideoDetails> mVideoDetailsContentLoader;
  /**
   * Set only through setVideoItem; the getters below dereference it with no null check, and every
   * constructor path sets it.
   */
  private VideoItem mVideoItem;
  /**
   * Null means details are not loaded: loadVideoDetail resets it to null, and a successful bind
   * stores at least "", which makes isVideoDetailReady true.
   */
  private String mDescription;
  /**
   * seriesInfoMap用于专栏视频中保存按月请求回的剧集信息
   * key:月份  value:对应月份下的剧集信息
   */
  private Map<String, ArrayList<SeriesInfo>> seriesInfoMap = new HashMap<String, ArrayList<SeriesInfo>>();
  /**
   * Filled by the grouped bind with Integer.parseInt, so a non-numeric column id from the server
   * throws inside bindLoaderResult.
   */
  private int mColumnId;
  private String mColumnYear;
  /**
   * Null until the grouped bind sees a season count above 0; getSeriesIndexByMap walks it in order
   * to place each month's series.
   */
  private List<String> mColumnmonthList; //专栏所有对应月份列表
  /**
   * Created once on the first month request, so it keeps the context, load code and listener of
   * that first call for every later request.
   */
  private ContentLoader<ArrayList<Season.SeasonItem>> seasonItemContentLoader;
  /**
   * Created together with the month loader and used only by fillSeriesInfo to read each page's
   * month.
   */
  private SimpleDateFormat sdf;
  private Calendar calendar;
  /**
   * Next expected episode number for checkEpisodeDisordered; the flat bind resets it to 1 before
   * scanning episodes.
   */
  private int episodeIndex = 1;
  /**
   * Stored by loadVideoDetail; the flat bind and the episode-order check read string resources
   * through it, so they rely on a detail load having set it.
   */
  private Context context;
  /**
   * Queue of months whose pages have arrived, in arrival order; getSeriesNum, getCurrentMonth and
   * getSeriesNameAndDate read its head, and getSeriesNameAndDate pops it.
   */
  private List<String> resultMonthList = new ArrayList<String>();

  /**
   * add result status return by {@link #addToDownloadQueue()}
   *
   */
  public static final int STATUS_ADD_SUCCESS     = 0;
  public static final int STATUS_ADD_FAILED      = -1;

  /**
   * setVideoType runs first so the record's type is in place when setVideoItem checks for an
   * unknown type, though videoTab or typeId on the item can still change it.
   */
  public UnicastVideoInfo(HistoryRecord historyRec) {
    super(historyRec.getVideoType());
    setVideoType(historyRec.getVideoType());
    // The item carries only id, episode id, image and name, so rating, actors and similar getters
    // return the item's defaults until details are bound.
    VideoItem vi = new VideoItem();
    vi.setId(historyRec.getVideoId());
    vi.setEpisodeId(historyRec.getEpisodeId());
    vi.setImgurl(historyRec.getVideoImgUrl());
    setVideoId(historyRec.getVideoId());
    vi.setName(historyRec.getVideoName());
    setVideoItem(vi);

    SeriesInfo series = new SeriesInfo(historyRec.getEpisodeName());
    series.setVideoName(getVideoName());
    series.setImageUrl(getImgURL());
    series.addEpisodeInfo(
        new EpisodeInfo(historyRec.getVideoId(), historyRec.getEpisodeId()));
    // Registers the record's episode under the record's own series index, so play and history
    // calls use the same index the record was saved with.
    addSeries(historyRec.getSeriesIndex(), series);
  }

  public UnicastVideoInfo(VideoItem videoItem, int videoType) {
    super(videoType);
    // A null item fails fast here rather than later in the getters that dereference mVideoItem.
    if (videoItem == null)
      throw new RuntimeException("videoItem is null");
    setVideoItem(videoItem);
  }

  public UnicastVideoInfo(MediaEpisode mediaEpisode) {
    this(mediaEpisode.getVideoItem(), mediaEpisode.getVideoType());
    // Drops any series setVideoItem added, so only the downloaded episode remains, under its
    // stored series index.
    clearAllseries();
    int seriesIndex = mediaEpisode.getSeriesIndex();
    SeriesInfo series = new SeriesInfo(mediaEpisode.getMedioEpisodeName());
    series.setVideoName(getVideoName());
    series.setImageUrl(getImgURL());
    series.addEpisodeInfo(new EpisodeInfo(mediaEpisode.getMediaId(),
        mediaEpisode.getMedioEpisodeId()));
    addSeries(seriesIndex, series);
  }

  /**
   * Returns 0 when there is nothing to fetch or details are already loaded; in the second case the
   * listener gets start and done at once. Otherwise it returns loadCode, and the result arrives
   * later through bindLoaderResult.
   */
  public int loadVideoDetail(Context context, ILoaderListner loaderListner,
                             int loadCode) {
    if (!hasVideoDetail()) {
      QQLiveLog.e(TAG, "this video has no detail!!!");
      loadCode = 0;
    } else if (isVideoDetailReady()) {
      if (loaderListner != null) {
        loaderListner.loadProcessStart(loadCode);
        loaderListner.loadProcessDone(loadCode);
      }
      loadCode = 0;
    } else {
      this.context = context;
      // Reset before submitting so isVideoDetailReady reports false and onSubmitLoaderTask does
      // not short-circuit.
      mDescription = null;
      mVideoDetailsContentLoader = new ContentLoader<VideoDetails>(context,
          loadCode, loaderListner);
      mVideoDetailsContentLoader.submitLoaderTask(this);
    }

    return loadCode;
  }

  /**
   * Needs mColumnId and mColumnYear from a prior detail bind. Each call submits a fresh binder for
   * one month; its result goes to fillSeriesInfo, which stores the page and queues its month.
   */
  public int loadVideosByMonth(Context context,
      ILoaderListner loaderListener, int loadCode, final String month) {
    if (seasonItemContentLoader == null) {
      seasonItemContentLoader = new ContentLoader<ArrayList<Season.SeasonItem>>(
          context, loadCode, loaderListener);
      sdf = new SimpleDateFormat("yyyy-MM-dd");
      calendar = Calendar.getInstance();
    }
    seasonItemContentLoader.submitLoaderTask(new ContentLoader.ILoaderResultBinder() {
      @SuppressWarnings("unchecked")
      @Override
      public void onSubmitLoaderTask(Context context,
          IVideoManager videoManager, ContentLoader<?> loader,
          DataResponse<?> response) {
        videoManager.getVarietySeasonItems(
            (DataResponse<ArrayList<Season.SeasonItem>>) response, mColumnId,
            mColumnYear, month, seasonItemContentLoader);
      }
      @Override
      public int bindLoaderResult(ContentLoader<?> loader, Object result) {
        ArrayList<Season.SeasonItem> seasonItems = (ArrayList<Season.SeasonItem>) result;
        fillSeriesInfo(seasonItems);
        return 0;
      }
    });
    return loadCode;
  }

  /**
   * A video without detail counts as ready, since there is nothing to fetch for it.
   */
  public boolean isVideoDetailReady() {
    return !hasVideoDetail() || mDescription != null;
  }

  /**
   * Counts the series stored for the month at the head of resultMonthList; 0 when the queue is
   * empty or that month has no stored list.
   */
  public int getSeriesNum(String month) {
    int i = 0;
    if (resultMonthList.size() > 0) {
      String tempMonth = resultMonthList.get(0);
      if (seriesInfoMap.containsKey(tempMonth)) {
        i = seriesInfoMap.get(tempMonth).size();
      }
    }
    return i;
  }

  /**
   * Head of the arrival queue, or "" when no month page has been bound.
   */
  public String getCurrentMonth() {
    return  resultMonthList.size() > 0 ? resultMonthList.get(0) : "";
  }

  /**
   * Keys come from fillMonth and fillSeriesInfo; index must be within that month's stored list.
   */
  public String getSeriesName(int index, String month) {
    return seriesInfoMap.containsKey(month) ? seriesInfoMap.get(month).get(index)
          .getName()
          : "";
  }

  public String getSeriesDate(int index, String month) {
    return seriesInfoMap.containsKey(month) ? seriesInfoMap.get(month).get(index)
          .getDate()
          : "";
  }

  /**
   * Reads entry index of the head month; reading its last entry pops that month, so the next calls
   * move on to the next arrived page. Example: head "3" holds 4 series, index 3 returns them and
   * removes "3". With an empty queue both slots stay null.
   */
  public String[] getSeriesNameAndDate(int index) {
    String arr[] = new String[2];

    if (resultMonthList.size() > 0) {
      String tempMonth = resultMonthList.get(0);
      if (seriesInfoMap.containsKey(tempMonth)) {
        SeriesInfo seriesInfo = seriesInfoMap.get(tempMonth).get(index);
        arr[0] = seriesInfo.getName();
        arr[1] = seriesInfo.getDate();
        if (index == seriesInfoMap.get(tempMonth).size() - 1) {
          resultMonthList.remove(0);
        }
      }
    }

    return arr;
  }

  protected void setDescription(String description) {
    this.mDescription = description;
  }

  public String getDescription() {
    return mDescription;
  }

  public int getDuration() {
    return mVideoItem.getDuration();
  }

  //获得子视频类型，比如电影，电视，非电影的，
  public String getSubType() {
    return mVideoItem.getSubType();
  }

  //设定咯视频相关的信息
  protected void setVideoItem(VideoItem videoItem) {

    if (videoItem == null)
      return;

    // Read before any change to the item; values 1 and 0 each choose a branch below, and others
    // take neither.
    int coverType = videoItem.getIsCover();
    mVideoItem = videoItem;
    setVideoId(videoItem.getId());
    setVideoName(videoItem.getName());
    // An image already set is kept; otherwise the horizontal image is preferred when horizontal
    // images are used and one exists.
    if (getImgURL() == null) {
        if(isHorizontalImg() && videoItem.getHorizontalImgUrl() != null) {
            setImgURL(videoItem.getHorizontalImgUrl());
        } else {
            setImgURL(videoItem.getImgurl());
        }
    }

    if (videoItem.getVideoTab() != null) {
      setVideoType(videoItem.getVideoTab());
    }

    // Runs after the videoTab step, so a type from typeId can replace the one from videoTab.
    setVideoTypeByMediaTypeId(videoItem.getTypeId());

    // coverType 1 marks the video as a cover and, while its type is unknown, as one with details
    // to fetch; coverType 0 fills a missing episode id from the video id and clears HAS_DETAIL
    // while the type is unknown.
    if (coverType == 1) {
      addVideoFeatureFlag(COVER);
      if (getVideoType() == VIDEO_TYPE_UNKNOWN) {
        addVideoFeatureFlag(HAS_DETAIL);
      }
    } else if (coverType == 0) {
      if (videoItem.getEpisodeId() == null
          ) {
        videoItem.setEpisodeId(videoItem.getId());
      }
      if (getVideoType() == VIDEO_TYPE_UNKNOWN) {
        int VideoFeature = getVideoFeature();
        VideoFeature &= ~(HAS_DETAIL);
        setVideoFeature(VideoFeature);
      }
    }

    // Videos that will not fetch details still need a playable entry, so the item itself becomes
    // series 0; coverType 0 always gets one.
    if ((!hasVideoDetail() && getVideoType() != VIDEO_TYPE_UNKNOWN) || coverType == 0) {
      addSeriesWithoutDetail(videoItem);
    }

    int destType = videoItem.getDestType();
    // destType 2, or an appPlay value present and not 1, adds PLAY_RIGHT_WEBPAGE; otherwise
    // destType 1 adds FREQUENT_UPDATE.
    if (destType != 2 && (!videoItem.hasAppPlay() || videoItem.getAppPlay() == 1)) {
      if (destType == 1) {
        addVideoFeatureFlag(FREQUENT_UPDATE);
      }
    } else {
      addVideoFeatureFlag(PLAY_RIGHT_WEBPAGE);
    }
  }

  /**
   * Builds an unnamed series for the item's own episode and stores it at index 0, where play falls
   * back when no detail exists.
   */
  private void addSeriesWithoutDetail(VideoItem videoItem) {
    SeriesInfo series = new SeriesInfo(null);
    series.setVideoName(getVideoName());
    series.setImageUrl(videoItem.getImgurl());
    series.addEpisodeInfo(new EpisodeInfo(videoItem.getId(),
        videoItem.getEpisodeId()));
    addSeries(0, series);
  }

  // For type 10 videos the history is recorded with series index 0.
  public int addToPlayHistory(Context context, int seriesIndex, int playPos) {
    // Returns 0 when no series exists at the index, otherwise the SeriesInfo result; the date
    // passed comes from mVideoItem.
    SeriesInfo series = getSeriesInfo(seriesIndex);
    if (series != null) {
      if (getVideoType() == VIDEO_TYPE_VARIETYSHOW) {
        return series.addToPlayHistory(getVideoType(), getSeriesNum(), getDate(), 0, playPos);
      } else {
        return series.addToPlayHistory(getVideoType(), getSeriesNum(), getDate(), seriesIndex, playPos);
      }
    }

    return 0;
  }

  public boolean hasHistroyRecord(int seriesIndex) {
    SeriesInfo series = getSeriesInfo(seriesIndex);
    if (series == null)
      return false;

    return series.hasHistroyRecord();
  }

  /**
   * Returns 0 when the index has no series, the same value used when no history exists.
   */
  public int getHistoryPlayPosition(int seriesIndex) {
    SeriesInfo series = getSeriesInfo(seriesIndex);
    if (series != null) {
      return series.getHistoryPlayPosition();
    }

    return 0;
  }

  protected VideoItem getVideoItem() {
    return mVideoItem;
  }

  public String getRating() {
    return mVideoItem.getRating();
  }

  public String getDirectors() {
    return mVideoItem.getDirectors();
  }

  public String getActors() {
    return mVideoItem.getActors();
  }

  public String getYear() {
    return mVideoItem.getYear();
  }

  public String getArea() {
    return mVideoItem.getArea();
  }

  public String getStt() {
    return mVideoItem.getStt();
  }

  public String getVideoTab() {
    return mVideoItem.getVideoTab();
  }

  public String getDate() {
    return mVideoItem.getDate();
  }

  /**
   * Returns "" before details load, so callers never get null.
   */
  public String getWatchFocus() {
    return mDescription == null ? "" : mDescription;
  }

  public List<String> getMonthList() {
    return mColumnmonthList;
  }
  // Without detail, index -1 falls back to the first series.
  public int play(Context context, int seriesIndex, boolean fromHistroyPos,
                  Intent launchPlayerIntent) {
    if (seriesIndex == -1 && !hasVideoDetail()) {
      seriesIndex = 0;
    }
    return super.play(context, seriesIndex, fromHistroyPos, launchPlayerIntent);
  }

  //播放专栏播放下的index
  public void play(Context context, String month, int seriesIndexInMonth,
      boolean fromHistroyPos, Intent launchPlayerIntent) {
    int num = getSeriesIndexByMap(month) + seriesIndexInMonth;
    play(context, num, fromHistroyPos, launchPlayerIntent);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onSubmitLoaderTask(Context context,
      IVideoManager videoManager,
      ContentLoader<?> loader, DataResponse<?> response) {
    // Details already bound are not fetched again; the loader is told at once that the process is
    // done.
    if (mDescription != null) {
      QQLiveLog.i(TAG, "the detail had load!!");
      loader.postLoadProcessDone();
      return;
    }
    // Variety shows use the variety-details request, whose response the grouped bind expects;
    // every other type uses the plain details request.
    if (getVideoType() == VIDEO_TYPE_VARIETYSHOW) {
      videoManager.getVarietyDetails((DataResponse<VarietyDetails>) response,
          mVideoItem.getId(), true, mVideoDetailsContentLoader);
    } else {
      videoManager.getVideoDetails((DataResponse<VideoDetails>) response,
          mVideoItem.getId(), true, mVideoDetailsContentLoader);
    }
  }

  /**
   * Returns 0 only for a VarietyDetails with a non-zero episode count, otherwise -1002 with
   * nothing bound. On success it stores the date, highlight, column id, year and month list, and
   * builds series 0 from the first episode.
   */
  private int bindGroupedVideoDetail(ContentLoader<?> loader,
                                     VideoDetails vd) {
    int resultStatus = -1002;
    if (vd instanceof VarietyDetails) {
      VarietyDetails varietyDetail = (VarietyDetails) vd;
      if (varietyDetail.getEpisodeCount() != 0) {
        resultStatus = 0;
        mVideoItem.setDate(varietyDetail.getDate());
        mDescription = varietyDetail.getHightLight();
        if (mDescription == null) {
          mDescription = "";
        }
        mColumnId = Integer.parseInt(varietyDetail.getColumnId());
        mColumnYear = varietyDetail.getYear();
        fillMonth(varietyDetail); //填充seriesInfoMap
        // Relies on a non-zero episode count meaning the episode list has at least one entry.
        Episode episode = varietyDetail.getEpisodeList().get(0);
        episode.setVideoName(mVideoItem.getName());
        episode.setVideoId(mVideoItem.getId());
        // add one series with the first episode info.
        SeriesInfo seriesInfo = new SeriesInfo(varietyDetail.getHightLight(), varietyDetail.getDate());
        seriesInfo.setVideoName(mVideoItem.getName());
        seriesInfo.addEpisodeInfo(episode);
        if(isHorizontalImg() && varietyDetail.getVideoItem().getHorizontalImgUrl() != null) {
            seriesInfo.setImageUrl(varietyDetail.getVideoItem().getHorizontalImgUrl());
        } else {
            seriesInfo.setImageUrl(varietyDetail.getVideoItem().getImgurl());
        }
        addSeries(0, seriesInfo);
      }
    }
    return resultStatus;
  }

  /**
   * Returns -1002 when the episode list is null or empty; otherwise each episode becomes one
   * series at its list position, with episodes lacking a video id given this video's id.
   */
  @SuppressWarnings("unchecked")
  private int bindFlatVideoDetail(ContentLoader<?> loader,
                                  VideoDetails vd) {
    int resultStatus = -1002;
    ArrayList<Episode> eps = (ArrayList<Episode>) vd.getEpisodeList();
    if (eps != null && eps.size() != 0) {
      resultStatus = 0;
      mDescription = vd.getDetails();
      if (mDescription == null) {
        mDescription = "";
      }
      boolean isDisordered = false;
      episodeIndex = 1; //对于综艺和资讯类视频给episodeindex重新赋值
      for (int index = 0; index < eps.size(); index++) {
        Episode episode = eps.get(index);
        if (episode.getVideoId() == null) {
          episode.setVideoId(mVideoItem.getId());
        }
        // Only cartoons and TV series are order-checked, and checking stops after the first
        // out-of-order episode, so at most one error statistic is sent per bind.
        if ((getVideoType() == VIDEO_TYPE_CARTOON || getVideoType() == VIDEO_TYPE_TVSERIES) && !isDisordered) {
          String subStr;
          int module_id;
          if (getVideoType() == VIDEO_TYPE_CARTOON) {
            // The expected name suffix and the module id sent with the statistic both depend on
            // the type.
            subStr = context.getString(R.string.talk);
            module_id = 6;
          } else {
            subStr = context.getString(R.string.one_periodical);
            module_id = 5;
          }
          isDisordered = checkEpisodeDisordered(episode.getEpisodeName(), subStr);
          if (isDisordered) {
            Statistic.getInstance(context).APP_ServerDataError(
                    episode.getVideoId(),
                    "",
                    module_id,
                    context.getString(R.string.episode_deranged));
          }
        }

        SeriesInfo sf = new SeriesInfo(null);
        sf.setVideoName(mVideoItem.getName());
        sf.addEpisodeInfo(new EpisodeInfo(episode));
          if(isHorizontalImg() && vd.getVideoItem().getHorizontalImgUrl() != null) {
              sf.setImageUrl(vd.getVideoItem().getHorizontalImgUrl());
          } else {
              sf.setImageUrl(vd.getVideoItem().getImgurl());
          }
        // Series index equals the episode's position in the server list, starting at 0.
        addSeries(index, sf);
      }
    }
    return resultStatus;
  }

  /**
   * Clears all series first so a rebuilt list never mixes with entries from constructors. Missing
   * item fields are copied and types settled before the branch, because the video type decides
   * between the grouped and flat bind. Returns 0 on success, -1002 otherwise.
   */
  @Override
  public int bindLoaderResult(ContentLoader<?> loader, Object result) {
    clearAllseries();
    VideoDetails vd = (VideoDetails) result;

    DetailVideoItemField(vd.getVideoItem()); // copy properties, for we may copy videoItem before getVideoDetails()

    // Both steps read the module id, which DetailVideoItemField may have just filled in.
    ensureVideType();
    ensureWebPageType();

    return  getVideoType() == VIDEO_TYPE_VARIETYSHOW ? bindGroupedVideoDetail(loader, vd) :
              bindFlatVideoDetail(loader, vd);
  }

  /**
   * Takes the text from one character past the which_episode marker up to the last suffix; if it
   * is all digits, equal to episodeIndex is in order, one more advances episodeIndex, and any
   * other number is out of order. Example: from 1, names numbered 1, 2, 3 pass and leave 3; a
   * following 5 is out of order.
   */
  private boolean checkEpisodeDisordered(String episodeName, String subStr) {
    boolean isDisordered = false;
    int begin = episodeName.indexOf(context.getString(R.string.which_episode)) + 1;
    int end = episodeName.lastIndexOf(subStr);
    // Names without the marker (begin becomes 0), without the suffix, or with the suffix before
    // the marker are treated as in order.
    if(begin > 0 && end != -1 && end > begin) {
      String temp = episodeName.substring(begin, end);
      if(temp != null && !"".equals(temp.trim()) && temp.matches("\\d+")) {
        try {
          int number = Integer.parseInt(temp);
          if (episodeIndex != number) {
            if (episodeIndex + 1 != number) {
              isDisordered = true;
            } else {
              episodeIndex++;
            }
          }
        } catch (NumberFormatException e) {
        }
      }
    }
    return isDisordered;
  }

  // 专栏数据需要按月请求,该方法用于保存所有对应月份,并对对应月份下的剧集信息赋null
  private void fillMonth(VarietyDetails varietyDetail) {
    // Months that are null or empty are skipped. Each kept month maps to null until its page
    // arrives, and getSeriesIndexByMap counts such months as 0 series.
    if (varietyDetail.getSeasonCount() > 0) {
      mColumnmonthList = new ArrayList<String>();
      for (int i = 0; i < varietyDetail.getSeasonCount(); i++) {
        String month = varietyDetail.getSeason(i).getMonth();
        if (month != null && !"".equals(month)) {
        mColumnmonthList.add(month);
        seriesInfoMap.put(month, null);
        }
      }
    }
  }

  /**
   * Builds one series per season item and files the whole page under the month of the first item
   * whose date parses. Example: "2013-03-15" gives Calendar.MONTH 2, stored as "3". If no date
   * parses, nothing is stored or queued.
   */
  private void fillSeriesInfo(ArrayList<Season.SeasonItem> seasonItems) {
    if (seasonItems != null && seasonItems.size() > 0) {
      ArrayList<SeriesInfo> seriesInfos = new ArrayList<SeriesInfo>();
      boolean flag = false;
      String strDate;
      String tempMonth = "";
      for (int i = 0; i < seasonItems.size(); i++) {
        new Episode();
        Season.SeasonItem mSeasonItem = seasonItems.get(i);
        Episode mEpisode = new Episode();
        mEpisode.setId(mSeasonItem.getFirstVid());
        mEpisode.setVideoName(mSeasonItem.getSectitle());
        mEpisode.setVideoId(mSeasonItem.getCoverid());
        mEpisode.setVidoeImgUrl(mSeasonItem.getSnapurl());
        strDate = mSeasonItem.getDate();
        // Only the first parseable date sets the month; later dates are still used as each series'
        // date but not parsed.
        if (!flag && !TextUtils.isEmpty(strDate)) {
          try {
            Date date = sdf.parse(strDate);
            calendar.setTime(date);
            int month = calendar.get(Calendar.MONTH);
            tempMonth = month + 1 + "";
            resultMonthList.add(tempMonth); //此处添加当前视频list中的第一个视频所在月份
            flag = true;
          } catch (ParseException e) {
            QQLiveLog.e(TAG, "parse date error:" + e.toString());
          }
        }
        SeriesInfo seriesInfo = new SeriesInfo(mEpisode.getVideoName(),
            strDate);
        seriesInfo.addEpisodeInfo(mEpisode);
        seriesInfos.add(seriesInfo); //所有剧集信息
      }
      if (flag) {
        // Start index is taken from months listed before this one, so the new page sits after
        // pages already stored for earlier months.
        int num = getSeriesIndexByMap(tempMonth);
        seriesInfoMap.put(tempMonth,seriesInfos); //填充map
        Map<Integer, SeriesInfo> map = new HashMap<Integer, SeriesInfo>();
        for (int i = 0; i < seriesInfos.size(); i++) {
          // Map keys are global series indices: page entry i lands at start + i.
          map.put(num + i, seriesInfos.get(i));
        }
        addAllSeries(map); //当前请求到的月份视频集合
      }
    }
  }

  // 获取当前月份下第一个视频的序号
  private int getSeriesIndexByMap(String month) {
    // Starts at 1, then adds the stored sizes of months listed before the given one; a month
    // absent from the list gets the total of all stored months plus 1.
    int num = 1;
    for (int i = 0; i < mColumnmonthList.size(); i++) {
      String temp = mColumnmonthList.get(i);
      if (month.equals(temp)) {
        break;
      }
      if (seriesInfoMap.containsKey(temp)) {
        if (seriesInfoMap.get(temp) != null) {
          num += seriesInfoMap.get(temp).size();
        }
      }
    }
    return num;
  }

  // Ensure webPageType, but we can't use this to videoType.
  private void ensureWebPageType() {
    // A channel is derived from the module id only while the web page type is unknown; without a
    // matching channel the type is set back to unknown.
    int channelId = ChannelItemInfo.CHANNEL_ID_UNKNOWN;
    int webPageType = TYPE_ID_UNKNOWN;
    if (getWebPageTypeId() == TYPE_ID_UNKNOWN) {
      channelId = ChannelItemInfo.getChannelIdByModuleID(mVideoItem
          .getModuleId());
    }
    if (channelId != ChannelItemInfo.CHANNEL_ID_UNKNOWN) {
      webPageType = VideoGroupInfo.getTypeIdByChannelId(channelId);
    }
    if (getWebPageTypeId() == TYPE_ID_UNKNOWN) {
      setWebPageTypeId(webPageType);
    } else if (webPageType != TYPE_ID_UNKNOWN
        && getWebPageTypeId() != webPageType) {
      QQLiveLog.e(TAG, "webpage type is error!!");
    }
  }

  // Ensure video type, but we can't use this to webPageType.
  private void ensureVideType() {
    // The video type follows the same rule as the web page type: derived from the module id via
    // the channel only while still unknown.
    int channelId = ChannelItemInfo.CHANNEL_ID_UNKNOWN;
    int videoType = VIDEO_TYPE_UNKNOWN;
    if (getVideoType() == VIDEO_TYPE_UNKNOWN) {
      channelId = ChannelItemInfo.getChannelIdByModuleID(mVideoItem
          .getModuleId());
    }
    if (channelId != ChannelItemInfo.CHANNEL_ID_UNKNOWN) {
      videoType = VideoGroupInfo.getVideoTypeByChannelId(channelId);
    }
    if (getVideoType() == VIDEO_TYPE_UNKNOWN) {
      setVideoType(videoType);
    } else if (videoType != VIDEO_TYPE_UNKNOWN && getVideoType() != videoType) {
      QQLiveLog.e(TAG, "video type is error!!");
    }
  }

  /**
   * Fills only fields that are empty on the current item, keeping values set before details
   * loaded; a module id of -1 or 0 counts as empty.
   */
  private void DetailVideoItemField(VideoItem item) {
    // videoitem can't be null
    if (TextUtils.isEmpty(mVideoItem.getActors())) {
      mVideoItem.setActors(item.getActors());
    }
    if (TextUtils.isEmpty(mVideoItem.getRating())) {
      mVideoItem.setRating(item.getRating());
    }
    if (TextUtils.isEmpty(mVideoItem.getDirectors())) {
      mVideoItem.setDirectors(item.getDirectors());
    }
    if (TextUtils.isEmpty(mVideoItem.getImgurl())) {
      mVideoItem.setImgurl(item.getImgurl());
    }
    if (mVideoItem.getModuleId() == -1 || mVideoItem.getModuleId() == 0) {
      mVideoItem.setModuleId(item.getModuleId());
    }
  }


  /**
   * add the first series to download queue
   *
   * @return One of {@link #STATUS_ADD_FAILED} e.g
   */
  public int addToDownloadQueue(){
    // Series 0 is the first entry for both bind kinds: the grouped bind's first episode or the
    // flat bind's first list item.
    return addToDownloadQueue(0);
  }
  
  /**
   * add the specified series to download queue
   * @param index episode index
   * @return One of {@link #STATUS_ADD_FAILED} e.g
   */
  public int addToDownloadQueue(int index) {
    // STATUS_ADD_FAILED only when no series exists at the index; once the series is handed to
    // SeriesInfo the result is always STATUS_ADD_SUCCESS.
    SeriesInfo sif = getSeriesInfo(index);
    if (sif == null)
      return STATUS_ADD_FAILED;
    // If this is mVideoItem of Type 10, seriesIndex is 0.
    int mySeriesIndex = index;
    // Variety shows pass series index 0, matching the index addToPlayHistory uses for them.
    if (getVideoType() == VIDEO_TYPE_VARIETYSHOW)
      mySeriesIndex = 0;
    sif.addToDownloadQueue(mySeriesIndex, getVideoType());
    return STATUS_ADD_SUCCESS;
  }

  public int getCacheStatus(int seriesIndex) {
    // Without a series at the index the download manager's not-exist status is returned.
    SeriesInfo series = getSeriesInfo(seriesIndex);
    if (series != null){
      return series.getCacheStatus();
    }
    return MediaDownloadManager.STATUS_OF_NOT_EXIST;
  }

  @Override
  public String getCachedVideoFilePath(int seriesIndex) {
    // With no series at the index, the episode id comes from the download manager, looked up by
    // video id and series index.
    SeriesInfo sif = getSeriesInfo(seriesIndex);
    String episodeId;
    if (sif == null)
      episodeId = MediaDownloadManager.getCachedVideoEpsiodeId(mVideoItem.getId(), seriesIndex);
    else
      episodeId = sif.getEpisodeId();
    if (episodeId != null) {
      // Cached files are named by episode id with an .mp4 suffix under the cache root; the path is
      // returned only if that file exists, otherwise null.
      String filePath =
          DownloadUtils.getCacheRootPath()
              + episodeId + ".mp4";
      File ftemp = new File(filePath);
      if (ftemp.exists()) {
        return ftemp.getPath();
      }
    }
    return null;
  }
}
