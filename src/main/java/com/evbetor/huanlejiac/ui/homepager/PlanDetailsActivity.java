/*
 * Shows a design plan as a web page loaded from the intent's id, title and type extras, and
 * connects the page's buy, add-to-cart and product-detail calls to native screens and server
 * posts. Page calls arrive through JSInterface and are moved to the UI thread. Buying and adding
 * to the cart need a logged-in user; otherwise a login popup opens instead. The favorite helpers
 * keep isFavor up to date and announce changes over EventBus. A ten-second timer, restarted on
 * every resume and cancelled on stop and destroy, records a browse task when it runs out for a
 * logged-in user.
 */
package com.evbetor.huanlejiac.ui.homepager;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evbetor.huanlejiac.App;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.AddCartBean;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.BuysBean;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.goods.CommodityDetailsActity;
import com.evbetor.huanlejiac.ui.goods.ConfirmOrderActivity;
import com.evbetor.huanlejiac.ui.popup.LoginPopup;
import com.evbetor.huanlejiac.util.L;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.T;
import com.evbetor.huanlejiac.util.TaskUtils;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;
import com.evbetor.huanlejiac.view.web.ProgressWebView;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 方案详情
 */
public class PlanDetailsActivity extends BaseActivity {
    /**
     * Id taken from the "id" extra; it becomes the value of the page's query parameter, the
     * favorite target and the key passed to TaskUtils.postSave.
     */
    private String mId;
    private ProgressWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_plan_details);
        App.addActivity(this);
        // The extras are read before initView and initData run, because the title text and the
        // page URL are both built from them.
        mId = getIntent().getStringExtra("id");
        mTitle = getIntent().getStringExtra("title");
        type = getIntent().getStringExtra("type");
        initView();
        initData();
    }


    private void initView() {
        setLeft();
        // mTitle is shown after a fixed label; if the "title" extra is absent, getStringExtra
        // returns null and it is concatenated as the text "null".
        setTitle("方案编号: " + mTitle);
        mWebView = (ProgressWebView) findViewById(R.id.web_view);
    }

    private void initData() {
        String url = "";
        // Each case only chooses which query parameter carries mId; the t timestamp differs on
        // every load. For example, type "plan" with id "12" gives PLANBOOK_URL +
        // "?id=12&type=android&t=" followed by the current milliseconds.
        switch (type) {
            case "zxri":
              url = NetConfig.PLANBOOK_URL + "?zxlogId=" + mId +
                      "&type=android&t=" + System.currentTimeMillis();
                break;
            case "zxlb":
                url = NetConfig.PLANBOOK_URL + "?logPlanId=" + mId +
                        "&type=android&t=" + System.currentTimeMillis();
                break;
            case "plan":
                url = NetConfig.PLANBOOK_URL + "?id=" + mId +
                        "&type=android&t=" + System.currentTimeMillis();
                break;
             case "disId":
                url = NetConfig.PLANBOOK_URL + "?disId=" + mId +
                        "&type=android&t=" + System.currentTimeMillis();
                break;
        }

        // The user id is added with "&" because each case already opened the query with "?". It is
        // added only for a logged-in user, so a guest loads the page without it.
        if (User.isLogin()) {
            url = url + "&userId=" + User.getInstance().getUserBean().getId();
        }
        mWebView.loadUrl(url);
        // The page calls these methods as rzyp.buyGoods, rzyp.addToCart and rzyp.goodsDetail.
        // WebView runs them on its own background thread, so each hands its work to the UI thread.
        mWebView.addJavascriptInterface(new JSInterface(), "rzyp");

    }

    /**
     * Receives a JSON string from the page for each call; fields are read either from the raw
     * JSONObject or through BuysBean and AddCartBean.
     */
    public class JSInterface {
        @JavascriptInterface
        public void buyGoods(String json) {
            L.e("ssss",json);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Login is checked on the UI thread when the runnable executes, not when the
                    // page makes the call.
                    if(User.isLogin()) {
                        postbuy(json);
                    }
                    else{
                        new LoginPopup(PlanDetailsActivity.this).showPopupWindow();
                    }
                }
            });
        }

        @JavascriptInterface
        public void addToCart(String json) {
            L.e(json);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(User.isLogin()) {
                        postaddCart(json);

                    }
                    else{
                        new LoginPopup(PlanDetailsActivity.this).showPopupWindow();
                    }
                }
            });
        }

        @JavascriptInterface
        public void goodsDetail(String json) {
            L.e(json);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The page must send "id" as a numeric string, since Long.parseLong is applied
                    // to it directly.
                    JSONObject jsonObject = JSONObject.parseObject(json);
                    String id = jsonObject.getString("id");
                    String addr = jsonObject.getString("addr");
                   // A positive id opens the product screen. Otherwise a non-empty addr opens the
                   // map screen, and if addr is also empty a toast is shown. For example, id "0"
                   // with a non-empty addr opens MapAddressActivity.
                   if(Long.parseLong(id) > 0) {
                       Intent intent = new Intent(PlanDetailsActivity.this, CommodityDetailsActity.class);
                       intent.putExtra("gdId", id);
                       startActivity(intent);
                   }
                   else{
                       if(!TextUtils.isEmpty(addr)) {
                           startActivity(new Intent(PlanDetailsActivity.this, MapAddressActivity.class)
                                   .putExtra("addr",addr).putExtra("tilte",""));
                       }
                       else{
                           T.toast("该商品暂无展厅数据");
                       }
                   }
                }
            });
        }
    }




    /**
     * Favorite state: -1 until the server answers postIsFavor, then set from the reply;
     * postCollect sets it to 1 and postRemoveCollect sets it to 0.
     */
    private int isFavor = -1;
    /**
     * These initializers run when the object is built, before onCreate replaces the values with
     * the intent extras.
     */
    private String mTitle = "";
    private String type = "";

    /**
     * POSTING mode runs this on whichever thread posts the event; every key, including the
     * login-success key, currently leads to no action.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage event) {
        String key = event.getKey();

        switch (key) {
            case "登录成功":
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server whether mId is in the user's favorites. fastjson's getIntValue yields 0 when
     * the key is missing, so a reply without "isFavor" counts as not favorited.
     */
    private void postIsFavor() {
        Map<String, String> param = New.map();
        param.put("targetId", mId);
        param.put("userId", User.getInstance().getUserBean().getId());
        X.post(NetConfig.FIND_ISFAVOR, param, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                JSONObject result = JSONObject.parseObject(response);
                isFavor = result.getIntValue("isFavor");
            }

            @Override
            public void onErrorResponse(String result) {
                hideProgressDialog();
                BaseBean data = New.parse(result, BaseBean.class);
                PlanDetailsActivity.this.showFailToast(data.getErrorMsg());
            }
        });
    }


    /**
     * Removes mId from the user's favorites, sending it as favorIds with the type "prog" used by
     * postCollect as well.
     */
    private void postRemoveCollect() {
        Map<String, String> param = New.map();
        param.put("favorIds", mId);
        param.put("type", "prog");
        param.put("userId", User.getInstance().getUserBean().getId());
        X.post(NetConfig.REMOVE_FAVOR_LIST, param, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                isFavor = 0;
                PlanDetailsActivity.this.showSuccessToast("取消收藏");
                // Listeners for this key receive the new state, 0 here and 1 after postCollect.
                EventBus.getDefault().post(new EventMessage<>("更新方案收藏", isFavor));
            }

            @Override
            public void onErrorResponse(String result) {
                hideProgressDialog();
                BaseBean data = New.parse(result, BaseBean.class);
                PlanDetailsActivity.this.showFailToast(data.getErrorMsg());
            }
        });
    }

    private void postCollect() {
        Map<String, String> param = New.map();
        param.put("type", "prog");
        param.put("targetId", mId);
        param.put("userId", User.getInstance().getUserBean().getId());
        X.post(NetConfig.ADD_FAVOR, param, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                isFavor = 1;
                EventBus.getDefault().post(new EventMessage<>("更新方案收藏", isFavor));
                // Along with the favorite, a task record keyed by mId is saved for the user.
                TaskUtils.postSave(PlanDetailsActivity.this, "收藏方案详情", mId);
            }

            @Override
            public void onErrorResponse(String result) {
                BaseBean data = New.parse(result, BaseBean.class);
                PlanDetailsActivity.this.showFailToast(data.getErrorMsg());
            }
        });
    }

    private void postbuy(String json) {
        BuysBean bean =    JSON.parseObject(json,BuysBean.class);
        // An id of zero or less marks an item that cannot be bought on its own, so only a toast is
        // shown; a positive id opens order confirmation.
        if(Long.parseLong(bean.getId()) <= 0){
            T.toast("软装商品暂不能单独购买");
        }else {
            Intent intent = new Intent(PlanDetailsActivity.this, ConfirmOrderActivity.class);
            intent.putExtra("isGoods", "plan");
            intent.putExtra("id", bean.getId());
            // The quantity is turned into a string by concatenation, so ConfirmOrderActivity
            // receives every value as a string extra.
            intent.putExtra("num", bean.getNum() + "");
            intent.putExtra("type", bean.getType());
            startActivity(intent);
        }
    }

    private void postaddCart(String json) {
        AddCartBean bean =    JSON.parseObject(json,AddCartBean.class);
        // Uses the same id rule as postbuy, returning before any request is built.
        if(Long.parseLong(bean.getId()) <= 0){
            T.toast("软装商品暂不能单独购买");
            return;
        }
        Map<String, String> param = New.map();
        param.put("userId", User.getInstance().getUserBean().getId());
        param.put("gdid", bean.getId());
        param.put("num", bean.getNum() + "");
        param.put("type", bean.getType());
        X.post(NetConfig.ADD_CART, param, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                PlanDetailsActivity.this.showSuccessToast("加入购物车成功");
               // Broadcasts a cart refresh with an empty payload so other screens can reload the
               // cart.
               EventBus.getDefault().post(new EventMessage<>("刷新购物车",""));

            }

            @Override
            public void onErrorResponse(String result) {
                BaseBean data = New.parse(result, BaseBean.class);
                PlanDetailsActivity.this.showFailToast(data.getErrorMsg());
            }
        });
    }

    /**
     * Runs for 10 seconds with 1-second ticks; the ticks do nothing, and only onFinish matters.
     */
    CountDownTimer timer = new CountDownTimer(10000, 1000) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            // The browse task is saved only when mId is non-empty and the user is still logged in
            // at the moment the timer ends.
            if(!TextUtils.isEmpty(mId))
            if(User.isLogin()) {

                TaskUtils.postSave(PlanDetailsActivity.this, "浏览设计方案", mId);
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // start() restarts the full 10 seconds, so each return to this screen needs another
        // uninterrupted 10 seconds before a browse record is saved.
        timer.start();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling on stop means leaving the screen within 10 seconds records nothing.
        if (timer != null)
            timer.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            // The field is set to null after cancelling, which is why onStop checks for null
            // before calling cancel.
            timer = null;
        }

    }
}
