/*
 * Keeps the current UpgradeInfo in memory and mirrors it in the private preferences file
 * "upgradeinfo_name". The constructor loads the saved info, setUpgradeInfo copies new info in and
 * writes it back, and the getters fall back to 0 or an empty string when the object is null. The
 * last-shown time and install count live in the same file under their own keys and are read from
 * preferences on every call rather than cached. They therefore survive restarts and are zeroed by
 * clearUpgradeInfo.
 */
package com.tencent.qqlivetv.download;

import android.app.Activity;
import android.content.SharedPreferences;

import com.tencent.qqlive.core.model.UpgradeInfo;
import com.tencent.qqlivetv.QQLiveApplication;

public class UpgradeInfoStore {

    public UpgradeInfo upgradeInfo = null;

    public UpgradeInfoStore() {
        upgradeInfo = new UpgradeInfo();
        load();
    }

    private void load() {
        SharedPreferences preferences = QQLiveApplication.getAppContext().getSharedPreferences("upgradeinfo_name", Activity.MODE_PRIVATE);

        if (upgradeInfo == null) {
            upgradeInfo = new UpgradeInfo();
        }
        // A missing key or a type of 1 loads nothing else and leaves the other fields untouched;
        // for other types each absent key takes the default given here, e.g. interval 10.
        int type = preferences.getInt("type", 1);
        if (type == 1) {
            upgradeInfo.type = 1;
            return;
        }
        upgradeInfo.type = type;
        upgradeInfo.policy = preferences.getInt("policy", 1);
        upgradeInfo.uri = preferences.getString("uri", "");
        upgradeInfo.name = preferences.getString("name", "");
        upgradeInfo.code = preferences.getInt("code", 0);
        upgradeInfo.hash = preferences.getString("hash", "");
        upgradeInfo.interval = preferences.getInt("interval", 10);
        upgradeInfo.desc = preferences.getString("desc", "");
        upgradeInfo.limit = preferences.getInt("limit", 0);
        upgradeInfo.experience = preferences.getInt("experience", 0);
    }

    private void save() {

        if (upgradeInfo == null) {
            return;
        }
        SharedPreferences preferences = QQLiveApplication.getAppContext().getSharedPreferences("upgradeinfo_name", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("type", upgradeInfo.type);
        // Only types above 1 write the detail keys; for type 1 or lower the old detail keys stay
        // in the file, and load skips them when the type is 1.
        if (upgradeInfo.type > 1) {
            editor.putInt("policy", upgradeInfo.policy);
            editor.putString("uri", upgradeInfo.uri);
            editor.putString("name", upgradeInfo.name);
            editor.putInt("code", upgradeInfo.code);
            editor.putString("hash", upgradeInfo.hash);
            editor.putInt("interval", upgradeInfo.interval);
            editor.putString("desc", upgradeInfo.desc);
            editor.putInt("limit", upgradeInfo.limit);
            editor.putInt("experience", upgradeInfo.experience);
        }
        // commit writes synchronously, so a later load sees the change.
        editor.commit();
    }

    public int getType() {
        return upgradeInfo != null ? upgradeInfo.type : 0;
    }

    public long getLastTime() {
        return QQLiveApplication.getAppContext().getSharedPreferences("upgradeinfo_name", Activity.MODE_PRIVATE).getLong("lasttime", 0);
    }

    public String getName() {
        return upgradeInfo != null ? upgradeInfo.name : "";
    }

    /**
     * Reads the count, adds one and writes it back; installApk calls this on each install launch,
     * and UpdateInfoCallback uses the count to choose step 5 or 6.
     */
    public void incrementInstallCount() {
        SharedPreferences preferences = QQLiveApplication.getAppContext().getSharedPreferences("upgradeinfo_name", Activity.MODE_PRIVATE);
        int installCount = preferences.getInt("install", 0);
        installCount++;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("install", installCount);
        editor.commit();
    }

    public void setLastTime(long dtimenow) {
        SharedPreferences preferences = QQLiveApplication.getAppContext().getSharedPreferences("upgradeinfo_name", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("lasttime", dtimenow);
        editor.commit();
    }


    /**
     * Copies field by field into the held object instead of replacing it, then persists; a null
     * argument changes nothing and saves nothing.
     */
    public void setUpgradeInfo(UpgradeInfo info) {

        if (upgradeInfo == null) {
            upgradeInfo = new UpgradeInfo();
        }

        if (info == null) {
            return;
        }

        upgradeInfo.type = info.type;
        upgradeInfo.policy = info.policy;
        upgradeInfo.uri = info.uri;
        upgradeInfo.name = info.name;
        upgradeInfo.code = info.code;
        upgradeInfo.hash = info.hash;
        upgradeInfo.interval = info.interval;
        upgradeInfo.desc = info.desc;
        upgradeInfo.limit = info.limit;
        upgradeInfo.experience = info.experience;

        save();
    }


    /**
     * True for any type above 1, so both type 2 and type 3 count.
     */
    public boolean isUpgradeRequired() {
        return upgradeInfo != null && upgradeInfo.type > 1;
    }

    public int getInterval() {
        return upgradeInfo != null ? upgradeInfo.interval : 0;
    }

    public String getDesc() {
        return upgradeInfo != null ? upgradeInfo.desc : "";
    }

    public void resetInstallCount() {
        SharedPreferences preferences = QQLiveApplication.getAppContext().getSharedPreferences("upgradeinfo_name", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("install", 0);
        editor.commit();
    }


    public int getInstallCount() {
        return QQLiveApplication.getAppContext().getSharedPreferences("upgradeinfo_name", Activity.MODE_PRIVATE).getInt("install", 0);
    }

    public String getUri() {
        return upgradeInfo != null ? upgradeInfo.uri : "";
    }

    /**
     * Persists whatever clear() leaves in the object, then zeroes the install count and the
     * last-shown time, so shouldShowDialog allows the next dialog.
     */
    public void clearUpgradeInfo() {

        if (upgradeInfo == null) {
            upgradeInfo = new UpgradeInfo();
        }

        upgradeInfo.clear();

        save();
        setLastTime(0);
        resetInstallCount();
    }

    public String getHash() {
        return upgradeInfo != null ? upgradeInfo.hash : "";
    }

}
