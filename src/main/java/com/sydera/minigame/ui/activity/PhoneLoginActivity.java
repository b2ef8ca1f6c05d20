/*
 * Logs a user in with a mobile number and an SMS code. Tapping the code button posts the number to
 * the send-message endpoint; on success the button is disabled and the returned msgid is kept in
 * mVercodeVaue. Tapping login checks the terms box and both fields, then posts the number, the
 * code and that msgid. A "0" error code stores the returned user fields through LoginManager,
 * broadcasts "loginsucess", opens MainActivity and closes this screen. If no code request has
 * succeeded, mVercodeVaue is still null when login is sent.
 */
package com.sydera.minigame.ui.activity;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydera.minigame.MainActivity;
import com.sydera.minigame.R;
import com.sydera.minigame.base.BaseActivity;
import com.sydera.minigame.callback.HttpCallBack;
import com.sydera.minigame.http.HttpUrl;
import com.sydera.minigame.manager.LoginManager;
import com.sydera.minigame.utils.OtherUtil;
import com.sydera.minigame.utils.StateBarTranslucentUtils;
import com.sydera.minigame.utils.ViewUtil;

import org.json.JSONObject;

public class PhoneLoginActivity extends BaseActivity {

    private EditText ed_account;
    private EditText ed_pwd;
    private TextView tv_getcode;
    private FrameLayout return_black;
    /**
     * Holds the "msgid" from the last successful code request and is sent as the "msgid" parameter
     * of the login request; it starts null.
     */
    private String mVercodeVaue = null;
    private TextView tv_login;
    /**
     * Mirrors the terms checkbox and gates login; it starts true, so the box is shown checked and
     * login is allowed without touching it.
     */
    boolean isCheckeds=true;

    @Override
    public int getLayoutId() {
        // Makes the status bar translucent and sets its mode as a side effect, before the layout
        // id is returned.
        StateBarTranslucentUtils.setStateBarTranslucent(this);
        setStatusBarMode(this, false);
        return   R.layout.activity_phone_login;
    }

    @Override
    protected void initView() {
        ed_account = ViewUtil.find(this, R.id.ed_account);
        ed_pwd = ViewUtil.find(this, R.id.ed_pwd);
        tv_getcode = ViewUtil.find(this, R.id.tv_getcode);
        return_black = ViewUtil.find(this, R.id.return_black);
        tv_login = ViewUtil.find(this, R.id.tv_login);
        return_black.setOnClickListener(v -> {
            finish();
        });
        final CheckBox checkBox = ViewUtil.find(this,R.id.im_type);
        checkBox.setChecked(isCheckeds);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only isCheckeds is read by the login check; the setChecked call reapplies the
                // state the box already has.
                isCheckeds=isChecked;
                checkBox.setChecked(isCheckeds);
            }
        });
        // Puts the code button in its enabled, green, initial-label state; the failure paths below
        // repeat these same three calls to restore it.
        tv_getcode.setEnabled(true);
        tv_getcode.setBackgroundResource(R.drawable.fillet_green_24);
        tv_getcode.setText("获取验证码");
        tv_getcode.setOnClickListener(v -> {
            // The value is trimmed, so a number made only of spaces counts as empty and no request
            // is sent.
            if (OtherUtil.isEmpty(ed_account.getText().toString().trim())) {
                Toast.makeText(PhoneLoginActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // The button is not disabled before the request, so it stays tappable until a success
            // response arrives.
            RegisterVercode(ed_account.getText().toString().trim());
        });
        tv_login.setOnClickListener(v -> {
            // Checks run in order (terms, then phone, then code), and the first one that fails
            // shows its toast and stops the click.
            if (!isCheckeds){
                Toast.makeText(PhoneLoginActivity.this,"请先同意条款",Toast.LENGTH_SHORT).show();
                return;
            }
            if (OtherUtil.isEmpty(ed_account.getText().toString().trim())) {
                Toast.makeText(PhoneLoginActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (OtherUtil.isEmpty(ed_pwd.getText().toString().trim())) {
                Toast.makeText(PhoneLoginActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // Both values are sent trimmed, matching what the blank checks tested.
            PhoneLogin(ed_account.getText().toString().trim(), ed_pwd.getText().toString().trim());
        });
    }

    @Override
    protected void initData() {

    }

    //获取验证码
    private void RegisterVercode(final String sMobile) {
        HttpUrl.PostWithThree("https://minigame-api.example/api/util/sendmsg", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Success is an "error" field equal to "0"; any other value, or a missing
                    // field (optString returns ""), counts as failure and resets the button.
                    if ("0".equals(jsonObject.optString("error"))) {
                        tv_getcode.setText("已发送");
                        // After a successful send the button stays disabled; nothing else in this
                        // class re-enables it, so only one code can be requested per screen
                        // instance.
                        tv_getcode.setEnabled(false);
                        tv_getcode.setBackgroundResource(R.drawable.fillet_green_24_2);
                        // If "data" is missing, object is null and the next line throws; the catch
                        // then resets the button even though its text was already changed.
                        JSONObject object = jsonObject.optJSONObject("data");
                        String have_register = object.optString("have_register");
                        mVercodeVaue = object.optString("msgid");
                    } else {
                        tv_getcode.setText("获取验证码");
                        tv_getcode.setEnabled(true);
                        tv_getcode.setBackgroundResource(R.drawable.fillet_green_24);
                    }
                } catch (Exception ex) {
                    // Any parse failure, including a null "data" object, returns the button to its
                    // clickable initial state.
                    ex.printStackTrace();
                    tv_getcode.setText("获取验证码");
                    tv_getcode.setEnabled(true);
                    tv_getcode.setBackgroundResource(R.drawable.fillet_green_24);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure resets the button the same way, so the user can try again.
                tv_getcode.setText("获取验证码");
                tv_getcode.setEnabled(true);
                tv_getcode.setBackgroundResource(R.drawable.fillet_green_24);
            }
        }, "mobile", sMobile);
    }


    private void PhoneLogin(String phone,String code){
        HttpUrl.PostWithThree("https://minigame-api.example/api/login/mobileregister", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String error = jsonObject.optString("error");
                    if ("0".equals(error)) {
                        JSONObject object = jsonObject.optJSONObject("data");
                        // If "user" is missing, userobject is null and the first save throws,
                        // which is caught below as a failed login; missing keys inside "user" are
                        // saved as empty strings.
                        JSONObject userobject = object.optJSONObject("user");
                        LoginManager.saveUserUserId(userobject.optString("userid"));
                        LoginManager.saveUserToken(userobject.optString("token"));
                        LoginManager.saveUserNikeName(userobject.optString("nickname"));
                        LoginManager.saveUserName(userobject.optString("username"));
                        LoginManager.saveUserExpire(userobject.optString("expire"));
                        // Sends the "loginsucess" action to any registered receivers, then starts
                        // MainActivity and finishes this activity.
                        Intent intent = new Intent("loginsucess");
                        sendBroadcast(intent);
                        startActivity(new Intent(PhoneLoginActivity.this,MainActivity.class));
                        finish();
                    } else {
                        // A non-"0" code, a parse error and a network error all show the same
                        // failure toast and leave the screen open.
                        Toast.makeText(PhoneLoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(PhoneLoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(PhoneLoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
            }
        },"username", phone, "code", code,"msgid",mVercodeVaue);
    }
}
