/*
 * Base fragment built on LazyFragment, offering success and fail toasts through ToastCommom with
 * the host activity, a typed find helper and Baidu page statistics. EventBus registration follows
 * the lazy view: it registers in onCreateViewLazy and unregisters in onDestroyViewLazy, so events
 * arrive only while that view exists.
 */
package com.evbetor.huanlejiac.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.shizhefei.fragment.LazyFragment;
import com.evbetor.huanlejiac.ui.popup.ProgressPopup;
import com.evbetor.huanlejiac.view.ToastCommom;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaseFragment extends LazyFragment {
    private ProgressPopup mProgressPopup;

    /**
     * 弹出成功土司
     * @param shows
     */
    public void showSuccessToast(String shows) {
        if (TextUtils.isEmpty(shows)) {
            // Null or empty text shows the success toast without custom text, whereas BaseActivity
            // passes a fixed message.
            ToastCommom.createToastConfig().toastSuccessShow(getActivity());
        }else{
            ToastCommom.createToastConfig().toastSuccessShow(getActivity(),shows);
        }
    }

    /**
     * Same result as passing empty text to the overload above.
     */
    public void showSuccessToast() {
        ToastCommom.createToastConfig().toastSuccessShow(getActivity());
    }

    /**
     * 失败土司
     */
    public void showFailToast(){
        ToastCommom.createToastConfig().toastFailShow(getActivity());
    }

    /**
     * 失败土司
     */
    public void showFailToast(String shows){
        if (TextUtils.isEmpty(shows)) {
            ToastCommom.createToastConfig().toastFailShow(getActivity());
        } else {
            ToastCommom.createToastConfig().toastFailShow(getActivity(), shows);
        }
    }


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The check avoids EventBus's exception when this fragment is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
        // Empty page name, matching the one passed to onPageStart in onResumeLazy so the pair
        // lines up.
        StatService.onPageEnd(getContext(), "");
    }

    /**
     * 页面统计
     */
    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        StatService.onPageStart(getContext(), "");
    }

    @Subscribe
    public void onEventMainThread(String str) {

    }

    public void hideProgressDialog() {
    }

    public void showProgressDialog() {
    }

    @Override
    protected void onDestroyViewLazy() {
        // Unregisters before super so no event reaches the fragment while its view is torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroyViewLazy();
    }

    /**
     * cv 代替 findViewById 方法简单封装
     */
    public <T extends View> T find(int viewId) {
        // Unchecked cast: a wrong target type fails with ClassCastException at the caller.
        return (T) super.findViewById(viewId);
    }
}
