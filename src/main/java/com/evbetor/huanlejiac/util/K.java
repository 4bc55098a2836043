/*
 * Provides soft-keyboard helpers built on InputMethodManager. They can open or close the keyboard
 * for a given view, show or hide it for an EditText 300 ms later on a Timer thread, set the window
 * mode so the keyboard stays visible, and hide it for whatever view has focus in an activity.
 * Every method is static, and constructing the class throws.
 */
package com.evbetor.huanlejiac.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <pre>
 *     desc   : 键盘相关工具类
 * </pre>
 */
public class K {
    public K() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }



       public static void openKeybord(View view, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }


    public static void closeKeybord(View view, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags of 0 hide the keyboard however it was shown; the view needs to be attached to a
        // window to have a token.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void KeyBoard(final EditText txtSearchKey, final String status) {
        // Each call creates a new Timer, and cancelling it inside run ends the timer's thread
        // after this single task.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                // This code runs on the Timer's background thread, not the UI thread.
                InputMethodManager imm = (InputMethodManager) txtSearchKey.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Any status other than "open" hides the keyboard; a null status throws
                // NullPointerException on the timer thread.
                if (status.equals("open")) {
                    imm.showSoftInput(txtSearchKey, InputMethodManager.SHOW_FORCED);
                } else {
                    imm.hideSoftInputFromWindow(txtSearchKey.getWindowToken(), 0); //强制隐藏键盘
                }

            }

        }, 300); //ms


    }

    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The EditText takes focus first, so the keyboard the window mode shows on focus goes to
        // it.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }


    public static void hideSoftInput(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }
        View currentFocus = activity.getCurrentFocus();
        // When nothing has focus, a new unattached View stands in, and its window token is null.
        if (currentFocus == null) {
            currentFocus = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

}
