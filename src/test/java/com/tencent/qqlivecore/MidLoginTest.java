/*
 * Saves an account with LoginManager.saveAccount, calls autoLogin and checks isLogined after each
 * attempt. An empty signature does not sign in. A non-empty one does, and the account id then
 * serves as the nickname.
 */
package com.tencent.qqlivecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.qqlivecore.microblog.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A QQ account saved with its password signature signs in again at the next start. */
@RunWith(RobolectricTestRunner.class)
public class MidLoginTest {

    @Test
    public void savedSignatureSignsInAndEmptyOneDoesNot() {
        Application app = RuntimeEnvironment.getApplication();
        // Both saves use the same id and flags, so only the signature differs between the two
        // attempts.
        LoginManager.saveAccount(app, new LoginManager.SavedAccount("10001", "", true, true));
        assertFalse(LoginManager.autoLogin(app));
        assertFalse(LoginManager.isLogined());

        LoginManager.saveAccount(app, new LoginManager.SavedAccount("10001", "0a1bff", true, true));
        assertEquals("0a1bff", LoginManager.getAccount(app).pwdSig);
        assertTrue(LoginManager.autoLogin(app));
        assertTrue(LoginManager.isLogined());
        // The nickname is the account number 10001 itself.
        assertEquals("10001", LoginManager.getUserAccount().getNickName());
    }
}
