/*
 * Builds the variety-show view: a block with the newest episode's info and image, above an
 * expandable list of episode groups. loadForVarietyPage takes two matching arrays, JSON URLs and
 * group titles. AsyncUpdateW fetches each URL in turn, and each successful fetch becomes one
 * VideoAdapter group. When all fetches are done, the grouped list is built, the first group is
 * expanded, and the newest-episode block is filled from the first URL's first review. Clicking the
 * image or any grid item plays that review through playVarietyItem.
 */
package com.tencent.qqlivehd.module;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.component.ExListForGirdView;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivehd.VODPlayerActivity;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import lib.component.Waiting;
import lib.tencent.component.AutoFocuseItem;
import lib.tencent.qqlivehd.adapter.VideoAdapter;
import lib.tencent.qqlivehd.controller.VODPlayer;
import lib.tencent.qqlivehd.json.JSONForQQLive;
import lib.tencent.qqlivehd.json.JSONSturct;
import lib.tencent.qqlivehd.json.JSONUtils;
import lib.tencent.utils.IOUtils;
import lib.tencent.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class Detail_Variety_Item {
    private Context                     mContext;
    private View                        vContainer;
    private ScrollView                  scrollView;
    private LinearLayout                lyLatestInfo;
    private ImageView                   imgPlay;
    public  ExpandableListView          lstVarietyPage;
    private ExListForGirdView           lstGridView;

    /**
     * Review shown in the latest-info block and played when the image is clicked. Only the first
     * URL of a load sets it, and nothing clears it between loads.
     */
    private JSONSturct.VarietyReview    newestVariety    = null;

    public Detail_Variety_Item(Context context, int detailWidth) {
        mContext   = context;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vContainer = inflater.inflate(R.layout.model_detail_variety_item, null);

        scrollView = (ScrollView) vContainer.findViewById(R.id.m_d_variety_item_scrollview);
        lyLatestInfo = (LinearLayout) vContainer.findViewById(R.id.m_d_variety_item_latestInfo);
        // Kept invisible until loadForNewestVarietyInfo has filled it.
        lyLatestInfo.setVisibility(View.INVISIBLE);
        // Top padding is set to TopPart.Height; the other paddings keep their layout values.
        lyLatestInfo.setPadding(lyLatestInfo.getPaddingLeft(), TopPart.Height,
                lyLatestInfo.getPaddingRight(), lyLatestInfo.getPaddingBottom());
        imgPlay = (ImageView) vContainer.findViewById(R.id.m_d_variety_item_image);
        imgPlay.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                playVarietyItem(newestVariety);
            }});
        
        lstVarietyPage = (ExpandableListView) vContainer.findViewById(R.id.m_d_variety_item_listview);
        // Selection changes in the list are passed to AutoFocuseItem along with the scroll view.
        lstVarietyPage.setOnItemSelectedListener(new AutoFocuseItem(null, scrollView));
        lstGridView = new ExListForGirdView(mContext, "VarietyAdapter", lstVarietyPage,
                detailWidth, new VarietyItemClickEvent());
        
    }

    public View getView() {
        return vContainer;
    }

    private void loadForNewestVarietyInfo(JSONSturct.VarietyReview variety) {
        TextView txtTitle = (TextView) vContainer.findViewById(R.id.m_d_variety_item_title);
        txtTitle.setText(variety.title);

        String date = variety.date;
        // Keeps the part after the first "-", so a date in the form yyyy-MM-dd is shown as MM-dd.
        // Without any "-", indexOf gives -1, the start becomes 0 and the whole string is kept.
        date = date.substring(date.indexOf("-") + 1,date.length());
        TextView txtDate = (TextView) vContainer.findViewById(R.id.m_d_variety_item_date);
        txtDate.setText(date);

        TextView txtSecTitle = (TextView) vContainer.findViewById(R.id.m_d_variety_item_sectitle);
        txtSecTitle.setText(variety.secondTitle);

        TextView txtActor = (TextView) vContainer.findViewById(R.id.m_d_variety_item_actor);
        txtActor.setText(variety.actors);

        TextView txtBrief = (TextView) vContainer.findViewById(R.id.m_d_variety_item_breif);
        txtBrief.setText(variety.breif);

        try {
            // Clears the old image first, so if the fetch throws, the view is left empty instead
            // of showing the previous episode.
            imgPlay.setImageBitmap(null);
            imgPlay.setImageBitmap(
                    IOUtils.getBitmapByUrl(variety.imgurl).get());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        lyLatestInfo.setVisibility(View.VISIBLE);
    }
    
    public void loadForVarietyPage(String[] qjsons, String[] linkTexts) {
        // Both arrays travel as one varargs argument: params[0] holds the URLs and params[1] the
        // titles, matched by index.
        new AsyncUpdateW().execute(new String[][]{qjsons, linkTexts});
    }

    public void setVisibility(int visibility){
        vContainer.setVisibility(visibility);
    }

    public int getVisibility(){
        return vContainer.getVisibility();
    }

    private class AsyncUpdateW extends AsyncTask<String[], JSONSturct.VarietyReview, Void> {
        /**
         * Filled on the UI thread, one adapter per published batch. Titles are added in the
         * background, and both lists are read together in onPostExecute.
         */
        List<VideoAdapter> lstVarietyAdapter = new ArrayList<VideoAdapter>();
        List<String>       lstTitleName      = new ArrayList<String>();
        @Override
        protected void onPreExecute() {
            Waiting.show(mContext, null, 9);
        }
        
        @Override
        protected Void doInBackground(String[]... params) {                 
            String[] urls = params[0];
            String[] titles = params[1];
            for(int index = 0; index < urls.length; index++ ) {
                try {
                    JSONObject jobject = JSONUtils.getStaticJSONObject(urls[index]);
                    L.E("urls[index]",urls[index]);
                    // When the JSON object is null, neither a title nor a group is added, so the
                    // two lists stay aligned.
                    if(jobject != null) {
                        JSONSturct.VarietyReview[] lstReview = JSONForQQLive
                                .JSONToVarietyReview(jobject);
                        // The title is added only after parsing succeeds, so a URL that throws
                        // adds neither a title nor a group.
                        lstTitleName.add(titles[index]);
                        // The newest episode comes only from index 0. If the first URL fails or
                        // returns no reviews, newestVariety keeps its earlier value.
                        if(index == 0 && lstReview.length > 0) {                // 第一个数组的首项为最新一期视频信息
                            newestVariety = lstReview[0];
                        }
                        publishProgress(lstReview);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(JSONSturct.VarietyReview... lstReview) {
            // One adapter per URL. Each review is stored as the item data, and
            // VarietyItemClickEvent reads it back from there.
            VideoAdapter varietyAdapter = new VideoAdapter(mContext, R.id.i_video_square_image);
            for(int i = 0; i < lstReview.length; i++) {
                varietyAdapter.addItem(lstReview[i].imgurl, lstReview[i].actors, lstReview[i].secondTitle, lstReview[i]);
            }
            varietyAdapter.notifyDataSetChanged();
            lstVarietyAdapter.add(varietyAdapter);
        }

        @Override
        protected void onPostExecute(Void param) {
            // 加载最新节目信息
            if(newestVariety != null)
                loadForNewestVarietyInfo(newestVariety);
            // Group order follows the order of the URLs that succeeded, because progress batches
            // arrive in the order they were published.
            lstVarietyPage.setAdapter(lstGridView.makeAdapter(lstVarietyAdapter, lstTitleName,
                    R.drawable.drawable_selector));
            lstVarietyPage.expandGroup(0);
            Waiting.close();
        }
    }

    class VarietyItemClickEvent implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            VideoAdapter adapter = (VideoAdapter)parent.getAdapter();
            JSONSturct.VarietyReview varietReview = 
                    (JSONSturct.VarietyReview) adapter.getItem(position).itemDate;
            playVarietyItem(varietReview);
        }
    }
    
    private void playVarietyItem(JSONSturct.VarietyReview varietReview) {
        String id = varietReview.videoId;
        // Removes dashes and the first two characters, so yyyy-MM-dd becomes yyMMdd, and that is
        // put in front of the title. Index -1 means no episode index is chosen.
        String date = varietReview.date.replace("-", "").substring(2);
        String name = date +  varietReview.title;
        String imgUrl = varietReview.imgurl;
        
        VODPlayer.asynPlayVOD(mContext, VODPlayerActivity.class, -1, id, name, imgUrl);
    }
}
