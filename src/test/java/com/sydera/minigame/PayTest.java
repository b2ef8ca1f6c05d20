/*
 * Drives the recharge flow against the test server. guest first waits for a guest user id and the
 * loaded plans; the tests then open the pay screens and check the plan grid, the pay-page intents,
 * the handling of the pay SDK's result codes and how the pay page treats each channel. Orders are
 * matched through server.lastOrderId for the current user, and server.markPaid makes a payment
 * count before the pay screen comes back to the foreground. started takes an activity's next
 * started intent off the queue, so each call yields a new one.
 */
package com.sydera.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belvetec.ang.init.ShadowManager;
import com.belvetec.ang.pay.PayFunc;
import com.belvetec.ang.ui.PayActivity;
import com.belvetec.ang.ui.WxH5WebViewActivity;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.sun.net.httpserver.HttpServer;
import com.sydera.minigame.manager.LoginManager;
import com.sydera.minigame.ui.activity.LoginActivity;
import com.sydera.minigame.ui.activity.PayInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** Recharge, test pay screen, payment page. */
public class PayTest extends AppTest {

    /** Plans and channel, Pay opens the pay page; back unpaid nothing happens, back after paying "支付成功" and login. */
    @Test
    public void rechargePlansChannelPayAndPaymentSeenOnReturn() {
        guest();
        ActivityController<PayInfoActivity> controller = Robolectric.buildActivity(PayInfoActivity.class).setup();
        PayInfoActivity pay = controller.get();
        // A fresh guest has no time left, so the expiry line shows the no-time message.
        assertEquals("您当前没有加速时间！", text(pay.findViewById(R.id.tv_expire)));
        GridView grid = pay.findViewById(R.id.gridView);
        // The grid holds four plans; position 1, 20元 for 30天, is the one bought through the rest
        // of the test.
        assertEquals(4, grid.getAdapter().getCount());
        View cell = grid.getChildAt(1);
        assertEquals("20元", text(cell.findViewById(R.id.tv_money)));
        assertEquals("30天", text(cell.findViewById(R.id.tv_day)));
        // Selecting a cell copies its price and days into the summary fields.
        grid.performItemClick(cell, 1, 1);
        assertEquals("20元", text(pay.findViewById(R.id.tv_tv_money)));
        assertEquals("30天", text(pay.findViewById(R.id.tv_tv_day)));
        RadioButton wx = pay.findViewById(R.id.rb_wx_pay), ali = pay.findViewById(R.id.rb_ali_pay);
        // WeChat is checked by default; clicking the Alipay row moves the check, so just one of
        // the pair is on.
        assertTrue(wx.isChecked());
        pay.findViewById(R.id.rl_ali_pay).performClick();
        assertTrue(ali.isChecked());
        assertFalse(wx.isChecked());

        button(pay, "立即支付").performClick();
        Intent page = started(pay);
        assertEquals(WxH5WebViewActivity.class.getName(), page.getComponent().getClassName());
        // No iswx flag ties the page to the Alipay choice; the WeChat page at the end of the file
        // is opened with iswx true.
        assertFalse(page.hasExtra("iswx"));
        String order = server.lastOrderId(LoginManager.getUserId());
        // The server's latest order for this user must be in the page data, proving the page
        // belongs to the order just placed.
        assertTrue(page.getStringExtra("data").contains("order=" + order));

        // Cycling the activity back to resumed plays a return from the payment app, which makes
        // the screen check the order.
        controller.pause().stop().restart().start().resume();
        // Nothing signals a finished check, so the test waits a fixed 1.5 s; an unpaid order must
        // leave the screen open and claim no success.
        long end = System.currentTimeMillis() + 1500;
        waitFor("the login reply", () -> System.currentTimeMillis() > end);
        assertFalse(pay.isFinishing());
        assertNotEquals("支付成功", ShadowToast.getTextOfLatestToast());

        // markPaid returns true for an order the server knows; the next resume then sees it paid,
        // toasts 支付成功, starts LoginActivity and finishes.
        assertTrue(server.markPaid(order));
        controller.pause().stop().restart().start().resume();
        waitFor("payment seen", pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), started(pay).getComponent().getClassName());
        // Example: expiry minus now in seconds is just under 30 × 86400 = 2592000; adding 60 s
        // covers the time spent in the test, so integer division gives 30, not 29.
        long days = (Long.parseLong(LoginManager.getUserExpire()) - System.currentTimeMillis() / 1000 + 60) / 86400;
        assertEquals(30, days);
    }

    /** Recharge rules: the pay SDK's result codes: cancelled and failed keep the screen, success closes it. */
    @Test
    public void paySdkResultCancelFailureAndSuccess() {
        guest();
        PayInfoActivity pay = Robolectric.buildActivity(PayInfoActivity.class).setup().get();
        // Code 02 is cancel, 01 failure with error code and reason in the toast, 00 success; only
        // success finishes the screen.
        pay.onIpaynowTransResult(result("02", null, null));
        assertEquals("交易状态:取消", ShadowToast.getTextOfLatestToast());
        pay.onIpaynowTransResult(result("01", "E01", "余额不足"));
        assertEquals("交易状态:失败\n错误码:E01原因:余额不足", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        pay.onIpaynowTransResult(result("00", null, null));
        assertEquals("交易状态:成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
    }

    /** The test pay screen's button orders 1 fen by the other channel and opens the pay page. */
    @Test
    public void testPayScreenOrdersAndOpensPayPage() {
        guest();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        // Only the page class, the missing iswx flag and the latest order id are asserted; the 1
        // fen amount is not checked.
        button(pay, "支付").performClick();
        Intent page = started(pay);
        assertEquals(WxH5WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertFalse(page.hasExtra("iswx"));
        assertTrue(page.getStringExtra("data").contains("order=" + server.lastOrderId(LoginManager.getUserId())));
    }

    /** WeChat's pay URL loads in the WebView (the page closes on return), Alipay's opens by intent, an unreachable page closes. */
    @Test
    public void paymentPageLoadsWeChatOpensAlipayAndClosesOnFailure() throws Exception {
        MainActivity main = guest();
        PayFunc.goToPay(main, "600", "充值7天", PayFunc.PAY_CHANNER_WX);
        ActivityController<WxH5WebViewActivity> wx = Robolectric.buildActivity(WxH5WebViewActivity.class, started(main)).setup();
        WebView web = wx.get().findViewById(R.id.vqs_webview_activity_wv);
        String wxUrl = "weixin://wap/pay?prepayid=" + server.lastOrderId(LoginManager.getUserId());
        // For WeChat the prepay URL built from the latest order id is loaded in the WebView, not
        // sent as an intent.
        waitFor("the WeChat URL", () -> wxUrl.equals(shadowOf(web).getLastLoadedUrl()));
        // Pause and resume play a return from WeChat, after which the page must finish.
        wx.pause().resume();
        assertTrue(wx.get().isFinishing());

        PayFunc.goToPay(main, "600", "充值7天", PayFunc.PAY_CHANNER_ZFB);
        WxH5WebViewActivity ali = Robolectric.buildActivity(WxH5WebViewActivity.class, started(main)).setup().get();
        // For Alipay the page starts an ACTION_VIEW intent with the alipays URL and loads nothing
        // itself.
        Intent view = started(ali);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("alipays://platformapi/startapp?order=" + server.lastOrderId(LoginManager.getUserId()), view.getDataString());
        assertNull(shadowOf((WebView) ali.findViewById(R.id.vqs_webview_activity_wv)).getLastLoadedUrl());

        // A host under the reserved .example domain cannot resolve, so the load fails and the page
        // must close.
        Intent gone = new Intent(main, WxH5WebViewActivity.class).putExtra("new_xzzf_h5", true)
                .putExtra("data", "{\"pay_style\":\"h5\",\"pay_platform\":13,\"data\":\"http://api.speedvendor.example/pay/none\"}");
        WxH5WebViewActivity failed = Robolectric.buildActivity(WxH5WebViewActivity.class, gone).setup().get();
        waitFor("the page to close", failed::isFinishing);

        // an order without a page URL opens nothing
        Intent empty = new Intent(main, WxH5WebViewActivity.class).putExtra("new_xzzf_h5", true).putExtra("data", "{\"pay_style\":\"h5\",\"data\":\"\"}");
        WxH5WebViewActivity none = Robolectric.buildActivity(WxH5WebViewActivity.class, empty).setup().get();
        assertNull(shadowOf((WebView) none.findViewById(R.id.vqs_webview_activity_wv)).getLastLoadedUrl());

        // a gateway whose page puts tn last
        HttpServer gateway = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        gateway.createContext("/", exchange -> {
            byte[] body = "order=7&tn=weixin%3A%2F%2Fwap%2Fpay%3Fprepayid%3D7".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        gateway.start();
        try {
            Intent last = new Intent(main, WxH5WebViewActivity.class).putExtra("new_xzzf_h5", true).putExtra("iswx", true)
                    .putExtra("data", "{\"data\":\"http://localhost:" + gateway.getAddress().getPort() + "/pay\"}");
            WxH5WebViewActivity tnLast = Robolectric.buildActivity(WxH5WebViewActivity.class, last).setup().get();
            WebView page = tnLast.findViewById(R.id.vqs_webview_activity_wv);
            waitFor("the WeChat URL", () -> "weixin://wap/pay?prepayid=7".equals(shadowOf(page).getLastLoadedUrl()));
        } finally {
            // Stopping in finally frees the port even when the wait fails.
            gateway.stop(0);
        }
    }

    /** A guest with a user id from the server, and the plans loaded. */
    private static MainActivity guest() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Every pay test needs both: a user id other than "0" from the server and a non-empty plan
        // list.
        waitFor("guest login and plans", () -> !"0".equals(LoginManager.getUserId()) && !ShadowManager.getInstance().payInfos.isEmpty());
        return main;
    }

    private static Intent started(Activity activity) {
        // Peeking lets the wait leave the intent in place; getNextStartedActivity then removes it.
        waitFor("a started activity", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static View button(Activity activity, String label) {
        ArrayList<View> views = new ArrayList<>();
        // TextView matches case-insensitively as a substring and the first match is used; an
        // absent label makes get(0) throw.
        activity.getWindow().getDecorView().findViewsWithText(views, label, View.FIND_VIEWS_WITH_TEXT);
        return views.get(0);
    }

    private static ResponseParams result(String respCode, String errorCode, String respMsg) {
        // The result is built straight from its public fields, so onIpaynowTransResult is called
        // without the SDK running.
        ResponseParams params = new ResponseParams();
        params.respCode = respCode;
        params.errorCode = errorCode;
        params.respMsg = respMsg;
        return params;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
