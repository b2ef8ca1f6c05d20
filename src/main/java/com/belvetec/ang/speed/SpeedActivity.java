/*
 * Screen that routes one target app through the proxy service, shows fake-looking speed stats and
 * counts down the user's paid time. A tap on the run button starts SpeedView's animation. It then
 * fetches a server from SpeedManager and limits the proxy to the target package. Next it starts
 * the service, asking for VPN permission if needed, and tests the SOCKS port on a worker thread.
 * On success it fills in the stats, starts SpeedManager's expiry check and launches the target
 * app. The running_speed label doubles as the state, and disconnect returns every path to idle. An
 * "addtimesucess" broadcast refreshes the remaining time.
 */
package com.belvetec.ang.speed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belvetec.ang.AngApplication;
import com.belvetec.ang.R;
import com.belvetec.ang.service.V2RayVpnService;
import com.belvetec.ang.util.Utils;
import com.sydera.minigame.admanager.InterstitialADManager;
import com.sydera.minigame.admanager.NewVideoADManager;
import com.sydera.minigame.base.BaseActivity;
import com.sydera.minigame.callback.HttpCallBack;
import com.sydera.minigame.manager.LoginManager;
import com.sydera.minigame.utils.BroadcastUtils;
import com.sydera.minigame.utils.OtherUtil;
import com.sydera.minigame.utils.StateBarTranslucentUtils;
import com.sydera.minigame.utils.ViewUtil;

import java.util.Random;

public class SpeedActivity extends BaseActivity {

    private TextView tv_title_name;
    public static final String INTENT_APPNAME = "speedappname";
    public static final String INTENT_APPPACKAGE = "speedapppackage";
    private String packagename;
    private MineReceiver mMineReceiver;

    private SpeedView speedView;
    private TextView release_time;
    private TextView running_speed;
    private TextView per_speed;
    private TextView after_speed;
    private TextView per_package;

