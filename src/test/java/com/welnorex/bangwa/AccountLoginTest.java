/*
 * Drives the account screens end to end under Robolectric: login with a right and a wrong
 * password, logout from settings, and registration both on the login screen and through the
 * captcha, type and password screens. It also covers password reset and change, and refusals made
 * on the screen or by the server. Each later screen is started directly with the Intent its
 * predecessor launched. Results are read both from the activity shadows and from server.db, so
 * each test checks what the UI reports and what was stored.
 */
package com.welnorex.bangwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welnorex.bangwa.activity.GetCaptchaActivity;
import com.welnorex.bangwa.activity.LoginRegisterActivity;
import com.welnorex.bangwa.activity.ProtocolActivity;
import com.welnorex.bangwa.activity.RegisterActivity;
import com.welnorex.bangwa.activity.RegisterCaptchaActivity;
import com.welnorex.bangwa.activity.ResetPasswordActivity;
import com.welnorex.bangwa.activity.SecuritySetActivity;
import com.welnorex.bangwa.activity.SelectTypeActivity;
import com.welnorex.bangwa.activity.SiteActivity;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.UserInfoUtils;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account: log in and out, register, reset and change the password. */
public class AccountLoginTest extends ShopTestBase {
    /**
     * Phone of the single seeded user; logIn, pass() and the reset tests all refer to that user
     * through it.
     */
    static final String PHONE = "13800000001";

    @Override
    protected String data() {
        // One user with uid 7, password 123456 and type 64, which the login, reset and change
        // tests expect back, plus one agreement whose title the protocol screen must show.
        return "{\"users\":[{\"uid\":7,\"phone\":\"" + PHONE + "\",\"pass\":\"123456\",\"type\":64,\"contactor\":\"Ann\"}],"
                + "\"agreements\":[{\"agreeid\":20,\"title\":\"User agreement\",\"content\":\"<p>Terms</p>\"}]}";
    }

    static void logIn() {
        // Puts a signed-in user straight into UserInfoUtils with no login request, for screens
        // that need one; uid and type match the seeded row.
        UserInfoUtils.setUserInfo(new Gson().fromJson("{\"uid\":7,\"phone\":\"" + PHONE + "\",\"type\":64}", UserModel.class));
    }

    String pass() {
        // Reads the stored password from server.db, so a test sees what the server kept rather
        // than what a screen showed.
        return server.db.userByPhone(PHONE).get("pass").getAsString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static <T extends Activity> T start(Class<T> c, Intent i) {
        // Points the given Intent at class c in the Robolectric application and runs the full
        // setup; extras already on the Intent stay, so an Intent captured from an earlier screen
        // can be replayed.
        return Robolectric.buildActivity(c, i.setClass(org.robolectric.RuntimeEnvironment.getApplication(), c)).setup().get();
    }

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        LoginRegisterActivity a = start(LoginRegisterActivity.class, new Intent());
        type(a, R.id.et_phone, PHONE);
        type(a, R.id.et_pass, "123456");
        a.findViewById(R.id.btn_login).performClick();
        // Login answers asynchronously; the screen finishing marks the answer, after which it must
        // have set RESULT_OK and stored uid 7 as the current user.
        idleUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(7, (int) UserInfoUtils.getUserInfo().uid);
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        LoginRegisterActivity a = start(LoginRegisterActivity.class, new Intent());
        type(a, R.id.et_phone, PHONE);
        type(a, R.id.et_pass, "bad");
        a.findViewById(R.id.btn_login).performClick();
        // The toast carries the server's error text unchanged, and the screen must stay open with
        // nobody logged in.
        idleUntil(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertFalse(UserInfoUtils.isLogin());
    }

    @Test
    public void logOutFromSettings() throws Exception {
        logIn();
        SiteActivity a = start(SiteActivity.class, new Intent());
        a.findViewById(R.id.settin_btn_exit).performClick();
        // Logout goes through a confirmation dialog; the positive button is clicked before waiting
        // for the screen to finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertFalse(UserInfoUtils.isLogin());
    }

    @Test
    public void registerInLoginScreenThenAgreement() throws Exception {
        LoginRegisterActivity a = start(LoginRegisterActivity.class, new Intent());
        // Switches the login screen to its register tab, where the telephone, captcha and password
        // fields below are filled.
        a.findViewById(R.id.tv_register_tab).performClick();
        type(a, R.id.et_telephone, "13900000002");
        a.findViewById(R.id.btn_sendCaptcha).performClick();
        idleUntil(() -> "已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The captcha is read from the server for this phone, so it is the code actually issued by
        // the send click.
        type(a, R.id.et_captcha, server.captchaFor("13900000002"));
        type(a, R.id.et_password, "pw1");
        a.findViewById(R.id.tv_perIndents).performClick();
        a.findViewById(R.id.bt_register).performClick();
        idleUntil(a::isFinishing);
        Intent result = shadowOf(a).getResultIntent();
        // An account made on this tab comes back with type 64 in the result Intent, is stored with
        // the chosen password and becomes the signed-in user.
        assertEquals(64, result.getIntExtra("type", 0));
        assertEquals("pw1", server.db.userByPhone("13900000002").get("pass").getAsString());
        assertEquals("13900000002", UserInfoUtils.getUserInfo().phone);

        // The same screen still opens the agreement after registering; the protocol screen is
        // started from the captured Intent and its title comes from the seeded agreement.
        a.findViewById(R.id.tv_protocol).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), next.getComponent().getClassName());
        ProtocolActivity p = start(ProtocolActivity.class, next);
        TextView title = p.findViewById(R.id.tv_title);
        idleUntil(() -> "User agreement".equals(title.getText().toString()));
    }

