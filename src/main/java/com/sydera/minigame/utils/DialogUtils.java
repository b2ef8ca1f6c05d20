/*
 * Builds untitled dialogs around a given view: a basic builder, a variant that sets width and
 * gravity on top of it, and a loading dialog with text.
 */
package com.sydera.minigame.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.sydera.minigame.R;

public class DialogUtils {

    //创建无标题对话框，调用者自行show()
    public static Dialog show(Context context, View view, boolean cancelable) {
        Dialog dialog = new Dialog(context);
        // The no-title feature has to be requested before setContentView, or the window throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    //宽度为屏幕宽度减去两边各margin(dp)
    public static Dialog show(Activity activity, View view, int margin, int gravity, boolean cancelable) {
        Dialog dialog = show(activity, view, cancelable);
        Window window = dialog.getWindow();
        // For a 1080 px screen and a margin that dip2px turns into 48 px, the width is 1080 - 96 =
        // 984 px; the height wraps the content.
        window.setLayout(activity.getResources().getDisplayMetrics().widthPixels - 2 * OtherUtil.dip2px(activity, margin),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(gravity);
        return dialog;
    }

    public static Dialog showLoading(Context context, String text) {
        View view = View.inflate(context, R.layout.dialog_loading, null);
        TextView tv_loading = ViewUtil.find(view, R.id.tv_loading);
        tv_loading.setText(text);
        // Not cancelable, so back presses and outside touches do not dismiss it; the caller has to
        // dismiss it.
        return show(context, view, false);
    }
}
