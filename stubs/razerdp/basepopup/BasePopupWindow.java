// Stand-in for razerdp BasePopup (1.9-era API): BasePopupWindow, a content view shown in a PopupWindow over the activity.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import razerdp.util.InputMethodUtils;

/**
 * The subclass's content view is made in this constructor (onCreateContentView), so a subclass
 * may call findViewById right after super(context). showPopupWindow() shows it centred over the
 * activity on a dimmed full-window layer; showPopupWindow(anchor) shows it below the anchor.
 * The show / dismiss animations (onCreateShowAnimation / onCreateDismissAnimation, asked for on
 * the first show) run on the content view; the window goes once the dismiss animation is over.
 */
public abstract class BasePopupWindow {
    private static final int DEFAULT_BACKGROUND = 0x8f000000;
    private static final int DEFAULT_ANIMATION_DURATION = 300;

    private final Context mBaseContext;
    private final Activity mActivity;
    private final View mContentView;
    private final FrameLayout mContainer;
    private final InnerPopupWindow mPopupWindow;
    /** The content's own layout_gravity, or -1 when its layout gave none. */
    private final int mContentGravity;

    private boolean mFullScreen;
    private boolean mOutSideDismiss = true;
    private boolean mBackPressEnable = true;
    private boolean mAdjustInputMethod = true;
    private EditText mAutoShowInputEdit;
    private int mMinWidth;
    private Drawable mBackground = new ColorDrawable(DEFAULT_BACKGROUND);

    private Animation mShowAnimation;
    private Animation mDismissAnimation;
    private boolean mAnimationsCreated;

    private boolean mPendingShow;
    private boolean mDismissing;
    private OnDismissListener mOnDismissListener;

    private final Runnable mDismissNow = new Runnable() {
        @Override
        public void run() {
            dismissWindow();
        }
    };

