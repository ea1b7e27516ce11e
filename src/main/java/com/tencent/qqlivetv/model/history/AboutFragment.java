/*
 * Builds the About screen: the app version (with a trial suffix when logging is on), the device
 * GUID, and an upgrade status line with an action button. Upgrade state comes from UpgradeManager;
 * the fragment registers AboutUpgradeListener in onCreateView and removes it in onDestroy. Each
 * upgrade result is posted as message 0 to AboutRefreshHandler, which calls refreshNewVersionView
 * to redraw the status line and button. Clicking the button either starts the download or asks for
 * an update check, and the later result refreshes the screen through the same path.
 */
package com.tencent.qqlivetv.model.history;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qqlive.core.DeviceInfo;
import com.tencent.qqlive.util.Logger;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.QQLiveApplication;
import com.tencent.qqlivetv.download.UpgradeManager;
import com.tencent.qqlivetv.download.UpgradeResultListener;
import com.tencent.qqlivetv.report.BossReporter;
import com.tencent.qqlivetv.utils.AppUtils;

public class AboutFragment extends Fragment implements View.OnClickListener {

    private TextView updateButton;
    private TextView versionView;
    private TextView newVersionView;
    private TextView guidView;

    /**
     * Kept in a field so the same instance is passed to both addUpgradeListener and
     * removeUpgradeListener.
     */
    private UpgradeResultListener upgradeListener = new AboutUpgradeListener(this);

    /**
     * Package-visible because AboutUpgradeListener posts to it, and it is bound to this fragment.
     */
    Handler refreshHandler = new AboutRefreshHandler(this);

    private void initViews(View root) {
        updateButton = (TextView) root.findViewById(R.id.about_update);
        versionView = (TextView) root.findViewById(R.id.about_version);
        newVersionView = (TextView) root.findViewById(R.id.about_new_version);
        guidView = (TextView) root.findViewById(R.id.about_guid);

        updateButton.setOnClickListener(this);

        // 日志开启时在版本号后标明试用版
        String version = AppUtils.getVersionName(getActivity());

        if (Logger.isLogEnabled()) {
            version = version + getString(R.string.userinfo_about_version_trial);
        }
        versionView.setText(version);
        String guid = getString(R.string.userinfo_about_guid, DeviceInfo.getGuid());
        guidView.setText(guid);
        refreshNewVersionView();
        updateButton.setTag("tagview");
    }

    /**
     * Switches the status line and button between two states by UpgradeManager.isForceUpgrade():
     * true shows the new version name with an icon and an update-now button, false shows the
     * latest-version text with no icon and a check-update button. It does nothing before initViews
     * has set the views or while the fragment is not added, so a late handler message cannot touch
     * a detached screen.
     */
    final void refreshNewVersionView() {
        Logger.logVerbose("AboutFragment", "refreshNewVersionView begin.");
        if (newVersionView != null && updateButton != null && isAdded()) {
            if (UpgradeManager.getInstance().isForceUpgrade()) {
                // 有新版本
                String upgradeVersionName = UpgradeManager.getInstance().getName();
                newVersionView.setText(getString(R.string.userinfo_about_new_version,
                        upgradeVersionName));

                newVersionView
                        .setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.userinfo_about_new,
                                0, 0, 0);
                newVersionView.setCompoundDrawablePadding(this
                        .getResources()
                        .getDimensionPixelSize(
                                R.dimen.userinfo_about_new_icon_padding));

                updateButton.setText(R.string.userinfo_about_update_now);
                updateButton.setTextColor(this
                        .getResources().getColor(
                                R.color.channel_item_score_text));
                updateButton
                        .setBackgroundResource(R.drawable.sel_userinfo_about_btn_bg);

            } else {
                // 当前已为最新版本
                newVersionView.setText(getString(R.string.userinfo_about_lastest_version));
                newVersionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                updateButton.setText(R.string.userinfo_about_check_update);
                updateButton.setTextColor(this.getResources()
                        .getColor(R.color.about_update_text));
                updateButton
                        .setBackgroundResource(R.drawable.sel_userinfo_setting_item_bg);

            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_update:
                // The button follows the same flag as refreshNewVersionView: with an upgrade
                // pending it starts the APK download; otherwise it requests update info and shows
                // the checking text until the result arrives through upgradeListener.
                if (UpgradeManager.getInstance().isForceUpgrade()) {
                    UpgradeManager.getInstance().startDownloadApk(true);
                    // 统计
                    BossReporter.reportUpgradeUpgradeButtonClick(QQLiveApplication.getAppContext());
                } else {
                    UpgradeManager.getInstance().requestUpdateInfo(2);
                    updateButton.setText(R.string.userinfo_about_update_checking);
                    // 统计
                    BossReporter.reportUpgradeCheck(QQLiveApplication.getAppContext());
                }
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			     Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_fragment_about, null);
        initViews(rootView);
        UpgradeManager.getInstance().addUpgradeListener(upgradeListener);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UpgradeManager.getInstance().removeUpgradeListener(upgradeListener);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
