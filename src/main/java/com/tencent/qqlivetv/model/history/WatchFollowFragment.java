/*
 * Shows the user's followed shows in a grid from a CursorLoader, with a count line, an empty view
 * and a clear button. Each onResume reloads through loadFollowData, which starts, restarts or
 * forces loader 1; its cursor reaches onCursorLoaded, which toggles the empty view and feeds
 * WatchFollowAdapter. Clicking a cell opens DetailActivity with the cid the adapter stored on that
 * cell's poster. Clearing the list goes through UserDataManager and then reloads, and onDestroy
 * asks UserDataManager to trim the stored follows.
 */
package com.tencent.qqlivetv.model.history;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqlivehd.R;
import com.tencent.qqlivehd.activity.DetailActivity;
import com.tencent.qqlivetv.model.channel.ChannelGridView;
import com.tencent.qqlivetv.model.persistence.HistoryContract;
import com.tencent.qqlivetv.report.BossReporter;
import com.tencent.qqlivetv.widget.AnimNetworkImageView;

public class WatchFollowFragment extends Fragment implements
	LoaderManager.LoaderCallbacks, View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView countView;
    private RelativeLayout emptyRoot;
    private TextView clearButton;
    private ChannelGridView gridView;

    private WatchFollowAdapter adapter;
    private Cursor cursor;

    /**
     * Captured in onAttach and used as the context for the loader, the count text and the adapter.
     */
    private Activity activity;

    private void initViews(View root) {
        emptyRoot = (RelativeLayout) root.findViewById(R.id.watch_follow_empty_root);
        gridView = (ChannelGridView) root.findViewById(R.id.watch_follow_gridview);
        gridView.setOnItemClickListener(this);
        countView = (TextView) root.findViewById(R.id.watch_follow_count);
        clearButton = (TextView) root.findViewById(R.id.follow_clear_history);
        clearButton.setOnClickListener(this);
        gridView.setTag("tagview");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.follow_clear_history:
                // Reloading right after clearing makes the grid and count reflect the emptied
                // store without waiting for onResume.
                UserDataManager.getInstance().clearWatchFollow();
                loadFollowData();
                BossReporter.reportUserCenterFollowCleanClick(getActivity());
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Only loader id 1 is handled: at most 100 followed rows, newest play timestamp first, with
     * WATCH_FOLLOW_COLUMNS as the projection. Any other id returns null.
     */
    @Override
    public Loader onCreateLoader(int loaderId, Bundle args) {
        switch (loaderId) {
            case 1:
                Uri uri = HistoryContract.WATCH_FOLLOW_URI.buildUpon()
                        .appendQueryParameter("limit", "100").build();
                return new CursorLoader(
                        activity,
                        uri,
                        HistoryContract.WATCH_FOLLOW_COLUMNS,
                        null, null, "_play_Time_Stamp DESC");
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	View rootView = inflater.inflate(R.layout.layout_fragment_follow, null);

	initViews(rootView);

	return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserDataManager.getInstance().trimWatchFollow();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
			    long id) {
	// Reads the tags WatchFollowAdapter.bindView put on this cell's poster; the Integer casts
	// unbox the stored ctype and vtype.
	AnimNetworkImageView posterView = (AnimNetworkImageView) view.findViewById(R.id.watch_follow_img);
	String cid = (String) posterView.getTag(R.id.follow_cid);
	int ctype = (Integer) posterView.getTag(R.id.follow_ctype);
	int vtype = (Integer) posterView.getTag(R.id.follow_vtype);
        BossReporter.reportUserCenterFollowClick(getActivity(), cid);
        startDetail(ctype, vtype, cid);
    }

    private void startDetail(int ctype, int vtype, String cid) {

        Intent intent = new Intent();
        intent.setClass(activity, DetailActivity.class);
	intent.putExtra("cover_id", cid);
	startActivity(intent);

    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // changeCursor(null) detaches and closes the adapter's current cursor when the loader
        // resets.
        if (adapter != null) {
            adapter.changeCursor(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFollowData();
    }

    /**
     * Does nothing while the fragment is not added. A missing loader is created, one that exists
     * but is stopped is restarted, and a running one is told to load again so the list picks up
     * changes.
     */
    private void loadFollowData() {
        if (isAdded()) {
            Loader<?> loader = getLoaderManager()
					  .getLoader(1);
            if (loader == null) {
                getLoaderManager().initLoader(1, null, this);
            } else if (!loader.isStarted()) {
                getLoaderManager().restartLoader(1, null, this);
            } else {
                loader.forceLoad();
            }
        }
    }

    /**
     * A null or empty cursor shows the empty view and hides the count. Otherwise the count is
     * shown, and the adapter is created on the first non-empty cursor, whose columns fix the
     * adapter's column indices, then handed each new cursor.
     */
    public void onCursorLoaded(Loader loader, Cursor c) {
        if (c == null || c.getCount() == 0) {
            emptyRoot.setVisibility(View.VISIBLE);
            countView.setVisibility(View.GONE);
        } else {
            emptyRoot.setVisibility(View.GONE);
            countView.setVisibility(View.VISIBLE);
            countView.setText(activity.getString(R.string.userinfo_follow_count, c.getCount()));
            cursor = c;
            if (adapter == null) {
                adapter = new WatchFollowAdapter(activity, cursor);
                gridView.setAdapter(adapter);
            }
            if (adapter != null) {
                adapter.changeCursor(c);
            }
        }
    }
}
