/*
 * Static helpers for emptiness checks, regex input validation, process name lookup, dp to pixel
 * conversion and view id comparison; isShowMessage controls whether caught exceptions are printed.
 */
package com.belvetec.ang.util;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
* 其他工具
*/
public class OtherUtils {
	public static boolean isShowMessage = true;

	public static void showErrorMessage(Throwable e) {
		if (isShowMessage) {
			e.printStackTrace();
		}
	}

	/**
	 * Treats null, the empty string and any object whose String.valueOf is "null" as empty; a
	 * toString that throws also counts as empty. Whitespace such as " " is not empty.
	 */
	public static boolean isEmpty(Object obj) {
		if (obj == null) {
			return true;
		} else {
			try {
				String str = String.valueOf(obj);
				if (str.equals("null")) {
					return true;
				}
				if (str.equals("")) {
					return true;
				}
			} catch (Exception e) {
				showErrorMessage(e);
				return true;
			}
		}
		return false;
	}

	public static boolean isNotEmpty(Object obj) {
		// This extra case is needed because isEmpty sees an empty array as non-empty: its
		// String.valueOf is a type-and-hash text, never "" or "null".
		if (obj instanceof Object[] && ((Object[]) obj).length == 0) {
			return false;
		}
		return !isEmpty(obj);
	}

	/**
	 * <p>是否包含特殊字符</p>
	 * @param str 目标字符串
	 * @return 
	 * 存在特殊字符，返回<strong >true</strong><br/>不存在特殊字符，返回<strong >false</strong>
	 */
	public static boolean hasSpecialCharacter(String str) {
		// Returns true if any one of ~!@#$%^&*<> appears anywhere in str.
		Pattern patternCN = Pattern.compile("[~!@#$%^&*<>]");
		Matcher matcher = patternCN.matcher(str);
		if (matcher.find()) {
			return true;

		} else {
			return false;
		}
	}

	/**
	 * <p>
	 * 获取当前进程的名字
	 * </p>
	 *
	 * @param context
	 * @return 进程名
	 */
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();

		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		// Matches this process's pid against the running processes; returns null when none
		// matches.
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

	/**
	 * <p>验证手机号</P>
	 * @param mobiles 目标字符串
	 * @return  是手机号，返回<strong >true</strong><br/>不是手机号，返回<strong >false</strong>
	 */
	public static boolean isMobileNum(String mobiles) {
		// Accepts exactly 11 digits starting with 13, 14, 15, 17 or 18; for example "13812345678"
		// passes and "16812345678" fails.
		Pattern p = Pattern.compile("^((17[0-9])|(14[0-9])|(13[0-9])|(15[0-9])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * <p>根据手机的分辨率从 dp 的单位 转成为 px(像素)</p>
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds positive results to the nearest pixel: 3dp at density 1.5 is 4.5, and
		// adding 0.5 gives 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 如果点击的是同一个 View,则返回 true
	 */
	public static boolean isclicked(View newView, View OldView) {
		// Compares only ids, so distinct views that share an id also count as the same; a null
		// OldView gives false.
		if (OldView != null && newView.getId() == OldView.getId()) {
			return true;
		}
		return false;
	}
}
