/*
 * Sells the VIP service: benefit buttons open explanatory popups, a customer-service entry opens a
 * contact popup, and a buy button starts payment. A buy tap passes login and existing-VIP checks.
 * Then postPayInfo requests payment parameters from the server, and doWxpay copies them into a
 * PayReq and hands it to the Wxpay SDK. On success the screen posts EventBus messages, schedules a
 * main-tab switch, refreshes user info through postUserInfo and shows BuyVipSuccessPopup, whose
 * callback closes the activity. An unread-count listener is passed to UnicornManager in onCreate
 * and again with false in onDestroy.
 */
package com.evbetor.huanlejiac.ui.homepager;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cn.ieclipse.pay.wxpay.Wxpay;

import com.baidu.mobstat.StatService;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.bean.UserBean;
import com.evbetor.huanlejiac.bean.WXPAYBean;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.popup.BuyVipSuccessPopup;
import com.evbetor.huanlejiac.ui.popup.CallPhonePopup;
import com.evbetor.huanlejiac.ui.popup.GeneralPopup;
import com.evbetor.huanlejiac.ui.popup.LoginPopup;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.T;
import com.evbetor.huanlejiac.util.TaskUtils;
import com.evbetor.huanlejiac.util.UnicornManager;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

//开通vip
public class BuyVipActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvCs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_buy_vip);
        initViews();
        UnicornManager.addUnreadCountChangeListener(listener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same listener instance given in onCreate is passed here with false, which is why it
        // is kept in a field.
        UnicornManager.addUnreadCountChangeListener(listener, false);
    }

    // 监听七鱼企业服务 当前所有会话未读数
    private UnreadCountChangeListener listener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int i) {
        }
    };

    private void initViews() {
        setLeft();
        setTitle("VIP设计服务");
        findViewById(R.id.tv_buy).setOnClickListener(this);
        findViewById(R.id.tv_quan1).setOnClickListener(this);
        findViewById(R.id.tv_quan2).setOnClickListener(this);
        findViewById(R.id.tv_quan3).setOnClickListener(this);
        findViewById(R.id.tv_btn1).setOnClickListener(this);
        findViewById(R.id.tv_btn2).setOnClickListener(this);
        findViewById(R.id.tv_btn3).setOnClickListener(this);
        mTvCs = (TextView) findViewById(R.id.tv_cs);
        mTvCs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Contacting customer service requires login; a guest gets the login popup and
                // nothing else happens.
                if (!User.isLogin()) {
                    new LoginPopup(BuyVipActivity.this).showPopupWindow();
                    return;
                }
                new CallPhonePopup(BuyVipActivity.this, "VIP购买页").showPopupWindow();
            }
        });
    }

    //获取支付包信息
    private void postPayInfo() {
        // The progress dialog is hidden in both the success and error callbacks, so every finished
        // request closes it.
        showProgressDialog();
        Map<String, String> params = New.map();

        // The user bean's id is read directly, so callers must make sure the user is logged in;
        // onClick checks User.isLogin() before calling this.
        params.put("userId", User.getInstance().getUserBean().getId());
        X.post(NetConfig.MALL_VIP_PAY, params, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                // The response is parsed into WXPAYBean, whose getDate() holds the fields that
                // doWxpay copies into the PayReq.
                WXPAYBean wxpayBean = New.parse(response, WXPAYBean.class);
                doWxpay(wxpayBean);
            }

            @Override
            public void onErrorResponse(String result) {
                hideProgressDialog();
                // On failure the server body is parsed as BaseBean and its error message is shown
                // as a toast.
                BaseBean t = New.parse(result, BaseBean.class);
                showFailToast(t.getErrorMsg());
            }
        });
    }

    //android 调用 微信支付 方法
    private void doWxpay(WXPAYBean wxpayBean) {
        Wxpay.DEBUG = true;
        // The static app id is set before getInstance, so the instance uses the id from NetConfig.
        Wxpay.Config.app_id = NetConfig.WX_APPID;
        Wxpay api = Wxpay.getInstance(this);
        api.setPayListener(new Wxpay.PayListener() {
            @Override
            public void onPaySuccess(BaseResp resp) {
                Map<String, String> map = new HashMap<>();
                // The "money" value for the statistics event comes from the launching intent's
                // "NOPAYpRICE" extra; if that extra is absent, the map holds null.
                map.put("money", getIntent().getStringExtra("NOPAYpRICE"));
                StatService.onEvent(BuyVipActivity.this, "wx_pay", "微信支付", 1, map);
                // Success steps run in this order: broadcast the purchase event, schedule the tab
                // switch, refresh user data (which ends in the success popup), then record the
                // task.
                EventBus.getDefault().post(new EventMessage<>("购买会员", ""));
                setMainTab();
                //更新用户信息
                postUserInfo();
                //完成任务
                TaskUtils.postSave(BuyVipActivity.this, "开通VIP", "");
            }

            @Override
            public void onPayFailure(BaseResp resp) {
                T.toast("支付失败");
            }

            @Override
            public void onPayCanceled(BaseResp resp) {
                T.toast("取消购买");
            }
        });

        // Every PayReq field except signType is copied from the server payload; signType is fixed
        // to "MD5" rather than read from it.
        PayReq request = new PayReq();
        request.appId = wxpayBean.getDate().getAppid();
        request.nonceStr = wxpayBean.getDate().getNonceStr();
        request.partnerId = wxpayBean.getDate().getPartnerid();
        request.packageValue = wxpayBean.getDate().getPackageX();
        request.prepayId = wxpayBean.getDate().getPrepayid();
        request.timeStamp = wxpayBean.getDate().getTimeStamp();
        request.sign = wxpayBean.getDate().getSign();
        request.signType = "MD5";
        api.pay(request);
    }


    //获取用户信息，显示开通成功弹窗
    private void postUserInfo() {
        // Null params sends no body fields, and only onResponse is overridden here, so errors go
        // to MyCallBack's own error handling.
        X.post(NetConfig.FIND_USERINFO, null, new MyCallBack<String>(this) {

            @Override
            public void onResponse(String response) {
                UserBean userBean = New.parse(response, UserBean.class);
                // The creation and expiry times of the new membership come from malluser and are
                // shown in the success popup.
                showPopup(userBean.getMalluser().getVipCreateTime(), userBean.getMalluser().getExpireTime());
            }

        });


    }


    //切换主页标签
    private void setMainTab() {
        // The Handler posts to the looper of the thread that calls setMainTab. The tab-selection
        // event therefore fires about 10 ms later, after the purchase event posted just before it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new EventMessage<>("selectTab", Integer.valueOf(4)));
            }
        }, 10);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_btn1:
            case R.id.tv_btn2:
                // The first two buttons share one popup image; each of the other benefit buttons
                // has its own image.
                new GeneralPopup(this, R.drawable.ic_popup_text_dingzhi).showPopupWindow();
                break;
            case R.id.tv_btn3:
                new GeneralPopup(this, R.drawable.ic_popup_text_more).showPopupWindow();
                break;
            case R.id.tv_quan1:
                new GeneralPopup(this, R.drawable.ic_popup_text_kongqi).showPopupWindow();
                break;
            case R.id.tv_quan2:
                new GeneralPopup(this, R.drawable.ic_popup_text_jiaquan).showPopupWindow();
                break;
            case R.id.tv_quan3:
                new GeneralPopup(this, R.drawable.ic_popup_text_gouwu).showPopupWindow();
                break;
            case R.id.tv_buy:
                //开通VIP
                if (!User.isLogin()) {
                    new LoginPopup(this).showPopupWindow();
                    return;
                }
                // A vipType of "non" marks a non-member. Any other value means the user is already
                // a VIP, so the screen shows a toast and closes instead of paying.
                if (!User.getInstance().getUserBean().getVipType().equals("non")) {
                    showFailToast("您已成为VIP，请至个人中心查看");
                    finish();
                    return;
                }
                postPayInfo();

                break;
            default:
                break;

        }
    }

    private void showPopup(String vipCreateTime, String expireTime) {
        new BuyVipSuccessPopup(this, vipCreateTime, expireTime, new BuyVipSuccessPopup.CallBack() {

            @Override
            public void gotoActivity() {
                // Closing the activity is the only follow-up action after the success popup.
                finish();
            }
        }).showPopupWindow();
    }
}