    @Test
    public void registerThroughCaptchaTypeAndPasswordScreens() throws Exception {
        // Extra source "1" is passed for this registration flow; the reset test reaches the same
        // screen from the login screen instead.
        RegisterCaptchaActivity c = start(RegisterCaptchaActivity.class, new Intent().putExtra("source", "1"));
        type(c, R.id.txt_mobileNum, "13900000003");
        ((CheckBox) c.findViewById(R.id.cb_agreement)).setChecked(true);
        c.findViewById(R.id.btn_sendCaptcha).performClick();
        // The next screen is launched only after the server answers, so the test waits for a
        // started Intent before taking it.
        idleUntil(() -> shadowOf(c).peekNextStartedActivity() != null);
        Intent i = shadowOf(c).getNextStartedActivity();
        // The issued captcha reaches the next screen as an extra.
        assertEquals(server.captchaFor("13900000003"), i.getStringExtra("captcha"));

        GetCaptchaActivity g = start(GetCaptchaActivity.class, i);
        g.findViewById(R.id.btn_sendCaptcha).performClick();
        // Each step starts the next screen with the Intent its predecessor launched: captcha
        // screen, type selection, then the password screen.
        SelectTypeActivity s = start(SelectTypeActivity.class, shadowOf(g).getNextStartedActivity());
        // Choosing the agent button leads to the stored type 256 checked after registering.
        s.findViewById(R.id.btn_agent).performClick();
        s.findViewById(R.id.btn_finish).performClick();
        RegisterActivity r = start(RegisterActivity.class, shadowOf(s).getNextStartedActivity());
        type(r, R.id.et_pass, "pw2");
        r.findViewById(R.id.btn_register).performClick();
        idleUntil(r::isFinishing);
        assertEquals(256, server.db.userByPhone("13900000003").get("type").getAsInt());
        assertEquals("pw2", server.db.userByPhone("13900000003").get("pass").getAsString());
    }

