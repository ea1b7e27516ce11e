/*
 * Shows the watch-history list in a focusable popup and lets the user play, select or delete
 * entries. The popup is as wide as the history layout's container and as tall as the given height.
 * Two buttons switch a two-state mode held in isEditing: in browsing a tap plays the item and
 * closes the popup, and in editing taps toggle check boxes. Deletions run on a worker thread that
 * posts to handleLoadDB. On message 0 it shows a waiting indicator, and on message 1 it reloads
 * every row from the database and resets the mode. The constructor sends message 1 itself, so the
 * list fills once the message loop runs.
 */
package lib.tencent.qqlivehd.module;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import lib.component.Dialog;
import lib.component.Waiting;
import lib.tencent.qqlivehd.R;
import lib.tencent.qqlivehd.S;
import lib.tencent.qqlivehd.adapter.HistoryAdapter;
import lib.tencent.qqlivehd.controller.VODPlayer;
import lib.tencent.qqlivehd.db.Database;
import lib.tencent.qqlivehd.db.History;
import lib.tencent.qqlivehd.db.HistoryDB;
import lib.tencent.utils.UIUtils;

public class HistoryPopupList extends PopupWindow {
	private Context mContext;
	private View mBtnHistory;
	private int mWidth;
	private int mHeight;
	private View view;
	private Button btnLeft;
	private Button btnRight;
	private ListView lvHistory;
	private HistoryAdapter aptListView;
	private boolean isEditing = false;

	private Class mClassObject;

	public HistoryPopupList(Context context, Class classObject, View btnHistory,
			int height) {
		super(context);
		mContext = context;
		mClassObject = classObject;
		mBtnHistory = btnHistory;
		mWidth = UIUtils.getViewWidth(context, R.layout.model_history,
				R.id.m_history_container);
		mHeight = height;

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.model_history, null);

		btnLeft = (Button) view.findViewById(R.id.m_history_leftbutton);
		btnLeft.setOnClickListener(new ButtonClickEvent());
		btnRight = (Button) view.findViewById(R.id.m_history_rightbutton);
		btnRight.setOnClickListener(new ButtonClickEvent());

		lvHistory = (ListView) view.findViewById(R.id.m_history_list);
		aptListView = new HistoryAdapter(mContext);

		setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		setContentView(view);
		setWidth(mWidth);
		setHeight(mHeight);
		setAnimationStyle(R.style.PopupAnimation);
		setFocusable(true);
		this.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Resource 0 removes the history button's background whenever the popup closes,
				// however it was dismissed.
				mBtnHistory.setBackgroundResource(0);
			}

		});
		// Loading goes through the handler rather than inline, so the database read and adapter
		// setup run after the constructor returns.
		handleLoadDB.sendEmptyMessage(1);

		lvHistory.setOnItemClickListener(new ItemClickEvent());
		lvHistory.setSelector(R.drawable.drawable_history_selector);
	}

	class ButtonClickEvent implements View.OnClickListener {
		public void onClick(View v) {
			// In browse mode the left button enters editing and swaps the icons to delete and
			// cancel. In editing it asks to delete the checked items, and does nothing when none
			// are checked.
			if (v == btnLeft) {
				if (!isEditing) {
					isEditing = true;
					aptListView.setCheckBoxVisibility(View.VISIBLE);
					btnLeft.setBackgroundResource(R.drawable.m_history_delete);
					btnRight.setBackgroundResource(R.drawable.m_history_cancel);
				} else if (isEditing) {
					List<History.HistoryItem> selHistoryItems = aptListView
							.getSelHistoryItems();
					if (selHistoryItems.size() > 0) {
						// The confirmation text embeds the count, so 3 checked items ask about
						// deleting 3. Only the OK button gets a listener.
						Dialog.ShowDialog(
								mContext,
								0,
								S.getStr(mContext, R.string.dialog_title),
								"确定要删除这 " + selHistoryItems.size() + " 项吗?",
								Dialog.MODE_OK_CANCEL, new DeleteSelected(
										selHistoryItems), null, null);
					}
				}
			} else if (v == btnRight) {
				// In browse mode the right button offers to delete every item in the list. In
				// editing it cancels: it hides the check boxes and restores the edit and clear
				// icons.
				if (!isEditing) {
					List<History.HistoryItem> selHistoryItems = aptListView
							.getAllHistoryItems();
					if (selHistoryItems.size() > 0) {
						Dialog.ShowDialog(
								mContext,
								0,
								S.getStr(mContext, R.string.dialog_title),
								"确定要删除这 " + selHistoryItems.size() + " 项吗?",
								Dialog.MODE_OK_CANCEL, new DeleteSelected(
										selHistoryItems), null, null);
					}
				} else if (isEditing) {
					isEditing = false;
					aptListView.setCheckBoxVisibility(View.GONE);
					btnLeft.setBackgroundResource(R.drawable.m_history_edit);
					btnRight.setBackgroundResource(R.drawable.m_history_clear);
				}

			}
		}
	}

	/**
	 * Holds the chosen items until the user confirms. On OK a new thread shows the waiting
	 * indicator, opens its own Database, deletes each item by videoId, closes the database and
	 * asks the handler to reload. Sending 0 first and 1 last keeps the indicator up for the whole
	 * deletion, and the reload sees the rows already gone.
	 */
	class DeleteSelected implements DialogInterface.OnClickListener {
		List<History.HistoryItem> selHistoryItems;

		public DeleteSelected(List<History.HistoryItem> selHistoryItems) {
			this.selHistoryItems = selHistoryItems;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			(new Thread() {
				@Override
				public void run() {
					handleLoadDB.sendEmptyMessage(0);
					Database db = new Database(mContext);
					db.open();
					for (int i = 0; i < selHistoryItems.size(); i++) {
						HistoryDB.deleteVideo(db.mDb,
								selHistoryItems.get(i).videoId);
					}
					db.close();
					handleLoadDB.sendEmptyMessage(1);
				}
			}).start();
		}
	}

	/**
	 * The Handler is created on the thread that constructs the popup, so both messages are handled
	 * there even when sent from the deletion thread.
	 */
	Handler handleLoadDB = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Waiting.show(mContext, null, 9);
			} else if (msg.what == 1) {
				// Clearing first keeps a reload from appending duplicates of the rows already
				// shown.
				aptListView.clear();
				Database db = new Database(mContext);
				db.open();
				List<History.HistoryItem> lstHistoryItem = HistoryDB
						.getAllHistoryItem(db.mDb);
				db.close();
				for (int i = 0; i < lstHistoryItem.size(); i++) {
					aptListView.addItem(lstHistoryItem.get(i));
				}
				lvHistory.setAdapter(aptListView);
				aptListView.updateAllItemImage();
				// After any reload the popup is back in browse mode with the edit and clear icons,
				// whichever mode it was in before.
				isEditing = false;
				btnLeft.setBackgroundResource(R.drawable.m_history_edit);
				btnRight.setBackgroundResource(R.drawable.m_history_clear);
				// The indicator is closed only if it is showing, since the first load at
				// construction never opens one.
				if (Waiting.getIsWaiting()) {
					Waiting.close();
				}
			}
		}
	};

	class ItemClickEvent implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// In editing a tap toggles that row's check box. Otherwise the row's id, name and
			// image URL go to VODPlayer.asynPlayVOD with -1, and the popup closes.
			if (isEditing) {
				aptListView.setCheckBoxChecked(position);
			} else {
				String videoId = aptListView.getItem(position).historyItem.videoId;
				String videoName = aptListView.getItem(position).historyItem.videoName;
				String videoImgUrl = aptListView.getItem(position).historyItem.videoImgUrl;
				VODPlayer.asynPlayVOD(mContext, mClassObject, -1, videoId, videoName,
						videoImgUrl);
				dismiss();
			}
		}
	}

}
