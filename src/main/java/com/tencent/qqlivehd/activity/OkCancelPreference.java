package com.tencent.qqlivehd.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

/**
 * A preference that asks for OK or Cancel in a dialog and hands both the dialog builder and the
 * answer to its listener (the settings' "clear cache" entry).
 */
public class OkCancelPreference extends DialogPreference {

    public interface Listener {
        void onDialogClosed(boolean okClicked);

        void onPrepareDialogBuilder(AlertDialog.Builder builder);
    }

    private Listener mListener;

    public OkCancelPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        if (mListener != null) {
            mListener.onPrepareDialogBuilder(builder);
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (mListener != null) {
            mListener.onDialogClosed(positiveResult);
        }
    }
}
