/*
 * Base activity that fixes the order of setup for its subclasses. onCreate styles the status bar,
 * inflates the layout from getLayoutId, sets the light-status-bar flag, and then runs initView
 * followed by initData. The static helpers change the status bar through three routes.
 * setBarsStyle sets the bar colour and replaces the decor view flags. Two reflection helpers set
 * each one's hidden dark-icon flag when a device exposes it. setStatusBarMode flips only the
 * light-status-bar bit on the decor view.
 */
package com.sydera.minigame.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sydera.minigame.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Runs after setContentView, so views from getLayoutId can be looked up here, and before
     * initData.
     */
    protected abstract void initView();

    protected abstract void initData();

    public abstract int getLayoutId();

    /**
     * Default colour resource; setStatusBarColor hands it back, but onCreate below passes
     * R.color.white itself.
     */
    protected int mColorId=R.color.white;


    protected boolean translucentStatusBar() {
        return true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBarsStyle(this, R.color.white,false);
        setContentView( getLayoutId());
        setStatusBarMode(this,true);
        initView();
        initData();
    }

    /**
     * Below API 21 nothing happens. Both branches call setSystemUiVisibility with a single flag,
     * which drops any flags set on the decor view earlier.
     */
    public static void setBarsStyle(Activity activity, int colorId, boolean lightIcon) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Both reflection helpers run on every device and their results are ignored; where the
            // hidden class or field is missing, each one catches the exception and changes
            // nothing.
            MIUISetStatusBarLightMode(activity, lightIcon);
            FlymeSetStatusBarLightMode(activity, lightIcon);
            View decorView = activity.getWindow().getDecorView();
            if (lightIcon) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorId));
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorId));
            }
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        }
    }

    /**
     * Returns true only if every reflective step succeeds; any failure is swallowed and gives
     * false.
     */
    public static boolean MIUISetStatusBarLightMode(Activity activity, boolean darkmode) {
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            // Uses the window's runtime class, since setExtraFlags is looked up on it rather than
            // on the Window base type.
            Class clazz = activity.getWindow().getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the argument to getInt is ignored.
                darkModeFlag = field.getInt(layoutParams);
                Method method = clazz.getMethod("setExtraFlags", int.class, int.class);
                // setExtraFlags takes (value, mask). Passing the flag as both sets the bit, while
                // (0, flag) clears only that bit and leaves the other extra flags alone.
                if (darkmode) {
                    method.invoke(activity.getWindow(), darkModeFlag, darkModeFlag);
                } else {
                    method.invoke(activity.getWindow(), 0, darkModeFlag);
                }
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }



    /**
     * Edits a hidden int field on the window's LayoutParams through setAccessible; returns false
     * if either field is absent or the write fails.
     */
    public static boolean FlymeSetStatusBarLightMode(Activity activity, boolean darkmode) {
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // Read with a null target because this field is static; the flags field, by
                // contrast, is read from lp.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // Example: value 0b0100 and bit 0b0001 give 0b0101 in dark mode, or stay 0b0100
                // when clearing.
                if (darkmode) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Writing the field changes only the params object; setAttributes is what makes
                // the window apply it.
                activity.getWindow().setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }


    /**
     * @param mode true-黑色 false-白色
     */
    public static void setStatusBarMode(Activity activity, boolean mode) {
        // Returns early below API 23, where the light-status-bar flag is not applied.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View view = activity.getWindow().getDecorView();
        if(view != null) {
            // Read-modify-write, so flags such as LAYOUT_STABLE set by setBarsStyle survive.
            int vis = view.getSystemUiVisibility();
            int BLACK = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; //设置状态栏模式为黑色模式
            if(mode) {
                vis |= BLACK;
            } else {
                vis &= ~BLACK;
            }
            view.setSystemUiVisibility(vis);
        }
    }

    /**
     * Only returns mColorId; it applies no colour itself.
     */
    protected int setStatusBarColor(){
        return mColorId;
    }
}
