/*
 * Builds the profile screen: it inflates the layout, finds its views, wires the row click handlers
 * and registers a MineReceiver for the "loginsucess" and "addtimesucess" actions. initData and the
 * receiver fill the nickname and expiry lines from LoginManager in the same way. When
 * LoginStatusQuery() is false the user is shown as a guest labelled with the first eight
 * characters of the user id. The expiry is kept as seconds and compared with the current time in
 * seconds. The receiver is registered in initviews and unregistered in onDestroy, and it writes to
 * the view fields, so those fields must be found before any broadcast is handled.
 */
package com.sydera.minigame.ui.mine;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydera.minigame.R;
import com.sydera.minigame.admanager.NewVideoADManager;
import com.sydera.minigame.base.BaseFragment;
import com.sydera.minigame.manager.LoginManager;
import com.sydera.minigame.ui.activity.LoginActivity;
import com.sydera.minigame.utils.ActivityUtils;
import com.sydera.minigame.utils.BroadcastUtils;
import com.sydera.minigame.utils.DataUtils;
import com.sydera.minigame.utils.OtherUtil;
import com.sydera.minigame.utils.ViewUtil;

public class MineFragment extends BaseFragment {
    private View view;
    private TextView mine_user_nickname, mine_user_time;
    //广播接收器，接收登录成功和时长增加两个消息
    private MineReceiver mMineReceiver;
    private RelativeLayout rl_login_register,rl_video_jiasu,rl_help,rl_apy;
    private ImageView im_msg;
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root layout attributes are not resolved
        // against container.
        view = inflater.inflate(R.layout.fragment_mine, null);
        initviews();
        return view;
    }

    private void initviews() {
        // Registration comes before the views are looked up, so the receiver depends on them being
        // set before any broadcast is delivered.
        mMineReceiver = new MineReceiver();
        BroadcastUtils.registerReceiver(getActivity(), mMineReceiver,"loginsucess","addtimesucess");
        rl_login_register = ViewUtil.find(view, R.id.rl_login_register);
        rl_video_jiasu = ViewUtil.find(view, R.id.rl_video_jiasu);
        rl_help = ViewUtil.find(view, R.id.rl_help);
        mine_user_nickname = ViewUtil.find(view, R.id.mine_user_nickname);
        mine_user_time = ViewUtil.find(view, R.id.mine_user_time);
        rl_apy = ViewUtil.find(view, R.id.rl_apy);
        im_msg = ViewUtil.find(view, R.id.im_msg);

        rl_login_register.setOnClickListener(v -> {
            // With no stored user name this row opens login; once a name exists, a tap does
            // nothing.
            if (OtherUtil.isEmpty(LoginManager.getUserName())) {
                ActivityUtils.startActivity(getContext(), LoginActivity.class);
            }
        });
        im_msg.setOnClickListener(v -> {
            if (OtherUtil.isEmpty(LoginManager.getUserName())) {
                ActivityUtils.startActivity(getContext(), LoginActivity.class);
            }else {
                // A logged-in user only gets a short toast here.
                Toast.makeText(getContext(),"紧急开发中",Toast.LENGTH_SHORT).show();
            }
        });
        rl_video_jiasu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row and rl_apy both call showVideoAd on the same NewVideoADManager instance
                // with the hosting activity.
                NewVideoADManager.getInstance().showVideoAd(getActivity());
            }
        });
        rl_apy.setOnClickListener(v -> {
            NewVideoADManager.getInstance().showVideoAd(getActivity());
        });
        rl_help.setOnClickListener(v -> {
            // The toast appears before the clip is written, so it shows even if setPrimaryClip
            // then throws.
            Toast.makeText(getContext(),"复制成功",Toast.LENGTH_SHORT).show();
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", "1234567890");
            clipboard.setPrimaryClip(clip);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in initviews; without it the receiver would keep
        // holding this fragment's views.
        BroadcastUtils.unregisterReceiver(getActivity(), mMineReceiver);
    }

    @Override
    protected void initData() {
        try {
            // False selects the guest display; any other result is treated as a bound account.
            if (LoginManager.LoginStatusQuery() == false) {
                // substring(0,8) throws on an id shorter than eight characters, and the catch
                // below then leaves both texts unchanged.
                mine_user_nickname.setText("游客" +"-"+ LoginManager.getUserId().substring(0,8));
                // Expiry is a string of seconds, so parseLong throws on a non-numeric value and
                // the catch skips the update. For example, expiry "1700000100" against
                // currentTimeMillis 1700000000000 gives 1700000100 - 1700000000 = 100 > 0, so a
                // date is shown.
                if ((Long.parseLong(LoginManager.getUserExpire()) - (System.currentTimeMillis() / 1000)) > 0L) {
                    // The seconds are multiplied by 1000 because timeStampToDate is given
                    // milliseconds.
                    mine_user_time.setText("到期时间：" + DataUtils.timeStampToDate(Long.parseLong(LoginManager.getUserExpire())*1000));
                }else {
                    // An expired or zero expiry shows the guest prompt, while the logged-in branch
                    // below shows a different message.
                    mine_user_time.setText("绑定账号送福利");
                }

            } else {
                mine_user_nickname.setText(LoginManager.getUserNikeName());
                if ((Long.parseLong(LoginManager.getUserExpire()) - (System.currentTimeMillis() / 1000)) > 0L) {
                    mine_user_time.setText("到期时间：" + DataUtils.timeStampToDate(Long.parseLong(LoginManager.getUserExpire())*1000));
                }else {
                    mine_user_time.setText("暂时没有加速时长了！");
                }
            }
        } catch (Exception e) {
            // Any failure during the refresh is printed and otherwise ignored, and views already
            // set keep their new text.
            e.printStackTrace();
        }
    }


    //定义我的广播接收器
    private class MineReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions run the same refresh as initData, with the same try/catch.
            try {
                // A null action makes equals throw here, and the catch then skips the whole
                // refresh.
                if (intent.getAction().equals("loginsucess")) {
                    if (LoginManager.LoginStatusQuery() == false) {
                        mine_user_nickname.setText("游客" +"-"+ LoginManager.getUserId().substring(0,8));
                        if ((Long.parseLong(LoginManager.getUserExpire()) - (System.currentTimeMillis() / 1000)) > 0L) {
                            mine_user_time.setText("到期时间：" + DataUtils.timeStampToDate(Long.parseLong(LoginManager.getUserExpire())*1000));
                        }else {
                            mine_user_time.setText("绑定账号送福利");
                        }
                    } else {
                        mine_user_nickname.setText(LoginManager.getUserNikeName());
                        if ((Long.parseLong(LoginManager.getUserExpire()) - (System.currentTimeMillis() / 1000)) > 0L) {
                            mine_user_time.setText("到期时间：" + DataUtils.timeStampToDate(Long.parseLong(LoginManager.getUserExpire())*1000));
                        }else {
                            mine_user_time.setText("暂时没有加速时长了！");
                        }
                    }
                }
                // This is a separate if, not else-if, so each action is checked on its own even
                // though both run identical code.
                if (intent.getAction().equals("addtimesucess")) {
                    if (LoginManager.LoginStatusQuery() == false) {
                        mine_user_nickname.setText("游客" +"-"+ LoginManager.getUserId().substring(0,8));
                        if ((Long.parseLong(LoginManager.getUserExpire()) - (System.currentTimeMillis() / 1000)) > 0L) {
                            mine_user_time.setText("到期时间：" + DataUtils.timeStampToDate(Long.parseLong(LoginManager.getUserExpire())*1000));
                        }else {
                            mine_user_time.setText("绑定账号送福利");
                        }
                    } else {
                        mine_user_nickname.setText(LoginManager.getUserNikeName());
                        if ((Long.parseLong(LoginManager.getUserExpire()) - (System.currentTimeMillis() / 1000)) > 0L) {
                            mine_user_time.setText("到期时间：" + DataUtils.timeStampToDate(Long.parseLong(LoginManager.getUserExpire())*1000));
                        }else {
                            mine_user_time.setText("暂时没有加速时长了！");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
