/*
 * Collects an account and password, posts them to the login endpoint and, when the server reports
 * error "0", stores the returned user fields through LoginManager, broadcasts "loginsucess" and
 * closes. initView wires the controls. The agreement checkbox writes isCheckeds, which the login
 * button checks before it validates the fields and calls Login. A rejected or failed request shows
 * a toast and also closes the screen.
 */
package com.sydera.minigame.ui.activity;

import android.app.Dialog;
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
import com.sydera.minigame.utils.ActivityUtils;
import com.sydera.minigame.utils.DialogUtils;
import com.sydera.minigame.utils.OtherUtil;
import com.sydera.minigame.utils.StateBarTranslucentUtils;
import com.sydera.minigame.utils.ViewUtil;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    private TextView tv_register, tv_login;
    private EditText ed_account, ed_pwd;
    private FrameLayout return_black;

    @Override
    public int getLayoutId() {
        StateBarTranslucentUtils.setStateBarTranslucent(this);
        setStatusBarMode(this,false);
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        tv_register = ViewUtil.find(this, R.id.tv_register);
        tv_login = ViewUtil.find(this, R.id.tv_login);
        ed_account = ViewUtil.find(this, R.id.ed_account);
        ed_pwd = ViewUtil.find(this, R.id.ed_pwd);
        return_black =(FrameLayout)findViewById(R.id.return_black);
        tv_register.setOnClickListener(v -> {
            // Finishing after starting RegisterActivity keeps this screen out of the back stack.
            ActivityUtils.startActivity(this, RegisterActivity.class);
            finish();
        });
        CheckBox checkBox = ViewUtil.find(this,R.id.im_type);
        // isCheckeds is set by its field initializer before initView runs, so the agreement box
        // starts ticked.
        checkBox.setChecked(isCheckeds);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheckeds = isChecked;
                checkBox.setChecked(isCheckeds);
            }
        });
        return_black.setOnClickListener(v->{
            finish();
        });
        tv_login.setOnClickListener(v -> {
            // Checks run in order: agreement, then account, then password. The first one that
            // fails shows a toast and stops. Blank-only input counts as empty because the text is
            // trimmed for the check, but the untrimmed text is what gets sent.
            if (!isCheckeds){
                Toast.makeText(this,"请先同意条款",Toast.LENGTH_SHORT).show();
                return;
            }
            if (OtherUtil.isEmpty(ed_account.getText().toString().trim())){
                Toast.makeText(this,"账号不能为空",Toast.LENGTH_SHORT).show();
                return;
            }
            if (OtherUtil.isEmpty(ed_pwd.getText().toString().trim())){
                Toast.makeText(this,"密码不能为空",Toast.LENGTH_SHORT).show();
                return;
            }
            Login(ed_account.getText().toString(),ed_pwd.getText().toString());
        });
    }
    /**
     * Shared by the checkbox listener and the login button; true means the terms are accepted.
     */
    boolean isCheckeds = true;
    private void Login(String account, String pwd) {
        // Both callbacks dismiss this dialog first, before parsing, so it closes even when the
        // response cannot be read.
        Dialog dialog = DialogUtils.showLoading(this, "登录中...");
        dialog.show();
        HttpUrl.PostWithThree("https://api.example/api/login/login", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    dialog.dismiss();
                    JSONObject jsonObject = new JSONObject(result);
                    // Success depends only on the "error" field being the string "0"; any other
                    // value, including a missing field, takes the failure branch.
                    if ("0".equals(jsonObject.optString("error"))) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // If "data" or "user" is missing, a NullPointerException follows; it is
                        // caught below, nothing further is saved and the screen stays open.
                        JSONObject user = data.optJSONObject("user");
                        LoginManager.saveUserUserId(user.optString("userid"));
                        LoginManager.saveUserToken(user.optString("token"));
                        LoginManager.saveUserNikeName(user.optString("nickname"));
                        LoginManager.saveUserName(user.optString("username"));
                        LoginManager.saveUserExpire(user.optString("expire"));
                        // The login is announced through this broadcast action just before the
                        // screen closes.
                        Intent intent = new Intent("loginsucess");
                        sendBroadcast(intent);
                        finish();
                    } else {
                        Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialog.dismiss();
                Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                finish();
            }
        }, "username", account, "password", pwd);
    }

    @Override
    protected void initData() {

    }
}
