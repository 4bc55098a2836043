// Stand-in for mlxy utils: L, error logging under one tag.
package mlxy.utils;

import android.util.Log;

public class L {
    private static final String TAG = "L";

    private L() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
