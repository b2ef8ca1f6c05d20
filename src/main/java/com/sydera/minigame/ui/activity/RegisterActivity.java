/*
 * Registers an account from a username and a password entered twice. The register button checks
 * the terms box, that no field is blank and that both passwords match, then posts the username and
 * password to the register endpoint. A "0" error code stores the returned user fields through
 * LoginManager, broadcasts "loginsucess" and finishes this screen, with no new activity started.
 */
package com.sydera.minigame.ui.activity;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydera.minigame.R;
import com.sydera.minigame.base.BaseActivity;
import com.sydera.minigame.callback.HttpCallBack;
import com.sydera.minigame.http.HttpUrl;
import com.sydera.minigame.manager.LoginManager;
import com.sydera.minigame.utils.OtherUtil;
import com.sydera.minigame.utils.StateBarTranslucentUtils;
import com.sydera.minigame.utils.ViewUtil;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
    private EditText ed_account;
    private EditText ed_pwd;
    private FrameLayout return_black;
    private TextView tv_register;
    private EditText ed_pwd2;
    /**
     * Mirrors the terms checkbox; it starts true, so registration is allowed unless the user
     * unchecks it.
     */
    boolean isCheckeds=true;
    @Override
    public int getLayoutId() {
        StateBarTranslucentUtils.setStateBarTranslucent(this);
        setStatusBarMode(this, false);
        return   R.layout.activity_register;
    }

    @Override
    protected void initView() {
        tv_register = ViewUtil.find(this,R.id.tv_register);
        ed_account = ViewUtil.find(this,R.id.ed_account);
        ed_pwd = ViewUtil.find(this,R.id.ed_pwd);
        ed_pwd2 = ViewUtil.find(this,R.id.ed_pwd2);
        return_black = (FrameLayout) findViewById(R.id.return_black);
        final CheckBox checkBox = ViewUtil.find(this,R.id.im_type);
        checkBox.setChecked(isCheckeds);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheckeds=isChecked;
                // Only isCheckeds is read when registering; this call reapplies the state the box
                // already has.
                checkBox.setChecked(isCheckeds);
            }
        });
        return_black.setOnClickListener(v -> {
            finish();
        });
        tv_register.setOnClickListener(v -> {
            // Checks run in order (terms, account, first password, second password, match), and
            // the first one that fails shows its toast and stops the click.
            if (!isCheckeds){
               Toast.makeText(RegisterActivity.this,"请先同意条款",Toast.LENGTH_SHORT).show();
               return;
            }
            if (OtherUtil.isEmpty(ed_account.getText().toString().trim())){
                Toast.makeText(RegisterActivity.this,"账号不能为空",Toast.LENGTH_SHORT).show();
                return;
            }
            // The blank checks trim, but the match test and the values sent do not, so "abc " and
            // "abc" count as different and spaces are kept in the password.
            if (OtherUtil.isEmpty(ed_pwd.getText().toString().trim())){
                Toast.makeText(RegisterActivity.this,"密码不能为空",Toast.LENGTH_SHORT).show();
                return;
            }
            if (OtherUtil.isEmpty(ed_pwd2.getText().toString().trim())){
                Toast.makeText(RegisterActivity.this,"密码不能为空",Toast.LENGTH_SHORT).show();
                return;
            }
            if (!ed_pwd.getText().toString().equals(ed_pwd2.getText().toString())){
                Toast.makeText(RegisterActivity.this,"2次密码不一致",Toast.LENGTH_SHORT).show();
                return;
            }
            // The account is also sent untrimmed.
            Register(ed_account.getText().toString(),ed_pwd.getText().toString());
        });
    }

    @Override
    protected void initData() {

    }
    private void Register(String user,String pwd){
        HttpUrl.PostWithThree("https://minigame-api.example/api/login/register", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String error = jsonObject.optString("error");
                    // Success is an "error" field equal to "0"; a missing field gives "" and is
                    // treated as failure.
                    if ("0".equals(error)) {
                        JSONObject object = jsonObject.optJSONObject("data");
                        // A missing "data" or "user" object makes the next access throw, which
                        // lands in the catch below; missing keys inside "user" are saved as empty
                        // strings.
                        JSONObject userobject = object.optJSONObject("user");
                        LoginManager.saveUserUserId(userobject.optString("userid"));
                        LoginManager.saveUserToken(userobject.optString("token"));
                        LoginManager.saveUserNikeName(userobject.optString("nickname"));
                        LoginManager.saveUserName(userobject.optString("username"));
                        LoginManager.saveUserExpire(userobject.optString("expire"));
                        Intent intent = new Intent("loginsucess");
                        sendBroadcast(intent);
                        // Only this screen is closed, so the user returns to whichever activity
                        // opened it.
                        finish();
                    } else {
                        Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    // A parse failure is only logged: no toast is shown and the screen stays open.
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure shows the same toast as a non-"0" response.
                Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
            }
        },"username", user, "password", pwd);
    }
}
