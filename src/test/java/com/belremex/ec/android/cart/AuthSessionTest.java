package com.belremex.ec.android.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belremex.ec.android.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logged in means a non-blank auth token is stored; logout drops both tokens. */
@RunWith(RobolectricTestRunner.class)
public class AuthSessionTest {

    @Test
    public void loginStateFollowsTheStoredToken() {
        assertFalse(AuthSession.isLoggedIn());
        SpUtils.putPref("auth_token_key", "  ");
        assertFalse(AuthSession.isLoggedIn());

        SpUtils.putPref("auth_token_key", "token");
        SpUtils.putPref("auth_token_ssl_key", "token-ssl");
        assertTrue(AuthSession.isLoggedIn());

        AuthSession.logout();
        assertFalse(AuthSession.isLoggedIn());
        assertEquals("", SpUtils.getPref("auth_token_ssl_key", ""));
    }
}
