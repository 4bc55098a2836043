// Stand-in for BaseRecyclerViewAdapterHelper: the animators a row runs the first time it is shown.
package com.chad.library.adapter.base.animation;

import android.animation.Animator;
import android.view.View;

public interface BaseAnimation {
    Animator[] getAnimators(View view);
}
