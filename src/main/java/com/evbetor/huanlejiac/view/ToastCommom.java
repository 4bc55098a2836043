/*
 * Process-wide singleton that shows a centred custom toast with a check or cross glyph and an
 * optional message. Each show cancels the previous toast held in mToast before building a fresh
 * one, so rapid calls replace earlier toasts instead of queueing behind them. The view is built in
 * code: a rounded translucent dark background, a large icon TextView and, only when the message is
 * non-empty, a second TextView.
 */
package com.evbetor.huanlejiac.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbetor.huanlejiac.App;

/**
 * 屏幕中间的成功/失败提示：圆角深色底，上面一个 ✓ 或 ✕，下面可选一行文字。
 * 新的提示会替换还没消失的旧提示
 */
public class ToastCommom {
    private static ToastCommom instance;
    private Toast mToast;

    private ToastCommom() {
    }

    /**
     * synchronized makes the lazy creation yield a single instance even if it is first called from
     * several threads.
     */
    public static synchronized ToastCommom createToastConfig() {
        if (instance == null)
            instance = new ToastCommom();
        return instance;
    }

    /**
     * 只有图标的成功提示
     */
    public void toastSuccessShow(Context context) {
        show(context, true, null);
    }

    public void toastSuccessShow(Context context, String msg) {
        show(context, true, msg);
    }

    /**
     * 只有图标的失败提示
     */
    public void toastFailShow(Context context) {
        show(context, false, null);
    }

    public void toastFailShow(Context context, String msg) {
        show(context, false, msg);
    }

    private void show(Context context, boolean success, String msg) {
        // 页面可能已关闭（如 Fragment 的 getActivity() 为 null），用 Application
        Context ctx = context != null ? context.getApplicationContext() : App.getInstance();
        if (ctx == null)
            return;
        if (mToast != null)
            mToast.cancel();
        mToast = new Toast(ctx);
        mToast.setView(buildView(ctx, success, msg));
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.show();
    }

    private static android.view.View buildView(Context ctx, boolean success, String msg) {
        float density = ctx.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // Sizes scale by display density. For example, at density 2 the padding is 64 px left and
        // right, 32 px top and bottom, and the minimum width is 240 px.
        int pad = (int) (16 * density);
        root.setPadding(pad * 2, pad, pad * 2, pad);
        root.setMinimumWidth((int) (120 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(8 * density);
        root.setBackground(bg);

        TextView icon = new TextView(ctx);
        icon.setText(success ? "\u2713" : "\u2715");
        icon.setTextColor(Color.WHITE);
        icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        icon.setGravity(Gravity.CENTER);
        root.addView(icon);

        if (!TextUtils.isEmpty(msg)) {
            TextView text = new TextView(ctx);
            text.setText(msg);
            text.setTextColor(Color.WHITE);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setGravity(Gravity.CENTER);
            // Long messages wrap within 220 dp instead of widening the toast.
            text.setMaxWidth((int) (220 * density));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = (int) (8 * density);
            root.addView(text, lp);
        }
        return root;
    }
}
