// Stand-in for SmartRefreshLayout: RefreshFooter, the view shown below the content while pulling up.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    View getView();

    /** Pull progress: 0 at rest, 1 where letting go starts loading, more beyond. */
    void onMoving(float percent);

    /** Loading has started. */
    void onStart();

    /** Loading is over. */
    void onFinish(boolean success);

    /** true: there is nothing more to load. */
    void setNoMoreData(boolean noMoreData);
}
