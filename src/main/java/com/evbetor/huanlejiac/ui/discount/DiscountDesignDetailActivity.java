/*
 * Shows one discounted design plan: onCreate reads the "id" extra, binds the fixed views, then
 * requests the plan, and the parsed response becomes mBean, which every later step reads. initData
 * renders the like and collect state and builds a list whose header shows title, layout, area and
 * three price rows (whole set, soft furnishings, furniture), and whose rows are image strings
 * parsed from the plan's JSON detail field. Like, collect and poster clicks require login and
 * toggle server state through callbacks that update mBean and the icons. Event-bus messages
 * refetch after login, redraw the collect state and record shares.
 */
package com.evbetor.huanlejiac.ui.discount;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hjq.toast.ToastUtils;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.evbetor.huanlejiac.App;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.DesignDetailBean;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.bean.LikeBean;
import com.evbetor.huanlejiac.bean.MsgTypeBean;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.goods.GrayGoodsActivity;
import com.evbetor.huanlejiac.ui.homepager.PlanDetailsActivity;
import com.evbetor.huanlejiac.ui.popup.CallPhonePopup;
import com.evbetor.huanlejiac.ui.popup.LoginPopup;
import com.evbetor.huanlejiac.ui.popup.SharePicPopup;
import com.evbetor.huanlejiac.ui.popup.SharePopup;
import com.evbetor.huanlejiac.util.BigDecimalUtils;
import com.evbetor.huanlejiac.util.L;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.TaskUtils;
import com.evbetor.huanlejiac.util.U;
import com.evbetor.huanlejiac.util.UnicornManager;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 限时折扣设计详情页
 */
