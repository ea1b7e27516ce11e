/*
 * A numeric-keypad search screen: keys 0 and 1 type their digit, keys 2–9 open a five-cell popup
 * whose cells hold that key's characters, and every change to the input sends a ten-item
 * SearchFilterRequest through the app engine with searchCallback. Result pages fill historyList,
 * and checkLoadMore/loadMoreResults request further pages using searchOffset and historyTotal.
 * When the input is emptied, the five newest saved searches are queried from AsyncProvider and
 * come back through onQuerySuccess, loadHistory and onHistoryLoaded into the same historyItems
 * list. Five hot entries picked by pickRecommendIndexes fill the recommendation panel. D-pad moves
 * are routed by view tags stored under R.id.search_focus, which onKey writes and onFocusChange
 * reads.
 */
package com.tencent.qqlivehd.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.tencent.qqlive.core.LoadCallback;
import com.tencent.qqlive.core.model.SearchFilter;
import com.tencent.qqlive.core.model.SearchFilter.ItemToken;
import com.tencent.qqlive.core.model.SearchHotFilter;
import com.tencent.qqlive.core.model.SearchHotFilter.HotToken;
import com.tencent.qqlive.core.model.SingleVideo;
import com.tencent.qqlive.core.request.RecommendFilterRequest;
import com.tencent.qqlive.core.request.SearchFilterRequest;
import com.tencent.qqlive.util.Logger;
import com.tencent.qqlive.util.QQLiveUtils;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.AppServices;
import com.tencent.qqlivetv.model.persistence.AsyncProvider;
import com.tencent.qqlivetv.model.persistence.HistoryContract;
import com.tencent.qqlivetv.model.persistence.PlayHistoryManager;
import com.tencent.qqlivetv.model.persistence.QueryCallback;
import com.tencent.qqlivetv.model.search.SearchHistoryAdapter;
import com.tencent.qqlivetv.model.search.SearchHistoryManager;
import com.tencent.qqlivetv.report.BossReporter;
import com.tencent.qqlivetv.utils.AppPreferences;
import com.tencent.qqlivetv.widget.AnimNetworkImageView;
import com.tencent.qqlivetv.widget.MarqueeTextView;
import com.tencent.qqlivetv.widget.SearchListView;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Random;

public class SearchActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, AdapterView.OnItemClickListener, QueryCallback {

	/**
	 * Number of recommendation slots; the panel is made visible only when recommendIndexes holds
	 * exactly this many indexes.
	 */
	public static final int RECOMMEND_SIZE = 5;
	/**
	 * Popup size and position offsets in pixels, read from dimension resources in initFields and
	 * rounded to the nearest pixel.
	 */
	private int keyboardHeight;
	private int keyboardWidth;
	private int popupOffsetX;
	private int popupOffsetY;

	/**
	 * Shows the typed query, or the user guide text from AppPreferences whenever the input is
	 * empty.
	 */
	private TextView outputView;
	TextView clearHistoryButton;

	private TextView keyOne;
	private TextView keyTwo;
	private TextView keyThree;
	private TextView keyFour;
	private TextView keyFive;
	private TextView keySix;
	private TextView keySeven;
	private TextView keyEight;
	private TextView keyNine;
	private TextView keyClear;
	private TextView keyZero;
	private TextView keyBack;

	private PopupWindow keyboardPopup;
	boolean searchActive;
	/**
	 * Set true by checkLoadMore just before a page request and set false when loadMoreResults
	 * gives up or a new search starts, so a second page request is not sent while one is pending.
	 */
	volatile boolean loadingMore;
	private TextView keyLeftView;
	private TextView keyRightView;
	private TextView keyUpView;
	TextView keyDownView;
	private TextView keyCenterView;
	/**
	 * Inflated once in bindViews and reused as the content view of every PopupWindow that
	 * showKeyboardPopup creates.
	 */
	private View keyboardPopupView;
	private TextView keyMaskView;
	int searchType;
	/**
	 * The query being typed; appendToOutput and appendKeyboardChar stop it at 15 characters, while
	 * searchFromIntent replaces it with the intent extra without that limit.
	 */
	private StringBuilder searchInput;

	SearchListView historyList;
	TextView historyTitle;
	TextView historyEmptyText;
	/**
	 * Number of results already requested; showHistory sets it to SEARCH_LENGTH, appendHistory
	 * adds SEARCH_LENGTH per non-empty page, and loadMoreResults divides it by SEARCH_LENGTH to
	 * get the next page index.
	 */
	private int searchOffset;
	boolean loadingSearch;
	/**
	 * Total result count for the current search; showEmptyState sets it to 0, and no more pages
	 * are requested once searchOffset reaches it.
	 */
	int historyTotal;
	/**
	 * Holds ItemToken rows for either saved searches (loadHistory) or search results (showHistory,
	 * appendHistory); item clicks and most focus rules treat null or empty as "nothing in the
	 * list".
	 */
	ArrayList historyItems;
	/**
	 * Created on the first showHistory call; later calls clear and refill it.
	 */
	SearchHistoryAdapter historyAdapter;

	private AnimNetworkImageView recommendImgOne;
	private AnimNetworkImageView recommendImgTwo;
	private AnimNetworkImageView recommendImgThree;
	private AnimNetworkImageView recommendImgFour;
	private AnimNetworkImageView recommendImgFive;
	private MarqueeTextView recommendTextOne;
	private MarqueeTextView recommendTextTwo;
	private MarqueeTextView recommendTextThree;
	private MarqueeTextView recommendTextFour;
	private MarqueeTextView recommendTextFive;
	/**
	 * Positions in hotTokens shown in recommendation slots 0–4, in slot order.
	 */
	ArrayList recommendIndexes = new ArrayList(RECOMMEND_SIZE);

	/**
	 * Page size of every search request and the amount searchOffset grows per page.
	 */
	public static final int SEARCH_LENGTH = 10;

	/**
	 * Mode passed to every SearchFilterRequest and the value searchType starts with.
	 */
	public static final int COLUM_ID = 3;

	public static final int SEARCH_HOT_COUNT = 3;

	RelativeLayout recommendRoot;
	LinearLayout historyEmptyRoot;
	/**
	 * Copy of the latest hot-entry tokens; recommendIndexes point into this list.
	 */
	private ArrayList hotTokens;
	/**
	 * Set when Right is pressed on the back key; if the back key then loses focus while the
	 * recommendation panel is not visible, focus goes to the first row of historyList.
	 */
	private boolean backFocusPending;
	/**
	 * Armed by a DPAD_DOWN event on the last list row; the next such event there moves focus to
	 * the first recommendation image when the panel is visible. Any other key code disarms it.
	 */
	private boolean historyBottomPending;
	private SearchHistoryManager historyStore;
	/**
	 * Intent extra key; a non-empty value makes onCreate start a search for it instead of
	 * requesting hot entries.
	 */
	public static final String SEARCH_KEY = "search_key";
	private ImageLoader imageLoader = AppServices.getImageLoader();
	private LoadCallback searchCallback = new SearchResponseHandler(this);
	private LoadCallback recommendCallback = new SearchHotResponseHandler(this);
	/**
	 * Output text longer than this many characters is drawn with the smaller font.
	 */
	public static final int SEARCH_OUTPUT_CHANGE = 10;

