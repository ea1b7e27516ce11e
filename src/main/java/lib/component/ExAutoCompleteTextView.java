package lib.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * A search box whose drop-down shows the suggestions a worker thread hands in (all of them, not
 * only those starting with the typed text).
 */
public class ExAutoCompleteTextView extends AutoCompleteTextView {

	public interface OnDropDownItemClickListener {
		void onItemClickListener();
	}

	private int mSelectorRes = 0;
	private long mReplacedAt = 0;

	public ExAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropDownStyle(int bgRes, int selectorRes, int dividerRes) {
		setDropDownBackgroundResource(bgRes);
		mSelectorRes = selectorRes;
	}

	public void setOnItemClickedListener(final OnDropDownItemClickListener listener) {
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClickListener();
			}
		});
	}

	/**
	 * False for one second after a suggestion was chosen: the text it puts in the box is not typed,
	 * and asks for no new suggestions.
	 */
	public boolean isShownIn1s() {
		return System.currentTimeMillis() - mReplacedAt > 1000;
	}

	@Override
	protected void replaceText(CharSequence text) {
		mReplacedAt = System.currentTimeMillis();
		super.replaceText(text);
	}

	/** May be called from any thread. */
	public void asynSetDropDownList(final List<String> list) {
		post(new Runnable() {
			@Override
			public void run() {
				setAdapter(new AllAdapter(getContext(), new ArrayList<String>(list)));
				if (hasFocus() && !list.isEmpty()) {
					showDropDown();
				}
			}
		});
	}

	public void delayClearFocus() {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				dismissDropDown();
				clearFocus();
			}
		}, 500);
	}

	private class AllAdapter extends ArrayAdapter<String> {
		private final List<String> mItems;

		AllAdapter(Context context, List<String> items) {
			super(context, android.R.layout.simple_dropdown_item_1line, items);
			mItems = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);
			if (mSelectorRes != 0) {
				v.setBackgroundResource(mSelectorRes);
			}
			return v;
		}

		@Override
		public Filter getFilter() {
			return new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults();
					results.values = mItems;
					results.count = mItems.size();
					return results;
				}

				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					notifyDataSetChanged();
				}
			};
		}
	}
}
