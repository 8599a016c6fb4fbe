/*
 * Calls the login API through ApiClient from a bare activity against a seeded user. It captures
 * the raw JSON handed to the listener and parses it into a BaseModel of UserModel. The tests check
 * the success payload, the server's error message and that the callback runs on the main looper.
 */
package com.welnorex.bangwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.LoginApi;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.UserModel;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ApiClientTest extends ShopTestBase {
    /**
     * Null until the listener fires; login waits on it.
     */
    private String answer;
    private boolean onMainThread;

    @Override
    protected String data() {
        return "{\"users\":[{\"uid\":5,\"phone\":\"13800000005\",\"pass\":\"secret\",\"userid\":\"amy\"}]}";
    }

    private BaseModel<UserModel> login(String pass) throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        new ApiClient(screen).api(new LoginApi("13800000005", pass), new ApiListener() {
            @Override
            public void onComplete(String json) {
                // Recorded inside the callback so the test can check which thread delivered it.
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
                answer = json;
            }
        }, true);
        idleUntil(() -> answer != null);
        // The anonymous TypeToken subclass keeps the generic type, so Gson fills result as a
        // UserModel.
        return new Gson().fromJson(answer, new TypeToken<BaseModel<UserModel>>() {}.getType());
    }

    @Test
    public void rightPasswordSignsInOnMainThread() throws Exception {
        BaseModel<UserModel> base = login("secret");
        assertTrue(base.success);
        assertEquals(5, (int) base.result.uid);
        assertEquals("amy", base.result.userid);
        assertTrue(onMainThread);
    }

    @Test
    public void wrongPasswordGivesServerError() throws Exception {
        BaseModel<UserModel> base = login("wrong");
        assertFalse(base.success);
        assertEquals("wrong password", base.error_msg);
    }
}
