/*
 * The user-center tab. It renders the profile, VIP state and counters from the cached user bean in
 * the User singleton, fades the title bar in as the content scrolls, and sends taps to other
 * screens or to a login popup. initDatas renders from the cached bean. postUserInfo first replaces
 * that bean from FIND_USERINFO and then calls initDatas. It runs when the tab is shown again, on
 * certain EventBus keys and after a successful payment. For VIP renewal, postPayInfo fetches
 * signed payment parameters and hands them to doWxpay, whose listener shows a success popup and
 * refreshes the user. initView must run before initDatas, since rendering uses the views it looks
 * up.
 */
package com.evbetor.huanlejiac.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ieclipse.pay.wxpay.Wxpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.bean.WXPAYBean;
import com.evbetor.huanlejiac.ui.BaseFragment;
import com.evbetor.huanlejiac.ui.MainActivity;
import com.evbetor.huanlejiac.ui.homepager.BuyVipActivity;
import com.evbetor.huanlejiac.ui.homepager.VipDetailActivity;
import com.evbetor.huanlejiac.ui.popup.BuyVipSuccessPopup;
import com.evbetor.huanlejiac.ui.popup.LoginPopup;
import com.evbetor.huanlejiac.ui.popup.MaterialPopup;
import com.evbetor.huanlejiac.ui.signin.SigninActivity;
import com.evbetor.huanlejiac.util.BarConfig;
import com.evbetor.huanlejiac.util.DensityUtils;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.T;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;
import com.evbetor.huanlejiac.view.MyScrollView;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCenterFragment extends BaseFragment implements View.OnClickListener, MyScrollView.OnScrollListener {
    private ImageView mIvSetting;
    private TextView mTvName;
    private ImageView mIvVip;
    private TextView mTvPhone;
    private LinearLayout mLlOrder;
    private ImageView mIvVipDetail;
    private LinearLayout mLlBalance;
    private LinearLayout mLlMsg;
    private TextView mTvMsgCount;
    private TextView mTvBalance;
    private ImageView mIvCollect;
    private ImageView mIvAddress;
    private TextView mTvDefaultName;
    private MyScrollView mSvContent;
    private RelativeLayout mRlTitle;
    private RelativeLayout mRlTop;
    private LinearLayout mLlCheckin;
    private TextView mTvCheckinNum;
    private ImageView mIvAbout;
    private RelativeLayout mRlRoot;
    private ImageView mIvLp;
    private ImageView mIvInvite;
    private View mVDot;
    private TextView mTvHistory;
    private ImageView mIvCoupon;
    /**
     * Each layout pass re-applies the alpha for the current scroll offset. The title therefore
     * matches the position after content or size changes, without waiting for a scroll event.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            onScroll(mSvContent.getScrollY());
        }
    };

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // Views are looked up first, then filled, because initDatas writes to every field initView
        // sets.
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fmt_user_center);
        initView();
        initDatas();
    }


    private void initView() {
        mRlRoot = (RelativeLayout) findViewById(R.id.rl_root);
        mIvSetting = (ImageView) findViewById(R.id.iv_setting);
        mVDot = findViewById(R.id.v_dot);
        mIvSetting.setOnClickListener(this);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvName.setOnClickListener(this);
        mIvVip = (ImageView) findViewById(R.id.iv_vip);
        mIvVip.setOnClickListener(this);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mTvPhone.setOnClickListener(this);
        mLlOrder = (LinearLayout) findViewById(R.id.ll_order);
        mLlOrder.setOnClickListener(this);
        mIvVipDetail = (ImageView) findViewById(R.id.iv_vip_detail);
        mIvVipDetail.setOnClickListener(this);
        mTvDefaultName = (TextView) findViewById(R.id.tv_default_name);
        mTvDefaultName.setOnClickListener(this);
        mLlBalance = (LinearLayout) findViewById(R.id.ll_balance);
        mLlBalance.setOnClickListener(this);
        mLlMsg = (LinearLayout) findViewById(R.id.ll_msg);
        mLlMsg.setOnClickListener(this);
        mLlCheckin = (LinearLayout) findViewById(R.id.ll_checkin);
        mLlCheckin.setOnClickListener(this);
        mIvAbout = (ImageView) findViewById(R.id.iv_about);
        mIvAbout.setOnClickListener(this);


        mTvBalance = (TextView) findViewById(R.id.tv_balance);
        mTvMsgCount = (TextView) findViewById(R.id.tv_msg_count);
        mTvCheckinNum = (TextView) findViewById(R.id.tv_checkin_num);

        mIvCollect = (ImageView) findViewById(R.id.iv_collect);
        mIvCollect.setOnClickListener(this);
        mIvAddress = (ImageView) findViewById(R.id.iv_address);
        mIvAddress.setOnClickListener(this);
        mIvLp = (ImageView) findViewById(R.id.iv_lp);
        mIvLp.setOnClickListener(this);
        mIvInvite = (ImageView) findViewById(R.id.iv_invite);
        mIvInvite.setOnClickListener(this);

        mIvCoupon = (ImageView) findViewById(R.id.iv_coupon);
        mIvCoupon.setOnClickListener(this);

        mSvContent = (MyScrollView) findViewById(R.id.sv_content);

        mRlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        mRlTop = (RelativeLayout) findViewById(R.id.rl_top);
        mTvHistory = (TextView) findViewById(R.id.tv_history);
        mTvHistory.setOnClickListener(this);
    }

    @Override
    public void onScroll(int scrollY) {
        // Alpha is scrollY divided by the height of mRlTop and runs from 0 to 1. For example, with
        // a 400px top area, scrollY 100 gives 0.25 and scrollY 500 gives 1. If mRlTop has height
        // 0, any positive scroll falls into the last branch, so no division by zero happens.
        if (scrollY <= 0) {
            mRlTitle.setAlpha(0f);
        } else if (scrollY > 0 && scrollY <= mRlTop.getHeight()) {
            float alpha = (float) scrollY / mRlTop.getHeight();
            mRlTitle.setAlpha(alpha);
        } else {
            mRlTitle.setAlpha(1f);
        }
    }

    /**
     * 设置状态栏高度
     */
    private void setStatusBarHeight() {
        // The title bar height becomes the status bar height plus 44dp, so the bar reaches under
        // the status bar. The settings icon is pushed down by the same status bar height, with an
        // 8dp left margin.
        BarConfig barConfig = new BarConfig(getActivity());
        ViewGroup.LayoutParams layoutParams = mRlTitle.getLayoutParams();
        layoutParams.height = barConfig.getStatusBarHeight() + DensityUtils.dp2px(44);
        mRlTitle.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mIvSetting.getLayoutParams();
        lp.setMargins(DensityUtils.dp2px(8), barConfig.getStatusBarHeight(), 0, 0);
        mIvSetting.setLayoutParams(lp);
    }

    /**
     * Creates the fragment with an empty arguments bundle; nothing is read from it here.
     */
    public static UserCenterFragment newInstance() {
        Bundle args = new Bundle();
        UserCenterFragment fragment = new UserCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again refreshes from the server. postUserInfo does nothing when no one
        // is logged in.
        if (!hidden) {
            postUserInfo();
        }
    }


    /**
     * ThreadMode.POSTING runs on the poster's thread. These branches touch views, so the events
     * must be posted from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage event) {
        switch (event.getKey()) {
            // Login and logout change only local state, so the view is re-rendered from the cached
            // bean without a request.
            case "登录成功":
            case "退出登录":
                initDatas();
                break;
            case "修改昵称":
                // The new nickname is taken directly from the event value, converted by string
                // concatenation, rather than re-fetched.
                mTvName.setText(event.getValue() + "");
                break;
            // These keys mean server-side values such as unread counts or VIP state changed, so
            // fresh user info is fetched before rendering.
            case "个人中心":
            case "全部已读":
            case "购买会员":
                postUserInfo();
                break;
            case "修改手机号":
                mTvPhone.setText(User.getInstance().getUserBean().getPhone());
                break;
        }
    }

    /**
     * Called again on login, logout and every refresh, so each branch must set every view it
     * depends on rather than only change the differing ones.
     */
    private void initDatas() {
        if (User.isLogin()) {
            mTvDefaultName.setVisibility(View.GONE);
            mIvVip.setVisibility(View.VISIBLE);
            mTvName.setVisibility(View.VISIBLE);
            mTvPhone.setVisibility(View.VISIBLE);
            mTvName.setText(User.getInstance().getUserBean().getNickName());
            mTvPhone.setText(User.getInstance().getUserBean().getPhone());

            // The dot depends on getTosNum, while the number shown comes from getTosTotalNum. A
            // zero count hides the dot.
            mVDot.setVisibility(User.getInstance().getUserBean().getTosNum() == 0 ? View.GONE : View.VISIBLE);
            mTvBalance.setText(User.getInstance().getUserBean().getCoinCount() + "");
            mTvMsgCount.setText(User.getInstance().getUserBean().getTosTotalNum() + "");
            mTvCheckinNum.setText(User.getInstance().getUserBean().getSignCount() + "");
            // "non" hides the badge. "common" and "super" show it. Any other vipType leaves the
            // badge and detail icon as the previous render left them.
            switch (User.getInstance().getUserBean().getVipType()) {
                case "non":
                    mIvVip.setVisibility(View.GONE);
                    mIvVip.setImageResource(R.drawable.ic_vip_nor);
                    mIvVipDetail.setImageResource(R.drawable.ic_us_vip_1);
                    break;
                case "common":
                case "super":
                    mIvVip.setVisibility(View.VISIBLE);
                    mIvVip.setImageResource(User.getInstance().getUserBean().getIsExpire() ? R.drawable.ic_vip_nor : R.drawable.ic_vip_hl);
                    mIvVipDetail.setImageResource(R.drawable.ic_us_vip_2);
                    // This check runs last, so the final badge image follows getVipEnable():
                    // highlighted when enabled, plain otherwise.
                    if (User.getInstance().getUserBean().getVipEnable()) {
                        mIvVip.setImageResource(R.drawable.ic_vip_hl);
                    } else {
                        mIvVip.setImageResource(R.drawable.ic_vip_nor);
                    }
                    break;
            }
        } else {
            // Logged out, counters reset to "0" and personal views are hidden, so no values from
            // the previous user remain visible.
            mIvVip.setVisibility(View.GONE);
            mTvName.setVisibility(View.GONE);
            mTvPhone.setVisibility(View.GONE);
            mTvDefaultName.setVisibility(View.VISIBLE);
            mIvVipDetail.setImageResource(R.drawable.ic_us_vip_1);
            mIvVip.setVisibility(View.GONE);
            mVDot.setVisibility(View.GONE);
            mTvBalance.setText("0");
            mTvMsgCount.setText("0");
            mTvCheckinNum.setText("0");
        }

        // Runs on every render, so the title height and settings margin are set again each time.
        setStatusBarHeight();

        // Removing before adding keeps exactly one registration of the listener, even though
        // initDatas runs many times.
        mRlRoot.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        mRlRoot.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        mSvContent.setOnScrollListener(this);
    }


    @Override
    public void onClick(View v) {
        // The VIP badge and VIP detail are handled before the login check. A logged-out user, or
        // one with vipType "non", goes to the purchase screen instead of a login popup.
        if (v.getId() == R.id.iv_vip) {
            // The || short-circuits, so getUserBean() is only reached when a user is logged in.
            if (!User.isLogin() || User.getInstance().getUserBean().getVipType().equals("non")) {
                startActivity(new Intent(getContext(), BuyVipActivity.class));
            } else {
                // A VIP type exists but is disabled, so a notice popup is shown instead of the
                // detail screen.
                if (!User.getInstance().getUserBean().getVipEnable()) {
                    showMaterialPopUp();
                } else {
                    startActivity(new Intent(getActivity(), VipDetailActivity.class));
                }
            }
            return;
        }
        if (v.getId() == R.id.iv_vip_detail) {
            if (!User.isLogin() || User.getInstance().getUserBean().getVipType().equals("non")) {
                startActivity(new Intent(getContext(), BuyVipActivity.class));
            } else {
                startActivity(new Intent(getActivity(), VipDetailActivity.class));
            }
            return;
        }

        // About is the only other target that opens without login.
        if (v.getId() == R.id.iv_about) {
            startActivity(new Intent(getActivity(), AboutActivity.class));
            return;
        }

        // Every target below needs a logged-in user; without one, the login popup is shown and
        // nothing opens.
        if (!User.isLogin()) {
            new LoginPopup(getActivity()).showPopupWindow();
            return;
        }

        switch (v.getId()) {
            case R.id.ll_checkin:
                startActivity(new Intent(getActivity(), SigninActivity.class));
                break;
            case R.id.ll_msg:
                startActivity(new Intent(getContext(), SystemMsgActivity.class));
                break;
            case R.id.tv_history:
                startActivity(new Intent(getActivity(), HistoryActivity.class));
                break;
            case R.id.ll_order:
                // The order list is opened with "type" 0.
                startActivity(new Intent(getContext(), MyOrdeActivity.class).putExtra("type", 0));
                break;
            case R.id.iv_setting:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
            case R.id.ll_balance:
                startActivity(new Intent(getActivity(), MyJoyCoinActivity.class));
                break;
            case R.id.iv_collect:
                startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                break;
            case R.id.iv_address:
                startActivity(new Intent(getActivity(), ShippingAddressActivity.class));
                break;
            case R.id.iv_lp:
                startActivity(new Intent(getActivity(), MyLpActivity.class));
                break;
            case R.id.iv_invite:
                startActivity(new Intent(getActivity(), MyInvitationActivity.class));
                break;
            case R.id.iv_coupon:
                startActivity(new Intent(getActivity(), MyCuponesActivity.class));
                break;
            case R.id.iv_vip:
                switch (User.getInstance().getUserBean().getVipType()) {
                    case "non":
                        startActivity(new Intent(getActivity(), BuyVipActivity.class));
                        break;
                    case "common":
                    case "super":
                        if (!User.getInstance().getUserBean().getVipEnable()) {
                            showMaterialPopUp();
                        } else {
                            startActivity(new Intent(getActivity(), VipDetailActivity.class));
                        }
                        break;
                }
                break;
        }

    }


    /**
     * Posts the user id to MALL_REVIP_PAY with a progress dialog shown. Both callbacks hide the
     * dialog. On success, the body is parsed into the payment parameters for doWxpay. On failure,
     * the server error text is toasted.
     */
    private void postPayInfo() {
        showProgressDialog();
        Map<String, String> map = New.map();
        map.put("userId", User.getInstance().getUserBean().getId());
        X.post(NetConfig.MALL_REVIP_PAY, map, new MyCallBack<String>(getActivity()) {
            @Override
            public void onResponse(String s) {
                UserCenterFragment.this.hideProgressDialog();
                WXPAYBean bean = New.parse(s, WXPAYBean.class);
                doWxpay(bean);
            }

            @Override
            public void onErrorResponse(String s) {
                UserCenterFragment.this.hideProgressDialog();
                BaseBean bean = New.parse(s, BaseBean.class);
                UserCenterFragment.this.showFailToast(bean.getErrorMsg());
            }
        });
    }


    private void doWxpay(WXPAYBean bean) {
        // Wxpay settings are static and are set again before every payment, so the configured app
        // id comes from NetConfig.WX_APPID.
        Wxpay.DEBUG = true;
        Wxpay.Config.app_id = NetConfig.WX_APPID;

        // The payment instance is built with the static MainActivity.instance rather than this
        // fragment's own context.
        Wxpay wxpay = Wxpay.getInstance(MainActivity.instance);
        wxpay.setPayListener(new Wxpay.PayListener() {
            @Override
            public void onPaySuccess(BaseResp resp) {
                // After a successful payment, the success popup is shown and user info is
                // re-fetched, so the renewed VIP state is rendered through initDatas.
                showPopup();
                postUserInfo();
            }

            @Override
            public void onPayCanceled(BaseResp resp) {
                // Cancel and failure only show a toast, and no refresh happens.
                T.toast("取消续费");
            }

            @Override
            public void onPayFailure(BaseResp resp) {
                T.toast("支付失败");
            }
        });

        // Each request field is copied one to one from bean.getDate(); only signType is fixed
        // here, as "MD5".
        PayReq req = new PayReq();
        req.appId = bean.getDate().getAppid();
        req.nonceStr = bean.getDate().getNonceStr();
        req.partnerId = bean.getDate().getPartnerid();
        req.packageValue = bean.getDate().getPackageX();
        req.prepayId = bean.getDate().getPrepayid();
        req.timeStamp = bean.getDate().getTimeStamp();
        req.sign = bean.getDate().getSign();
        req.signType = "MD5";

        wxpay.pay(req);
    }


    /**
     * No request is sent when logged out. The call passes null parameters. On success, the User
     * bean is replaced from the response and the view is re-rendered.
     */
    private void postUserInfo() {
        if (!User.isLogin()) {
            return;
        }

        X.post(NetConfig.FIND_USERINFO, null, new MyCallBack<String>(getActivity()) {
            @Override
            public void onResponse(String s) {
                User.updateUserInfo(s);
                initDatas();
            }
        });
    }

    private void showPopup() {
        new BuyVipSuccessPopup(getContext(), "续费成功!").showPopupWindow();
    }

    /**
     * A notice dialog whose message comes from R.string.vip_disable. Its single button only
     * dismisses the popup, which the click listener captures from the enclosing method.
     */
    private void showMaterialPopUp() {
        MaterialPopup popup = new MaterialPopup(getContext());
        popup.setTitle("温馨提示");
        popup.setMessage(R.string.vip_disable);
        popup.setPositiveButton("知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.showPopupWindow();
    }
}
