/*
 * Keeps the login data and the device identifier in shared preferences through static getters and
 * savers. It also defines the broadcast action names that the add-game and accelerate screens send
 * and receive. HttpUrl.PostWithThree reads the user id, token and UUID from here for every
 * request. getInstance builds one lazily held instance, while all the data methods are static.
 */
package com.sydera.minigame.manager;

import com.sydera.minigame.utils.OtherUtil;
import com.sydera.minigame.utils.SharedPreferencesUtil;

import java.util.UUID;

public class LoginManager {

    private static LoginManager loginManager;

    public static LoginManager getInstance() {
        if (OtherUtil.isEmpty(loginManager))
            loginManager = new LoginManager();
        return loginManager;
    }


    /**
     * Broadcast action strings. AccelerateManager.startAddload sends ADD_GAME_SUCESS, and
     * AccelerateFragment refreshes on ADD_GAME_SUCESS and ACCELERATE_SUCESS.
     */
    public static final String LOGIN_SUCESS_ACTION = "loginsucess";

    public static final String ADD_GAME_SUCESS = "addgamesucess";

    public static final String ADD_TIME_SUCESS = "addtimesucess";
    public static final String ACCELERATE_SUCESS = "acceleratesucess";

    /**
     * Preference keys. Each stored value lives under exactly one of these keys.
     */
    private static final String KEY_USER_USERID = "userid";

    private static final String KEY_USER_TOKEN = "token";

    private static final String KEY_USER_NIKENAME = "nikename";

    private static final String KEY_USER_USERNAME = "username";

    private static final String KEY_USER_USEREXPIRE = "userexpire";

    private static final String KEY_USER_UUID = "uuid";

    /**
     * 登陆状态查询
     * @return
     */
    public static boolean LoginStatusQuery(){
        // Login is judged only by a non-empty stored user name. The token and user id are not
        // checked here.
        return !OtherUtil.isEmpty(getUserName());
    }

    /**
     * 获取userId
     * @return
     */
    public static String getUserId() {
        String stringDate = SharedPreferencesUtil.getStringDate(KEY_USER_USERID);
        // A missing or empty id comes back as "0", so request parameters always carry a value.
        // getUserToken and getUserExpire use the same "0" default.
        if (OtherUtil.isEmpty(stringDate)) {
            return "0";
        }
        return stringDate;
    }

    /**
     * 保存UserId
     * @param userId
     */
    public static void saveUserUserId(String userId) {
        SharedPreferencesUtil.setStringDate(KEY_USER_USERID, userId);
    }

    /**
     * 获取Token
     * @return
     */
    public static String getUserToken() {
        String stringDate = SharedPreferencesUtil.getStringDate(KEY_USER_TOKEN);
        if (OtherUtil.isEmpty(stringDate)) {
            return "0";
        }
        return stringDate;
    }


    /**
     * 保存Token
     * @param token
     */
    public static void saveUserToken(String token) {
        SharedPreferencesUtil.setStringDate(KEY_USER_TOKEN, token);
    }

    /**
     * 获取时间
     * @return
     */
    public static String getUserExpire() {
        String stringDate = SharedPreferencesUtil.getStringDate(KEY_USER_USEREXPIRE);
        if (OtherUtil.isEmpty(stringDate)) {
            return "0";
        }
        return stringDate;
    }

    /**
     * 保存时间
     * @param userId
     */
    public static void saveUserExpire(String userId) {
        SharedPreferencesUtil.setStringDate(KEY_USER_USEREXPIRE, userId);
    }

    /**
     * 获取昵称
     * @return
     */
    public static String getUserNikeName() {
        // Returns the stored value directly, without the "0" substitution that the id, token and
        // expiry getters apply.
        return SharedPreferencesUtil.getStringDate(KEY_USER_NIKENAME);
    }

    /**
     * 保存昵称
     * @param nikeName
     */
    public static void saveUserNikeName(String nikeName) {
        SharedPreferencesUtil.setStringDate(KEY_USER_NIKENAME, nikeName);
    }


    /**
     * 保存登陆用户名
     * @param username
     */
    public static void saveUserName(String username) {
        SharedPreferencesUtil.setStringDate(KEY_USER_USERNAME, username);
    }

    /**
     * 获取登陆用户名
     * @return
     */
    public static String getUserName() {
        return SharedPreferencesUtil.getStringDate(KEY_USER_USERNAME);
    }


    /**
     * 获得设备标识，没有时生成并保存
     * @return
     */
    public static String getUserUUID() {
        String uuid = SharedPreferencesUtil.getStringDate(KEY_USER_UUID);
        // The identifier is created once and saved, so later calls and every request's "device"
        // parameter reuse the same value until the preference is cleared.
        if (OtherUtil.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            saveUserUUID(uuid);
        }
        return uuid;
    }

    /**
     * 保存设备标识
     * @param uuid
     */
    public static void saveUserUUID(String uuid) {
        SharedPreferencesUtil.setStringDate(KEY_USER_UUID, uuid);
    }


}
