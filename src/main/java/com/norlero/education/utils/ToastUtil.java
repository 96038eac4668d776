/*
 * Short toasts shown through the application context, so no activity is needed, plus a centered
 * toast that inflates its own icon-and-text layout.
 */
package com.norlero.education.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norlero.education.R;
import com.norlero.education.base.App;

/**
 * 提示工具
 */
public class ToastUtil {

    public static void show(String msg) {
        // A null message is ignored, so callers can pass a server's msg field without checking it.
        if (msg == null) return;
        Toast.makeText(App.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(int msgId) {
        Toast.makeText(App.getAppContext(), msgId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 屏幕中间显示的带图标提示
     */
    public static void cutomeToast(Context context, String txt, int drawableId) {
        // Inflated with no parent, so the layout root's own layout parameters are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.toast_custom, null);
        ((ImageView) view.findViewById(R.id.iv_toast)).setImageResource(drawableId);
        ((TextView) view.findViewById(R.id.tv_toast)).setText(txt);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
