/*
 * Holds app-wide constants: server endpoint URLs, download folder paths on external storage, and
 * ad identifiers.
 */
package com.sydera.minigame.application;

import android.os.Environment;

public class MCommends {


    //登录注册
    public static final String LOGIN_QUEST = "http://api.portal.example/api/login/yzlogin";       //发送短信验证码
    public static final String LOGIN_LOGIN = "http://api.portal.example/api/login/login";        //账号登陆
    public static final String LOGIN_REGISTER = "http://api.portal.example/api/login/register";       //手机注册

    //用户游戏界面
    public static final String GAME_CATEGORY = "http://api.portal.example/api/game/category";    //游戏分类
    public static final String GAME_LISTS = "http://api.portal.example/api/game/lists";           //游戏列表

    //App公共
    public static final String INDEX_UPDATA = "http://api.portal.example/api/index/update";       //版本检查接口

    //通用接口
    public static final String SEND_MSG = "http://api.portal.example/api/util/sendmsg";         //发送短信
    public static final String MOB_REG = "http://api.portal.example/api/login/mobileregister";  //短信验证注册
    //激励获取接口
    public static final String USER_REWARD = "http://api.portal.example/api/user/reward";       //获取用户广告奖励
    //充值界面
    public static final String PAYINFO_ITEM = "http://api.portal.example/api/payinfo/item";    //获取价格列表

    /**
     * Evaluated once, when the class is first loaded, from the external storage root at that
     * moment.
     */
    public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();


    /**
     * A per-package download folder under the external storage root.
     */
    public static final String SDCARD_VQS_PATH = SDCARD_PATH + "/Android/data/com.sydera.minigame/downfile/";

    public static final String VQS_PATH = "/MINIVQS/DownFiles/";

    /**
     * For example, a root of /storage/emulated/0 gives /storage/emulated/0/MINIVQS/DownFiles/.
     */
    public static final String FILE_SAVE_PATH = SDCARD_PATH + VQS_PATH;



    //新头条广告ID

    public static final String TOUTIAO_APP_ID = "YOUR_TOUTIAO_APP_ID";
    public static final String TOUTIAO_APLASH_AD_ID = "YOUR_TOUTIAO_SPLASH_AD_ID";
    public static final String TOUTIAO_REWARD_VIDEO_AD_ID = "YOUR_TOUTIAO_REWARD_VIDEO_AD_ID";
}
