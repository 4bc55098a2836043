// Stand-in for SmartRefreshLayout: RefreshHeader, the view shown above the content while pulling down.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();

    /** Pull progress: 0 at rest, 1 where letting go starts a refresh, more beyond. */
    void onMoving(float percent);

    /** A refresh has started. */
    void onStart();

    /** The refresh is over. */
    void onFinish(boolean success);
}
