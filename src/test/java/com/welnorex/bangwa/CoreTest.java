/*
 * Checks the local minfo table keyed by two ids, and the saved login user in preferences with its
 * cached copy in the application. It also checks that the AES helper refuses share texts, all
 * under Robolectric with no shared seed data.
 */
package com.welnorex.bangwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Base64;

import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.db.BangWaDB;
import com.welnorex.bangwa.model.MinfoModel;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.AesCbcWithIntegrity;
import com.welnorex.bangwa.utils.UserInfoUtils;

import java.security.GeneralSecurityException;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    /**
     * A second row with the same two keys replaces the first, so the query returns one row with
     * the later text. A row with another first key is kept apart, and signing out empties the
     * table.
     */
    @Test
    public void minfoIsStoredReplacedAndClearedOnSignOut() {
        BangWaDB db = BangWaDB.getMinfoDB(BaseApplication.getInstance());
        db.addMinfo(new MinfoModel("12", "1", "first"));
        db.addMinfo(new MinfoModel("12", "1", "second"));
        db.addMinfo(new MinfoModel("13", "1", "other"));
        List<MinfoModel> rows = db.queryMinfo("12", "1");
        assertEquals(1, rows.size());
        assertEquals("second", rows.get(0).getFminfo());

        UserInfoUtils.signOut();
        assertTrue(db.getMinfo().isEmpty());
    }

    @Test
    public void savedUserIsReadBackAndBadStoredValuesMeanLoggedOut() {
        UserModel user = new UserModel();
        user.uid = 7;
        user.cell = "13800000001";
        UserInfoUtils.setUserInfo(user);
        // Clearing the cached user makes the following reads fall back to the stored JSON.
        BaseApplication.getInstance().setLoginUser(null);
        assertTrue(UserInfoUtils.isLogin());
        assertEquals(Integer.valueOf(7), UserInfoUtils.getUserInfo().uid);
        assertEquals("13800000001", BaseApplication.getInstance().getLoginUser().cell);

        // A blank value and cut-off JSON must both read as no user instead of throwing.
        for (String stored : new String[] {"  ", "{\"uid\": [broken"}) {
            BaseApplication.getInstance().setLoginUser(null);
            BaseApplication.getInstance().sp.setString(UserInfoUtils.USERINFO, stored);
            assertNull(UserInfoUtils.getUserInfo());
            assertFalse(UserInfoUtils.isLogin());
        }
    }

    @Test
    public void shareTextNotMadeWithTheKeyIsRefused() throws Exception {
        // The fixed seed gives the same bytes on every run. The parts are a 16-byte IV, a 32-byte
        // MAC and 32 bytes of ciphertext, Base64-encoded and joined with colons. That is a
        // well-formed text, so only the key check can refuse it.
        Random random = new Random(1);
        byte[] iv = new byte[16], mac = new byte[32], cipher = new byte[32];
        random.nextBytes(iv);
        random.nextBytes(mac);
        random.nextBytes(cipher);
        String text = Base64.encodeToString(iv, Base64.NO_WRAP) + ":" + Base64.encodeToString(mac, Base64.NO_WRAP)
                + ":" + Base64.encodeToString(cipher, Base64.NO_WRAP);
        try {
            AesCbcWithIntegrity.decrypt("YOUR_AES_PASSWORD", text);
            fail("decrypted a text not made with the key");
        } catch (GeneralSecurityException expected) {
        }
        try {
            // Text without the colon-separated parts is refused with IllegalArgumentException
            // rather than a security exception.
            AesCbcWithIntegrity.decrypt("YOUR_AES_PASSWORD", "not a share text");
            fail("decrypted a malformed text");
        } catch (IllegalArgumentException expected) {
        }
    }
}