    public BasePopupWindow(Context context) {
        mBaseContext = context;
        mActivity = findActivity(context);
        mContentView = onCreateContentView();

        mContainer = new FrameLayout(context);
        ViewGroup.LayoutParams own = mContentView.getLayoutParams();
        FrameLayout.LayoutParams lp;
        if (own instanceof FrameLayout.LayoutParams) {
            lp = (FrameLayout.LayoutParams) own;
        } else if (own instanceof ViewGroup.MarginLayoutParams) {
            lp = new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) own);
        } else if (own != null) {
            lp = new FrameLayout.LayoutParams(own);
        } else {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mContentGravity = lp.gravity;
        mContainer.addView(mContentView, lp);

        mPopupWindow = new InnerPopupWindow(mContainer);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchOutside(event);
            }
        });
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onWindowDismissed();
            }
        });
    }

    /** The popup's content, usually createPopupById(layout). Called from the constructor. */
    public abstract View onCreateContentView();

    /** Animation run on the content when shown; null for none. */
    protected Animation onCreateShowAnimation() {
        return null;
    }

    /** Animation run on the content before the window goes; null for none. */
    protected Animation onCreateDismissAnimation() {
        return null;
    }

    /** Called once the popup is gone; tells the OnDismissListener. Overriders call super. */
    public void onDismiss() {
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }

    // ---------------------------------------------------------------- content

    /** Inflates layoutId (keeping its root's layout_ attributes) for onCreateContentView. */
    protected View createPopupById(int layoutId) {
        if (layoutId == 0) {
            return null;
        }
        return LayoutInflater.from(mBaseContext).inflate(layoutId, new FrameLayout(mBaseContext), false);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return mContentView == null ? null : (T) mContentView.findViewById(id);
    }

    /** The activity the popup belongs to (null when it was made with a non-activity context). */
    public Activity getContext() {
        return mActivity;
    }

    public int getScreenWidth() {
        return mBaseContext.getResources().getDisplayMetrics().widthPixels;
    }

    // ---------------------------------------------------------------- show / dismiss

    /** Shows the popup centred over the activity. */
    public void showPopupWindow() {
        show(null);
    }

    /** Shows the popup below anchor (centred over the activity when anchor is null). */
    public void showPopupWindow(View anchor) {
        show(anchor);
    }

    /** Shows the popup below the activity's view anchorViewResId. */
    public void showPopupWindow(int anchorViewResId) {
        View anchor = mActivity == null ? null : mActivity.findViewById(anchorViewResId);
        show(anchor);
    }

    public boolean isShowing() {
        return (mPopupWindow.isShowing() || mPendingShow) && !mDismissing;
    }

    /** Runs the dismiss animation, then closes the window and calls onDismiss. */
    public void dismiss() {
        if (mPendingShow) {
            mPendingShow = false;
            return;
        }
        if (!mPopupWindow.isShowing() || mDismissing) {
            return;
        }
        createAnimations();
        if (mDismissAnimation == null) {
            dismissWindow();
            return;
        }
        mDismissing = true;
        mDismissAnimation.reset();
        mContentView.startAnimation(mDismissAnimation);
        long duration = Math.max(0, mDismissAnimation.computeDurationHint());
        mContainer.postDelayed(mDismissNow, duration);
    }

    private void show(final View anchor) {
        if (mDismissing) {
            // shown again while going: stop the pending dismissal
            mContainer.removeCallbacks(mDismissNow);
            mContentView.clearAnimation();
            mDismissing = false;
        }
        if (mPopupWindow.isShowing() || mPendingShow) {
            return;
        }
        final View parent = anchor != null ? anchor : (mActivity == null ? null : mActivity.getWindow().getDecorView());
        if (parent == null) {
            throw new IllegalStateException("BasePopupWindow needs an activity window to show on");
        }
        if (parent.getWindowToken() == null) {
            // the activity window is not attached yet: show once it is
            mPendingShow = true;
            parent.post(new Runnable() {
                @Override
                public void run() {
                    if (mPendingShow) {
                        mPendingShow = false;
                        show(anchor);
                    }
                }
            });
            return;
        }
        createAnimations();
        boolean fillWindow = anchor == null || mFullScreen;
        mPopupWindow.setWidth(anchor == null || mFullScreen || mMinWidth >= getScreenWidth()
                ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(fillWindow ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        mContainer.setMinimumWidth(mMinWidth);
        mContainer.setBackground(fillWindow ? mBackground : null);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
        if (mContentGravity == -1) {
            lp.gravity = anchor == null ? Gravity.CENTER : Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            mContentView.setLayoutParams(lp);
        }
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        int softInput = mAdjustInputMethod ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        if (mAutoShowInputEdit != null) {
            softInput |= WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
        }
        mPopupWindow.setSoftInputMode(softInput);

        if (anchor == null) {
            mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        } else {
            mPopupWindow.showAsDropDown(anchor);
        }
        if (mShowAnimation != null) {
            mShowAnimation.reset();
            mContentView.startAnimation(mShowAnimation);
        }
        if (mAutoShowInputEdit != null) {
            InputMethodUtils.showInputMethod(mAutoShowInputEdit);
        }
    }

    private void createAnimations() {
        if (!mAnimationsCreated) {
            mAnimationsCreated = true;
            mShowAnimation = onCreateShowAnimation();
            mDismissAnimation = onCreateDismissAnimation();
        }
    }

    private void dismissWindow() {
        mContainer.removeCallbacks(mDismissNow);
        mPopupWindow.dismissNow();
    }

    private void onWindowDismissed() {
        mDismissing = false;
        mContentView.clearAnimation();
        if (mAutoShowInputEdit != null) {
            InputMethodUtils.close(mAutoShowInputEdit);
        }
        onDismiss();
    }

    /** Touch interceptor: a touch outside the content dismisses when allowed, and is eaten. */
    private boolean onTouchOutside(MotionEvent event) {
        boolean outside;
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            outside = true;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            outside = x < mContentView.getLeft() || x >= mContentView.getRight()
                    || y < mContentView.getTop() || y >= mContentView.getBottom();
        } else {
            return false;
        }
        if (!outside) {
            return false;
        }
        if (mOutSideDismiss) {
            dismiss();
        }
        return true;
    }

    // ---------------------------------------------------------------- settings

    /** true: the popup covers the whole window (below the anchor when shown at one). */
    public BasePopupWindow setPopupWindowFullScreen(boolean fullScreen) {
        mFullScreen = fullScreen;
        return this;
    }

    /** Whether a touch outside the content dismisses the popup. */
    public BasePopupWindow setOutSideDismiss(boolean outSideDismiss) {
        mOutSideDismiss = outSideDismiss;
        return this;
    }

    /** Same as setOutSideDismiss. */
    public BasePopupWindow setAllowDismissWhenTouchOutside(boolean dismissWhenTouchOutside) {
        return setOutSideDismiss(dismissWhenTouchOutside);
    }

    /**
     * Kept for the callers: the window stays focusable (its fields take the keyboard), so touches
     * outside it never reach the views below; setOutSideDismiss decides what they do.
     */
    public BasePopupWindow setOutSideTouchable(boolean touchable) {
        return this;
    }

    /** Whether the back key dismisses the popup. */
    public BasePopupWindow setBackPressEnable(boolean backPressEnable) {
        mBackPressEnable = backPressEnable;
        return this;
    }

    /** true: the window resizes for the keyboard; false: it stays put. */
    public BasePopupWindow setAdjustInputMethod(boolean needAdjust) {
        mAdjustInputMethod = needAdjust;
        return this;
    }

    /** When show is true, editText gets the focus and the keyboard as the popup shows. */
    public BasePopupWindow setAutoShowInputMethod(EditText editText, boolean show) {
        mAutoShowInputEdit = show ? editText : null;
        return this;
    }

    /** Background of the full-window layer behind the content; 0 for none. */
    public BasePopupWindow setBackground(int drawableResId) {
        mBackground = drawableResId == 0 ? null : ContextCompat.getDrawable(mBaseContext, drawableResId);
        return this;
    }

    public BasePopupWindow setMinWidth(int minWidth) {
        mMinWidth = minWidth;
        return this;
    }

    public BasePopupWindow setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
        return this;
    }

    // ---------------------------------------------------------------- animations

    /** The show animation in use (null until the first show, or when there is none). */
    public Animation getShowAnimation() {
        return mShowAnimation;
    }

    /** The dismiss animation in use (null until the first show, or when there is none). */
    public Animation getDismissAnimation() {
        return mDismissAnimation;
    }

    /** Fade in. */
    protected Animation getDefaultAlphaAnimation() {
        return getDefaultAlphaAnimation(true);
    }

    /** Fade in (in true) or out. */
    protected Animation getDefaultAlphaAnimation(boolean in) {
        AlphaAnimation animation = in ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
        animation.setDuration(DEFAULT_ANIMATION_DURATION);
        return animation;
    }

    /** Grow from the centre. */
    protected Animation getDefaultScaleAnimation() {
        return getDefaultScaleAnimation(true);
    }

    /** Grow from (in true) or shrink to the centre. */
    protected Animation getDefaultScaleAnimation(boolean in) {
        float from = in ? 0f : 1f;
        float to = in ? 1f : 0f;
        ScaleAnimation animation = new ScaleAnimation(from, to, from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(DEFAULT_ANIMATION_DURATION);
        return animation;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Told when the popup is gone. */
    public abstract static class OnDismissListener implements PopupWindow.OnDismissListener {
    }

    /** The window; a dismiss that does not come from this class is the back key. */
    private final class InnerPopupWindow extends PopupWindow {
        private boolean mDismissingNow;

        InnerPopupWindow(View content) {
            super(content);
        }

        void dismissNow() {
            mDismissingNow = true;
            try {
                super.dismiss();
            } finally {
                mDismissingNow = false;
            }
        }

        @Override
        public void dismiss() {
            if (mDismissingNow || !isShowing()) {
                super.dismiss();
                return;
            }
            if (mBackPressEnable) {
                BasePopupWindow.this.dismiss();
            }
        }
    }
}
