/*
 * Binds search-history tokens to list rows. getView takes a row's cached holder of three text
 * views and fills them from the token at that position. The title is the keyword with the
 * director's text colored, the middle line joins year, language, edition and status in
 * parentheses, and the last line is the token's subtitle. Rows are recycled through the view tag,
 * so every branch sets all three views to keep no text from an earlier token.
 */
package com.tencent.qqlivetv.model.search;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tencent.qqlive.core.model.SearchFilter.ItemToken;
import com.tencent.qqlivehd.R;

import java.util.ArrayList;

public class SearchHistoryAdapter extends ArrayAdapter {

	private LayoutInflater inflater;
	/**
	 * Same list handed to ArrayAdapter; getView reads tokens from it by position, so each element
	 * must be an ItemToken or the casts fail.
	 */
	private ArrayList tokens;
	private ForegroundColorSpan highlightSpan;
	private String subtitle;

	public SearchHistoryAdapter(Context context, int resource,
			int textViewResourceId, ArrayList tokens) {
		super(context, resource, textViewResourceId, tokens);
		this.tokens = tokens;
		// One span object with a fixed opaque ARGB color is attached to every highlighted title.
		highlightSpan = new ForegroundColorSpan(0xFFFD7D00);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchHistoryViewHolder holder;
		// A null convertView means a new row, so it is inflated and its views are cached in a
		// holder stored as the tag; a recycled row gives its holder back from the tag.
		if (convertView == null) {
			holder = new SearchHistoryViewHolder();
			convertView = inflater.inflate(
					R.layout.item_search_history, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.text1);
			holder.subtitleView = (TextView) convertView.findViewById(R.id.text2);
			holder.extraView = (TextView) convertView.findViewById(R.id.text3);	
			convertView.setTag(holder);
		}
		else {
			holder = (SearchHistoryViewHolder) convertView.getTag();
		}
		
		if(((ItemToken) tokens.get(position)).keyword != null){
			if(((ItemToken) tokens.get(position)).director != null){
				// indexOf gives -1 when the director text is absent. Example: keyword "Heat Mann"
				// and director "Mann" give start 5 and end 9, so characters 5 to 8 are colored.
				int start = ((ItemToken) tokens.get(position)).keyword.indexOf(((ItemToken) tokens.get(position)).director);
				int end = start + ((ItemToken) tokens.get(position)).director.length();
				// start < end also rejects an empty director, where start equals end; any failed
				// match falls back to the plain keyword.
				if(-1 != start && -1 != end && start < end){
					SpannableStringBuilder styledTitle = new SpannableStringBuilder(((ItemToken) tokens.get(position)).keyword);
					styledTitle.setSpan(highlightSpan, start, end,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.titleView.setText(styledTitle);
				}else{
					holder.titleView.setText(((ItemToken) tokens.get(position)).keyword);
				}
			}else{
				holder.titleView.setText(((ItemToken) tokens.get(position)).keyword);
			}
			// The subtitle field is scratch space, rewritten on each call.
			subtitle = "("+((ItemToken) tokens.get(position)).year+
					((ItemToken) tokens.get(position)).yearLang+
					((ItemToken) tokens.get(position)).edition+
					((ItemToken) tokens.get(position)).status+")";
			// Order matters: "///" is dropped before "//" is collapsed. Example: "(2010/ / /)"
			// loses its spaces to give "(2010///)", which then becomes "(2010)"; "(2010//HD)"
			// becomes "(2010/HD)".
			subtitle = subtitle.replace(" ", "");
			subtitle = subtitle.replace("///", "");
			subtitle = subtitle.replace("//", "/");
			
			// When all parts are empty only "()" is left, and it is shown as blank.
			if("()".equals(subtitle)){
				subtitle = "";
			}
			holder.subtitleView.setText(subtitle);
			holder.extraView.setText(((ItemToken) tokens.get(position)).subtitle);
		}else{
			holder.titleView.setText("");
			holder.subtitleView.setText("");
			holder.extraView.setText("");
		}
		// A token whose name is null shows all three views empty.
		return convertView;
	}
}
