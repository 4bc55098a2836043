/*
 * Shows the signed-in user's VIP card, lets them claim five WeChat card-package coupons, and sells
 * a "super VIP" upgrade through WeChat Pay. On start, postInfo loads a VipDetailBean, and
 * initDatas fills the card text and the five claim buttons from it. A claim goes through
 * postAddCard, then doWxAddCard, then the WeChat SDK. The SDK result returns as an EventBus event,
 * which triggers postUpdateWxCard and a reload. Buying goes through postPayInfo and doWxpay, and
 * the pay listener reloads the info on success. The pay and card beans, wxCardId and mBean are
 * fields shared between these asynchronous steps.
 */
package com.evbetor.huanlejiac.ui.homepager;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ieclipse.pay.wxpay.Wxpay;

import com.baidu.mobstat.StatService;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.AddCardToWXCardPackage;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.evbetor.huanlejiac.App;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.bean.VipDetailBean;
import com.evbetor.huanlejiac.bean.WXPAYBean;
import com.evbetor.huanlejiac.bean.WxCardBean;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.popup.BuyVipSuccessPopup;
import com.evbetor.huanlejiac.ui.popup.CallPhonePopup;
import com.evbetor.huanlejiac.ui.popup.EntrpStaffPopup;
import com.evbetor.huanlejiac.ui.popup.GeneralPopup;
import com.evbetor.huanlejiac.ui.popup.LoginPopup;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.T;
import com.evbetor.huanlejiac.util.U;
import com.evbetor.huanlejiac.util.UnicornManager;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView mVLeft, mTvVipNum, mTvVipTime, mTvGet5;
    private TextView mTvGet1, mTvGet2, mTvGet3, mTvGet4;
    private TextView mTvCs;
    private WXPAYBean mWXPAYBean;
    private WxCardBean mWxCardBean;
    private VipDetailBean mBean;
    /**
     * Reused by every filterCoupon call and reset each time, so it holds no state between calls.
     */
    private Iterator<VipDetailBean.WxcardInfo> iterator;
    /**
     * Card id of the most recent add-card request, set in doWxAddCard and read later by
     * postUpdateWxCard when WeChat reports the result.
     */
    private String wxCardId;
    /**
     * The listener does nothing with the count; it exists so the same instance can be passed to
     * UnicornManager in onCreate and again in onDestroy.
     */
    private UnreadCountChangeListener listener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int i) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_vip_detail_new);
        getImmersionBar().statusBarColor("#515151")
                .statusBarDarkFont(false, 0.2f)
                .init();
        initViews();
        // The screen starts with empty card and coupon text until this request returns and
        // initDatas runs.
        postInfo();
        UnicornManager.addUnreadCountChangeListener(listener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UnicornManager.addUnreadCountChangeListener(listener, false);
    }

    /**
     * Fetches the VIP info for the current user and rebuilds the card text and coupon buttons. It
     * is called on create, after a successful payment and after a confirmed coupon claim.
     */
    private void postInfo() {
        showProgressDialog();
        Map<String, String> params = New.map();
        params.put("userId", User.getInstance().getUserBean().getId());
        X.post(NetConfig.FIND_VIP_INFO, params, new MyCallBack<String>(this) {
            @Override
            public void onErrorResponse(String errorMsg) {
                hideProgressDialog();
                // Error bodies are parsed as a BaseBean so the server's own error message can be
                // shown.
                BaseBean baseBean = New.parse(errorMsg, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }

            @Override
            public void onResponse(String text) {
                hideProgressDialog();
                mBean = New.parse(text, VipDetailBean.class);
                initDatas();
            }
        });
    }

    /**
     * Runs only after postInfo has set mBean. Each coupon button is enabled only while
     * filterCoupon finds that coupon id absent from the user's claimed list, and its label follows
     * that state. Each button passes its own type, 1 to 5, to postAddCard.
     */
    private void initDatas() {
        VipDetailBean.VipInfo vip = mBean.getVip();
        String id = vip.getId();
        // Splits the card number into groups of 3, 3 and the rest, so "123456789" shows as "123
        // 456  789". The id must be at least 6 characters long.
        mTvVipNum.setText("卡号：" + id.substring(0, 3) + "  " + id.substring(3, 6) + "  " + id.substring(6));
        // Only the first 11 characters of the expiry string are shown, so the server value must
        // have at least that many.
        mTvVipTime.setText("VIP到期时间：" + vip.getExpireTime().substring(0, 11));
        mTvGet1.setEnabled(filterCoupon("pYLP-0uRz-GRQN-2gKHFba4FnvHo"));
        mTvGet1.setText(mTvGet1.isEnabled() ? "立即领取" : "已领取");
        mTvGet1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postAddCard(1);
            }
        });
        mTvGet2.setEnabled(filterCoupon("pYLP-0nRTbRYi41Y7mF31umeZufM"));
        mTvGet2.setText(mTvGet2.isEnabled() ? "立即领取" : "已领取");
        mTvGet2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postAddCard(2);
            }
        });
        mTvGet3.setEnabled(filterCoupon("pYLP-0sDiOl8SRasN-ka5_90Qhvc"));
        mTvGet3.setText(mTvGet3.isEnabled() ? "立即领取" : "已领取");
        mTvGet3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postAddCard(3);
            }
        });
        mTvGet4.setEnabled(filterCoupon("pYLP-0uSAQL1IlBb8davjt-biSU0"));
        mTvGet4.setText(mTvGet4.isEnabled() ? "立即领取" : "已领取");
        mTvGet4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postAddCard(4);
            }
        });
        mTvGet5.setEnabled(filterCoupon("pYLP-0omAs2nKhlyo8nVCa4YHX04"));
        // The condition is reversed compared with the other four buttons, but the result is the
        // same: enabled shows "立即领取" and disabled shows "已领取".
        mTvGet5.setText(!mTvGet5.isEnabled() ? "已领取" : "立即领取");
        mTvGet5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postAddCard(5);
            }
        });
    }

    /**
     * Hands the server-issued card to WeChat's add-to-card-package request. The card JSON is sent
     * as the extension message. No result comes back here; WeChat's answer arrives later through
     * onEvent.
     */
    private void doWxAddCard() {
        AddCardToWXCardPackage.Req req = new AddCardToWXCardPackage.Req();
        List<AddCardToWXCardPackage.WXCardItem> cardArrary = New.list();
        AddCardToWXCardPackage.WXCardItem item = new AddCardToWXCardPackage.WXCardItem();
        item.cardId = mWxCardBean.getWxCard().getCard_id();
        // Remembered so that onEvent can report this exact card back to the server once WeChat
        // confirms it.
        wxCardId = mWxCardBean.getWxCard().getCard_id();
        item.cardExtMsg = New.toJSONString(mWxCardBean.getWxCard());
        // The state is sent as 0. onEvent treats 1 on the returned item as a successful add.
        item.cardState = 0;
        cardArrary.add(item);
        req.cardArrary = cardArrary;
        App.mWxApi.sendReq(req);
    }

    /**
     * Asks the server to issue the coupon of the given type (1 to 5, one per button). On success,
     * doWxAddCard passes the parsed card on to WeChat.
     */
    private void postAddCard(int type) {
        showProgressDialog();
        Map<String, String> params = New.map();
        params.put("userId", User.getInstance().getUserBean().getId());
        params.put("type", type + "");
        X.post(NetConfig.ADD_WXCARD, params, new MyCallBack<String>(this) {
            @Override
            public void onErrorResponse(String errorMsg) {
                hideProgressDialog();
                BaseBean baseBean = New.parse(errorMsg, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }

            @Override
            public void onResponse(String text) {
                hideProgressDialog();
                mWxCardBean = New.parse(text, WxCardBean.class);
                doWxAddCard();
            }
        });
    }

    /**
     * 是否可领取：已领过该卡券返回 false
     */
    private boolean filterCoupon(String id) {
        // If the claimed list is empty, nothing has been claimed yet, so every coupon counts as
        // available.
        if (U.isEmpty(mBean.getWxcard()))
            return true;
        // Linear scan; the first claimed entry whose card id matches makes the coupon unavailable.
        iterator = mBean.getWxcard().iterator();
        while (iterator.hasNext()) {
            VipDetailBean.WxcardInfo next = iterator.next();
            if (id.equals(next.getCardId()))
                return false;
        }
        return true;
    }

    private void initViews() {
        mVLeft = (TextView) findViewById(R.id.v_left);
        mTvVipNum = (TextView) findViewById(R.id.tv_vip_num);
        mTvVipTime = (TextView) findViewById(R.id.tv_vip_time);

        findViewById(R.id.rl_btn1).setOnClickListener(this);
        findViewById(R.id.rl_btn2).setOnClickListener(this);
        findViewById(R.id.rl_btn3).setOnClickListener(this);
        mVLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // These three buttons were already wired above. Setting the same listener again just
        // replaces it, so the result does not change.
        findViewById(R.id.rl_btn1).setOnClickListener(this);
        findViewById(R.id.rl_btn2).setOnClickListener(this);
        findViewById(R.id.rl_btn3).setOnClickListener(this);
        findViewById(R.id.tv_detail_1).setOnClickListener(this);
        findViewById(R.id.tv_detail_2).setOnClickListener(this);
        findViewById(R.id.tv_detail_3).setOnClickListener(this);
        findViewById(R.id.tv_detail_4).setOnClickListener(this);
        findViewById(R.id.tv_detail_5).setOnClickListener(this);
        // Only the super VIP button starts a purchase; the other buttons on this screen open
        // information popups through onClick.
        findViewById(R.id.tv_super_vip).setOnClickListener(v -> postPayInfo());

        mTvGet1 = (TextView) findViewById(R.id.tv_get_1);
        mTvGet2 = (TextView) findViewById(R.id.tv_get_2);
        mTvGet3 = (TextView) findViewById(R.id.tv_get_3);
        mTvGet4 = (TextView) findViewById(R.id.tv_get_4);
        mTvGet5 = (TextView) findViewById(R.id.tv_get_5);

        mTvCs = (TextView) findViewById(R.id.tv_cs);
        mTvCs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling customer service needs a signed-in user. Otherwise the login popup is
                // shown instead.
                if (!User.isLogin()) {
                    new LoginPopup(VipDetailActivity.this).showPopupWindow();
                    return;
                }
                new CallPhonePopup(VipDetailActivity.this, "VIP详情").showPopupWindow();
            }
        });
    }

    /**
     * Requests a WeChat prepay order for the super VIP upgrade. The parsed bean is kept in
     * mWXPAYBean so a cancelled payment can be retried with the same order.
     */
    private void postPayInfo() {
        showProgressDialog();
        Map<String, String> params = New.map();
        params.put("userId", User.getInstance().getUserBean().getId());
        X.post(NetConfig.MALL_SUPPERVIP_PAY, params, new MyCallBack<String>(this) {
            @Override
            public void onErrorResponse(String errorMsg) {
                hideProgressDialog();
                BaseBean baseBean = New.parse(errorMsg, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }

            @Override
            public void onResponse(String text) {
                hideProgressDialog();
                mWXPAYBean = New.parse(text, WXPAYBean.class);
                doWxpay(mWXPAYBean);
            }
        });
    }

    /**
     * Sets the app id and installs the result listener before calling pay, so WeChat's callback
     * reaches this screen's handlers. The PayReq fields are copied one by one from the server's
     * signed order data, and the sign type is fixed to MD5 to match that signature.
     */
    private void doWxpay(WXPAYBean bean) {
        Wxpay.DEBUG = true;
        Wxpay.Config.app_id = NetConfig.WX_APPID;
        Wxpay instance = Wxpay.getInstance(this);
        instance.setPayListener(new Wxpay.PayListener() {
            @Override
            public void onPaySuccess(BaseResp baseResp) {
                Map<String, String> map = new HashMap<>();
                // The amount recorded with the statistics event comes from the intent extra
                // "NOPAYpRICE", not from the payment response.
                map.put("money", getIntent().getStringExtra("NOPAYpRICE"));
                StatService.onEvent(VipDetailActivity.this, "wx_pay", "微信支付", 1, map);
                // Notifies other EventBus subscribers that a membership was bought. postInfo then
                // reloads this screen's VIP data.
                EventBus.getDefault().post(new EventMessage<String>("购买会员", ""));
                postInfo();
                showPopup();
            }

            @Override
            public void onPayCanceled(BaseResp baseResp) {
                showMaterialPopUp();
            }

            @Override
            public void onPayFailure(BaseResp baseResp) {
                T.toast("购买会员失败");
            }
        });
        PayReq payReq = new PayReq();
        payReq.appId = bean.getDate().getAppid();
        payReq.nonceStr = bean.getDate().getNonceStr();
        payReq.partnerId = bean.getDate().getPartnerid();
        payReq.packageValue = bean.getDate().getPackageX();
        payReq.prepayId = bean.getDate().getPrepayid();
        payReq.timeStamp = bean.getDate().getTimeStamp();
        payReq.sign = bean.getDate().getSign();
        payReq.signType = "MD5";
        instance.pay(payReq);
    }

    private void showMaterialPopUp() {
        new EntrpStaffPopup(VipDetailActivity.this, "是否确定取消购买超级VIP？", "取消购买", "再次支付", new EntrpStaffPopup.CallBack() {
            @Override
            public void ConfirmCallBanck() {
                T.toast("取消支付");
            }
        }, new EntrpStaffPopup.CallBack() {
            @Override
            public void ConfirmCallBanck() {
                doWxpay(mWXPAYBean);
            }
        }).showPopupWindow();
    }

    private void showPopup() {
        new BuyVipSuccessPopup(VipDetailActivity.this, "购买成功!").showPopupWindow();
    }

    /**
     * Receives WeChat card-package results sent over EventBus. POSTING mode runs this on the
     * thread that posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage message) {
        switch (message.getKey()) {
            case "领券成功":
                // Only the first card item is checked, because doWxAddCard always sends exactly
                // one. A state of 1 means it was added; any other state is ignored silently.
                if (((AddCardToWXCardPackage.Resp) message.getValue()).cardArrary.get(0).cardState == 1) {
                    // The server is told first, then the info is reloaded, so the claimed coupon's
                    // button can turn into "已领取".
                    postUpdateWxCard((AddCardToWXCardPackage.Resp) message.getValue());
                    postInfo();
                    new BuyVipSuccessPopup(VipDetailActivity.this, "领取成功！", "领取后请在微信-卡包中查看").showPopupWindow();
                }
        }
    }

    /**
     * Reports the claimed card to the server using wxCardId saved in doWxAddCard, not a value from
     * resp. Success needs no handling; failures only show a toast.
     */
    private void postUpdateWxCard(AddCardToWXCardPackage.Resp resp) {
        Map<String, String> map = New.map();
        map.put("userId", User.getInstance().getUserBean().getId());
        map.put("cardId", wxCardId);
        X.post(NetConfig.UPDATE_WXCARD, map, new MyCallBack<String>(this) {
            @Override
            public void onErrorResponse(String errorMsg) {
                BaseBean baseBean = New.parse(errorMsg, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }

            @Override
            public void onResponse(String text) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_btn1:
                new GeneralPopup(this, R.drawable.ic_popup_text_dingzhi).showPopupWindow();
                break;
            case R.id.rl_btn2:
            // Both buttons share the same popup image.
            case R.id.rl_btn3:
                new GeneralPopup(this, R.drawable.ic_popup_text_more).showPopupWindow();
                break;
            case R.id.tv_detail_1:
                new GeneralPopup(this, R.drawable.ic_popup_text_kongqi).showPopupWindow();
                break;
            case R.id.tv_detail_2:
                new GeneralPopup(this, R.drawable.ic_popup_text_jiaquan).showPopupWindow();
                break;
            case R.id.tv_detail_3:
                new GeneralPopup(this, R.drawable.ic_popup_text_jiaju).showPopupWindow();
                break;
            case R.id.tv_detail_4:
                new GeneralPopup(this, R.drawable.ic_popup_text_jiazhuang).showPopupWindow();
                break;
            case R.id.tv_detail_5:
                new GeneralPopup(this, R.drawable.ic_popup_text_quanan).showPopupWindow();
                break;
        }
    }
}
