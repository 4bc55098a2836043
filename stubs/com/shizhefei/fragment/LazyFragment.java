// Stand-in for shizhefei ViewPagerIndicator: LazyFragment, a fragment whose view is made once it is first visible.
package com.shizhefei.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * onCreateView returns an empty FrameLayout. onCreateViewLazy runs when the fragment is visible
 * to the user (at once unless a pager marked it not visible, else when it becomes the current
 * page); the view it sets with setContentView goes into that frame. After that, onResume /
 * onPause / onDestroyView reach the *Lazy callbacks, and start / stop of the visible fragment
 * reach onFragmentStartLazy / onFragmentStopLazy.
 */
public class LazyFragment extends Fragment {
    private FrameLayout mRoot;
    private View mContentView;
    private LayoutInflater mInflater;
    private Bundle mSavedInstanceState;
    private boolean mInit;
    private boolean mStarted;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mSavedInstanceState = savedInstanceState;
        mRoot = new FrameLayout(inflater.getContext());
        mRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (getUserVisibleHint()) {
            initLazy();
        }
        return mRoot;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mRoot == null) {
            return;
        }
        if (isVisibleToUser && !mInit) {
            initLazy();
            if (isResumed()) {
                onResumeLazy();
            }
        }
        if (mInit && isResumed()) {
            if (isVisibleToUser && !mStarted) {
                mStarted = true;
                onFragmentStartLazy();
            } else if (!isVisibleToUser && mStarted) {
                mStarted = false;
                onFragmentStopLazy();
            }
        }
    }

    private void initLazy() {
        mInit = true;
        onCreateViewLazy(mSavedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mInit && !mStarted && getUserVisibleHint()) {
            mStarted = true;
            onFragmentStartLazy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mInit) {
            onResumeLazy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mInit) {
            onPauseLazy();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mInit && mStarted) {
            mStarted = false;
            onFragmentStopLazy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mInit) {
            onDestroyViewLazy();
        }
        mInit = false;
        mStarted = false;
        mContentView = null;
        mRoot = null;
        mInflater = null;
    }

    /** The fragment's view is made here (setContentView). */
    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    protected void onResumeLazy() {
    }

    protected void onPauseLazy() {
    }

    protected void onFragmentStartLazy() {
    }

    protected void onFragmentStopLazy() {
    }

    protected void onDestroyViewLazy() {
    }

    protected void setContentView(int layoutResID) {
        LayoutInflater inflater = mInflater != null ? mInflater : LayoutInflater.from(getActivity());
        setContentView(inflater.inflate(layoutResID, mRoot, false));
    }

    protected void setContentView(View view) {
        mContentView = view;
        if (mRoot != null) {
            mRoot.removeAllViews();
            mRoot.addView(view);
        }
    }

    /** Finds a view in the content set with setContentView (null before there is one). */
    public View findViewById(int id) {
        return mContentView == null ? null : mContentView.findViewById(id);
    }
}