	/**
	 * One row per digit key, indexed by the key's tag; columns are indexed by the popup cell's
	 * tag: 0 left, 1 center, 2 up, 3 right, 4 down. For key 7, the down cell gives
	 * KEYBOARD_KEY[7][4] = "S". Rows 0 and 1 are typed directly and never open the popup.
	 */
	public static final String[][] KEYBOARD_KEY={{"","0","","",""},{"","1","","",""},
		{"2","A","B","C",""},{"3","D","E","F",""},{"4","G","H","I",""},{"5","J","K","L",""},
		{"6","M","N","O",""},{"7","P","Q","R","S"},{"8","T","U","V",""},{"9","W","X","Y","Z"}};

	/**
	 * 数字键盘按键的点击处理
	 */
	private void onKeyboardDigitClick(View currView){
		// onClick passes every clicked view here, so ids handled elsewhere fall through. Keys 1
		// and 0 append their digit and search at once; keys 2–9 load the key's row into the popup
		// cells and open the popup beside the key, and the search happens when a cell is chosen.
		switch (currView.getId()) {
		case R.id.search_keyboard_one:
			appendToOutput(currView, "1");
			searchKeyword(searchInput.toString());
			break;
		case R.id.search_keyboard_two:
			updateKeyboardLabels(currView);
			showKeyboardPopup(keyTwo);
			break;
		case R.id.search_keyboard_three:
			updateKeyboardLabels(currView);
			showKeyboardPopup(keyThree);
			break;
		case R.id.search_keyboard_four:
			updateKeyboardLabels(currView);
			showKeyboardPopup(keyFour);
			break;
		case R.id.search_keyboard_five:
			updateKeyboardLabels(currView);
			showKeyboardPopup(keyFive);
			break;
		case R.id.search_keyboard_six:
			updateKeyboardLabels(currView);
			showKeyboardPopup(keySix);
			break;
		case R.id.search_keyboard_seven:
			updateKeyboardLabels(currView);
			showKeyboardPopup(keySeven);
			break;
		case R.id.search_keyboard_eight:
			updateKeyboardLabels(currView);
			showKeyboardPopup(keyEight);
			break;
		case R.id.search_keyboard_nine:
			updateKeyboardLabels(currView);
			showKeyboardPopup(keyNine);
			break;
		// When there was input, the saved-search list is reloaded before the input is emptied, so
		// the list goes back to recent searches; the guide text is then set and the font size is
		// picked for it.
		case R.id.search_keyboard_clear:
			if (searchInput.length() > 0) {
				queryRecentHistory();
			}
			searchInput.setLength(0);
			outputView.setText(AppPreferences.getSearchUserGuide(this));
			updateOutputTextSize();
			outputView.setText(AppPreferences.getSearchUserGuide(this));
			break;
		case R.id.search_keyboard_zero :
			appendToOutput(currView, "0");
			searchKeyword(searchInput.toString());
			break;
		// Deleting while two or more characters remain searches the shorter text, e.g. "AB"
		// becomes "A" and "A" is searched; deleting the last character takes the same path as the
		// clear key.
		case R.id.search_keyboard_back:
			if (searchInput.length() > 1) {
				searchInput.setLength(searchInput.length() - 1);
				outputView.setText(searchInput);
				searchKeyword(searchInput.toString());
			} else {
				if (searchInput.length() > 0) {
					queryRecentHistory();
				}
				searchInput.setLength(0);
				outputView.setText(AppPreferences.getSearchUserGuide(this));
				updateOutputTextSize();
				outputView.setText(AppPreferences.getSearchUserGuide(this));
			}
		}
	}

	/**
	 * Appends only while the input is under 15 characters; at 15, a toast formatted with the limit
	 * is shown and the input is unchanged. The callers search afterwards in both cases.
	 */
	private void appendToOutput(View currView, CharSequence digit) {
		if(searchInput.length() < 15){
			searchInput.append(digit);
			outputView.setText(searchInput);
			updateOutputTextSize();
		}else{
			historyStore.showToast(getString(R.string.search_out_range,Integer.valueOf(15)));
		}
	}

	/**
	 * 键盘遥控器上下左右中键的操作
	 */
	private void onKeyboardDirectionClick(View currView) {
		// Any of the five popup cells appends the character at KEYBOARD_KEY[popup content
		// tag][cell tag], searches and closes the popup. It depends on showKeyboardPopup having
		// created keyboardPopup and stored the digit row on its content view.
		switch (currView.getId()) {
		case R.id.keyboard_center:
			appendKeyboardChar(currView);
			searchKeyword(searchInput.toString());
			keyboardPopup.dismiss();
			break;
		case R.id.keyboard_right:
			appendKeyboardChar(currView);
			searchKeyword(searchInput.toString());
			keyboardPopup.dismiss();
			break;
		case R.id.keyboard_left:
			appendKeyboardChar(currView);
			searchKeyword(searchInput.toString());
			keyboardPopup.dismiss();
			break;
		case R.id.keyboard_up:
			appendKeyboardChar(currView);
			searchKeyword(searchInput.toString());
			keyboardPopup.dismiss();
			break;
		case R.id.keyboard_down:
			appendKeyboardChar(currView);
			searchKeyword(searchInput.toString());
			keyboardPopup.dismiss();
			break;
		default:
			break;
		}

	}

	/**
	 * Each call builds a new PopupWindow around the shared popup view and places it so the center
	 * cell sits near the key. X is keyX − popupWidth/3 + keyWidth/4 − popupOffsetX: a key at 300
	 * px, 120 px wide, with a 360 px popup and a 20 px offset gives 300 − 120 + 30 − 20 = 190.
	 */
	private void showKeyboardPopup(TextView view) {
		int[] offset = new int[2];
		view.getLocationOnScreen(offset);
		keyDownView.setVisibility(View.VISIBLE);
		keyboardPopup = new PopupWindow(keyboardPopupView, keyboardWidth, keyboardHeight);
		keyboardPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
		keyboardPopup.setAnimationStyle(R.style.PopupAnimation);
		keyboardPopup.setFocusable(true);
		keyboardPopup.showAtLocation(view, Gravity.NO_GRAVITY, offset[0] - keyboardPopup.getWidth() / 3
				+ (view.getWidth() >> 2) - popupOffsetX,
				offset[1] - keyboardPopup.getHeight() / 3 + (view.getHeight() >> 2) - popupOffsetY);
		// The digit row is stored on the popup content so appendKeyboardChar can find it after the
		// popup has taken focus.
		int currTag = ((Integer) view.getTag()).intValue();
		keyboardPopup.getContentView().setTag(Integer.valueOf(currTag));
		// Focusing the center cell makes onFocusChange show the mask view over the popup.
		keyCenterView.requestFocus();
		keyCenterView.bringToFront();
		keyDownView.setVisibility(View.VISIBLE);
		updatePopupVisibility(currTag);
	    historyTitle.setFocusable(true);
	    historyTitle.requestFocus();
		// The key is hidden while the popup covers it; the dismiss listener receives this key.
		view.setVisibility(View.INVISIBLE);
		keyboardPopup.setOnDismissListener(new PopupDismissListener(this, view));
	}

