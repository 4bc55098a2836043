/*
 * Shows a short toast using the application context, so it can be called from any component
 * without passing a context.
 */
package com.evbetor.huanlejiac.util;

import android.widget.Toast;

import com.evbetor.huanlejiac.App;

/**
 * Toast
 */
public class T {
    private T() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void toast(String msg) {
        Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
