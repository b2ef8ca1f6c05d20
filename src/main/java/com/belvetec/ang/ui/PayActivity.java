/*
 * Screen that starts a payment through PayFunc and, as the ReceivePayResult listener, turns the
 * result's response code into a short toast, closing itself on success.
 */
package com.belvetec.ang.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.belvetec.ang.R;
import com.belvetec.ang.pay.PayFunc;
import com.sydera.minigame.base.BaseActivity;

public class PayActivity extends BaseActivity implements ReceivePayResult {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    /**
     * Takes an unused View argument and starts a payment with fixed arguments and the
     * PAY_CHANNER_ZFB channel, passing this activity as context.
     */
    public void Pay(View v) {
        PayFunc.goToPay(this,"1","test",PayFunc.PAY_CHANNER_ZFB);
    }

    @Override
    public void onIpaynowTransResult(ResponseParams responseParams) {
        String respCode = responseParams.respCode;
        String errorCode = responseParams.errorCode;
        String respMsg = responseParams.respMsg;

        StringBuilder sb = new StringBuilder();
        // Code 00 means success and finishes the activity; 02 means cancel; 01 (failure) and 03
        // (unknown) also append errorCode and respMsg. Any other code leaves sb empty, so an empty
        // toast is shown.
        if (respCode.equals("00")) {
            sb.append("交易状态:成功");finish();
        }
        if (respCode.equals("02")) {
            sb.append("交易状态:取消");
        }
        if (respCode.equals("01")) {
            sb.append("交易状态:失败").append("\n").append("错误码:" + errorCode).append("原因:" + respMsg);
        }
        if (respCode.equals("03")) {
            sb.append("交易状态:未知").append("\n").append("错误码:" + errorCode).append("原因:" + respMsg);
        }

        Toast.makeText(this, sb.toString(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

}