public class DiscountDesignDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Plan id from the launching intent. It is sent as progId, targetId, favorIds or causeId, and
     * forwarded to the activities opened from here.
     */
    private String mId;
    private RecyclerView mRvList;
    /**
     * Null until the first postInfo response arrives. Only the customer-service and poster
     * handlers check for null before using it.
     */
    private DesignDetailBean mBean;
    private LinearLayout mLlShare;
    private ImageView mIvCollection;
    private TextView mTvCollection;
    private LinearLayout mLlCollection;
    private ImageView mIvLike;
    private TextView mTvLike;
    private LinearLayout mLlLike;
    private LinearLayout mLlCode;
    /**
     * Starts as an empty list. initData replaces it only when the detail field is non-empty, and
     * the adapter is built with whichever list is current at that point.
     */
    private List<String> mDatas = New.list();
    private BaseQuickAdapter mAdapter;
    private ImageView mIvPanorama;
    private TextView mTvNum;
    private RelativeLayout mRlPanorama;
    private TextView mTvTitle;
    private TextView mTvDesigner;
    private TextView mTvArea;
    private TextView mTvHousetype;
    private TextView mTvCost;
    private TextView mTvAPrice;
    private TextView mTvAPrice1;
    private TextView mTvSPrice;
    private TextView mTvSPrice1;
    private TextView mTvFPrice;
    private TextView mTvFPrice1;
    private TextView mTvASale;
    private TextView mTvSSale;
    private TextView mTvFSale;
    private TextView mTvCopy;
    private TextView mTvCs;
    /**
     * Registered in onCreate and removed in onDestroy. Its callback does nothing with the count.
     */
    private UnreadCountChangeListener listener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_design_discount_detail);
        // Read before initView, because initView puts mId into the statistics event.
        mId = getIntent().getStringExtra("id");
        // Views must be bound before postInfo, since its callback writes to them through initData.
        initView();
        postInfo();
        // Paired with the call in onDestroy that passes false for the same listener.
        UnicornManager.addUnreadCountChangeListener(listener);
    }

    @Override
    public void onLeftClick(View view) {
        onBackPressed();
    }

    /**
     * Runs from postInfo's onResponse, so it runs again after every refetch. Each run builds a new
     * adapter and header and reattaches the click listeners.
     */
    private void initData() {
        if (!TextUtils.isEmpty(mBean.getProgInfo().getDetail())) {
            // The detail field holds a JSON array of strings. For example, ["a.jpg","b.jpg"] gives
            // two list rows.
            mDatas = JSON.parseArray(mBean.getProgInfo().getDetail(), String.class);
            L.e(mDatas.toString());
        }
        // getIsLike is a boolean here, but postLike stores the int state returned by the server.
        mIvLike.setImageResource(mBean.getProgInfo().getIsLike() ? R.drawable.ic_like_hl : R.drawable.ic_like_nor);
        mTvLike.setText(mBean.getProgInfo().getProgSum().getLikes());
        mIvCollection.setImageResource(mBean.getProgInfo().getIsCollect() ? R.drawable.ic_collection_hl : R.drawable.ic_collection_nor);
        mTvCollection.setText(mBean.getProgInfo().getIsCollect() ? "已收藏" : "收藏");
        mLlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SharePopup(DiscountDesignDetailActivity.this, mBean.getProgInfo().getTitle(), mBean.getProgInfo().getId(), 2).showPopupWindow();
            }
        });
        // The like, collect and code areas share the activity's onClick, which dispatches by view
        // id after a login check.
        mLlLike.setOnClickListener(DiscountDesignDetailActivity.this);
        mLlCollection.setOnClickListener(DiscountDesignDetailActivity.this);
        mLlCode.setOnClickListener(DiscountDesignDetailActivity.this);
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_commdity_list, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                // Each row hands its string and the row's iv_imgs view to X.setImgNotCrop.
                X.setImgNotCrop(DiscountDesignDetailActivity.this, (ImageView) helper.getView(R.id.iv_imgs), item);
            }
        };
        mAdapter.setHeaderView(initHeadView());
        mAdapter.setFooterView(U.getView(R.layout.layout_discount_foot, mRvList));
        // With both flags true, the header and footer still show when mDatas is empty, so the
        // price panel appears even without detail images.
        mAdapter.setHeaderFooterEmpty(true, true);
        mRvList.setAdapter(mAdapter);
    }

    /**
     * Inflates the price header and fills it from mBean, which must already be non-null. It also
     * stores header views in fields that are reassigned on each call.
     */
    private View initHeadView() {
        View head = U.getView(R.layout.layout_discount_head);
        mIvPanorama = head.findViewById(R.id.iv_panorama);
        mTvNum = head.findViewById(R.id.tv_num);
        mRlPanorama = head.findViewById(R.id.rl_panorama);
        mTvTitle = head.findViewById(R.id.tv_title);
        mTvDesigner = head.findViewById(R.id.tv_designer);
        mTvArea = head.findViewById(R.id.tv_area);
        mTvHousetype = head.findViewById(R.id.tv_housetype);
        mTvCost = head.findViewById(R.id.tv_cost);
        mTvAPrice = head.findViewById(R.id.tv_a_price);
        mTvAPrice1 = head.findViewById(R.id.tv_a_price1);
        mTvSPrice = head.findViewById(R.id.tv_s_price);
        mTvSPrice1 = head.findViewById(R.id.tv_s_price1);
        mTvFPrice = head.findViewById(R.id.tv_f_price);
        mTvFPrice1 = head.findViewById(R.id.tv_f_price1);
        mTvASale = head.findViewById(R.id.tv_a_sale);
        mTvSSale = head.findViewById(R.id.tv_s_sale);
        mTvFSale = head.findViewById(R.id.tv_f_sale);
        mTvCopy = head.findViewById(R.id.tv_copy);
        mTvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the plan number that is also shown in tv_num.
                U.copyOfClipboard(DiscountDesignDetailActivity.this, mBean.getProgInfo().getNo());
                showSuccessToast("编号复制成功");
            }
        });
        X.setImg(this, mIvPanorama, mBean.getProgInfo().getLogo());
        mTvNum.setText("编号: " + mBean.getProgInfo().getNo());
        mRlPanorama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panorama needs login. mId is passed with type "disId", and the plan number
                // is passed as the title.
                if (!User.isLogin()) {
                    new LoginPopup(DiscountDesignDetailActivity.this).showPopupWindow();
                    return;
                }
                Intent intent = new Intent(DiscountDesignDetailActivity.this, PlanDetailsActivity.class);
                intent.putExtra("id", mId);
                intent.putExtra("type", "disId");
                intent.putExtra("title", mBean.getProgInfo().getNo());
                startActivity(intent);
            }
        });
        mTvTitle.setText(mBean.getProgInfo().getTitle());
        mTvDesigner.setText("# " + mBean.getProgInfo().getCreateBy() + " #");
        mTvArea.setText(mBean.getProgInfo().getArea() + "㎡");
        mTvHousetype.setText(mBean.getProgInfo().getBedRoom() + "室" + mBean.getProgInfo().getLivRoom() + "厅");
        // The whole-set price uses allPrice when it is non-empty and falls back to goodsPrice
        // otherwise. The same fallback is repeated below and in the customer-service and poster
        // code.
        mTvCost.setText("¥" + BigDecimalUtils.StringUP(TextUtils.isEmpty(mBean.getProgInfo().getAllPrice()) ? mBean.getProgInfo().getGoodsPrice() : mBean.getProgInfo().getAllPrice(), 0));
        mTvAPrice.setText("¥" + BigDecimalUtils.StringUP(TextUtils.isEmpty(mBean.getProgInfo().getAllPrice()) ? mBean.getProgInfo().getGoodsPrice() : mBean.getProgInfo().getAllPrice(), 0));
        // The struck-through original price is set only when both strings pass U.isNull and differ
        // numerically from the displayed price.
        if (priceIsVisible(mBean.getProgInfo().getAllPrice(), mBean.getProgInfo().getGoodsPrice())) {
            mTvAPrice1.setText(U.setTextDeleteLine(
                    "原价：", BigDecimalUtils.StringUP(mBean.getProgInfo().getGoodsPrice(), 0)));
        }
        // A discount factor is skipped when its string form is "1". Otherwise it is shown times
        // ten, so 0.85 becomes 8.5 before formatting to one decimal.
        if (!BigDecimalUtils.doubleToString(mBean.getProgInfo().getQaRzDis()).equals("1")) {
            mTvASale.setVisibility(View.VISIBLE);
            mTvASale.setText("立享优惠：软装" + BigDecimalUtils.roundHalfUpRemoveZero(mBean.getProgInfo().getQaRzDis() * 10, 1) + "折起");
        }
        // When the soft-furnishing discount line is already visible, the furniture discount is
        // appended to it; otherwise the furniture discount starts the line. For example, 0.9 and
        // 0.8 give a combined "软装9折起/家具8折起".
        if (!BigDecimalUtils.doubleToString(mBean.getProgInfo().getQaFurDis()).equals("1")) {
            if (mTvASale.getVisibility() == View.VISIBLE) {
                mTvASale.append("/家具" + BigDecimalUtils.roundHalfUpRemoveZero(mBean.getProgInfo().getQaFurDis() * 10, 1) + "折起");
            } else {
                mTvASale.setVisibility(View.VISIBLE);
                mTvASale.setText("立享优惠：家具" + BigDecimalUtils.roundHalfUpRemoveZero(mBean.getProgInfo().getQaFurDis() * 10, 1) + "折起");
            }
        }
        // The soft-furnishing row follows the same pattern: price, then an optional original
        // price, then an optional discount.
        mTvSPrice.setText("¥" + BigDecimalUtils.StringUP(mBean.getProgInfo().getRzPrice(), 0));
        if (priceIsVisible(mBean.getProgInfo().getRzPrice(), mBean.getProgInfo().getRzOrig())) {
            mTvSPrice1.setText(U.setTextDeleteLine(
                    "原价：", BigDecimalUtils.StringUP(mBean.getProgInfo().getRzOrig(), 0)));
        }
        if (!BigDecimalUtils.doubleToString(mBean.getProgInfo().getRzDis()).equals("1")) {
            mTvSSale.setVisibility(View.VISIBLE);
            mTvSSale.setText("立享优惠" + BigDecimalUtils.roundHalfUpRemoveZero(mBean.getProgInfo().getRzDis() * 10, 1) + "折起");
        }
        // The furniture row follows the same pattern. Only this price call omits the scale
        // argument.
        mTvFPrice.setText("¥" + BigDecimalUtils.StringUP(mBean.getProgInfo().getFurPrice()));
        if (priceIsVisible(mBean.getProgInfo().getFurPrice(), mBean.getProgInfo().getFurOrig())) {
            mTvFPrice1.setText(U.setTextDeleteLine(
                    "原价：", BigDecimalUtils.StringUP(mBean.getProgInfo().getFurOrig(), 0)));
        }
        if (!BigDecimalUtils.doubleToString(mBean.getProgInfo().getFurDis()).equals("1")) {
            mTvFSale.setVisibility(View.VISIBLE);
            mTvFSale.setText("立享优惠" + BigDecimalUtils.roundHalfUpRemoveZero(mBean.getProgInfo().getFurDis() * 10, 1) + "折起");
        }
        // The three header buttons open GrayGoodsActivity with pos "0", "1" or "2", together with
        // mId and isDesign=true.
        head.findViewById(R.id.rl_btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero, null or empty whole-set price keeps this tab from opening. A non-numeric
                // price throws NumberFormatException from parseDouble.
                if (TextUtils.isEmpty(mBean.getProgInfo().getAllPrice())
                        || Double.parseDouble(mBean.getProgInfo().getAllPrice()) == 0) {
                    return;
                }
                startActivity(new Intent(DiscountDesignDetailActivity.this, GrayGoodsActivity.class)
                        .putExtra("pos", "0").putExtra("id", mId).putExtra("isDesign", true));
            }
        });
        head.findViewById(R.id.rl_btn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A soft-furnishing price that parses to zero stops the click before navigation.
                if (Double.parseDouble(mBean.getProgInfo().getRzPrice()) == 0) {
                    return;
                }
                startActivity(new Intent(DiscountDesignDetailActivity.this, GrayGoodsActivity.class)
                        .putExtra("pos", "1").putExtra("id", mId).putExtra("isDesign", true));
            }
        });
        head.findViewById(R.id.rl_btn3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A furniture price that parses to zero stops the click before navigation.
                if (Double.parseDouble(mBean.getProgInfo().getFurPrice()) == 0) {
                    return;
                }
                startActivity(new Intent(DiscountDesignDetailActivity.this, GrayGoodsActivity.class)
                        .putExtra("pos", "2").putExtra("id", mId).putExtra("isDesign", true));
            }
        });
        return head;
    }

    /**
     * Compares the two strings as doubles, so "100" and "100.0" count as equal and hide the
     * original price, while "80" and "100" show it.
     */
    private boolean priceIsVisible(String price, String orgPrice) {
        if (U.isNull(price, orgPrice)) {
            return false;
        }
        // Reached only after U.isNull returns false for the pair.
        return Double.parseDouble(price) != Double.parseDouble(orgPrice);
    }

    /**
     * Binds the views that exist before any data arrives, records a statistics event, and wires
     * the customer-service button.
     */
    private void initView() {
        setTitle("设计详情");
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mLlShare = (LinearLayout) findViewById(R.id.ll_share);
        mIvCollection = (ImageView) findViewById(R.id.iv_collection);
        mTvCollection = (TextView) findViewById(R.id.tv_collection);
        mLlCollection = (LinearLayout) findViewById(R.id.ll_collection);
        mIvLike = (ImageView) findViewById(R.id.iv_like);
        mTvLike = (TextView) findViewById(R.id.tv_like);
        mLlLike = (LinearLayout) findViewById(R.id.ll_like);
        mLlCode = findViewById(R.id.ll_code);
        Map<String, String> kv = new HashMap<>();
        kv.put("plan_id", mId);
        // Reports a "plan_detail" event with the plan id under the key plan_id, once per call to
        // initView.
        StatService.onEvent(this, "plan_detail", "方案详情", 1, kv);
        mTvCs = (TextView) findViewById(R.id.tv_cs);
        mTvCs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login check runs before the null check, so a guest gets the login popup even
                // before the data loads.
                if (!User.isLogin()) {
                    new LoginPopup(DiscountDesignDetailActivity.this).showPopupWindow();
                    return;
                }
                // Taps that happen before postInfo's response arrives do nothing.
                if (mBean == null) {
                    return;
                }

                // Packs the plan's summary, tagged with type "discount", for CallPhonePopup, which
                // also receives a label for this page.
                MsgTypeBean msgTypeBean = new MsgTypeBean();
                msgTypeBean.setType("discount");
                msgTypeBean.setId(mId);
                msgTypeBean.setImgs(mBean.getProgInfo().getLogo());
                msgTypeBean.setTitle(mBean.getProgInfo().getTitle());
                msgTypeBean.setBedRoom(mBean.getProgInfo().getBedRoom());
                msgTypeBean.setLivRoom(mBean.getProgInfo().getLivRoom());
                msgTypeBean.setArea(mBean.getProgInfo().getArea());
                msgTypeBean.setHost(mBean.getProgInfo().getHotStatus());
                // Uses the same allPrice-or-goodsPrice fallback as the header, but calls StringUP
                // without a scale.
                msgTypeBean.setPrice(BigDecimalUtils.StringUP(TextUtils.isEmpty(mBean.getProgInfo().getAllPrice()) ? mBean.getProgInfo().getGoodsPrice() : mBean.getProgInfo().getAllPrice()));

                new CallPhonePopup(DiscountDesignDetailActivity.this, msgTypeBean, "限时折扣详情页").showPopupWindow();
            }
        });
    }

    /**
     * POSTING mode matters here because EventBus only allows cancelEventDelivery from a handler
     * running in the posting thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage msg) {
        switch (msg.getKey()) {
            // Refetches after login, so like and collect state and the history entry reflect the
            // signed-in user. This rebuilds the list through initData.
            case "登录成功":
                postInfo();
                break;
            // Posted by postCollection after it sets isCollect to 1, so this redraws from mBean.
            // Cancelling stops delivery to lower-priority subscribers.
            case "更新方案收藏":
                DesignDetailBean.ProgInfoInfo progInfo = mBean.getProgInfo();
                mIvCollection.setImageResource(progInfo.getIsCollect() ? R.drawable.ic_collection_hl : R.drawable.ic_collection_nor);
                mTvCollection.setText(progInfo.getIsCollect() ? "已收藏" : "收藏");
                EventBus.getDefault().cancelEventDelivery(msg);
                break;
            case "微信分享":
                // The share is recorded only for a signed-in user, but delivery is cancelled
                // either way.
                if (User.isLogin()) {
                    TaskUtils.postSave(this, "分享设计详情", mId);
                }
                EventBus.getDefault().cancelEventDelivery(msg);
                break;
        }
    }

    /**
     * Fetches the plan by progId and shows a progress dialog until either callback hides it.
     */
    private void postInfo() {
        showProgressDialog();
        Map<String, String> map = New.map();
        map.put("progId", mId);
        X.post(NetConfig.FIND_PROGINFO, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String data) {
                hideProgressDialog();
                // mBean is replaced before initData, which reads it throughout.
                mBean = New.parse(data, DesignDetailBean.class);
                initData();
                // A guest's visit puts mId into App.designMap with an empty value. A signed-in
                // user's visit is sent to history instead, with the raw allPrice and no fallback.
                if (!User.isLogin()) {
                    App.designMap.put(mId, "");
                } else {
                    postAddHistory(mBean.getProgInfo().getTitle(),
                            mBean.getProgInfo().getLogo(),
                            mBean.getProgInfo().getAllPrice());
                }
            }

            @Override
            public void onErrorResponse(String data) {
                hideProgressDialog();
                BaseBean base = New.parse(data, BaseBean.class);
                // Errors are shown using the message parsed from the error body.
                showFailToast(base.getErrorMsg());
            }
        });
    }


    /**
     * Toggles the like. The like area stays disabled until either callback re-enables it, so
     * repeated taps send no extra requests meanwhile.
     */
    private void postLike() {
        showProgressDialog();
        mLlLike.setEnabled(false);
        Map<String, String> map = New.map();
        map.put("progId", mId);
        // Sends the opposite of the current state: "0" when already liked, "1" otherwise.
        map.put("state", mBean.getProgInfo().getIsLike() ? "0" : "1");
        X.post(NetConfig.PROG_LIKE, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String data) {
                hideProgressDialog();
                LikeBean like = New.parse(data, LikeBean.class);
                DesignDetailBean.ProgInfoInfo progInfo = mBean.getProgInfo();
                // Stores the state the server returned rather than the one requested, and shows
                // the server's like total.
                progInfo.setIsLike(like.getState());
                mBean.setProgInfo(progInfo);
                mIvLike.setImageResource(like.getState() == 1 ? R.drawable.ic_like_hl : R.drawable.ic_like_nor);
                mTvLike.setText(like.getSumLike());
                mLlLike.setEnabled(true);
                if (like.getState() == 1) {
                    // A new like records a task, while an unlike only shows a toast.
                    TaskUtils.postSave(DiscountDesignDetailActivity.this, "点赞方案详情", mId);
                } else {
                    showSuccessToast("取消点赞");
                }
            }

            @Override
            public void onErrorResponse(String data) {
                hideProgressDialog();
                mLlLike.setEnabled(true);
                BaseBean base = New.parse(data, BaseBean.class);
                showFailToast(base.getErrorMsg());
            }
        });
    }

    /**
     * Adds this plan to the user's favourites as type "prog", with the area disabled until the
     * call finishes.
     */
    private void postCollection() {
        showProgressDialog();
        mLlCollection.setEnabled(false);
        Map<String, String> map = New.map();
        map.put("targetId", mId);
        map.put("type", "prog");
        map.put("userId", User.getInstance().getUserBean().getId());
        X.post(NetConfig.ADD_FAVOR, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String data) {
                hideProgressDialog();
                DesignDetailBean.ProgInfoInfo progInfo = mBean.getProgInfo();
                // After success, the local state is set to collected without reading the response
                // body.
                progInfo.setIsCollect(1);
                mBean.setProgInfo(progInfo);
                mIvCollection.setImageResource(R.drawable.ic_collection_hl);
                mLlCollection.setEnabled(true);
                mTvCollection.setText("已收藏");
                // This event is also received by this activity's onEvent, which redraws the same
                // icon and text.
                EventBus.getDefault().post(new EventMessage<>("更新方案收藏", ""));
                TaskUtils.postSave(DiscountDesignDetailActivity.this, "收藏方案详情", mId);

            }

            @Override
            public void onErrorResponse(String data) {
                hideProgressDialog();
                mLlCollection.setEnabled(true);
                BaseBean base = New.parse(data, BaseBean.class);
                showFailToast(base.getErrorMsg());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending toast and unregisters the unread listener before the base class
        // tears down.
        ToastUtils.cancel();
        UnicornManager.addUnreadCountChangeListener(listener, false);
        super.onDestroy();
    }

    /**
     * Removes the favourite by passing mId as the only entry in favorIds, then clears the local
     * collected flag.
     */
    private void postRemoveCollection() {
        showProgressDialog();
        mLlCollection.setEnabled(false);
        Map<String, String> map = New.map();
        map.put("favorIds", mId);
        map.put("type", "prog");
        X.post(NetConfig.REMOVE_FAVOR_LIST, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String data) {
                hideProgressDialog();
                DesignDetailBean.ProgInfoInfo progInfo = mBean.getProgInfo();
                progInfo.setIsCollect(0);
                mBean.setProgInfo(progInfo);
                mIvCollection.setImageResource(R.drawable.ic_collection_nor);
                mLlCollection.setEnabled(true);
                mTvCollection.setText("收藏");
                showSuccessToast("取消收藏！");
            }

            @Override
            public void onErrorResponse(String data) {
                hideProgressDialog();
                mLlCollection.setEnabled(true);
                BaseBean base = New.parse(data, BaseBean.class);
                showFailToast(base.getErrorMsg());
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Every shared-click action is gated on login before the view id is examined.
        if (!User.isLogin()) {
            new LoginPopup(this).showPopupWindow();
            return;
        }
        switch (view.getId()) {
            case R.id.ll_collection:
                // Chooses remove or add from the current collected flag, so each tap flips the
                // state.
                if (mBean.getProgInfo().getIsCollect()) {
                    postRemoveCollection();
                } else {
                    postCollection();
                }
                break;
            case R.id.ll_like:
                postLike();
                break;
            case R.id.ll_code:
                // Only the poster branch checks for data that has not loaded yet.
                if (mBean == null) {
                    return;
                }
                SharePicPopup popup;
                // The layout line is built from the counts and area. For example, bedRoom 3,
                // livRoom 2 and area 120 give "3室2厅 120㎡".
                popup = new SharePicPopup(this,
                        mBean.getProgInfo().getLogo(),
                        mBean.getProgInfo().getTitle(),
                        mBean.getProgInfo().getLpName(),
                        mBean.getProgInfo().getNo(),
                        mBean.getProgInfo().getBedRoom() + "室" + mBean.getProgInfo().getLivRoom() + "厅 " + mBean.getProgInfo().getArea() + "㎡",
                        BigDecimalUtils.StringUP(TextUtils.isEmpty(mBean.getProgInfo().getAllPrice()) ?
                                mBean.getProgInfo().getGoodsPrice() : mBean.getProgInfo().getAllPrice(), 0));
                popup.showPopupWindow();
                break;
        }
    }

    /**
     * Records a viewing-history entry for the signed-in user, using the type "news" and mId as the
     * causeId.
     */
    private void postAddHistory(String title, String logo, String price) {
        Map<String, String> map = New.map();
        map.put("userId", User.getInstance().getUserBean().getId());
        map.put("title", title);
        map.put("logo", logo);
        map.put("type", "news");
        map.put("causeId", mId);
        map.put("price", price);
        X.post(NetConfig.ADD_HISTORY, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String data) {
                // On success, the event asks history screens to refresh. Failures show the
                // server's error message.
                EventBus.getDefault().post(new EventMessage<>("刷新浏览记录界面", ""));
            }

            @Override
            public void onErrorResponse(String data) {
                BaseBean base = New.parse(data, BaseBean.class);
                showFailToast(base.getErrorMsg());
            }
        });
    }

}