	private void updatePopupVisibility(int currTag) {
		// only keys 7 and 9 carry a fourth letter on the down key
		if (7 != currTag && 9 != currTag) {
			keyDownView.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Copies the key's row into the five cells using the same column-to-direction mapping as
	 * setKeyTags, so the label on a cell is the character it appends. Key 3 gives left "3", center
	 * "D", up "E", right "F", down "".
	 */
	private void updateKeyboardLabels(View currView) {
		int currTag = ((Integer) (currView).getTag()).intValue();
		keyLeftView.setText(KEYBOARD_KEY[currTag][0]);
		keyRightView.setText(KEYBOARD_KEY[currTag][3]);
		keyUpView.setText(KEYBOARD_KEY[currTag][2]);
		keyDownView.setText(KEYBOARD_KEY[currTag][4]);
		keyCenterView.setText(KEYBOARD_KEY[currTag][1]);
	}

	/**
	 * Same 15-character limit and toast as appendToOutput; the row comes from the popup's tag and
	 * the column from the clicked cell's tag.
	 */
	private void appendKeyboardChar(View currView) {
		int currTag = ((Integer) keyboardPopup.getContentView().getTag()).intValue();
		int directionTag = ((Integer) currView.getTag()).intValue();
		if(searchInput.length() < 15){
			searchInput.append(KEYBOARD_KEY[currTag][directionTag]);
			outputView.setText(searchInput);
			updateOutputTextSize();
		}else{
		    historyStore.showToast(getString(R.string.search_out_range,Integer.valueOf(15)));
		}
	}

	/**
	 * With stored history, empties the list, the adapter and the store, and shows the
	 * empty-history view; the recommendation panel shows only if five indexes were picked. Without
	 * stored history, only a toast is shown and any local rows are dropped. The click is reported
	 * in both cases.
	 */
	private void onClearHistoryClick(View currView) {
		switch(currView.getId()) {
		case R.id.search_clear_history:
			if (historyStore.hasHistory()) {
				if (historyItems != null) {
					historyItems.clear();
				}
				if(historyAdapter != null) {
					historyAdapter.clear();
					historyAdapter.notifyDataSetInvalidated();
				}
				historyStore.clearHistory();
				historyEmptyText.setText(R.string.search_history_empty);
				if (recommendIndexes.size() != RECOMMEND_SIZE) {
					recommendRoot.setVisibility(View.GONE);
				} else {
					recommendRoot.setVisibility(View.VISIBLE);
				}

				historyEmptyRoot.setVisibility(View.VISIBLE);
				historyList.setEmptyView(historyEmptyRoot);
			} else {
				historyStore.showToast(getString(R.string.search_clear_history_empty));
				if (historyItems != null && !historyItems.isEmpty()) {
					historyItems.clear();
				}
				if (historyAdapter != null && historyAdapter.getCount() > 0) {
					historyAdapter.clear();
					historyAdapter.notifyDataSetInvalidated();
				}
			}
			BossReporter.reportSearchClearClick(this);
			break;
		}
	}

	/**
	 * onKey calls this for every key event on the list, whatever its action; the selected position
	 * is read before the list handles the key.
	 */
	private void checkLoadMore(int keyCode) {
		if(KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
			if (historyList.getSelectedItemPosition() == historyList.getCount() - 1)
				if (historyBottomPending) {
					if (recommendRoot.getVisibility() == View.VISIBLE) {
						recommendImgOne.requestFocus();
					}
					historyBottomPending = false;
				} else {
					historyBottomPending = true;
				}
			// A next page is requested when the selection is at the middle, at three quarters, or
			// on the last row. With 10 rows, mid = 5 and 5 + (5 >> 1) = 7, so positions 5, 7 and 9
			// qualify. Input must be non-empty, fewer rows than historyTotal must be loaded, and
			// no request may be pending.
			int mid = historyList.getCount() >> 1;
			if ((historyList.getSelectedItemPosition() == mid
					|| historyList.getSelectedItemPosition() == (mid + (mid >> 1))
					|| historyList.getSelectedItemPosition() == historyList.getCount() - 1)
					&& searchInput.length() > 0
					&& historyItems.size() < historyTotal  && !loadingMore) {
				loadingMore = true;
				loadMoreResults(searchInput.toString());
			}
		} else {
			historyBottomPending = false;
		}
	}

	/**
	 * Page index is searchOffset / SEARCH_LENGTH: with 20 results loaded it asks for page 2.
	 * loadingSearch is false for page requests and true for fresh searches from searchKeyword.
	 * Offline, loadingMore is cleared so a later scroll can retry.
	 */
	@SuppressLint("NewApi")
	private void loadMoreResults(String keyword) {
		if(isNetworkConnected()) {
			loadingSearch = false;
			int offset = searchOffset / SEARCH_LENGTH;
			// Nothing is left to fetch once the loaded count reaches the total, so the flag is
			// released without sending a request.
			if(historyTotal <= searchOffset) {
				loadingMore = false;
				return;
			}
			String encodedKey = "";
			// Encodes the keyword in the platform default charset and decodes it as UTF-8; where
			// the default is UTF-8 the text is unchanged.
			encodedKey = new String(keyword.getBytes(), Charset.forName("UTF-8"));
			SearchFilterRequest searchFilterRequest = new SearchFilterRequest(encodedKey,
					SEARCH_LENGTH, offset);
			searchFilterRequest.setMode(COLUM_ID);
			AppServices.getAppEngine().load(searchFilterRequest, searchCallback);
		} else {
			loadingMore = false;
			showToast(getResources().getString(R.string.msg_getdataerror), Toast.LENGTH_SHORT);
		}

	}

	/**
	 * Shows the "nothing found" state: total and rows cleared, empty view shown, title count 0,
	 * and the recommendation panel only if five indexes exist.
	 */
	final void showEmptyState() {
		historyTotal = 0;
		historyEmptyText.setText(R.string.search_nothing);
		if (recommendIndexes.size() != RECOMMEND_SIZE) {
			recommendRoot.setVisibility(View.GONE);
		} else {
			recommendRoot.setVisibility(View.VISIBLE);
		}

		historyEmptyRoot.setVisibility(View.VISIBLE);
		historyList.setEmptyView(historyEmptyRoot);
		if(historyItems != null){
			historyItems.clear();
		}
		if(historyAdapter != null) {
			historyAdapter.clear();
			historyAdapter.notifyDataSetInvalidated();
		}
		historyTitle.setText(getString(R.string.search_get_num, Integer.valueOf(0)));
	}

	/**
	 * Builds a fresh historyItems with one ItemToken per row, reading each column by name; the
	 * cursor is closed in the finally block even if a read throws.
	 */
	private void loadHistory(Cursor cursor) {
		cursor.moveToFirst();
		historyItems = new ArrayList(cursor.getCount());
		historyItems.clear();
		try {
			do {
				int type = cursor.getInt(cursor.getColumnIndex("_search_history_type"));
				String name = cursor.getString(cursor.getColumnIndex("_search_history_name"));
				String category = cursor.getString(cursor.getColumnIndex("_search_history_class"));
				String videoID = cursor.getString(cursor.getColumnIndex("_search_history_video_ID"));
				String year = cursor.getString(cursor.getColumnIndex("_search_history_year"));
				String lang = cursor.getString(cursor.getColumnIndex("_search_history_lang"));
				String edit = cursor.getString(cursor.getColumnIndex("_search_history_edit"));
				String ib = cursor.getString(cursor.getColumnIndex("_search_history_ib"));
				String st = cursor.getString(cursor.getColumnIndex("_search_history_st"));
				ItemToken token = new ItemToken(type, category, year, videoID, lang, name, edit, ib, st);
				historyItems.add(token);
			} while (cursor.moveToNext());
		} finally {
			cursor.close();
		}
	}

	/**
	 * Asks for the five newest saved searches, newest first; this activity is the callback, so the
	 * rows arrive in onQuerySuccess or a failure in onQueryFailure.
	 */
	private void queryRecentHistory() {
        Uri uri = HistoryContract.SEARCH_HISTORY_URI.buildUpon().appendQueryParameter("limit", "5").build();
		AsyncProvider.getInstance().query2(uri, HistoryContract.SEARCH_HISTORY_COLUMNS,
				null, null,
				"_search_history_time DESC", this);
	}

	/**
	 * initViews needs the layout set just before it, and initFields must run before
	 * refreshHistoryStore because it assigns historyStore. The recent-history query always runs;
	 * then either the intent keyword is searched or the hot entries are requested.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initViews();
		initFields();
		queryRecentHistory();
		refreshHistoryStore();
		if(hasSearchKeyExtra())
			searchFromIntent();
		else
			requestHotSearch();
	}

	private void refreshHistoryStore() {
		historyStore.trimHistory();
	}

	/**
	 * bindViews runs first because every later step uses the view fields it assigns.
	 */
	private void initViews() {
		bindViews();
		bindAllClicks();
		bindKeyListeners();
		bindFocusListeners();
		setKeyTags();
		applySpanStyles();
	}

	/**
	 * Digit keys are tagged with their digit, which is their row in KEYBOARD_KEY; popup cells are
	 * tagged with their column in it.
	 */
	private void setKeyTags() {
		keyZero.setTag(Integer.valueOf(0));
		keyOne.setTag(Integer.valueOf(1));
		keyTwo.setTag(Integer.valueOf(2));
		keyThree.setTag(Integer.valueOf(3));
		keyFour.setTag(Integer.valueOf(4));
		keyFive.setTag(Integer.valueOf(5));
		keySix.setTag(Integer.valueOf(6));
		keySeven.setTag(Integer.valueOf(7));
		keyEight.setTag(Integer.valueOf(8));
		keyNine.setTag(Integer.valueOf(9));
		keyLeftView.setTag(Integer.valueOf(0));
		keyCenterView.setTag(Integer.valueOf(1));
		keyUpView.setTag(Integer.valueOf(2));
		keyRightView.setTag(Integer.valueOf(3));
		keyDownView.setTag(Integer.valueOf(4));
	}

	/**
	 * Key listeners go on the views whose D-pad moves onKey records or redirects.
	 */
	private void bindKeyListeners() {
		recommendImgOne.setOnKeyListener(this);
		recommendImgTwo.setOnKeyListener(this);
		recommendImgThree.setOnKeyListener(this);
		recommendImgFour.setOnKeyListener(this);
		recommendImgFive.setOnKeyListener(this);
		clearHistoryButton.setOnKeyListener(this);
		keyThree.setOnKeyListener(this);
		keySix.setOnKeyListener(this);
		keyNine.setOnKeyListener(this);
		historyList.setOnKeyListener(this);
		keyOne.setOnKeyListener(this);
		keyTwo.setOnKeyListener(this);
		keyThree.setOnKeyListener(this);
	}

	private void bindFocusListeners() {
		recommendImgOne.setOnFocusChangeListener(this);
		recommendImgTwo.setOnFocusChangeListener(this);
		recommendImgThree.setOnFocusChangeListener(this);
		recommendImgFour.setOnFocusChangeListener(this);
		recommendImgFive.setOnFocusChangeListener(this);
		keyBack.setOnFocusChangeListener(this);
		keyOne.setOnFocusChangeListener(this);
		keyTwo.setOnFocusChangeListener(this);
		keyThree.setOnFocusChangeListener(this);
		keySix.setOnFocusChangeListener(this);
		keyNine.setOnFocusChangeListener(this);
		keyCenterView.setOnFocusChangeListener(this);
	}

	private void bindAllClicks() {
		bindKeyboardClicks();
		bindRecommendClicks();
		bindPopupClicks();
		clearHistoryButton.setOnClickListener(this);
	}

	/**
	 * Besides the popup cells, the back key's key listener is also set here.
	 */
	private void bindPopupClicks() {
		keyboardPopupView.setOnClickListener(this);
		keyLeftView.setOnClickListener(this);
		keyRightView.setOnClickListener(this);
		keyUpView.setOnClickListener(this);
		keyDownView.setOnClickListener(this);
		keyCenterView.setOnClickListener(this);
		keyBack.setOnKeyListener(this);
	}

	private void bindRecommendClicks() {
		recommendImgOne.setOnClickListener(this);
		recommendImgTwo.setOnClickListener(this);
		recommendImgThree.setOnClickListener(this);
		recommendImgFour.setOnClickListener(this);
		recommendImgFive.setOnClickListener(this);
	}

	/**
	 * Maps the clicked image to its slot 0–4; other views leave index at -1 and nothing opens.
	 */
	private void onRecommendClick(View currView) {
		int index = -1;
		switch (currView.getId()) {
			case R.id.search_recommend_img_one:
				index = 0;
				break;
			case R.id.search_recommend_img_two:
				index = 1;
				break;
			case R.id.search_recommend_img_three:
				index = 2;
				break;
			case R.id.search_recommend_img_four:
				index = 3;
				break;
			case R.id.search_recommend_img_five:
				index = 4;
				break;
			default:
				break;
		}
		if(index != -1){
			openRecommend(index);
		}
	}

	private void bindKeyboardClicks() {
		keyOne.setOnClickListener(this);
		keyTwo.setOnClickListener(this);
		keyThree.setOnClickListener(this);
		keyFour.setOnClickListener(this);
		keyFive.setOnClickListener(this);
		keySix.setOnClickListener(this);
		keySeven.setOnClickListener(this);
		keyEight.setOnClickListener(this);
		keyNine.setOnClickListener(this);
		keyClear.setOnClickListener(this);
		keyZero.setOnClickListener(this);
		keyBack.setOnClickListener(this);
	}

	/**
	 * Makes the first character of each key label large and a later range small. setSpan throws
	 * when a range ends past the text, so the layout labels must reach index 7 (keys 2–6 and 8) or
	 * 9 (keys 7 and 9); key 1 gets a trailing space before its 2–3 span.
	 */
	private void applySpanStyles() {
		int largeFontSize = (int) getResources().getDimension(R.dimen.search_key_main_font);
		int smallFontSize = (int) getResources().getDimension(R.dimen.search_key_sub_font);
		Spannable spanner = new SpannableString(keyOne.getText() + " ");
		spanner.setSpan(new AbsoluteSizeSpan(largeFontSize), 0, 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanner.setSpan(new AbsoluteSizeSpan(smallFontSize), 2, 3,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		keyOne.setText(spanner);
		spanner = new SpannableString(keyTwo.getText());
		spanner.setSpan(new AbsoluteSizeSpan(largeFontSize), 0, 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanner.setSpan(new AbsoluteSizeSpan(smallFontSize), 2, 7,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		keyTwo.setText(spanner);
		spanner = new SpannableString(keyThree.getText());
		spanner.setSpan(new AbsoluteSizeSpan(largeFontSize), 0, 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanner.setSpan(new AbsoluteSizeSpan(smallFontSize), 2, 7,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		keyThree.setText(spanner);
		spanner = new SpannableString(keyFour.getText());
		spanner.setSpan(new AbsoluteSizeSpan(largeFontSize), 0, 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanner.setSpan(new AbsoluteSizeSpan(smallFontSize), 2, 7,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		keyFour.setText(spanner);
		spanner = new SpannableString(keyFive.getText());
		spanner.setSpan(new AbsoluteSizeSpan(largeFontSize), 0, 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanner.setSpan(new AbsoluteSizeSpan(smallFontSize), 2, 7,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		keyFive.setText(spanner);
		spanner = new SpannableString(keySix.getText());
		spanner.setSpan(new AbsoluteSizeSpan(largeFontSize), 0, 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanner.setSpan(new AbsoluteSizeSpan(smallFontSize), 2, 7,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		keySix.setText(spanner);
		spanner = new SpannableString(keySeven.getText());
		spanner.setSpan(new AbsoluteSizeSpan(largeFontSize), 0, 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanner.setSpan(new AbsoluteSizeSpan(smallFontSize), 2, 9,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		keySeven.setText(spanner);
		spanner = new SpannableString(keyEight.getText());
		spanner.setSpan(new AbsoluteSizeSpan(largeFontSize), 0, 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanner.setSpan(new AbsoluteSizeSpan(smallFontSize), 2, 7,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		keyEight.setText(spanner);

		spanner = new SpannableString(this.keyNine.getText());
		spanner.setSpan(new AbsoluteSizeSpan(largeFontSize), 0, 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanner.setSpan(new AbsoluteSizeSpan(smallFontSize), 2, 9,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		this.keyNine.setText(spanner);
	}

	/**
	 * The popup layout is inflated without a parent and kept for every popup. Key 5 receives the
	 * starting focus, and the back label gets a leading space.
	 */
	private void bindViews() {
		keyOne = (TextView) findViewById(R.id.search_keyboard_one);
		keyTwo = (TextView) findViewById(R.id.search_keyboard_two);
		keyThree = (TextView) findViewById(R.id.search_keyboard_three);
		keyFour = (TextView) findViewById(R.id.search_keyboard_four);
		keyFive = (TextView) findViewById(R.id.search_keyboard_five);
		keySix = (TextView) findViewById(R.id.search_keyboard_six);
		keySeven = (TextView) findViewById(R.id.search_keyboard_seven);
		keyEight = (TextView) findViewById(R.id.search_keyboard_eight);
		keyNine = (TextView) findViewById(R.id.search_keyboard_nine);
		keyClear = (TextView) findViewById(R.id.search_keyboard_clear);
		keyZero = (TextView) findViewById(R.id.search_keyboard_zero);
		keyBack = (TextView) findViewById(R.id.search_keyboard_back);
		outputView = (TextView) findViewById(R.id.search_output);
		clearHistoryButton = (TextView) findViewById(R.id.search_clear_history);
		historyList = (SearchListView) findViewById(R.id.search_history_list);
		keyboardPopupView = getLayoutInflater().inflate(R.layout.keyboard_popup_menu, null, false);
		keyLeftView = ((TextView) keyboardPopupView.findViewById(R.id.keyboard_left));
		keyRightView = ((TextView) keyboardPopupView.findViewById(R.id.keyboard_right));
		keyUpView = ((TextView) keyboardPopupView.findViewById(R.id.keyboard_up));
		keyDownView = ((TextView) keyboardPopupView.findViewById(R.id.keyboard_down));
		keyCenterView = ((TextView) keyboardPopupView.findViewById(R.id.keyboard_center));
		keyMaskView = ((TextView) keyboardPopupView.findViewById(R.id.keyboard_mask));
		keyCenterView.requestFocus();
		historyTitle = ((TextView) findViewById(R.id.search_history_title));
		historyEmptyText = ((TextView) findViewById(R.id.search_history_empty_txt));

		recommendImgOne = ((AnimNetworkImageView) findViewById(R.id.search_recommend_img_one));
		recommendImgTwo = ((AnimNetworkImageView) findViewById(R.id.search_recommend_img_two));
		recommendImgThree = ((AnimNetworkImageView) findViewById(R.id.search_recommend_img_three));
		recommendImgFour = ((AnimNetworkImageView) findViewById(R.id.search_recommend_img_four));
		recommendImgFive = ((AnimNetworkImageView) findViewById(R.id.search_recommend_img_five));
		recommendTextOne = ((MarqueeTextView) findViewById(R.id.search_recommend_tex_one));
		recommendTextTwo = ((MarqueeTextView) findViewById(R.id.search_recommend_tex_two));
		recommendTextThree = ((MarqueeTextView) findViewById(R.id.search_recommend_tex_three));
		recommendTextFour = ((MarqueeTextView) findViewById(R.id.search_recommend_tex_four));
		recommendTextFive = ((MarqueeTextView) findViewById(R.id.search_recommend_tex_five));
		recommendImgOne.setDefaultImageResId(R.drawable.img_vi_df);
		recommendImgTwo.setDefaultImageResId(R.drawable.img_vi_df);
		recommendImgThree.setDefaultImageResId(R.drawable.img_vi_df);
		recommendImgFour.setDefaultImageResId(R.drawable.img_vi_df);
		recommendImgFive.setDefaultImageResId(R.drawable.img_vi_df);
		recommendRoot = ((RelativeLayout) findViewById(R.id.search_recommend_root));
		historyEmptyRoot = ((LinearLayout) findViewById(R.id.search_history_empty_root));
		outputView.setText(AppPreferences.getSearchUserGuide(this));
		updateOutputTextSize();
		keyFive.requestFocus();
		keyBack.setText(" " + getString(R.string.search_keyboard_back));
	}

	/**
	 * Sets the size on the view's Paint directly: text of 11 or more characters uses the minimum
	 * font, 10 or fewer the normal one.
	 */
	private void updateOutputTextSize(){
		if(outputView.getText().length()>SEARCH_OUTPUT_CHANGE){
			outputView.getPaint().setTextSize(getResources().getDimension(R.dimen.search_ouput_min_font));
		}else{
			outputView.getPaint().setTextSize(getResources().getDimension(R.dimen.search_ouput_font));
		}
	}

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 299.6 becomes 300. Also
	 * resets input, focus flags and paging flags and gets the shared history store.
	 */
	private void initFields() {
		keyboardWidth = ((int) (0.5F + this.getResources().getDimension(R.dimen.keyboard_width)));
		keyboardHeight = ((int) (0.5F + this.getResources().getDimension(R.dimen.keyboard_height)));
		popupOffsetX = ((int) (0.5F + this.getResources().getDimension(R.dimen.search_keyboard_pad_left)));
		this.popupOffsetY = ((int) (0.5F + this.getResources().getDimension(R.dimen.search_keyboard_pad_top)));
		searchInput = new StringBuilder();
		searchInput.setLength(0);
		backFocusPending = false;
		historyBottomPending = false;
		searchActive = false;
		loadingMore = false;
		searchType = COLUM_ID;
		historyStore = SearchHistoryManager.getInstance();
	}

	/**
	 * Every handler receives the view and acts only on ids it owns, so one click triggers at most
	 * the matching branch.
	 */
	@Override
	public void onClick(View view) {
		if(view!=null){
			onKeyboardDigitClick(view);
			onKeyboardDirectionClick(view);
			onClearHistoryClick(view);
			onRecommendClick(view);
		}
	}


	/**
	 * Needs recommendIndexes to hold five valid positions in hotTokens; each slot loads the
	 * token's label as an image URL and shows its keyword as the caption.
	 */
	final void bindRecommendItems() {
		recommendImgOne.setImageUrl( ((HotToken)hotTokens.get(((Integer) recommendIndexes.get(0)).intValue())).label, imageLoader);
		recommendTextOne.setText(((HotToken)hotTokens.get(((Integer) recommendIndexes.get(0)).intValue())).keyword);
		recommendImgTwo.setImageUrl( ((HotToken)hotTokens.get(((Integer) recommendIndexes.get(1)).intValue())).label, imageLoader);
		recommendTextTwo.setText(((HotToken)hotTokens.get(((Integer) recommendIndexes.get(1)).intValue())).keyword);
		recommendImgThree.setImageUrl( ((HotToken)hotTokens.get(((Integer) recommendIndexes.get(2)).intValue())).label, imageLoader);
		recommendTextThree.setText(((HotToken)hotTokens.get(((Integer) recommendIndexes.get(2)).intValue())).keyword);
		recommendImgFour.setImageUrl( ((HotToken)hotTokens.get(((Integer) recommendIndexes.get(3)).intValue())).label, imageLoader);
		recommendTextFour.setText(((HotToken)hotTokens.get(((Integer) recommendIndexes.get(3)).intValue())).keyword);
		recommendImgFive.setImageUrl( ((HotToken)hotTokens.get(((Integer) recommendIndexes.get(4)).intValue())).label, imageLoader);
		recommendTextFive.setText(((HotToken)hotTokens.get(((Integer) recommendIndexes.get(4)).intValue())).keyword);
	}

	/**
	 * Unlike searchKeyword, returns without a toast when offline.
	 */
	final void requestHotSearch() {
		if(!isNetworkConnected())
			return;
		RecommendFilterRequest hotTokenRequest = new RecommendFilterRequest();
		hotTokenRequest.setMode(2);
		AppServices.getAppEngine().load(hotTokenRequest, this.recommendCallback);
	}

	/**
	 * runOnUiThread makes the clearing task run on the main thread.
	 */
	private void onHistoryFailed() {
		runOnUiThread(new SearchHistoryClearTask(this));
	}

	/**
	 * Picks five evenly spaced hot entries, starting at a random index below RECOMMEND_SIZE and
	 * stepping by size / 5. With 12 entries the step is 2, and a start of 3 gives 3, 5, 7, 9, 11.
	 * With 5 entries the step is 1, a start of 3 gives 3 and 4, and the second pass adds 0, 1 and
	 * 2. With fewer than five entries it returns before clearing, so recommendIndexes keeps its
	 * earlier content.
	 */
	void pickRecommendIndexes(SearchHotFilter filter) {
		hotTokens = new ArrayList(filter.tokens);
		int size = hotTokens.size();
		Random random = new Random(System.currentTimeMillis());
		if ((size <= 0) || (size < RECOMMEND_SIZE)) {
			return;
		}
		int i = Math.abs(random.nextInt(RECOMMEND_SIZE));
		int step = size / RECOMMEND_SIZE;
		recommendIndexes.clear();
		while ((i < size) && (recommendIndexes.size() < RECOMMEND_SIZE)) {
			recommendIndexes.add(Integer.valueOf(i));
			i += step;
		}
		 // fewer than 5 indexes picked, add more starting from the beginning.
		if (recommendIndexes.size() < RECOMMEND_SIZE) {
			i = 0;
			while ((i < size) && (recommendIndexes.size() < RECOMMEND_SIZE)) {
				recommendIndexes.add(Integer.valueOf(i));
				i += step;
			}
		}
	}

	/**
	 * True only for a non-null, non-empty SEARCH_KEY extra.
	 */
	private boolean hasSearchKeyExtra() {
		String key = getIntent().getStringExtra(SEARCH_KEY);
		if (key != null && key.length()>0)
			return true;
		else
			return false;
	}

	/**
	 * Replaces the input with the extra, shows it and searches it at once.
	 */
	private void searchFromIntent() {
		String key = getIntent().getStringExtra(SEARCH_KEY);
		if(key != null && key.length()>0) {
			searchInput = new StringBuilder(key);
			outputView.setText(searchInput);
			updateOutputTextSize();
			searchKeyword(searchInput.toString());
		}
	}

	/**
	 * The click is reported with the token's tag and weight first. Weight 1 opens the player with
	 * the tag as video id and the keyword as title; any other weight opens the detail page with
	 * the tag as cover id.
	 */
	private void openRecommend(int index) {
		if (recommendIndexes.size() == 0)
			return;
		int weight = ((HotToken) hotTokens.get(((Integer) recommendIndexes
				.get(index)).intValue())).weight;
		reportRecommendClick(((HotToken) hotTokens.get(((Integer) recommendIndexes
				.get(index)).intValue())).tag, weight);
		if (1 == weight) {
			PlayHistoryManager.getInstance().populate(new SingleVideo());
			Intent intent = new Intent(this, PlayerActivity.class);
			intent.putExtra("video_id", ((HotToken) hotTokens.get(((Integer) recommendIndexes
					.get(index)).intValue())).tag);
			intent.putExtra("video_title", ((HotToken) hotTokens.get(((Integer) recommendIndexes
					.get(index)).intValue())).keyword);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setClass(this, DetailActivity.class);
			intent.putExtra("cover_id", ((HotToken) hotTokens.get(((Integer) recommendIndexes.get(index)).intValue())).tag);
			startActivity(intent);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Reads the return targets that onKey stores under R.id.search_focus and moves focus back to
	 * them, and runs the recommendation captions' marquee only while their image has focus.
	 */
	public void onFocusChange(View view, boolean hasFocus) {
		switch (view.getId()) {
			default:
				break;
			// Gaining focus: a TextView stored on recommendImgOne takes focus back, and the tag is
			// cleared either way. Losing focus after a Right press with the panel not visible
			// sends focus to the first list row.
			case R.id.search_keyboard_back:
				if (hasFocus) {
					Object returnView = recommendImgOne
							.getTag(R.id.search_focus);
					if ((returnView != null)
							&& ((returnView instanceof TextView))) {
						this.keyBack.clearFocus();
						((TextView) returnView).requestFocus();
					}
					recommendImgOne.setTag(R.id.search_focus, null);
				} else {
					if ((this.backFocusPending)
							&& (this.recommendRoot.getVisibility() != View.VISIBLE)) {
						historyList.requestFocus();
						historyList.setSelection(0);
					}
					this.backFocusPending = false;
				}
				break;
			// The mask view is shown while the center cell has focus and hidden when focus leaves
			// it.
			case R.id.keyboard_center:
				if (hasFocus) {
					keyMaskView.bringToFront();
					keyMaskView.setVisibility(View.VISIBLE);
					break;
				}
				keyMaskView.setVisibility(View.GONE);
				break;
			case R.id.search_keyboard_three:
				if (hasFocus) {
					// 键盘 3 -> 历史记录->
					Object returnView = historyList
							.getTag(R.id.search_focus);
					if ((returnView != null)
							&& ((returnView instanceof TextView))) {
						keyThree.clearFocus();
						((TextView) returnView).requestFocus();
					}
					historyList.setTag(R.id.search_focus, null);
				}
				break;
			case R.id.search_recommend_img_five:
				if (View.GONE != recommendRoot.getVisibility())
					if (hasFocus) {
						recommendTextFive.startMarquee();
					} else {
						recommendTextFive.stopMarquee();
					}
				break;
			case R.id.search_recommend_img_four:
				if (View.GONE != recommendRoot.getVisibility())
					if (hasFocus) {
						recommendTextFour.startMarquee();
					} else {
						recommendTextFour.stopMarquee();
					}
				break;
			case R.id.search_recommend_img_three:
				if (View.GONE != recommendRoot.getVisibility())
					if (hasFocus) {
						recommendTextThree.startMarquee();
					} else {
						recommendTextThree.stopMarquee();
					}
				break;
			case R.id.search_recommend_img_two:
				if (View.GONE != recommendRoot.getVisibility())
					if (hasFocus) {
						recommendTextTwo.startMarquee();
					} else {
						recommendTextTwo.stopMarquee();
					}
				break;
			// With the panel gone and no rows, focus on this image jumps to the clear button when
			// that button is visible. With the panel shown, an image stored on historyList by an
			// Up press on images 2–5 takes focus back; otherwise the caption scrolls.
			case R.id.search_recommend_img_one:
				if (View.GONE == recommendRoot.getVisibility()) {
					if ((hasFocus)
							&& ((historyItems == null) || (historyItems
							.size() == 0))
							&& (clearHistoryButton.getVisibility() == View.VISIBLE))
						clearHistoryButton.requestFocus();
				} else {
					if (hasFocus) {
						Object returnView = historyList
								.getTag(R.id.search_focus);
						if ((returnView != null)
								&& ((returnView instanceof AnimNetworkImageView))) {
							recommendImgOne.clearFocus();
							recommendTextOne.stopMarquee();
							((AnimNetworkImageView) returnView)
									.requestFocus();
							historyList.setTag(R.id.search_focus,
									null);
						} else {
							recommendTextOne.startMarquee();
						}
					} else
						recommendTextOne.stopMarquee();
				}
				break;
		}
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}

	/**
	 * Positions beyond historyItems are only logged. A valid row is saved to the store and
	 * reported; typeCode 1 plays it directly, any other code opens its detail page.
	 */
	@Override
	public void onItemClick(AdapterView adapterView, View view, int pos, long id) {
		if (QQLiveUtils.isEmptyList(historyItems) || pos > historyItems.size() - 1) {
			Logger.logInfo("SearchActivity", "The mSearchItem is empty or position is out of mSearchItem's size.");
		} else {
			historyStore.addHistory((ItemToken) this.historyItems.get(pos));
			reportHistoryClick(pos);
			if (1 == ((ItemToken) this.historyItems.get(pos)).typeCode)
				playHistoryItem((ItemToken) this.historyItems.get(pos));
			else
				openDetail((ItemToken) this.historyItems.get(pos));
		}
	}

	/**
	 * Runs for every key event of the registered views, whatever its action, and always returns
	 * false so the default focus move still happens; it only records where focus came from or
	 * redirects it.
	 */
	public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		switch (view.getId()) {
			// Right with no rows and a visible panel stores key 3 on recommendImgOne. Up with no
			// rows keeps focus on key 3; with rows it sets historyList's plain tag to 3. Any other
			// key clears the focus tags.
			case R.id.search_keyboard_three:
				if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) { //键盘 3， 向右
					if (historyItems == null || historyItems.size() == 0) {
						if (recommendRoot.getVisibility() == View.VISIBLE) {
							recommendImgOne.setTag(R.id.search_focus,keyThree);
						}
					}
				} else {
					if(KeyEvent.KEYCODE_DPAD_UP == keyCode){
						if (historyItems == null || historyItems.size() == 0) {
							keyThree.requestFocus();
						}else{
							historyList.setTag(Integer.valueOf(3));
						}
				    } else {
					resetFocusTags();}
				}break;

			// Up with no rows sends focus to the clear button; in all Up cases the image is stored
			// on historyList so focus can come back to it.
			case R.id.search_recommend_img_five:
				if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
					if ((historyItems == null) || (historyItems.size() == 0)) {
						clearHistoryButton.requestFocus();
					}
					historyList.setTag(R.id.search_focus,
							recommendImgFive);
				} else {
					resetFocusTags();
				}
				break;

			case R.id.search_recommend_img_four:
				if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
					if ((historyItems == null) || (historyItems.size() == 0))
						clearHistoryButton.requestFocus();
					historyList.setTag(R.id.search_focus,
							recommendImgFour);
				} else {
					resetFocusTags();
				}
				break;
			case R.id.search_recommend_img_three:
				if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
					if ((historyItems == null) || (historyItems.size() == 0))
						clearHistoryButton.requestFocus();
					historyList.setTag(R.id.search_focus,
							recommendImgThree);
				} else {
					resetFocusTags();
				}
				break;
			case R.id.search_recommend_img_two:
				if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
					if ((historyItems == null) || (historyItems.size() == 0))
						clearHistoryButton.requestFocus();
					historyList.setTag(R.id.search_focus,
							recommendImgTwo);
				} else {
					resetFocusTags();
				}
				break;
			case R.id.search_recommend_img_one:
				if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
					if ((historyItems == null) || (historyItems.size() == 0))
						clearHistoryButton.requestFocus();
					resetFocusTags();
				}
				break;
			// On Right, historyList stores the back key whenever the recommendation panel is not
			// visible, and backFocusPending is set; any other key clears both.
			case R.id.search_keyboard_back:
				if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
					if ((View.VISIBLE != recommendRoot.getVisibility())
							&& ((historyItems == null) || (historyItems
							.size() == 0))) {
						historyList.setTag(R.id.search_focus, keyBack);
					} else if (recommendRoot.getVisibility() != View.VISIBLE) {
						historyList.setTag(R.id.search_focus, keyBack);
					}
					backFocusPending = true;
				} else {
					backFocusPending = false;
					resetFocusTags();
				}
				break;
			case R.id.search_history_list:
				checkLoadMore(keyCode);
				break;
			case R.id.search_clear_history:
				focusRecommendWhenEmpty(keyCode);
				break;
			// On Right: with rows, key 9 is stored on both recommendImgOne and historyList; with
			// no rows but a visible panel, only on recommendImgOne; with neither, on historyList.
			case R.id.search_keyboard_nine:
				if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode)
					if ((View.VISIBLE == recommendRoot.getVisibility())
							|| ((historyItems != null) && (historyItems.size() != 0))) {
						if ((historyItems != null) && (historyItems.size() != 0)) {
							recommendImgOne.setTag(R.id.search_focus, keyNine);
							historyList.setTag(R.id.search_focus, keyNine);
						} else if (recommendRoot.getVisibility() == View.VISIBLE)
							recommendImgOne.setTag(R.id.search_focus,
									keyNine);
					} else {
						historyList.setTag(R.id.search_focus, keyNine);
					}
				else {
					resetFocusTags();
				}
				break;

			// Same routing as key 9, except that with rows only historyList stores the key.
			case R.id.search_keyboard_six:
				if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode)
					if ((View.VISIBLE == recommendRoot.getVisibility())
							|| ((historyItems != null) && (historyItems.size() != 0))) {
						if ((historyItems != null) && (historyItems.size() != 0)) {
							historyList.setTag(R.id.search_focus, keySix);
						} else if (recommendRoot.getVisibility() == View.VISIBLE)
							recommendImgOne
									.setTag(R.id.search_focus, keySix);
					} else {
						historyList.setTag(R.id.search_focus, keySix);
					}
				else {
					resetFocusTags();
				}
				break;

			// Up with no rows keeps focus on key 2; with rows, historyList gets plain tag 2 and
			// stores key 2 as its return view.
			case R.id.search_keyboard_two:
				if (KeyEvent.KEYCODE_DPAD_UP == keyCode){
					if ((historyItems == null) || (historyItems.size() == 0)) {
						keyTwo.requestFocus();
					}else{
					historyList.setTag(Integer.valueOf(2));
					historyList.setTag(R.id.search_focus, keyTwo);
					}
				} else {
					resetFocusTags();
				}
				break;
			case R.id.search_keyboard_one:
				if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
					if ((historyItems == null) || (historyItems.size() == 0)) {
						keyOne.requestFocus();
					}else{
					historyList.setTag(Integer.valueOf(1));
					historyList.setTag(R.id.search_focus, keyOne);
					}
				} else {
					resetFocusTags();
				}
				break;
			default:
				break;
		}
		return false;
	}

	/**
	 * Down from the clear button goes to the first recommendation image only when the list is
	 * empty and the panel is visible.
	 */
	private void focusRecommendWhenEmpty(int keyCode) {
		if(KeyEvent.KEYCODE_DPAD_DOWN == keyCode && (historyItems == null || historyItems.size()==0)){
			if(recommendRoot.getVisibility() == View.VISIBLE) {
			recommendImgOne.requestFocus();}
		}
	}

	/**
	 * Clears both tags on historyList and the return view on recommendImgOne.
	 */
	private void resetFocusTags() {
		historyList.setTag(R.id.search_focus, null);
		historyList.setTag(null);
        recommendImgOne.setTag(R.id.search_focus, null);
	}

	/**
	 * Offline, only a toast is shown. Otherwise a new search starts: any page in flight is no
	 * longer tracked, historyItems is replaced by an empty list until results arrive, and page 0
	 * of SEARCH_LENGTH items is requested.
	 */
	@SuppressLint("NewApi")
	private void searchKeyword(String keyword) {
		if(!isNetworkConnected()){
			showToast(getResources().getString(R.string.msg_getdataerror),Toast.LENGTH_SHORT);
			return;
		}
		loadingSearch = true;
		loadingMore = false;
		historyItems = new ArrayList(SEARCH_LENGTH);
		historyItems.clear();
		String encodedKey = "";
		encodedKey = new String(keyword.getBytes(), Charset.forName("UTF-8"));
		SearchFilterRequest searchFilterRequest = new SearchFilterRequest(encodedKey,
				SEARCH_LENGTH, 0);
		searchFilterRequest.setMode(COLUM_ID);
		AppServices.getAppEngine().load(searchFilterRequest, searchCallback);

	}

	/**
	 * An empty or null page changes nothing; otherwise rows go to both adapter and list and
	 * searchOffset grows by 10.
	 */
	void appendHistory(SearchFilter filter) {
		if(filter.items!=null && filter.items.size() > 0){
			historyAdapter.addAll(filter.items);
			historyAdapter.notifyDataSetChanged();
			historyItems.addAll(historyItems.size(), filter.items);
			searchOffset += SEARCH_LENGTH;
		}
	}

	/**
	 * Replaces the rows with the first page of results; a new adapter gets its own copy of the
	 * list. Item clicks are attached here, and searchOffset is set to one page, so the next
	 * request is page 1.
	 */
	void showHistory(SearchFilter filter) {
		if(historyItems!=null){
			historyItems.clear();
		}
		historyItems = new ArrayList(filter.items);
		if(historyAdapter==null){
			historyAdapter = new SearchHistoryAdapter(this,
					R.layout.item_search_history, 0, new ArrayList(historyItems));
			historyList.setAdapter(historyAdapter);
		}else {
			historyAdapter.clear();
			historyAdapter.addAll(historyItems);
		}
		historyList.setOnItemClickListener(this);
		searchOffset = SEARCH_LENGTH;
		historyAdapter.notifyDataSetInvalidated();
	}

	/**
	 * Uses the token's area as the video id and its keyword as the title.
	 */
	private void playHistoryItem(ItemToken token) {
		PlayHistoryManager.getInstance().populate(new SingleVideo());
		Intent intent = new Intent(this, PlayerActivity.class);
		intent.putExtra("video_id", token.area);
		intent.putExtra("video_title", token.keyword);
		startActivity(intent);
	}

	/**
	 * typeCode 3 uses the token's category as cover id; other codes use its area.
	 */
	private void openDetail(ItemToken token) {
		Intent detailIntent = new Intent();
		detailIntent.setClass(this, DetailActivity.class);
		if(token.typeCode == 3) {
			detailIntent.putExtra("cover_id", token.category);
		} else {
			detailIntent.putExtra("cover_id", token.area);
		}
		startActivity(detailIntent);
	}

	private void onHistoryLoaded() {
		runOnUiThread(new SearchHistoryRefreshTask(this));
	}

	/**
	 * Back leaves the screen only when focus is on none of the list, the clear button or the
	 * recommendation panel; otherwise focus returns to key 5.
	 */
	@Override
	public void onBackPressed() {
		if(historyList.findFocus()==null && !clearHistoryButton.hasFocus() && recommendRoot.findFocus() == null){
			super.onBackPressed();
		}else{
			keyFive.requestFocus();
		}
	}

	private void reportRecommendClick(String id, int weight) {
		BossReporter.reportSearchRecommendClick(this, id, weight);
	}

	/**
	 * Reports the clicked row's category, area and typeCode.
	 */
	private void reportHistoryClick(int position){
		BossReporter.reportSearchResult(this, ((ItemToken) this.historyItems.get(position)).category,
				((ItemToken) this.historyItems.get(position)).area,
				((ItemToken) this.historyItems.get(position)).typeCode);
	}

	@Override
	public void onQueryFailure(int errorCode) {
		onHistoryFailed();
	}

	/**
	 * Rows are loaded into historyItems first, then the refresh task is posted to the UI thread.
	 */
	@Override
	public void onQuerySuccess(Cursor cursor) {
		loadHistory(cursor);
		onHistoryLoaded();
	}
}
