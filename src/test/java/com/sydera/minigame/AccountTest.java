/*
 * Exercises the account screens under Robolectric against the stub back end inherited from
 * AppTest. Each test builds an activity, types into its fields with fill, clicks, then calls
 * waitFor to run the main looper until a reply changes the views or LoginManager's saved values.
 * User names and phone numbers come from System.nanoTime, so each run registers fresh records on
 * the shared server. Assertions check the views, the toasts, what LoginManager saved, and through
 * server.lastScheme that each request went over https.
 */
package com.sydera.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.sydera.minigame.callback.HttpCallBack;
import com.sydera.minigame.http.HttpUrl;
import com.sydera.minigame.manager.LoginManager;
import com.sydera.minigame.ui.activity.LoginActivity;
import com.sydera.minigame.ui.activity.PhoneLoginActivity;
import com.sydera.minigame.ui.activity.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Mine tab, login, register, phone login. */
public class AccountTest extends AppTest {

    /** A guest earns time by the reward video and sees the expiry; help copies the number; the message icon opens login. */
    @Test
    public void mineTabShowsGuestExpiryCopiesHelpAndOpensLogin() {
        // guest() returns only after a user id other than "0" is saved, so everything below starts
        // from a logged-in guest.
        MainActivity main = guest();
        TextView time = main.findViewById(R.id.mine_user_time);
        // Clicking this item opens a dialog, so the next line clicks the video button in the
        // latest dialog.
        main.findViewById(R.id.rl_video_jiasu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_video).performClick();
        // The reward reply is asynchronous, so the test polls the label's prefix instead of
        // asserting at once.
        waitFor("the reward", () -> time.getText().toString().startsWith("到期时间："));
        // The saved expiry is in seconds since the epoch: it must lie after now, and the label
        // shows it times 1000 as milliseconds, e.g. 1700000000 becomes new Date(1700000000000L)
        // formatted as yyyy-MM-dd HH:mm.
        long expire = Long.parseLong(LoginManager.getUserExpire());
        assertTrue(expire > System.currentTimeMillis() / 1000);
        assertEquals("到期时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(expire * 1000)), time.getText().toString());
        // The guest label is the prefix plus the first 8 characters of the user id; substring(0,
        // 8) throws on shorter ids, which is why the last block stores a 2-character id.
        assertEquals("游客-" + LoginManager.getUserId().substring(0, 8), text(main, R.id.mine_user_nickname));
        assertEquals("https", server.lastScheme("/api/user/reward"));
        // Every log line Robolectric captured is checked so that the session token never appears
        // in any message.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(LoginManager.getUserToken()));
        }

        // Help shows a toast and puts the number on the clipboard; the clipboard's first item must
        // hold it.
        main.findViewById(R.id.rl_help).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1234567890", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // While the user is a guest, the message icon starts LoginActivity; compare the registered
        // user below, who only gets a toast.
        main.findViewById(R.id.im_msg).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // a stored user id too short for the guest label keeps the texts, as the first refresh does
        LoginManager.saveUserUserId("42");
        // The login broadcast makes the mine tab refresh; idling the main looper delivers it
        // before the label is checked.
        main.sendBroadcast(new Intent(LoginManager.LOGIN_SUCESS_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The label still carries the expiry prefix, so the 2-character id did not stop the
        // refresh.
        assertTrue(text(main, R.id.mine_user_time).startsWith("到期时间："));
    }

    /** A registered user logs in; the name is saved, the screen closes and the mine tab shows the user. */
    @Test
    public void loginWithAccountAndPassword() {
        // The main screen is started first so that it can show the user after LoginActivity
        // finishes.
        MainActivity main = guest();
        // A name from nanoTime is new on every run, so registerOnServer never hits a taken name.
        String name = "u" + System.nanoTime();
        registerOnServer(name, "pw123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fill(login, R.id.ed_account, name);
        fill(login, R.id.ed_pwd, "pw123");
        // The screen finishes only once the server has answered, so isFinishing is what the wait
        // polls.
        login.findViewById(R.id.tv_login).performClick();
        waitFor("login", login::isFinishing);
        assertEquals(name, LoginManager.getUserName());
        assertEquals(name, text(main, R.id.mine_user_nickname));
        // A newly registered user has no speed-up time, so the label shows the no-time text
        // instead of an expiry.
        assertEquals("暂时没有加速时长了！", text(main, R.id.mine_user_time));
        main.findViewById(R.id.im_msg).performClick();
        assertEquals("紧急开发中", ShadowToast.getTextOfLatestToast());
        // For a logged-in user the icon starts no activity, so the next started one is null.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Login rules: terms unchecked, empty account, wrong password ("登录失败", nothing saved, screen closes). */
    @Test
    public void loginRefusesUncheckedTermsEmptyAccountAndWrongPassword() {
        String name = "u" + System.nanoTime();
        // The user exists with password "right", so the final attempt fails on the password alone.
        registerOnServer(name, "right");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fill(login, R.id.ed_pwd, "wrong");
        // The terms start accepted: this click clears them, and the one after accepts them again.
        login.findViewById(R.id.im_type).performClick();
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("请先同意条款", ShadowToast.getTextOfLatestToast());
        // With the terms accepted again, the empty account is the next rule hit, and it is refused
        // before any request.
        login.findViewById(R.id.im_type).performClick();
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        fill(login, R.id.ed_account, name);
        login.findViewById(R.id.tv_login).performClick();
        // A refused login still closes the screen, which marks that the reply has arrived.
        waitFor("refusal", login::isFinishing);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        // No user name is saved on refusal.
        assertNull(LoginManager.getUserName());
    }

    /** Registering saves the server's new user and closes the screen. */
    @Test
    public void registerSavesNewUser() {
        // RegisterActivity is built on its own; no MainActivity or guest login is needed here.
        String name = "u" + System.nanoTime();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fill(register, R.id.ed_account, name);
        fill(register, R.id.ed_pwd, "pw1");
        fill(register, R.id.ed_pwd2, "pw1");
        register.findViewById(R.id.tv_register).performClick();
        waitFor("register", register::isFinishing);
        assertEquals("https", server.lastScheme("/api/login/register"));
        assertEquals(name, LoginManager.getUserName());
        // Both id and token must leave "0", the id value guest() waits to see replaced.
        assertNotEquals("0", LoginManager.getUserId());
        assertNotEquals("0", LoginManager.getUserToken());
    }

    /** Register rules: terms unchecked, passwords that differ, a name already taken (refused by the server, nothing saved). */
    @Test
    public void registerRefusesUncheckedTermsMismatchAndTakenName() {
        String taken = "u" + System.nanoTime();
        // Registering this name first makes the last attempt below a taken name.
        registerOnServer(taken, "pw");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fill(register, R.id.ed_account, taken);
        fill(register, R.id.ed_pwd, "pw");
        // The second password differs, so the mismatch rule fires once the terms are accepted.
        fill(register, R.id.ed_pwd2, "px");
        register.findViewById(R.id.im_type).performClick();
        register.findViewById(R.id.tv_register).performClick();
        assertEquals("请先同意条款", ShadowToast.getTextOfLatestToast());
        register.findViewById(R.id.im_type).performClick();
        register.findViewById(R.id.tv_register).performClick();
        assertEquals("2次密码不一致", ShadowToast.getTextOfLatestToast());
        // With matching passwords the request goes out; a refusal leaves the screen open, so there
        // is nothing to wait on and settle just lets the reply arrive.
        fill(register, R.id.ed_pwd2, "pw");
        register.findViewById(R.id.tv_register).performClick();
        settle();
        assertNull(LoginManager.getUserName());
        // The screen stays open after the server refuses the name.
        assertFalse(register.isFinishing());
    }

    /** The SMS code sent to the phone logs the user in and opens the main screen. */
    @Test
    public void phoneLoginWithSmsCode() {
        // phone() gives a number unique to this run, so the server's code for it is fresh.
        String phone = phone();
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        // sendCode returns the code the stub server recorded for this phone.
        String code = sendCode(login, phone);
        fill(login, R.id.ed_pwd, code);
        login.findViewById(R.id.tv_login).performClick();
        waitFor("phone login", login::isFinishing);
        assertEquals("https", server.lastScheme("/api/util/sendmsg"));
        assertEquals("https", server.lastScheme("/api/login/mobileregister"));
        assertEquals(phone, LoginManager.getUserName());
        // Phone login also starts MainActivity, where account login only finishes.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** Phone login rules: no phone for the code; a wrong code is refused and saves nothing. */
    @Test
    public void phoneLoginRefusesMissingPhoneAndWrongCode() {
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        // With no phone entered, the get-code button only shows a toast.
        login.findViewById(R.id.tv_getcode).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        String code = sendCode(login, phone());
        // Picks a code certain to differ from the real one: "111111" if the server sent "000000",
        // otherwise "000000".
        fill(login, R.id.ed_pwd, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.tv_login).performClick();
        // A refused phone login keeps the screen open, so the wait is on the refusal toast itself.
        waitFor("refusal", () -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(LoginManager.getUserName());
        assertFalse(login.isFinishing());
    }

    /**
     * Builds the main screen and runs the looper until a user id other than "0" has been saved.
     */
    private static MainActivity guest() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("guest login", () -> !"0".equals(LoginManager.getUserId()));
        return main;
    }

    /** Fills the phone, asks for the code and returns the one the server sent. */
    private static String sendCode(PhoneLoginActivity login, String phone) {
        fill(login, R.id.ed_account, phone);
        TextView getCode = login.findViewById(R.id.tv_getcode);
        getCode.performClick();
        // The button's text changes once the request has been answered, and it stays disabled
        // afterwards.
        waitFor("code sent", () -> "已发送".equals(getCode.getText().toString()));
        assertFalse(getCode.isEnabled());
        return server.smsCode(phone);
    }

    /** A user on the server made through the app's own register call, saving nothing locally. */
    private static void registerOnServer(String name, String pwd) {
        // A one-element array lets the anonymous callback hand its result back, since it cannot
        // assign a local variable.
        String[] reply = new String[1];
        // Goes through the app's own HttpUrl.PostWithThree with name and value pairs; both
        // callbacks fill the reply, so the wait below ends on success or failure.
        HttpUrl.PostWithThree("https://minigame-api.example/api/login/register", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                reply[0] = result;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The error text is kept so the assertion below shows why registering failed.
                reply[0] = String.valueOf(ex);
            }
        }, "username", name, "password", pwd);
        waitFor("register", () -> reply[0] != null);
        // The reply must contain "error":"0"; otherwise the whole reply becomes the failure
        // message.
        assertTrue(reply[0], reply[0].contains("\"error\":\"0\""));
    }

    /**
     * "139" plus the low eight decimal digits of nanoTime, zero-padded: 123456789012 % 100000000
     * is 56789012, giving "13956789012".
     */
    private static String phone() {
        return "139" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    /**
     * Sets the text directly on the EditText; no key events are sent.
     */
    private static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }



    /**
     * Waits 1.5 s of wall time while waitFor keeps idling the main looper, so callbacks arriving
     * meanwhile are delivered; a plain sleep would deliver none.
     */
    private static void settle() {
        long end = System.currentTimeMillis() + 1500;
        waitFor("the replies", () -> System.currentTimeMillis() > end);
    }
}
