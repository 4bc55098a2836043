/*
 * Supplies activities with a shared title bar, toast helpers, keyboard hiding, Baidu page
 * statistics, a status-bar setup and EventBus registration. setContentView(int) looks up the
 * optional title-bar views and wires one click listener that routes left clicks to onLeftClick and
 * right clicks to onRightClick. The setters store text, colour and icon in fields and then call
 * resetActionbar, so values set before or after the layout is inflated are both applied. Every
 * activity start passes through startActivitySelfCheck, which drops a repeat start of the same
 * target within 500 ms. onCreate registers with EventBus and sets up ImmersionBar, and onDestroy
 * undoes both.
 */
package com.evbetor.huanlejiac.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.gyf.barlibrary.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.evbetor.huanlejiac.App;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.ui.popup.ProgressPopup;
import com.evbetor.huanlejiac.util.L;
import com.evbetor.huanlejiac.view.ToastCommom;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaseActivity extends AppCompatActivity {

    /**
     * Target of the last checked start (component class name or action) and the uptime in ms when
     * it was checked; both are read and rewritten by startActivitySelfCheck.
     */
    private String mActivityJumpTag;
    private long mActivityJumpTime;

    private ProgressPopup mProgressPopup;
    /**
     * Fetched on the first hideSoftKeyBoard call and reused after that.
     */
    private InputMethodManager imm;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //隐藏键盘
    public void hideSoftKeyBoard() {
        View localView = getCurrentFocus();
        if(this.imm == null) {
            this.imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        }
        // The window token comes from the focused view, so with nothing focused the keyboard is
        // left as it is.
        if ((localView != null) && (this.imm != null)) {
            this.imm.hideSoftInputFromWindow(localView.getWindowToken(), 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Baidu statistics: onResume here and onPause below must stay paired so page time is
        // recorded.
        StatService.onResume(this);   //页面统计
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);   //页面统计
    }


    /**
     * cv 代替 findViewById 方法简单封装
     */
    public <T extends View> T find(int viewId) {
        // The return type is inferred at the call site, so assigning to the wrong view type throws
        // ClassCastException there; an id missing from the layout gives null.
        return findViewById(viewId);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Only this int overload is overridden, so the title-bar views are looked up only when a
        // layout resource id is passed; this must run before the getters, setRightClickable,
        // hideTitle or showTitle are used.
        super.setContentView(layoutResID);
        initActionbar();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Stored so resetActionbar can show it in v_title; if the layout is not set yet, it waits
        // until initActionbar applies it.
        this.sTitle = title;
        resetActionbar();
    }

    public void setTitleTextColor(int color){
        // Goes straight to setTextColor, so it must be a colour value, not a resource id; 0 means
        // no colour is applied.
        textRes = color;
        resetActionbar();
    }

    /**
     * Pending title-bar state read by resetActionbar: rRight is a drawable resource id where 0
     * means no icon, and empty text means nothing to show.
     */
    private CharSequence sTitle;
    private int textRes = 0;
    private CharSequence rLeft = "";
    private int rRight = 0;
    private CharSequence sRight = "";

    /**
     * Null when the inflated layout has no view with the matching id; every use in resetActionbar
     * checks for that.
     */
    private TextView v_title;
    private TextView v_left;
    private TextView v_right;
    private ImageView v_right2;

    private void initActionbar() {
        this.v_left = find(R.id.v_left);
        this.v_title = find(R.id.v_title);
        this.v_right = find(R.id.v_right);
        this.v_right2 = find(R.id.v_right2);

        // All three views share clickListener, which dispatches by view id.
        if (this.v_left != null) {
            this.v_left.setOnClickListener(this.clickListener);
        }
        if (this.v_right != null) {
            this.v_right.setOnClickListener(this.clickListener);
        }
        if (this.v_right2 != null) {
            this.v_right2.setOnClickListener(this.clickListener);
        }
        resetActionbar();
    }


    /**
     * 重置一次标题条
     */
    protected void resetActionbar() {
        // Only shows views and sets content, never hides them: clearing the title, right text or
        // icon later leaves the previous value on screen.
        if ((this.v_title != null) && (!TextUtils.isEmpty(this.sTitle))) {
            this.v_title.setVisibility(View.VISIBLE);
            this.v_title.setText(this.sTitle);
        }
        if (this.v_left != null) {
            if (!TextUtils.isEmpty(this.rLeft)) {
                this.v_left.setText(this.rLeft);
            }
            // The left view is made visible whenever it exists, even if rLeft is empty and it
            // keeps its layout text.
            this.v_left.setVisibility(View.VISIBLE);
        }

        if ((this.v_right2 != null) && (this.rRight != 0)) {
            this.v_right2.setVisibility(View.VISIBLE);
            this.v_right2.setImageResource(this.rRight);
        }
        if ((this.v_right != null) && (!TextUtils.isEmpty(this.sRight))) {
            this.v_right.setVisibility(View.VISIBLE);
            this.v_right.setText(this.sRight);
        }
        if (this.v_title != null && textRes != 0){
            v_title.setTextColor(textRes);
        }
    }

    public void setLeft(CharSequence s) {
        this.rLeft = s;
        resetActionbar();
    }

    public void setLeft() {
        // Default left label is 返回.
        setLeft("返回");
    }


    public void setRightText(CharSequence s) {
        this.sRight = s;
        resetActionbar();
    }

    public void setRightRes(int resourceId) {
        this.rRight = resourceId;
        resetActionbar();
    }

    /**
     * 可点击状态
     *
     */
    public void setRightClickable(boolean flag) {
        // Requires setContentView to have found R.id.v_right.
        this.v_right.setClickable(flag);
    }

    public View getLeft(){
        return v_left;
    }

    public TextView getRight(){
        return v_right;
    }

    /**
     * 隐藏顶部
     */
    public void hideTitle(){
        // Like showTitle, requires the layout to contain R.id.v_title.
        v_title.setVisibility(View.GONE);
    }

    public void showTitle(){
        v_title.setVisibility(View.VISIBLE);
    }

    /**
     * 按键接受
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Both right-side views go to onRightClick; a subclass tells them apart by
            // view.getId().
            switch (view.getId()) {
                case R.id.v_left:
                    onLeftClick(view);
                    break;
                case R.id.v_right2:
                    onRightClick(view);
                    break;
                case R.id.v_right:
                    onRightClick(view);
                    break;
            }
        }
    };


    public void onLeftClick(View view) {
        // Default left action is the back key; subclasses override to change it.
        onBackPressed();
    }

    /**
     * Empty hook for subclasses.
     */
    public void onRightClick(View view) {
    }

    /**
     * 土司
     * @param shows
     */
    public void showToast(String shows) {
        ToastUtils.show(shows);
    }

    /**
     * 成功土司 自定义dialog形式
     *
     * @param shows
     */
    public void showSuccessToast(String shows) {
        // Null or empty text falls back to the fixed success message.
        if (TextUtils.isEmpty(shows)) {
            ToastCommom.createToastConfig().toastSuccessShow(this, "操作成功！");
        } else {
            ToastCommom.createToastConfig().toastSuccessShow(this, shows);
        }
    }

    /**
     * 成功土司
     */
    public void showSuccessToast() {
        showSuccessToast("");
    }

    /**
     * 失败土司 自定义dialog形式
     *
     * @param shows
     */
    public void showFailToast(String shows) {
        // Null or empty text uses the fail toast without custom text.
        if (TextUtils.isEmpty(shows)) {
            ToastCommom.createToastConfig().toastFailShow(this);
        } else {
            ToastCommom.createToastConfig().toastFailShow(this, shows);
        }
    }

    /**
     * 失败土司
     */
    public void showFailToast() {
        showFailToast("");
    }


    /**
     * 隐藏软键盘
     */
    public void hintKeyBoard() {
        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //如果window上view获取焦点 && view不为空
        if (imm.isActive() && getCurrentFocus() != null) {
            //拿到view的token 不为空
            if (getCurrentFocus().getWindowToken() != null) {
                //表示软键盘窗口总是隐藏，除非开始时以SHOW_FORCED显示。
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Activity.startActivity also routes through this method, so the duplicate check covers
        // plain starts too; a rejected start is dropped without notice.
        if (this.startActivitySelfCheck(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    protected boolean startActivitySelfCheck(Intent intent) {
        boolean result = true;
        String tag;
        // Explicit intents are keyed by target class, implicit ones by action; an intent with
        // neither is always allowed and not recorded.
        if (intent.getComponent() != null) {
            tag = intent.getComponent().getClassName();
        } else if (intent.getAction() != null) {
            tag = intent.getAction();
        } else {
            return result;
        }
        if (tag.equals(this.mActivityJumpTag)) {
            // Example: the same class started at uptime 10000 and again at 10300 gives 10000 >=
            // 9800, so the second start is blocked. The time is still updated to 10300, so taps
            // every 300 ms keep being blocked until a gap of more than 500 ms.
            if (this.mActivityJumpTime >= (SystemClock.uptimeMillis() - 500L)) {
                result = false;
            }
        }
        this.mActivityJumpTag = tag;
        this.mActivityJumpTime = SystemClock.uptimeMillis();
        return result;
    }

    @Subscribe
    public void onEventMainThread(String str) {
    }

    /**
     * Empty hooks for subclasses.
     */
    public void hideProgressDialog() {
    }

    public void showProgressDialog() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the concrete subclass name on every creation.
        L.e("当前类名" + this.getLocalClassName());
        initImmersionBar();
        // EventBus throws if the same object is registered twice, so the check keeps an earlier
        // registration by a subclass from failing here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private ImmersionBar mImmersionBar;

    private void initImmersionBar() {
        //在BaseActivity里初始化
        mImmersionBar = ImmersionBar.with(this);
        // Base status bar for every subclass: white with dark icons, fitted to system windows and
        // pushed up by the keyboard.
        mImmersionBar.keyboardEnable(true).fitsSystemWindows(true).statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .init();  //所有子类都将继承这些相同的属性
    }

    public ImmersionBar getImmersionBar() {
        // Builds the bar here if onCreate has not run initImmersionBar yet; otherwise returns the
        // one made there, which MainActivity reconfigures.
        if (mImmersionBar == null) {
            initImmersionBar();
        }
        return mImmersionBar;
    }

    @Override
    protected void onDestroy() {
        // Unregisters first so no event reaches a dying activity, hides the keyboard while the
        // window still exists, then removes itself from App before super.onDestroy; the bar is
        // destroyed after super.
        EventBus.getDefault().unregister(this);
        hideSoftKeyBoard();
        App.removeActivity(this);
        super.onDestroy();
        if (mImmersionBar != null)
            mImmersionBar.destroy();  //在BaseActivity里销毁
    }
}
