/*
 * Shows cached videos in a grid inside MyVideosActivity, which drives the edit, cancel, clear and
 * delete actions through the two listener interfaces. In edit mode the adapter shows selection
 * state, and item clicks no longer reach the base class. Clear and delete both confirm through a
 * dialog whose OK button passes mRemoveAll to MediaDownloadManager. onCaculateCachedSpace switches
 * between the footer and the empty notice according to the task count.
 */
package com.tencent.qqlivehd.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.tencent.qqlivecore.download.service.MediaDownloadManager;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivehd.adpter.VedioCacheAdapter;

public class VideoCacheActivity extends VideoCacheBaseActivity implements
        MyVideosActivity.OnMyVideosActionListener, MyVideosActivity.ResultListListener {

    private String mFooterStr;
    private TextView mFooter;
    private boolean mRemoveAll;
    boolean mIsEditState;
    private TextView mNoDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videocache_layout);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The parent's listeners are set again on every resume so its commands reach this screen
        // each time it returns to the front.
        mParent = (MyVideosActivity) getParent();
        MyVideosActivity parent = (MyVideosActivity) getParent();
        parent.setOnMyVideosActionListener(this);
        parent.setResultListListener(this);
        if (mGridView != null) {
            mGridView.clearFocus();
            mGridView.requestFocus();
        }
    }

    private void initViews() {
        mAdapter = new VedioCacheAdapter(this);
        mGridView = (GridView) this.findViewById(R.id.gridview);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnScrollListener(this);
        mGridView.setAdapter(mAdapter);
        mFooterStr = getResources().getString(R.string.cache_footer_content);
        mFooter = (TextView) findViewById(R.id.footer);
        mNoDatas = (TextView) findViewById(R.id.no_data_notify);
    }

    @Override
    public void onCaculateCachedSpace(String avaliableSize, String cachedSize,
            int taskSize) {
        String txt = null;
        // With no tasks, the grid and footer are hidden and the empty notice is shown; txt stays
        // null then, which clears the hidden footer's text. Otherwise taskSize and avaliableSize
        // fill the two arguments of the footer format string.
        if (taskSize == 0) {
            mGridView.setVisibility(View.GONE);
            mFooter.setVisibility(View.GONE);
            mNoDatas.setVisibility(View.VISIBLE);
        } else {
            txt = String.format(mFooterStr, taskSize, avaliableSize);
            mGridView.setVisibility(View.VISIBLE);
            mFooter.setVisibility(View.VISIBLE);
            mNoDatas.setVisibility(View.GONE);
        }
        mFooter.setText(txt);
    }

    @Override
    public void cancel() {
        mIsEditState = false;
        mAdapter.setEditorStatus(false);
        notifyUpdateScreen();
        MediaDownloadManager.notifyVideoEditCancel();
    }

    @Override
    public void clear() {
        mRemoveAll = true;
        showCacheDialog(R.string.sure_to_clear);
    }

    @Override
    public void delete() {
        mRemoveAll = false;
        // Delete asks for confirmation only when the adapter has a selected item; otherwise the
        // parent shows a toast.
        if (mAdapter.hasSelected()) {
            showCacheDialog(R.string.sure_to_clear_specify);
        } else {
            mParent.showNoSelectRecordToast();
        }
    }

    @Override
    public void edit() {
        mIsEditState = true;
        mAdapter.setEditorStatus(true);
        notifyUpdateScreen();
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position,
            long id) {
        if (!mIsEditState) {
            super.onItemClick(adapter, view, position, id);
        }
    }

    /**
     * 提示信息，是否清空缓存.
     *
     * @param res
     */
    private void showCacheDialog(int res) {
        // The dialog is built on the grandparent activity, two levels up from this embedded
        // screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(getParent()
                .getParent());
        builder.setTitle(R.string.prompt);
        builder.setMessage(res);
        builder.setNeutralButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // mRemoveAll was set by clear (true) or by delete (false) just before the
                        // dialog was shown.
                        MediaDownloadManager.removeAllCacheVideos(mRemoveAll);
                    }
                });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    @Override
    public boolean isNoRecords() {
        // Treats a missing adapter the same as an empty one.
        return mAdapter == null || mAdapter.getCount() <= 0;
    }
}
