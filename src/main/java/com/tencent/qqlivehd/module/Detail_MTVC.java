/*
 * Shows a slide-out detail panel beside a grid of titles and fills it with one title's detail,
 * episode list and cover image. asyncUpdateDetail opens the panel, shows the waiting indicator and
 * starts AsyncUpdateW. That task fetches everything off the UI thread and then, on the UI thread,
 * replaces mtvcDetail and playerVideoItems and fills the views. The play button and the episode
 * click handler both read that shared state to start playback through VODPlayer. When the panel
 * finishes opening, the grid is scrolled so the item at mPosition is on screen.
 */
package com.tencent.qqlivehd.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.component.ExListForGirdView;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivehd.VODPlayerActivity;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import lib.component.QQToast;
import lib.component.Waiting;
import lib.tencent.component.Panel;
import lib.tencent.qqlivehd.D;
import lib.tencent.qqlivehd.S;
import lib.tencent.qqlivehd.adapter.TextAdapter;
import lib.tencent.qqlivehd.controller.VODPlayer;
import lib.tencent.qqlivehd.json.JSONForQQLive;
import lib.tencent.qqlivehd.json.JSONSturct;
import lib.tencent.qqlivehd.json.JSONUtils;
import lib.tencent.utils.AppUtils;
import lib.tencent.utils.IOUtils;
import lib.tencent.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Detail_MTVC {
    private Context             mContext;
    private Panel               pnlDetail;
    private View                vDetail;
    private TextView            txtDescription;

    private LinearLayout        lyPageList;
    private ExpandableListView  lstEspiodePage;
    private ExListForGirdView   lstGridView;
    private int                 detailWidth     = 0;

    /**
     * Detail of the title now on screen. It is set only in onProgressUpdate, so it is null until
     * the first load succeeds.
     */
    private JSONSturct.MTVCDetail       mtvcDetail;
    /**
     * Episode names of the shown title. onProgressUpdate builds the visible list from it, and the
     * episode click handler maps a clicked name back to an index in it.
     */
    private D.PlayerVideoItems              playerVideoItems;
    /**
     * Passed to AppUtils.cutForStrLL with the episode names when the list is cut into groups of
     * the expandable list.
     */
    private static final int    EspiodeMax      = 16;

    private GridView            mGridView;
    /**
     * Grid position whose detail is loaded or loading. It is -1 before any request and after a
     * failed one, so no real position matches it.
     */
    private int                 mPosition       = -1;
    private ScrollView          scrollView;

    public Detail_MTVC(Context context, GridView gridView) {
        mContext = context;
        mGridView = gridView;
        // 获得xml布局
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int width = UIUtils.getViewWidth(mContext, R.layout.model_detail_mtvc,
                R.id.m_d_mtvc_container);
        // The panel is sized to the width measured from the detail layout's container. It starts
        // hidden and is shown on the first call to asyncUpdateDetail.
        pnlDetail = new Panel(mContext, mGridView, width, -1, R.drawable.m_rightpanel_bg,
                R.drawable.m_rightpanel_collapsed, R.drawable.m_rightpanel_expanded);
        pnlDetail.setVisibility(View.GONE);

        vDetail = inflater.inflate(R.layout.model_detail_mtvc, null);
        // Kept invisible until the first successful load fills it at the end of onProgressUpdate,
        // so empty fields are never shown.
        vDetail.setVisibility(View.INVISIBLE);
        scrollView = (ScrollView) vDetail.findViewById(R.id.m_d_mtvc_scrollview);

        // 控件播放按钮
        Button btnPlay = (Button) vDetail.findViewById(R.id.m_d_mtvc_playbutton);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a detail load is showing the waiting indicator, a click only shows a
                // toast. mtvcDetail still holds the previous item until onProgressUpdate.
                if (Waiting.getIsWaiting())
                    QQToast.show(mContext, S.getStr(mContext, R.string.loading_info));
                else {
                    // Index -1 is passed here, while the episode handler passes a concrete index
                    // into the episode names.
                    VODPlayer.asynPlayVOD(mContext, VODPlayerActivity.class, -1, mtvcDetail.videoId,
                            mtvcDetail.title, mtvcDetail.imgurl);
                }
            }
        });
        lyPageList = (LinearLayout) vDetail.findViewById(R.id.m_d_mtvc_container1);
        // 集数列表
        detailWidth = UIUtils
                .getViewWidth(mContext, R.layout.model_detail_mtvc, R.id.m_d_mtvc_container);
        lstEspiodePage = (ExpandableListView) vDetail.findViewById(R.id.m_d_mtvc_espiodelist);
        // Wraps the expandable list so that each group is shown as a grid. Clicks on episodes go
        // to EspiodeItemClickEvent.
        lstGridView = new ExListForGirdView(mContext, "TextAdapter", lstEspiodePage, detailWidth,
                new EspiodeItemClickEvent());

        // 详述
        txtDescription = (TextView) vDetail.findViewById(R.id.m_d_mtvc_desc);

        // 将布局填入面板容器
        pnlDetail.fillPanelContainer(vDetail);
        // Registered after the content is in place, so the scroll-into-view step runs each time
        // the panel opens.
        pnlDetail.setPanelOpenedEvent(panelOpenedEvent);
    }

    /**
     * Repeated requests for the same grid position are ignored. mPosition is updated before the
     * load finishes and cleared if the load fails, so a failed position can be tapped again.
     */
    public void asyncUpdateDetail(String qjson, int position) {
        if (position == mPosition)
            return;
        
        mPosition = position;
        // Resets the detail scroll position to the top area before new content arrives.
        scrollView.scrollTo(0, 1);

        // An already open panel is left as is; only a closed one is shown and opened.
        if (!pnlDetail.isOpen()) {
            pnlDetail.setVisibility(View.VISIBLE);
            pnlDetail.asyncOpenPanel();
        }
        // Closed at the end of AsyncUpdateW.onProgressUpdate, or in onPostExecute on failure.
        Waiting.show(mContext, null, 9);
        new AsyncUpdateW().execute(qjson);
    }

    public View getView() {
        return pnlDetail;
    }

    /**
     * The visibility set here also decides whether onProgressUpdate rebuilds the episode list,
     * because it checks lyPageList.
     */
    public void setEspiodePageVisibility(int visiable)  {
        lyPageList.setVisibility(visiable);
    }
    
    /**
     * The handler is created when this field is set in the constructor, so its message is handled
     * on that thread's looper. The 50 ms delay lets the opening layout settle before the grid is
     * queried.
     */
    Panel.PanelOpenedEvent panelOpenedEvent = new Panel.PanelOpenedEvent() {
        @Override
        public void onPanelOpened(View panel) {
            // 切换后使选中item置于可见
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Selects the item only when it lies outside the visible range. For example,
                    // with positions 0 to 11 visible and mPosition 15, the grid jumps to 15; with
                    // mPosition 5 nothing moves.
                    if (mGridView.getLastVisiblePosition() < mPosition
                            || mGridView.getFirstVisiblePosition() > mPosition)
                        mGridView.setSelection(mPosition);
                }
            }.sendEmptyMessageDelayed(0, 50);
        }
    };

    /**
     * Fetches the detail, episode list and image off the UI thread. All UI work happens in
     * onProgressUpdate, which runs only when every fetch step succeeded, or in onPostExecute
     * when a step failed.
     */
    class AsyncUpdateW extends AsyncTask<String, Bitmap, Void> {
        /**
         * Results stay on the task until onProgressUpdate. A failed load therefore leaves the
         * previous title's data in mtvcDetail and playerVideoItems.
         */
        private JSONSturct.MTVCDetail loadedDetail;
        private D.PlayerVideoItems    loadedItems;
        /**
         * Set by either catch block and read in onPostExecute to undo the request.
         */
        private boolean               failed = false;

        @Override
        protected Void doInBackground(String... params) {
            try {
                JSONObject jobject = JSONUtils.getStaticJSONObject(params[0]);
                // Loaded into task fields here; mtvcDetail and playerVideoItems are replaced on
                // the UI thread in onProgressUpdate.
                loadedDetail = JSONForQQLive.JSONToMTVCDetail(jobject);

                // The episode list is looked up by the videoId of the detail that was just parsed,
                // so parsing has to come first.
                loadedItems = JSONUtils.getPlayerVideoItem(loadedDetail.videoId);
                // 加载图片
                SoftReference<Bitmap> bitmap = IOUtils.getBitmapByUrl(loadedDetail.imgurl);
                // 更新UI
                publishProgress(bitmap.get());
                
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
            } catch (JSONException e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (failed) {
                Waiting.close();
                // Clears the remembered position so that tapping the same grid item again starts a
                // new load.
                mPosition = -1;
            }
        }

        @Override
        protected void onProgressUpdate(Bitmap... bitmaps) {
            // Swapping the shared fields here, on the UI thread, keeps the click handlers from
            // seeing half-loaded data.
            mtvcDetail = loadedDetail;
            playerVideoItems = loadedItems;
            Button btnPlay = (Button) vDetail.findViewById(R.id.m_d_mtvc_playbutton);
            // Moves focus to the play button so that key navigation starts there after each load.
            btnPlay.requestFocus();

            ImageView image = (ImageView) vDetail.findViewById(R.id.m_d_mtvc_image);
            image.setImageBitmap(bitmaps[0]);

            TextView txtTitle = (TextView) vDetail.findViewById(R.id.m_d_mtvc_title);
            txtTitle.setText(mtvcDetail.title);

            TextView txtScore = (TextView) vDetail.findViewById(R.id.m_d_mtvc_score);
            txtScore.setText(mtvcDetail.score);

            LinearLayout lyDirector = (LinearLayout) vDetail
                    .findViewById(R.id.m_d_mtvc_container_director);
            TextView txtDirector = (TextView) vDetail.findViewById(R.id.m_d_mtvc_director);
            txtDirector.setText(mtvcDetail.directors);

            LinearLayout lyActor = (LinearLayout) vDetail
                    .findViewById(R.id.m_d_mtvc_container_actor);
            TextView txtActor = (TextView) vDetail.findViewById(R.id.m_d_mtvc_actor);
            txtActor.setText(mtvcDetail.actors);

            LinearLayout lySecTitle = (LinearLayout) vDetail
                    .findViewById(R.id.m_d_mtvc_container_sectitle);
            TextView txtSecTitle = (TextView) vDetail.findViewById(R.id.m_d_mtvc_sectitle);
            txtSecTitle.setText(mtvcDetail.secondTitle);

            TextView txtArea = (TextView) vDetail.findViewById(R.id.m_d_mtvc_area);
            txtArea.setText(mtvcDetail.area);

            TextView txtYear = (TextView) vDetail.findViewById(R.id.m_d_mtvc_year);
            txtYear.setText(mtvcDetail.year);

            // The current sub-activity name is compared with a fixed channel name. On a match,
            // director and actor rows are hidden and the secondary title is shown; otherwise the
            // reverse.
            if (S.Activity.subActivity.equals("\u52a8\u6f2b\u9891\u9053")) {
                lyDirector.setVisibility(View.GONE);
                lyActor.setVisibility(View.GONE);
                lySecTitle.setVisibility(View.VISIBLE);
            } else {
                lyDirector.setVisibility(View.VISIBLE);
                lyActor.setVisibility(View.VISIBLE);
                lySecTitle.setVisibility(View.GONE);
            }

            // 收集集数名称
            List<String> videoNames = new ArrayList<String>();
            int i = 0;
            // Names marked "[B]" or "[C]" are left out, and the "[A]" marker is removed. For
            // example, "[A]Ep 1" becomes "Ep 1", while "[B]Ep 1" is dropped.
            for (i = 0; i < playerVideoItems.vnames.length; i++) {
                String strItem = playerVideoItems.vnames[i];
                if(strItem.indexOf("[B]") == -1 && strItem.indexOf("[C]") == -1)
                    videoNames.add(strItem.replace("[A]", ""));
            }

            // 填充GridAdapterView
            if (lyPageList.getVisibility() == View.VISIBLE) {
                List<String> lstTitleName = new ArrayList<String>();
                // lstTitleName starts empty and is filled through this call. It then supplies the
                // group titles that match the returned name lists.
                List<List<String>> lstVideos = AppUtils.cutForStrLL(videoNames, lstTitleName,
                        EspiodeMax);
                List<TextAdapter> lstAdapter = new ArrayList<TextAdapter>();
                int textMaxWidth;
                for (i = 0; i < lstVideos.size(); i++) {
                    final int LAST = lstVideos.get(i).size() - 1;
                    // The cell width of each group is measured from its last name at text size 18
                    // plus 8 pixels, and that width is used for every cell in the group.
                    textMaxWidth = UIUtils.getTextWidth(mContext, 18.0F, lstVideos.get(i).get(LAST)) + 8;
                    TextAdapter adapter = new TextAdapter(mContext, lstVideos.get(i), 18.0F, textMaxWidth,
                            Gravity.CENTER);
                    lstAdapter.add(adapter);
                }
                lstEspiodePage.setAdapter(lstGridView.makeAdapter(lstAdapter, lstTitleName,
                        R.drawable.drawable_selector));
                // Only the first group is expanded after each rebuild.
                lstEspiodePage.expandGroup(0);
            }

            txtDescription.setText(mtvcDetail.description);

            // Closing the indicator here also lets the play button start playback again instead of
            // showing the loading toast.
            Waiting.close();
            vDetail.setVisibility(View.VISIBLE);
        }
    }

    class EspiodeItemClickEvent implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // The parent is the grid of one group, so its adapter is the TextAdapter built for
            // that group in onProgressUpdate.
            TextAdapter adapter = (TextAdapter) parent.getAdapter();
            adapter.setFocuseForText(position);
            String espiodeName = adapter.getItem(position).getText().toString();
            // Entries marked "[B]" or "[C]" are skipped in the same way as when the list was
            // built. The first remaining name that contains the clicked text is played, and its
            // index counts the skipped entries, so it is a position in the full vnames array.
            for (int i = 0; i < playerVideoItems.vnames.length; i++)
                if (playerVideoItems.vnames[i].contains("[B]") || playerVideoItems.vnames[i].contains("[C]"))
                    continue;
                else if (playerVideoItems.vnames[i].contains(espiodeName)) {
                    VODPlayer.asynPlayVOD(mContext, VODPlayerActivity.class, i, mtvcDetail.videoId,
                        mtvcDetail.title, mtvcDetail.imgurl);
                  break;
                }   
        }
    }
}
