/*
 * Shows a grid of recommended apps and opens a tapped app's download URL in a browser. The list
 * loads asynchronously through ContentUtils with this activity as listener; loadProcessDone then
 * reads the list back and sets a new adapter, which relies on initView having created the grid
 * first.
 */
package com.tencent.qqlivehd.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.tencent.qqlivecore.base.ILoaderListner;
import com.tencent.qqlivecore.content.ContentUtils;
import com.tencent.qqlivecore.protocol.AppItem;
import com.tencent.qqlivecore.ui.WebActivity;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivehd.adpter.AppRecommeAdpter;

import java.util.ArrayList;

/**
 * 软件推荐界面
 */
public class AppRecommedActivity extends WebActivity implements AdapterView.OnItemClickListener, ILoaderListner {

    private GridView mGridView;
    private ArrayList<AppItem> appRecommandList;

    private AppRecommeAdpter mAdapter;
    private String TENCENT_BROWSER_PACKAGE = "com.tencent.mtt";
    private String TENCENT_MAIN_ACTION = "com.tencent.mtt.MainActivity";
    private String SYSTEM_BROWSER_PACKAGE = "com.android.browser";
    private String SYSTEM_MAIN_ACTION = "com.android.browser.BrowserActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_recommand);
        initView();
        initData();
    }

    private void initData() {
        ContentUtils.getInstance().loadAPPRecommandListTask(this, 1, this);
    }

    private void initView() {
        mGridView = (GridView) this.findViewById(R.id.app_recommand_list);
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Always asks for the system browser package first; startBrowser falls back to any viewer.
        startBrowser(new String(appRecommandList.get(position).getDownloadUrl()), SYSTEM_BROWSER_PACKAGE);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Forces a relayout of the grid each time the screen returns to the foreground.
        if (mGridView != null) {
            mGridView.requestLayout();
        }
    }

    /**
     * 启动浏览器
     * @param packageName 指定浏览器包命名
     */
    private void startBrowser(String url, String packageName) {
        //创建一个Uri对象 
        Uri uri = Uri.parse(new String(url));
        //创建一个Intent对象
        Intent intent = new Intent();
        //设置Action属性 
        intent.setAction(Intent.ACTION_VIEW);

        //设置包名和Data属性 
        intent.setPackage(packageName);
        intent.setData(uri);

        // If the named package cannot handle the intent, the package is cleared so any app
        // handling ACTION_VIEW for the URL can open it; if none can, the tap does nothing.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setPackage(null);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    @Override
    public void loadProcessDone(int loadCode) {
        super.loadProcessDone(loadCode);
        // The list is taken from the ContentUtils singleton without checking loadCode, and each
        // call replaces the adapter.
        appRecommandList = ContentUtils.getInstance().getAppRecommandList();
        mAdapter = new AppRecommeAdpter(this, appRecommandList);
        mGridView.setAdapter(mAdapter);
    }
}
