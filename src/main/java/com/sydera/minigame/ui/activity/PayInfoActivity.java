/*
 * Lets the user pick a recharge package and a payment channel, starts payment through PayFunc, and
 * confirms the purchase by re-fetching the login data and watching the stored expiry. initView
 * fills the grid from ShadowManager's payInfos and wires the channel controls. initData shows the
 * first package, the user name and the current expiry, and keeps that expiry in dataDDD. onResume
 * and the payment result callback both re-run LoginData.login and treat a changed, non-zero expiry
 * as a completed payment.
 */
package com.sydera.minigame.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.belvetec.ang.init.ShadowManager;
import com.belvetec.ang.pay.PayFunc;
import com.belvetec.ang.pay.PayInfo;
import com.sydera.minigame.R;
import com.sydera.minigame.adapter.GridViewAdapter;
import com.sydera.minigame.base.BaseActivity;
import com.sydera.minigame.data.LoginData;
import com.sydera.minigame.http.HttpCallBackInterface;
import com.sydera.minigame.manager.LoginManager;
import com.sydera.minigame.utils.ActivityUtils;
import com.sydera.minigame.utils.DataUtils;
import com.sydera.minigame.utils.OtherUtil;
import com.sydera.minigame.utils.StateBarTranslucentUtils;

import java.util.List;

public class PayInfoActivity extends BaseActivity implements View.OnClickListener, ReceivePayResult {
    private RadioButton rbWxPay;
    private RadioButton rbAliPay;
    private RelativeLayout rlWxPay;
    private RelativeLayout rlAliPay;
    private GridView mGridView;
    /**
     * This is the same list as ShadowManager's payInfos. selectorPosition indexes into it, so it
     * must hold at least one package before initData runs.
     */
    private List<PayInfo> mList;
    private GridViewAdapter mAdapter;
    private TextView tv_expire;
    private FrameLayout return_black;
    private String payType = "13";//默认选择微信 13 微信 12 支付宝
    /**
     * Index of the chosen package; it starts at the first entry and changes only on grid clicks.
     */
    int selectorPosition = 0;
    private TextView tv_day, tv_money, tv_username;
    /**
     * Expiry as read in initData; later compared with the refreshed expiry to detect a completed
     * payment.
     */
    private String dataDDD;

    @Override
    public int getLayoutId() {
        StateBarTranslucentUtils.setStateBarTranslucent(this);
        setStatusBarMode(this,false);
        return R.layout.activity_payinfo;
    }