    @Test
    public void resetForgottenPasswordWithCaptcha() throws Exception {
        LoginRegisterActivity l = start(LoginRegisterActivity.class, new Intent());
        l.findViewById(R.id.tv_forget).performClick();
        // The forgot-password link leads to the same captcha screen used for registration.
        RegisterCaptchaActivity c = start(RegisterCaptchaActivity.class, shadowOf(l).getNextStartedActivity());
        type(c, R.id.txt_mobileNum, PHONE);
        ((CheckBox) c.findViewById(R.id.cb_agreement)).setChecked(true);
        c.findViewById(R.id.btn_sendCaptcha).performClick();
        idleUntil(() -> shadowOf(c).peekNextStartedActivity() != null);
        ResetPasswordActivity r = start(ResetPasswordActivity.class, shadowOf(c).getNextStartedActivity());
        type(r, R.id.txt_captcha, server.captchaFor(PHONE));
        type(r, R.id.txt_passWord, "654321");
        type(r, R.id.txt_passWord2, "654321");
        r.findViewById(R.id.btn_register).performClick();
        idleUntil(r::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("654321", pass());
    }

    @Test
    public void changePassword() throws Exception {
        logIn();
        SecuritySetActivity a = start(SecuritySetActivity.class, new Intent());
        // The old password must equal the stored 123456, and the new one and its confirmation
        // match.
        type(a, R.id.tv_old, "123456");
        type(a, R.id.tv_new, "0ab333");
        type(a, R.id.tv_new_affirm, "0ab333");
        a.findViewById(R.id.btn_head_right).performClick();
        idleUntil(a::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0ab333", pass());
    }

    @Test
    public void rulesAndServerErrors() throws Exception {
        LoginRegisterActivity l = start(LoginRegisterActivity.class, new Intent());
        // With every field empty, login is refused at once; the toast is checked with no idling.
        l.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

        // a code sent to one number does not register another: the server checks it
        l.findViewById(R.id.tv_register_tab).performClick();
        type(l, R.id.et_telephone, "13900000005");
        l.findViewById(R.id.btn_sendCaptcha).performClick();
        idleUntil(() -> "已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(l, R.id.et_telephone, "13900000004");
        type(l, R.id.et_captcha, server.captchaFor("13900000005"));
        type(l, R.id.et_password, "pw1");
        l.findViewById(R.id.tv_perIndents).performClick();
        l.findViewById(R.id.bt_register).performClick();
        // Waiting for the answer rather than for finishing, since a refused registration leaves
        // the screen open.
        idleUntilAnswered();
        assertTrue(server.db.userByPhone("13900000004") == null && !l.isFinishing());

        // a wrong captcha is refused before anything is sent
        l.findViewById(R.id.tv_register_tab).performClick();
        type(l, R.id.et_telephone, "13900000004");
        type(l, R.id.et_captcha, "000");
        l.findViewById(R.id.bt_register).performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        // The agreement box is left unchecked here, unlike in the registration flows.
        RegisterCaptchaActivity c = start(RegisterCaptchaActivity.class, new Intent().putExtra("source", "1"));
        type(c, R.id.txt_mobileNum, "13900000004");
        c.findViewById(R.id.btn_sendCaptcha).performClick();
        assertEquals("您尚未同意服务协议！", ShadowToast.getTextOfLatestToast());
        // A null captcha for the number shows the server issued none.
        assertNull(server.captchaFor("13900000004"));

        // Started directly with the phone extra that the captcha screen would pass.
        ResetPasswordActivity r = start(ResetPasswordActivity.class, new Intent().putExtra("phone", PHONE));
        type(r, R.id.txt_captcha, "111111");
        type(r, R.id.txt_passWord, "a");
        type(r, R.id.txt_passWord2, "b");
        r.findViewById(R.id.btn_register).performClick();
        // Mismatched passwords are caught on the screen itself, before any waiting.
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(r, R.id.txt_passWord2, "a");
        r.findViewById(R.id.btn_register).performClick();
        // With matching passwords the request goes out with a captcha the server never issued for
        // this phone; once its progress dialog closes, the screen must still be open and the
        // password unchanged.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(r.isFinishing());
        assertEquals("123456", pass());

        // SecuritySetActivity needs a signed-in user, set here directly.
        logIn();
        SecuritySetActivity s = start(SecuritySetActivity.class, new Intent());
        type(s, R.id.tv_old, "999");
        type(s, R.id.tv_new, "1");
        type(s, R.id.tv_new_affirm, "1");
        s.findViewById(R.id.btn_head_right).performClick();
        // A wrong old password is refused by the server: the screen stays open and the stored
        // password is unchanged.
        idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!s.isFinishing() && "123456".equals(pass()));
    }
}
