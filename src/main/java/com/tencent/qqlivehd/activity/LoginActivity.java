package com.tencent.qqlivehd.activity;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.qqlivecore.ui.LoginView;

/** The settings' account page: the QQ sign-in form. */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new LoginView(this));
    }
}
