/*
 * Binds search results from ProgressiveVideos to grid cells with a poster, a name, a subtype and
 * credit fields that depend on the video type. Label texts are read from string resources once in
 * the constructor and placed in front of the values. checkIsNull hides a field whose value is
 * empty, while checkIsNull2 always shows it, with the nothing text after the label when the value
 * is empty. getView decides which credit fields appear from the video type: 10, 3 or any other.
 */
package com.tencent.qqlivehd.adpter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqlivecore.content.ProgressiveVideos;
import com.tencent.qqlivecore.content.UnicastVideoInfo;
import com.tencent.qqlivecore.ui.AsnyLoaderAdapter;
import com.tencent.qqlivehd.R;

public class SearchResultAdapter extends AsnyLoaderAdapter {
	
	/**
	 * Text that checkIsNull2 places after the label in place of an empty value.
	 */
	private String nothing;
	private final String director;
	private final String compere;
	private final String type;
	private final String actor;
	private final String area;
	private final String year;
	private final String guests;

    public SearchResultAdapter(Activity owner, ProgressiveVideos videos) {
        super(owner, videos);
        
        nothing = owner.getString(R.string.nothing_txt);
        director = owner.getString(R.string.director_txt);
        compere = owner.getString(R.string.compere_txt);
        type = owner.getString(R.string.type_txt);
        actor = owner.getString(R.string.actor_txt);
        area = owner.getString(R.string.area_txt);
        year = owner.getString(R.string.year_txt);
        guests = owner.getString(R.string.guests_txt);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_search_gridview, null);
            holder = new ViewHolder();
            holder.mVideoPoster = (ImageView) convertView.findViewById(R.id.icon_img);
            holder.mVideoName = (TextView) convertView.findViewById(R.id.title_txt);
            holder.mVideoDescription = (TextView) convertView.findViewById(R.id.shorttitle_txt);
            holder.mVideoType = (TextView) convertView.findViewById(R.id.type_txt);
            // The director and actor views are reused with different labels: for type 10 they
            // carry the compere and guests labels instead.
            holder.mVideoDirector = (TextView) convertView.findViewById(R.id.compere_txt);
            holder.mVideoActor = (TextView) convertView.findViewById(R.id.guests_txt);
            holder.mVideoArea = (TextView) convertView.findViewById(R.id.area_txt);
            holder.mVideoYear = (TextView) convertView.findViewById(R.id.year_txt);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        UnicastVideoInfo info = (UnicastVideoInfo) getItem(position);
        
        // The item sets the poster itself, with the default horizontal bitmap as its fallback.
        info.setImageView(holder.mVideoPoster, getDefaultHorizontalBitmap());
        // The name is hidden when empty and otherwise shown as it is.
        checkIsNull(holder.mVideoName, info.getVideoName(), info.getVideoName());
        
        // The subtype is always shown, falling back to the nothing text when it is empty.
        checkIsNull2(holder.mVideoType, info.getSubType(), type);
        //综艺
        if (info.getVideoType() == 10) {
            // Type 10 shows the description and the compere and guests lines, and hides area and
            // year.
            checkIsNull(holder.mVideoDescription, info.getStt(), info.getStt());
            holder.mVideoDirector.setVisibility(View.VISIBLE);
            holder.mVideoActor.setVisibility(View.VISIBLE);
            checkIsNull2(holder.mVideoDirector, info.getDirectors(), compere);
            checkIsNull2(holder.mVideoActor, info.getActors(), guests);
            // Hidden explicitly because a recycled cell may still show these from a result of
            // another type.
            holder.mVideoArea.setVisibility(View.GONE);
            holder.mVideoYear.setVisibility(View.GONE);
        } 
        //动漫
        else if (info.getVideoType() == 3) {
            // Type 3 hides the credit lines and shows the description, area and year.
            checkIsNull(holder.mVideoDescription, info.getStt(), info.getStt());
            holder.mVideoDirector.setVisibility(View.GONE);
            holder.mVideoActor.setVisibility(View.GONE);
            checkIsNull2(holder.mVideoArea, info.getArea(), area);
            checkIsNull2(holder.mVideoYear, info.getYear(), year);
        } 
        //电影，电视剧
        else {
            // Other types hide the description and show all four credit fields. checkIsNull2 makes
            // each one visible, which undoes any hiding a recycled cell kept from type 3 or 10.
            holder.mVideoDescription.setVisibility(View.GONE);
            checkIsNull2(holder.mVideoDirector, info.getDirectors(), director);
            checkIsNull2(holder.mVideoActor, info.getActors(), actor);
            checkIsNull2(holder.mVideoArea, info.getArea(), area);
            checkIsNull2(holder.mVideoYear, info.getYear(), year);
        }
        
        return convertView;
    }
    
    /**
     * str decides visibility and strValue is the text shown; every caller in this class passes the
     * same value for both.
     */
    private void checkIsNull(TextView mTextView, String str, String strValue) {
        if(TextUtils.isEmpty(str)) {
            mTextView.setVisibility(View.GONE);
        } else {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(strValue);
        }
    }
    
    /**
     * Example: an empty value for the area field gives the area label followed by nothing, and a
     * value v gives the area label followed by v.
     */
    private void checkIsNull2(TextView mTextView, String str, String strValue) {
        if(TextUtils.isEmpty(str)) {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(strValue + nothing);
        } else {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(strValue + str);
        }
    }
    
    public static class ViewHolder {
        public ImageView mVideoPoster;
        public TextView mVideoName;
        public TextView mVideoDuration;
        public TextView mVideoDescription;
        
        public TextView mVideoType;
        public TextView mVideoDirector;
        public TextView mVideoActor;
        public TextView mVideoArea;
        public TextView mVideoYear;
    }
}