    /**
     * Unit shown after the remaining-time number. long2String overwrites it as a side effect, so
     * it must run before this field is read.
     */
    private String releaseStyle = "秒";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InterstitialADManager.getInstance().InitAd(this);
    }

    @Override
    public int getLayoutId() {
        StateBarTranslucentUtils.setStateBarTranslucent(this);
        setStatusBarMode(this, false);
        return R.layout.activity_speed;
    }

    @Override
    protected void initView() {
        mMineReceiver = new MineReceiver();
        // Registered here and unregistered in onDestroy; the action must match the one
        // MineReceiver checks.
        BroadcastUtils.registerReceiver(this, mMineReceiver, "addtimesucess");

        tv_title_name = ViewUtil.find(this, R.id.tv_title_name);
        speedView = ViewUtil.find(this, R.id.speedView);
        release_time = ViewUtil.find(this, R.id.release_time);
        running_speed = ViewUtil.find(this, R.id.running_speed);
        per_speed = ViewUtil.find(this, R.id.per_speed);
        after_speed = ViewUtil.find(this, R.id.after_speed);
        per_package = ViewUtil.find(this, R.id.per_package);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String appname = intent.getStringExtra(INTENT_APPNAME);
        // May be null. toConnect only sets up the proxy when it is non-empty, and startApp passes
        // it to getLaunchIntentForPackage.
        packagename = intent.getStringExtra(INTENT_APPPACKAGE);
        if (OtherUtil.isEmpty(appname)) {
            appname = "";
        }
        tv_title_name.setText(appname);
        setLeftTime();
    }

    private void setLeftTime() {
        String userExpire = LoginManager.getUserExpire();
        // Expiry is stored as epoch seconds, hence the division by 1000. parseLong throws if the
        // stored value isn't numeric. Example: an expiry 7200 s ahead gives time 7200, which
        // long2String shows as "2" with unit "小时".
        long time = (Long.parseLong(userExpire) - System.currentTimeMillis() / 1000);
        // long2String is evaluated during concatenation before releaseStyle is appended, so the
        // unit matches the number.
        String speedtime = "<font>加速会员时长剩余</font><b><font><big><big> " + long2String(time) + " </big></big></font></b><font>" + releaseStyle + "</font>";
        release_time.setText(Html.fromHtml(speedtime));
    }

    private class MineReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("addtimesucess")) {
                setLeftTime();
            }
        }
    }

    public void finishBack(View view) {
        finish();
    }

    public void toPay(View view) {
        // A video ad is how more time is earned, both here and when toConnect reports that no time
        // is left.
        NewVideoADManager.getInstance().showVideoAd(this);
    }

    public void ToRun(View view) {
        // The label is the state: "正在启动加速" means starting, "停止加速" means running, anything else is
        // idle. Taps while starting are ignored so only one attempt runs at a time.
        if (running_speed.getText().equals("正在启动加速")) {
            return;
        }
        if (running_speed.getText().equals("停止加速")) {
            disconnect();
        } else {
            running_speed.setText("正在启动加速");
            // The callback is empty, so reaching 100 changes nothing; success is driven by
            // testSpeed instead.
            speedView.startProgress(new ProgressCallBack() {
                @Override
                public void onProgreeSuccess() {

                }
            });
            toConnect();
        }
    }

    /**
     * Returns only the largest nonzero unit, truncated. Examples: 90061 s gives "1" with "天", and
     * 5400 s gives "1" with "小时". Zero or negative input gives "0" and leaves releaseStyle as it
     * was.
     */
    private String long2String(long second) {
        long day = second / (24 * 3600);
        long hour = second % (24 * 3600) / 3600;
        long minute = second % 3600 / 60;
        long secondN = second % 60;

        if (day > 0) {
            releaseStyle = "天";

            return day + "";
        }
        if (hour > 0) {
            releaseStyle = "小时";
            return hour + "";
        }
        if (minute > 0) {
            releaseStyle = "分钟";

            return minute + "";
        }
        if (secondN > 0) {
            releaseStyle = "秒";

            return secondN + "";
        }
        return "0";
    }

    public void startApp() {
        // This is null when the package isn't installed or has no launcher activity, and then
        // nothing starts.
        Intent intent = this.getPackageManager().getLaunchIntentForPackage(packagename);
        if (null != intent) {
            startActivity(intent);
        }
    }

    private void toConnect() {
        //请求代理数据
        SpeedManager.getInstance().getVPNinfo(new HttpCallBack() {
            @Override
            public void onSuccess(Object o) {
                //清除所有代理app
                SpeedManager.cleanBleakList(SpeedActivity.this);
                if (OtherUtil.isNotEmpty(packagename)) {
                    //添加代理
                    SpeedManager.setBleakList(SpeedActivity.this, packagename);
                    // A false result means the VPN consent dialog was launched. The flow then
                    // continues in onActivityResult, which neither starts the expiry check nor
                    // launches the app.
                    if (connect()) {
                        //检测代理是否可用
                        testSpeed(new SpeedBaseCallBack() {
                            @Override
                            public void onSuccess() {
                                // testSpeed calls back on its worker thread, so all view work is
                                // posted to the UI thread.
                                runOnUiThread(() -> {
                                    // Checks expiry once a minute and disconnects when the paid
                                    // time runs out.
                                    SpeedManager.getInstance().ToCheckTime(() -> {
                                        disconnect();
                                    });
                                    runSuccess();
                                    startApp();
                                });

                            }

                            @Override
                            public void onFailure() {
                                //加速失败
                                runOnUiThread(() -> {
                                    Toast.makeText(SpeedActivity.this, "加速失败", Toast.LENGTH_SHORT).show();
                                    disconnect();
                                });


                            }
                        });
                    }

                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                //开启失败
                Toast.makeText(SpeedActivity.this, "加速失败", Toast.LENGTH_SHORT).show();
                // SpeedManager.getVPNinfo reports its failures through onFinished, not through
                // this method.
                disconnect();
            }

            @Override
            public void onFinished() {
                // onFinished covers an error reply, a missing data object, bad JSON and a
                // transport failure alike, so the out-of-time message and ad show for each.
                Toast.makeText(SpeedActivity.this, "亲 不能加速了,观看广告可以获得加速时间", Toast.LENGTH_SHORT).show();
                disconnect();
                //弹出播放广告
                NewVideoADManager.getInstance().showVideoAd(SpeedActivity.this);
            }
        });
    }

    public void runSuccess() {
        running_speed.setText("停止加速");
        per_speed.setText(getRandomPerSpeed());
        after_speed.setText(getAfterSpeed());
        per_package.setText(getMissPacckage());
        speedView.showClock();
    }

    /**
     * The value is random, not measured.
     */
    public String getAfterSpeed() {
        // 30-49
        Random r = new Random();
        int i = 30 + r.nextInt(20);
        return i + "";
    }

    /**
     * r.nextInt(1000) gives 300–1299. Draws below 500, 200 of the 1000, show "∞".
     */
    public String getRandomPerSpeed() {
        Random r = new Random();
        int v = 300 + r.nextInt(1000);
        if (v < 500) {
            return "∞";
        }
        return v + "";
    }

    /**
     * Returns "1" on 2 of the 10 outcomes, otherwise "0".
     */
    private String getMissPacckage() {
        Random r = new Random();
        int j = r.nextInt(10);
        if (j < 2) {
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * The mode defaults to "VPN". In that mode VpnService.prepare returns null when consent was
     * already given. Otherwise it returns the system consent intent, whose answer arrives in
     * onActivityResult with request code 0. Other modes start the service directly.
     */
    public boolean connect() {
        AngApplication app = (AngApplication) getApplication();
        String mode = app.getDefaultDPreference().getPrefString("pref_mode", "VPN");
        if ("VPN".equals(mode)) {
            Intent intent = VpnService.prepare(this);
            if (intent == null) {
                Utils.INSTANCE.startVService(this);
            } else {
                startActivityForResult(intent, 0);
                return false;
            }
        } else {
            Utils.INSTANCE.startVService(this);
        }

        return true;
    }

    /**
     * Resets the label to idle so the next tap starts again. It is called on every failure, on
     * timeout and in onDestroy.
     */
    public void disconnect() {
        running_speed.setText("开始加速");
        per_speed.setText("0");
        after_speed.setText("0");
        per_package.setText("0");
        speedView.showProgress();
        Utils.INSTANCE.stopVService(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK starts the service and runs the connection test; otherwise the screen
        // goes back to idle.
        if (resultCode == RESULT_OK) {
            // Mirrors connect's start after consent, but success here only fills in the stats.
            Utils.INSTANCE.startVService(this);
            //代理已经设置
            testSpeed(new SpeedBaseCallBack() {
                @Override
                public void onSuccess() {
                    runOnUiThread(() -> {
                        runSuccess();
                    });
                }

                @Override
                public void onFailure() {
                    runOnUiThread(() -> {
                        Toast.makeText(SpeedActivity.this, "加速失败", Toast.LENGTH_SHORT).show();
                        disconnect();
                    });
                }
            });
        } else {
            disconnect();
        }
    }

    /**
     * Waits 2 s for the service to come up, then tests the SOCKS port on a new thread. Any result
     * containing "Success" counts as working, and the callback runs on that thread.
     */
    public void testSpeed(SpeedBaseCallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                String res = Utils.INSTANCE.testConnection(SpeedActivity.this, V2RayVpnService.SOCKS_PORT);
                //判断是否代理成功
                if (res.contains("Success")) {
                    //发送成功消息
                    callBack.onSuccess();
                } else {
                    callBack.onFailure();
                }
            }
        }.start();

    }

    @Override
    protected void onDestroy() {
        // Stops the service when the screen goes away, as well as resetting the views.
        disconnect();
        BroadcastUtils.unregisterReceiver(this, mMineReceiver);
        super.onDestroy();
    }
}
