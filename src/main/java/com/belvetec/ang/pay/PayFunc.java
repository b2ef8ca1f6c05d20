/*
 * Starts a payment order and hands the server's answer to a web checkout screen. goToPay checks
 * that a network is connected and shows a spinner, then post builds a JSON order from the
 * logged-in user, amount, name and channel. The order is encoded, compressed and posted, and the
 * callback closes the spinner. The callback then decodes the reply and, for an accepted order on
 * platform 13, opens WxH5WebViewActivity with the order data. Errors on the way end in a toast.
 */
package com.belvetec.ang.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.sydera.minigame.http.HttpCallBackInterface;
import com.sydera.minigame.http.HttpUrl;
import com.belvetec.ang.ui.WxH5WebViewActivity;
import com.belvetec.ang.util.Encrypt;
import com.belvetec.ang.util.JsonUtils;
import com.belvetec.ang.util.ZipUtils;
import com.sydera.minigame.manager.LoginManager;
import com.sydera.minigame.utils.AppUtils;

import org.json.JSONObject;

public class PayFunc {
    /**
     * These strings are sent as payChannelType and compared against it again in post's callback.
     */
    public static final String PAY_CHANNER_ZFB = "12";    //支付宝
    public static final String PAY_CHANNER_WX = "13";    //微信

    /**
     * When no active network is connected, only a toast is shown and nothing is posted. The dialog
     * created here is handed to post, whose callbacks are the ones that close it.
     */
    public static void goToPay(final Activity mActivity, String money, String name, final String payChannelType) {
        ConnectivityManager connectivityManager = ((ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            final ProgressDialog mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setTitle("进度提示");
            mProgressDialog.setMessage("支付安全环境扫描");
            // The user cannot dismiss it, so it stays up until onSuccess or onFailure cancels it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.show();
            post(mActivity, money, name, payChannelType, mProgressDialog);
        } else {
            Toast.makeText(mActivity, "请检查网络配置", Toast.LENGTH_LONG).show();
        }

    }

    private static void post(final Activity mActivity, String money, String name, final String payChannelType, final ProgressDialog mProgressDialog) {
        // The body carries the user id, chosen channel, amount and order name, plus the app
        // version and a fixed channel tag.
        JSONObject jsonObject = JsonUtils.String2Json("userid", LoginManager.getUserId(),
                "payChannelType", payChannelType,
                "mhtOrderAmt", money,
                "mhtOrderName", name,
                "version", AppUtils.getAppVersionName(), "channel",  "vqs");

        String jsonString = jsonObject.toString();
        // The JSON text is encoded first and those bytes are compressed, while the reply in
        // onSuccess is only passed through Encrypt.decode.
        String encoded = Encrypt.encode(jsonString);
        byte[] body = ZipUtils.compress(encoded.getBytes());
        HttpCallBackInterface httpCallBack = new HttpCallBackInterface() {
            @Override
            public void onSuccess(String s) {
                try {
                    // Cancelled before anything that can throw, so the spinner closes even when
                    // parsing fails below.
                    mProgressDialog.cancel();
                    s = Encrypt.decode(s);
                        JSONObject jsonObject = new JSONObject(s);
                        // Only the string "0" counts as accepted; any other value falls through
                        // with no message, the spinner already closed.
                        if (jsonObject.getString("error").equals("0")) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            String pay_style = jsonObject1.getString("pay_style");
                            // getString and getInt throw JSONException when a key is missing,
                            // which lands in the catch below as the payment-failed toast.
                            int pay_platform = jsonObject1.getInt("pay_platform");
                            String data = jsonObject1.optString("data");
                            // Only platform 13 opens the web view; any other platform value does
                            // nothing here.
                            if (pay_platform == 13) {
                                Intent jumpIntent = new Intent(mActivity, WxH5WebViewActivity.class);
                                jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The whole data object travels as a JSON string, and iswx is
                                // added only for the PAY_CHANNER_WX channel.
                                jumpIntent.putExtra("data", jsonObject1.toString());
                                jumpIntent.putExtra("new_xzzf_h5", true);
                                if(payChannelType.equals(PAY_CHANNER_WX)){
                                    jumpIntent.putExtra("iswx", true);
                                }
                                mActivity.startActivity(jumpIntent);
                            }
                        }
                } catch (Exception e) {
                    Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String s) {
                // Transport failure: close the spinner and show the connection-error toast.
                mProgressDialog.cancel();
                Toast.makeText(mActivity, "链接异常", Toast.LENGTH_SHORT).show();
            }
        };
        HttpUrl.Post(Constants.GETORDERMESSAGE_URL_v34, httpCallBack, body);
    }
}