    @Override
    protected void initView() {
        rbWxPay = (RadioButton) findViewById(R.id.rb_wx_pay);
        rbAliPay = (RadioButton) findViewById(R.id.rb_ali_pay);
        rlWxPay = (RelativeLayout) findViewById(R.id.rl_wx_pay);
        rlAliPay = (RelativeLayout) findViewById(R.id.rl_ali_pay);
        tv_expire = (TextView) findViewById(R.id.tv_expire);
        return_black = (FrameLayout) findViewById(R.id.return_black);
        tv_day = (TextView) findViewById(R.id.tv_tv_day);
        tv_money = (TextView) findViewById(R.id.tv_tv_money);
        tv_username = (TextView) findViewById(R.id.tv_username);

        rlWxPay.setOnClickListener(this);
        rlAliPay.setOnClickListener(this);
        rbAliPay.setOnClickListener(this);
        rbWxPay.setOnClickListener(this);

        mGridView = (GridView) findViewById(R.id.gridView);
        mList = ShadowManager.getInstance().payInfos;
        mAdapter = new GridViewAdapter(this, mList);
        mGridView.setNumColumns(2);
        mGridView.setAdapter(mAdapter);
        return_black.setOnClickListener(v -> {
            finish();
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAdapter.changeState(position);
                selectorPosition = position;
                // The stored amount is divided by 100 for display, while Pay sends the undivided
                // amount.
                tv_money.setText(mList.get(position).getMoney() / 100 + "元");
                tv_day.setText(mList.get(position).getDay() + "天");
                if (OtherUtil.isNotEmpty(LoginManager.getUserName())) {
                    tv_username.setText(LoginManager.getUserName());
                } else {
                    // With no user name, the label falls back to a guest prefix plus the first
                    // eight characters of the user id, which must be at least eight characters
                    // long.
                    tv_username.setText("游客" + LoginManager.getUserId().substring(0, 8));
                }
            }
        });
    }

    @Override
    protected void initData() {
        rbWxPay.setChecked(true);
        rbAliPay.setChecked(false);
        payType = "13";
        tv_money.setText(mList.get(selectorPosition).getMoney() / 100 + "元");
        tv_day.setText(mList.get(selectorPosition).getDay() + "天");
        if (OtherUtil.isNotEmpty(LoginManager.getUserName())) {
            tv_username.setText(LoginManager.getUserName());
        } else {
            tv_username.setText("游客" + LoginManager.getUserId().substring(0, 8));
        }
        // The expiry is in seconds, so it is compared with the current time in seconds and
        // multiplied by 1000 for formatting. Example: expiry 5000 against a current time of 4400
        // leaves 600 > 0, so the date is shown.
        if (Long.parseLong(LoginManager.getUserExpire()) - System.currentTimeMillis() / 1000 > 0) {
            tv_expire.setText("加速到期时间：" + DataUtils.timeStampToDate(Long.parseLong(LoginManager.getUserExpire()) * 1000));
        } else {
            tv_expire.setText("您当前没有加速时间！");
        }
        dataDDD = LoginManager.getUserExpire();
    }

    @Override
    public void onClick(View v) {
        // Tapping either the row or the radio button of a channel gives the same result: that
        // button is checked, the other is unchecked, and payType is set to the channel's code.
        if (v.getId() == R.id.rl_wx_pay) {
            rbWxPay.setChecked(true);
            rbAliPay.setChecked(false);
            payType = "13";
        }
        if (v.getId() == R.id.rl_ali_pay) {
            rbWxPay.setChecked(false);
            rbAliPay.setChecked(true);
            payType = "12";
        }
        if (v.getId() == R.id.rb_wx_pay) {
            rbWxPay.setChecked(true);
            rbAliPay.setChecked(false);
            payType = "13";
        }
        if (v.getId() == R.id.rb_ali_pay) {
            rbWxPay.setChecked(false);
            rbAliPay.setChecked(true);
            payType = "12";
        }
    }

    /*支付*/
    public void Pay(View view) {
        // Sends the chosen package's raw amount as a string, a description built from its day
        // count, and the current payType; the View argument is not used.
        PayFunc.goToPay(PayInfoActivity.this, mList.get(selectorPosition).getMoney()+"", "充值" + mList.get(selectorPosition).getDay() + "天", payType);
    }


    @Override
    protected void onResume() {
        // Runs on every return to the screen, including after leaving for payment, and relies on
        // initData having already set dataDDD.
        LoginData.login(this, new HttpCallBackInterface() {
            @Override
            public void onSuccess(String response) {
                String userExpire = LoginManager.getUserExpire();
                // An unchanged expiry, or one reset to "0", means nothing was bought and the
                // screen stays. Otherwise it shows a toast, opens LoginActivity for users without
                // a user name, and closes.
                if (dataDDD.equals(userExpire)) ;
                else {
                    if (userExpire.equals("0")) ;
                    else {
                        Toast.makeText(PayInfoActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        if (OtherUtil.isEmpty(LoginManager.getUserName())) {
                            ActivityUtils.startActivity(PayInfoActivity.this, LoginActivity.class);
                        }
                        PayInfoActivity.this.finish();
                    }
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
        super.onResume();
    }

    @Override
    public void onIpaynowTransResult(ResponseParams responseParams) {
        String respCode = responseParams.respCode;//交易结果码

        String errorCode = responseParams.errorCode;//当respCode不为"00"或"02"时,错误代码,可根据该错误代码排查错误原因

        String respMsg = responseParams.respMsg;//当respCode为异常时的提示消息,或者失败时,后台给出的相应提示信息
        StringBuilder loggerMsg = new StringBuilder();
        // Result codes: "00" success, "02" cancelled, "01" failed and "03" unknown; the last two
        // also add the error code and message. Any other code leaves the toast text empty.
        if (respCode.equals("00")) {
            loggerMsg.append("交易状态:成功");
            //支付成功后,继续其他业务流转

            LoginData.login(this, new HttpCallBackInterface() {
                @Override
                public void onSuccess(String response) {
                    String userExpire = LoginManager.getUserExpire();
                    if (dataDDD.equals(userExpire)) ;
                    else {
                        if (userExpire.equals("0")) ;
                        else {
                            Toast.makeText(PayInfoActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                            if (OtherUtil.isEmpty(LoginManager.getUserName())) {
                                ActivityUtils.startActivity(PayInfoActivity.this, LoginActivity.class);
                            }
                            PayInfoActivity.this.finish();
                        }
                    }
                }

                @Override
                public void onFailure(String error) {

                }
            });
            PayInfoActivity.this.finish();
        }
        if (respCode.equals("02")) {
            loggerMsg.append("交易状态:取消");
        }
        if (respCode.equals("01")) {
            loggerMsg.append("交易状态:失败");
            loggerMsg.append("\n");
            loggerMsg.append("错误码:" + errorCode);
            loggerMsg.append("原因:" + respMsg);
        }
        if (respCode.equals("03")) {
            loggerMsg.append("交易状态:未知");
            loggerMsg.append("\n");
            loggerMsg.append("错误码:" + errorCode);
            loggerMsg.append("原因:" + respMsg);
        }
        // The summary toast is shown for every code, after any finish call above.
        Toast.makeText(this, loggerMsg.toString(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
