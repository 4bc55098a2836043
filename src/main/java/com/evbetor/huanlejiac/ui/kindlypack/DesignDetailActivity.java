/*
 * Shows a design case's detail screen: the case id comes from the launching Intent, postInfo loads
 * the case into mBean, and its success chains into postList, whose response builds the header,
 * bottom-bar wiring and comment list through initData. Nearly every click handler and header
 * binding reads mBean, so they assume the info request has already succeeded. Comment paging
 * shares three fields: mDatas backs the adapter, mTempDatas stages the last page received, and
 * mListBean keeps the page size and page counter. Like, collect and comment actions pass a login
 * gate in onClick, and on success they update both mBean and the views. EventBus subscriptions
 * react to login, to collection changes and to keyboard visibility.
 */
package com.evbetor.huanlejiac.ui.kindlypack;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hjq.toast.ToastUtils;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.evbetor.huanlejiac.App;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.CommentAddBean;
import com.evbetor.huanlejiac.bean.CommentListBean;
import com.evbetor.huanlejiac.bean.DesignDetailBean;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.bean.LikeBean;
import com.evbetor.huanlejiac.bean.MsgTypeBean;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.observer.KeyboardVisibleEvent;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.goods.GrayGoodsActivity;
import com.evbetor.huanlejiac.ui.homepager.PlanDetailsActivity;
import com.evbetor.huanlejiac.ui.popup.CallPhonePopup;
import com.evbetor.huanlejiac.ui.popup.DeletePopup;
import com.evbetor.huanlejiac.ui.popup.LoginPopup;
import com.evbetor.huanlejiac.ui.popup.SharePicPopup;
import com.evbetor.huanlejiac.ui.popup.SharePopup;
import com.evbetor.huanlejiac.util.BigDecimalUtils;
import com.evbetor.huanlejiac.util.DensityUtils;
import com.evbetor.huanlejiac.util.K;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.SimpleTextWatcher;
import com.evbetor.huanlejiac.util.TaskUtils;
import com.evbetor.huanlejiac.util.U;
import com.evbetor.huanlejiac.util.UnicornManager;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 案例详情
 */

public class DesignDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Case id from the "id" extra; it is sent to the server as progId, targetId, favorIds or
     * causeId depending on the request.
     */
    private String mId;
    /**
     * Null until postInfo's response arrives; the header, initKFInfo and the like and collect
     * toggles all dereference it.
     */
    private DesignDetailBean mBean;
    private ImageView mIvCollection;
    private ImageView mIvLike;

    private TextView mTvCollection;
    private RecyclerView mRvList;
    /**
     * The list handed to the adapter when it is built, so clearing or adding to it here changes
     * what the adapter shows.
     */
    private List<CommentListBean.CommentsInfo> mDatas = New.list();
    /**
     * Response of the first comment page; its page size is forced to 10 and its page counter
     * drives postLoadMore.
     */
    private CommentListBean mListBean;
    /**
     * The most recently received page of comments, held until refreshData or loadMoreData merges
     * it into the adapter.
     */
    private List<CommentListBean.CommentsInfo> mTempDatas = New.list();
    private ImageView mIvPanorama;
    private TextView mTvNum;
    private RelativeLayout mRlPanorama;
    private TextView mTvDesigner;
    private TextView mTvArea;
    private TextView mTvHousetype;
    private TextView mTvCost;
    private ImageView mIvHousetype;
    private TextView mTvLpName;
    private EditText mEtComment;
    private BaseQuickAdapter mAdapter;
    private TextView mTvAPrice;
    private TextView mTvAPrice1;
    private TextView mTvSPrice;
    private TextView mTvSPrice1;
    private TextView mTvFPrice;
    private TextView mTvFPrice1;
    private TextView mTvASale;
    private TextView mTvSSale;
    private TextView mTvFSale;
    private TextView mTvDescription;
    private LinearLayout mLlDescription;
    private TextView mTvCopy;
    private TextView mTvSubmit;
    private LinearLayout mLlBottomNor;
    private LinearLayout mLlBottomHl;
    private LinearLayout mLlLike;
    private TextView mTvLike;
    /**
     * Trimmed text of the comment box, kept current by the text watcher; postComment sends it and
     * checks its length.
     */
    private String commentStr;
    private TextView mTvCollect;
    private LinearLayout mLlShare;
    private LinearLayout mLlCollection;
    private TextView mTvComment;
    private TextView mTvCs;
    /**
     * Customer-service card, built lazily by initKFInfo on the first customer-service tap and
     * reused after that.
     */
    private MsgTypeBean msgTypeBean;
    /**
     * Registered with UnicornManager in onCreate and passed again with false in onDestroy; the
     * body ignores the count.
     */
    private UnreadCountChangeListener listener = unreadCount -> {

    };


    /**
     * The order matters: initView needs mId for its statistics event, and postInfo starts the
     * request chain that fills the rest of the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_design_detail);
        mId = getIntent().getStringExtra("id");
        initView();
        postInfo();
        UnicornManager.addUnreadCountChangeListener(listener);
    }

    /**
     * Hides the soft keyboard before going back so it does not stay open over the previous screen.
     */
    @Override
    public void onLeftClick(View view) {
        K.hideSoftInput(this);
        onBackPressed();
    }

    /**
     * Runs after each successful postList, which can happen more than once because a login event
     * reruns postInfo. The mAdapter == null checks keep the text watcher and the divider from
     * being added twice; click listeners and a new adapter are set again on every call.
     */
    private void initData() {
        mIvLike.setImageResource(mBean.getProgInfo().getIsLike() ? R.drawable.ic_like_hl : R.drawable.ic_like_nor);
        mTvLike.setText(mBean.getProgInfo().getProgSum().getLikes());
        mIvCollection.setImageResource(mBean.getProgInfo().getIsCollect() ? R.drawable.ic_collection_hl : R.drawable.ic_collection_nor);
        mTvCollection.setText(mBean.getProgInfo().getIsCollect() ? "已收藏" : "收藏");

        // Submit is enabled only for non-blank text: input of "  " trims to an empty commentStr
        // and keeps it disabled.
        if (mAdapter == null) mEtComment.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                commentStr = mEtComment.getText().toString().trim();
                if (!TextUtils.isEmpty(commentStr))
                    mTvSubmit.setEnabled(true);
                else
                    mTvSubmit.setEnabled(false);
            }
        });
        mTvSubmit.setOnClickListener(this);
        // The share popup gets the case title and id; the trailing 1 is passed through as
        // SharePopup expects.
        mLlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePopup share = new SharePopup(DesignDetailActivity.this, mBean.getProgInfo().getTitle(), mBean.getProgInfo().getId(), 1);
                share.showPopupWindow();
            }
        });
        mLlLike.setOnClickListener(this);
        mLlCollection.setOnClickListener(this);

        //分割线
        if (mAdapter == null) mRvList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.goods_line_color))
                .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                    // Position 0 is the header view added below, so its divider is hidden and
                    // dividers appear only between comments.
                    @Override
                    public boolean shouldHideDivider(int position, RecyclerView parent) {
                        return position == 0;
                    }
                })
                .margin(DensityUtils.dp2px(12))
                .size(DensityUtils.dp2px(1))
                .build());
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        // Each call builds a fresh adapter over the same mDatas list, so rows already in mDatas
        // reappear in the new adapter.
        mAdapter = new BaseQuickAdapter<CommentListBean.CommentsInfo, BaseViewHolder>(R.layout.item_design_comment, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, CommentListBean.CommentsInfo item) {
                // An empty VIP level is rewritten to "non" on the item itself, so the switch
                // always gets a string to compare.
                if (TextUtils.isEmpty(item.getVipLevel())) {
                    item.setVipLevel("non");
                }
                int color = 0;
                int vipIcon = 0;
                // For "common" and "super" the highlighted color and icon are used only when
                // getVipStatus is true; "non" keeps vipIcon at 0.
                switch (item.getVipLevel()) {
                    case "non":
                        color = R.color.text_color;
                        break;
                    case "common":
                        color = item.getVipStatus() ? R.color.text_red : R.color.text_color;
                        vipIcon = item.getVipStatus() ? R.drawable.ic_vip_hl : R.drawable.ic_vip_nor;
                        break;
                    case "super":
                        color = item.getVipStatus() ? R.color.text_gold : R.color.text_color;
                        vipIcon = item.getVipStatus() ? R.drawable.ic_svip_hl : R.drawable.ic_svip_nor;
                        break;
                }
                // setGone here shows the VIP icon only when vipIcon is non-zero, so plain users
                // get no icon.
                helper.setText(R.id.tv_name, item.getNickName())
                        .setTextColor(R.id.tv_name, getResources().getColor(color))
                        .setText(R.id.tv_content, item.getComment())
                        .setImageResource(R.id.iv_vip, vipIcon)
                        .setGone(R.id.iv_vip, vipIcon != 0);
            }
        };

        //条目删除
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            // Tapping a comment while logged out does nothing. Logged in, the delete popup appears
            // only when the comment's userId equals the current user's id.
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!User.isLogin()) {
                    return;
                }
                if (mDatas.get(position).getUserId().equals(User.getInstance().getUserBean().getId())) {
                    DeletePopup deletePopup = new DeletePopup(DesignDetailActivity.this, new DeletePopup.CallBack() {
                        @Override
                        public void toDelete() {
                            // Deletes using the position captured at tap time, which
                            // postRemoveComment later removes from the adapter.
                            postRemoveComment(mDatas.get(position).getId(), position);
                        }
                    });
                    deletePopup.showPopupWindow();
                }

            }
        });
        //设置加载更多
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            // The adapter calls this when the list scrolls near its end while load-more is
            // enabled.
            @Override
            public void onLoadMoreRequested() {
                postLoadMore();
            }
        }, mRvList);
        // The header is built here because it binds mBean; setHeaderAndEmpty(true) keeps the
        // header visible alongside the empty-comment view when there are no comments.
        mAdapter.setHeaderView(initHeadView());
        mAdapter.setHeaderAndEmpty(true);
        mAdapter.setEmptyView(R.layout.layout_comment_null, mRvList);
        mRvList.setAdapter(mAdapter);
    }

    /**
     * Inflates the header layout and binds every case field from mBean, so it must run only after
     * postInfo has set mBean. Click handlers for the copy button, panorama, the three price rows
     * and picture sharing are wired here too.
     */
    private View initHeadView() {
        View view = U.getView(R.layout.layout_comment_head);
        mIvPanorama = view.findViewById(R.id.iv_panorama);
        mTvNum = view.findViewById(R.id.tv_num);
        mRlPanorama = view.findViewById(R.id.rl_panorama);
        mTvDesigner = view.findViewById(R.id.tv_designer);
        mTvArea = view.findViewById(R.id.tv_area);
        mTvHousetype = view.findViewById(R.id.tv_housetype);
        mTvCost = view.findViewById(R.id.tv_cost);
        mIvHousetype = view.findViewById(R.id.iv_housetype);
        mTvAPrice = view.findViewById(R.id.tv_a_price);
        mTvAPrice1 = view.findViewById(R.id.tv_a_price1);
        mTvSPrice = view.findViewById(R.id.tv_s_price);
        mTvSPrice1 = view.findViewById(R.id.tv_s_price1);
        mTvFPrice = view.findViewById(R.id.tv_f_price);
        mTvFPrice1 = view.findViewById(R.id.tv_f_price1);
        mTvASale = view.findViewById(R.id.tv_a_sale);
        mTvSSale = view.findViewById(R.id.tv_s_sale);
        mTvFSale = view.findViewById(R.id.tv_f_sale);
        mTvCollect = view.findViewById(R.id.tv_collect);

        mTvDescription = view.findViewById(R.id.tv_description);
        mLlDescription = view.findViewById(R.id.ll_description);

        mTvDescription.setText(mBean.getProgInfo().getMemo());
        // The description block is hidden entirely when the memo is empty, not just left blank.
        mLlDescription.setVisibility(TextUtils.isEmpty(mBean.getProgInfo().getMemo()) ? View.GONE : View.VISIBLE);
        mTvLpName = view.findViewById(R.id.tv_lp_name);
        mTvCopy = view.findViewById(R.id.tv_copy);
        mTvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the case number to the clipboard and confirms with a toast.
                U.copyOfClipboard(DesignDetailActivity.this, mBean.getProgInfo().getNo());
                showSuccessToast("编号复制成功");
            }
        });
        // The header's collect button mirrors getIsCollect; postCollection and
        // postRemoveCollection update it together with the bottom-bar icon.
        mTvCollect.setText(mBean.getProgInfo().getIsCollect() ? "已收藏" : "收藏");
        mTvCollect.setTextColor(mBean.getProgInfo().getIsCollect() ? getResources().getColor(R.color.text_gold2) : getResources().getColor(R.color.text_color));
        mTvCollect.setBackgroundResource(mBean.getProgInfo().getIsCollect() ? R.drawable.shape_text_btn_gold : R.drawable.shape_text_btn_black);
        mTvCollect.setOnClickListener(this);
        X.setImg(this, mIvPanorama, mBean.getProgInfo().getLogo());
        mTvNum.setText("编号: " + mBean.getProgInfo().getNo());
        // Opening the panorama requires login; a logged-out tap shows the login popup instead.
        mRlPanorama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!User.isLogin()) {
                    new LoginPopup(DesignDetailActivity.this).showPopupWindow();
                    return;
                }
                // The detail screen gets the same id with type "plan" and the case number as its
                // title.
                Intent intent = new Intent(DesignDetailActivity.this, PlanDetailsActivity.class);
                intent.putExtra("id", mId);
                intent.putExtra("type", "plan");
                intent.putExtra("title", mBean.getProgInfo().getNo());
                startActivity(intent);
            }
        });
        mTvDesigner.setText("# " + mBean.getProgInfo().getCreateBy() + " #");
        mTvArea.setText(mBean.getProgInfo().getArea() + "㎡");
        mTvHousetype.setText(mBean.getProgInfo().getBedRoom() + "室" + mBean.getProgInfo().getLivRoom() + "厅");
        // Total cost uses allPrice and falls back to goodsPrice when allPrice is empty; both are
        // formatted through StringUP with 0 as its second argument.
        mTvCost.setText("¥" + BigDecimalUtils.StringUP(TextUtils.isEmpty(mBean.getProgInfo().getAllPrice()) ? mBean.getProgInfo().getGoodsPrice() : mBean.getProgInfo().getAllPrice(), 0));

        X.setImg(this, mIvHousetype, mBean.getProgInfo().getHousePic());
        mTvLpName.setText(mBean.getProgInfo().getLpName());

        // Same fallback as the cost line: an empty allPrice makes goodsPrice the shown total.
        mTvAPrice.setText("¥" + BigDecimalUtils.StringUP(TextUtils.isEmpty(mBean.getProgInfo().getAllPrice()) ? mBean.getProgInfo().getGoodsPrice() : mBean.getProgInfo().getAllPrice(), 0));
        //价格相同的不显示原价
        if (priceIsVisible(mBean.getProgInfo().getAllPrice(), mBean.getProgInfo().getGoodsPrice())) {
            // The struck-through original price is filled only when allPrice and goodsPrice are
            // both present and differ numerically; "1200" and "1200.00" parse equal and leave it
            // unset.
            mTvAPrice1.setText(U.setTextDeleteLine("原价：", BigDecimalUtils.StringUP(mBean.getProgInfo().getGoodsPrice(), 0)));
        }
        // A rate whose string form is "1" means no discount and the line stays hidden. Otherwise
        // the rate times 10 is shown: 0.85 becomes 8.5.
        if (!BigDecimalUtils.doubleToString(mBean.getProgInfo().getQaRzDis()).equals("1")) {
            mTvASale.setVisibility(View.VISIBLE);
            mTvASale.setText("立享优惠：软装" + BigDecimalUtils.roundHalfUpRemoveZero(mBean.getProgInfo().getQaRzDis() * 10, 1) + "折起");
        }
        // The furniture discount joins the same line: with rates 0.9 and 0.8 the text reads as
        // soft furnishing 9 followed by "/家具8折起"; with only the furniture rate set, the line
        // starts with it.
        if (!BigDecimalUtils.doubleToString(mBean.getProgInfo().getQaFurDis()).equals("1")) {
            if (mTvASale.getVisibility() == View.VISIBLE) {
                mTvASale.append("/家具" + BigDecimalUtils.roundHalfUpRemoveZero(mBean.getProgInfo().getQaFurDis() * 10, 1) + "折起");
            } else {
                mTvASale.setVisibility(View.VISIBLE);
                mTvASale.setText("立享优惠：家具" + BigDecimalUtils.roundHalfUpRemoveZero(mBean.getProgInfo().getQaFurDis() * 10, 1) + "折起");
            }
        }
        // The soft-furnishing row shows rzPrice, with rzOrig struck through when the two differ.
        mTvSPrice.setText("¥" + BigDecimalUtils.StringUP(mBean.getProgInfo().getRzPrice(), 0));
        if (priceIsVisible(mBean.getProgInfo().getRzPrice(), mBean.getProgInfo().getRzOrig())) {
            mTvSPrice1.setText(U.setTextDeleteLine("原价：", BigDecimalUtils.StringUP(mBean.getProgInfo().getRzOrig(), 0)));
        }
        if (!BigDecimalUtils.doubleToString(mBean.getProgInfo().getRzDis()).equals("1")) {
            mTvSSale.setVisibility(View.VISIBLE);
            mTvSSale.setText("立享优惠" + BigDecimalUtils.roundHalfUpRemoveZero(mBean.getProgInfo().getRzDis() * 10, 1) + "折起");
        }
        // The furniture row follows the same rule with furPrice and furOrig.
        mTvFPrice.setText("¥" + BigDecimalUtils.StringUP(mBean.getProgInfo().getFurPrice(), 0));
        if (priceIsVisible(mBean.getProgInfo().getFurPrice(), mBean.getProgInfo().getFurOrig())) {
            mTvFPrice1.setText( U.setTextDeleteLine("原价：", BigDecimalUtils.StringUP(mBean.getProgInfo().getFurOrig(), 0)));
        }
        if (!BigDecimalUtils.doubleToString(mBean.getProgInfo().getFurDis()).equals("1")) {
            mTvFSale.setVisibility(View.VISIBLE);
            mTvFSale.setText("立享优惠" + BigDecimalUtils.roundHalfUpRemoveZero(mBean.getProgInfo().getFurDis() * 10, 1) + "折起");
        }


        // The three price rows open GrayGoodsActivity for the same case, with pos "0", "1" or "2"
        // picking the tab and isDesign false.
        View view1 = view.findViewById(R.id.rl_btn1);
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or zero total makes the tap do nothing. A zero price does the same on
                // the other two rows.
                if (TextUtils.isEmpty(mBean.getProgInfo().getAllPrice()) || Double.parseDouble(mBean.getProgInfo().getAllPrice()) == 0) return;
                Intent intent = new Intent(DesignDetailActivity.this, GrayGoodsActivity.class);
                intent.putExtra("pos", "0").putExtra("id", mId).putExtra("isDesign", false);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.rl_btn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parses rzPrice directly, so this row expects it to hold a number.
                if (Double.parseDouble(mBean.getProgInfo().getRzPrice()) == 0) return;
                Intent intent = new Intent(DesignDetailActivity.this, GrayGoodsActivity.class);
                intent.putExtra("pos", "1").putExtra("id", mId).putExtra("isDesign", false);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.rl_btn3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Double.parseDouble(mBean.getProgInfo().getFurPrice()) == 0) return;
                Intent intent = new Intent(DesignDetailActivity.this, GrayGoodsActivity.class);
                intent.putExtra("pos", "2").putExtra("id", mId).putExtra("isDesign", false);
                startActivity(intent);
            }
        });

        //分享图片
        view.findViewById(R.id.tv_share_pic).setOnClickListener(new View.OnClickListener() {
            // Builds a share image from the logo, title, estate name, number, a "rooms, halls,
            // area" line and the price, using the same allPrice-then-goodsPrice fallback as the
            // header.
            @Override
            public void onClick(View v) {
                String img = mBean.getProgInfo().getLogo();
                String title = mBean.getProgInfo().getTitle();
                String name = mBean.getProgInfo().getLpName();
                String no = mBean.getProgInfo().getNo();
                String type = mBean.getProgInfo().getBedRoom() + "室" + mBean.getProgInfo().getLivRoom() + "厅 " + mBean.getProgInfo().getArea() + "㎡";
                String price = TextUtils.isEmpty(mBean.getProgInfo().getAllPrice()) ? mBean.getProgInfo().getGoodsPrice() : mBean.getProgInfo().getAllPrice();

                SharePicPopup sharePopup = new SharePicPopup(DesignDetailActivity.this, img, title, name, no, type, price
                );
                sharePopup.showPopupWindow();
            }
        });
        return view;
    }

    private boolean priceIsVisible(String p1, String p2) {
        // True only when U.isNull rejects neither value and they parse to different numbers; a
        // true result puts an original price in the header.
        return !U.isNull(p1, p2) && Double.parseDouble(p1) != Double.parseDouble(p2);
    }

    /**
     * Binds the screen's fixed views, logs a "plan_detail" statistics event keyed by plan_id, and
     * wires the comment and customer-service buttons. None of this reads mBean outside click
     * handlers, so it can run before any response arrives.
     */
    private void initView() {
        setTitle("设计详情");
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mTvComment = (TextView) findViewById(R.id.tv_comment);
        mTvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the keyboard leads to a KeyboardVisibleEvent, whose handler swaps in the
                // comment-input bar.
                K.openKeybord(mTvComment, DesignDetailActivity.this);
            }
        });
        mLlBottomNor = (LinearLayout) findViewById(R.id.ll_bottom_nor);
        mEtComment = (EditText) findViewById(R.id.et_comment);
        mTvSubmit = (TextView) findViewById(R.id.tv_submit);
        mLlBottomHl = (LinearLayout) findViewById(R.id.ll_bottom_hl);
        mLlShare = (LinearLayout) findViewById(R.id.ll_share);
        mIvCollection = (ImageView) findViewById(R.id.iv_collection);
        mTvCollection = (TextView) findViewById(R.id.tv_collection);
        mLlCollection = (LinearLayout) findViewById(R.id.ll_collection);
        mIvLike = (ImageView) findViewById(R.id.iv_like);
        mTvLike = (TextView) findViewById(R.id.tv_like);
        mLlLike = (LinearLayout) findViewById(R.id.ll_like);
        Map<String, String> parm = new HashMap<>();
        parm.put("plan_id", mId);
        StatService.onEvent(this, "plan_detail", "方案详情", 1, parm);
        mTvCs = (TextView) findViewById(R.id.tv_cs);
        mTvCs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!User.isLogin()) {
                    new LoginPopup(DesignDetailActivity.this).showPopupWindow();
                    return;
                }
                // Login is checked first; after that a tap is ignored until the case info has
                // loaded, because initKFInfo reads mBean.
                if (mBean == null)
                    return;
                if (msgTypeBean == null)
                    initKFInfo();
                CallPhonePopup callPhonePopup = new CallPhonePopup(DesignDetailActivity.this, msgTypeBean, "设计详情页");
                callPhonePopup.showPopupWindow();
            }
        });
    }

    /**
     * Fills the customer-service card with type "case", the case id, logo, title, room counts,
     * area, style and the same fallback price used in the header.
     */
    private void initKFInfo() {
        msgTypeBean = new MsgTypeBean();
        msgTypeBean.setType("case");
        msgTypeBean.setId(mId);
        msgTypeBean.setImgs(mBean.getProgInfo().getLogo());
        msgTypeBean.setTitle(mBean.getProgInfo().getTitle());
        msgTypeBean.setBedRoom(mBean.getProgInfo().getBedRoom());
        msgTypeBean.setLivRoom(mBean.getProgInfo().getLivRoom());
        msgTypeBean.setArea(mBean.getProgInfo().getArea());
        msgTypeBean.setStyle(mBean.getProgInfo().getStyle());
        msgTypeBean.setPrice(BigDecimalUtils.StringUP(TextUtils.isEmpty(mBean.getProgInfo().getAllPrice()) ? mBean.getProgInfo().getGoodsPrice() : mBean.getProgInfo().getAllPrice()));
    }

    /**
     * While the keyboard is visible the input bar replaces the normal bar and the edit text takes
     * focus; when it hides, the normal bar returns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KeyboardVisibleEvent event) {
        mLlBottomHl.setVisibility(event.isVisible ? View.VISIBLE : View.GONE);
        mLlBottomNor.setVisibility(!event.isVisible ? View.VISIBLE : View.GONE);
        if (event.isVisible) {
            //键盘显示
            mLlBottomHl.setVisibility(View.VISIBLE);
            mLlBottomNor.setVisibility(View.GONE);
            mEtComment.setFocusable(true);
            mEtComment.setFocusableInTouchMode(true);
            mEtComment.requestFocus();
        } else {
            //键盘消失
            mLlBottomHl.setVisibility(View.GONE);
            mLlBottomNor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * POSTING mode is needed because EventBus allows cancelEventDelivery only from a handler
     * running in that mode. A login reruns postInfo so like and collect states are reloaded for
     * the user.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage eventMsg) {
        switch (eventMsg.getKey()) {
            case "登录成功":
                postInfo();
                break;
            case "更新方案收藏":
                // This event is also posted by postCollection on this screen; the handler re-reads
                // isCollect from mBean and stops the event from reaching lower-priority
                // subscribers.
                DesignDetailBean.ProgInfoInfo progInfoInfo = mBean.getProgInfo();
                mIvCollection.setImageResource(progInfoInfo.getIsCollect() ? R.drawable.ic_collection_hl : R.drawable.ic_collection_nor);
                mTvCollection.setText(progInfoInfo.getIsCollect() ? "已收藏" : "收藏");
                EventBus.getDefault().cancelEventDelivery(eventMsg);
                break;
            case "微信分享":
                // A share event is recorded as a task only for logged-in users and is then
                // cancelled for other subscribers.
                if (User.isLogin())
                    TaskUtils.postSave(this, "分享设计详情", mId);
                EventBus.getDefault().cancelEventDelivery(eventMsg);
                break;
        }
    }


    /**
     * Loads the case by progId. On success it sets mBean and chains into postList; a logged-out
     * user gets the id stored in App.designMap with an empty value, while a logged-in user gets a
     * browse-history entry.
     */
    private void postInfo() {
        showProgressDialog();
        Map<String, String> parm = New.map();
        parm.put("progId", mId);
        X.post(NetConfig.FIND_PROGINFO, parm, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String parse) {
                hideProgressDialog();
                // mBean must be set before postList runs, because postList's response builds the
                // header from it.
                mBean = New.parse(parse, DesignDetailBean.class);

                postList();
                if (!User.isLogin()) {
                    App.designMap.put(mId, "");
                } else {
                    postAddHistory(mBean.getProgInfo().getTitle(), mBean.getProgInfo().getLogo(), mBean.getProgInfo().getStyle(), mBean.getProgInfo().getAllPrice());
                }
            }

            @Override
            public void onErrorResponse(String parse) {
                hideProgressDialog();
                BaseBean baseBean = New.parse(parse, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    /**
     * 获取评论列表
     */
    private void postList() {
        // Always requests page 1 with 10 items; further pages come from postLoadMore.
        Map<String, String> parm = New.map();
        parm.put("progId", mId);
        parm.put("pageNo", "1");
        parm.put("pageSize", 10 + "");
        X.post(NetConfig.FIND_COMMENT_LIST, parm, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String parse) {
                mListBean = New.parse(parse, CommentListBean.class);
                // Forces the page size to 10 to match the request, because refreshData,
                // loadMoreData and postComment compare counts against it.
                mListBean.setPageSize(10);
                mTempDatas = mListBean.getComments();
                // initData must come before refreshData, which calls methods on the adapter that
                // initData creates.
                initData();
                refreshData();
                // A full first page of exactly 10 comments marks loading as complete so that more
                // pages can be requested.
                if (mListBean.getComments().size() == mListBean.getPageSize()) {
                    mListBean.setLoadMoreComplete(true);
                }

            }

            @Override
            public void onErrorResponse(String parse) {
                hideProgressDialog();
                BaseBean baseBean = New.parse(parse, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    /**
     * Requests the page number held by mListBean.getAutoPage, so it needs postList to have set
     * mListBean. On failure the adapter shows its retry state.
     */
    private void postLoadMore() {
        Map parm = New.map();
        parm.put("progId", mId);
        parm.put("pageNo", mListBean.getAutoPage() + "");
        parm.put("pageSize", 10 + "");
        X.post(NetConfig.FIND_COMMENT_LIST, parm, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String parse) {
                // Each later page is parsed on its own; only its comments are kept, in mTempDatas.
                CommentListBean commentListBean = New.parse(parse, CommentListBean.class);
                mTempDatas = commentListBean.getComments();
                mAdapter.loadMoreComplete();
                loadMoreData();
            }

            @Override
            public void onErrorResponse(String parse) {
                BaseBean baseBean = New.parse(parse, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
                mAdapter.loadMoreFail();
                mListBean.setLoadMoreComplete(false);
            }
        });
    }

    /**
     * An empty page ends loading at once. A short page is appended and then ends loading; for
     * example, 4 comments against a page size of 10.
     */
    private void loadMoreData() {
        if (mTempDatas.isEmpty()) {
            mAdapter.loadMoreEnd();
            return;
        }
        mAdapter.addData(mTempDatas);
        //设置加载条目
        if (mTempDatas.size() < mListBean.getPageSize()) {
            mAdapter.loadMoreEnd();
        }
        mListBean.setLoadMoreComplete(true);
    }

    /**
     * Replaces the adapter's rows with the first page and resets the page counter through
     * initPage. A full page of 10 keeps load-more active; a shorter one, say 3 comments, ends it
     * so no further request is made.
     */
    private void refreshData() {
        if (!mDatas.isEmpty()) {
            mDatas.clear();
        }
        mListBean.initPage();
        mDatas.addAll(mTempDatas);
        //设置加载条目
        mAdapter.setEnableLoadMore(true);
        if (mDatas.size() == mListBean.getPageSize()) {
            //数据等于当页数量
            mAdapter.setNewData(mDatas);
        } else {
            //小于当页数量
            mAdapter.notifyDataSetChanged();
            mAdapter.loadMoreEnd();
        }
    }

    /**
     * 点赞
     */
    private void postLike() {
        // The like button is disabled during the request and re-enabled on either outcome. The
        // state sent is the opposite of the current getIsLike, so a tap toggles the like.
        showProgressDialog();
        mLlLike.setEnabled(false);
        Map<String, String> parm = New.map();
        parm.put("progId", mId);
        parm.put("state", mBean.getProgInfo().getIsLike() ? "0" : "1");
        X.post(NetConfig.PROG_LIKE, parm, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String parse) {
                hideProgressDialog();
                LikeBean likeBean = New.parse(parse, LikeBean.class);
                DesignDetailBean.ProgInfoInfo progInfo = mBean.getProgInfo();
                // Both the icon and the count come from the server's reply, not from local
                // toggling; state 1 records a task, any other state shows a toast.
                progInfo.setIsLike(likeBean.getState());
                mBean.setProgInfo(progInfo);
                mIvLike.setImageResource(likeBean.getState() == 1 ? R.drawable.ic_like_hl : R.drawable.ic_like_nor);
                mTvLike.setText(likeBean.getSumLike());
                mLlLike.setEnabled(true);
                if (likeBean.getState() == 1) {
                    TaskUtils.postSave(DesignDetailActivity.this, "点赞方案详情", mId);
                } else {
                    showSuccessToast("取消点赞");
                }
            }

            @Override
            public void onErrorResponse(String parse) {
                hideProgressDialog();
                mLlLike.setEnabled(true);
                BaseBean baseBean = New.parse(parse, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    /**
     * 收藏
     */
    private void postCollection() {
        // Sends the current user's id with the case id. On success it sets isCollect to 1, updates
        // both the bottom-bar and header collect views, posts the collection event and records a
        // task.
        showProgressDialog();
        mLlCollection.setEnabled(false);
        Map<String, String> parm = New.map();
        parm.put("targetId", mId);
        parm.put("type", "prog");
        parm.put("userId", User.getInstance().getUserBean().getId());
        X.post(NetConfig.ADD_FAVOR, parm, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String parse) {
                hideProgressDialog();
                DesignDetailBean.ProgInfoInfo progInfo = mBean.getProgInfo();
                progInfo.setIsCollect(1);
                mBean.setProgInfo(progInfo);
                mIvCollection.setImageResource(R.drawable.ic_collection_hl);
                mLlCollection.setEnabled(true);
                mTvCollection.setText("已收藏");
                mTvCollect.setText("已收藏");
                mTvCollect.setTextColor(getResources().getColor(R.color.text_gold2));
                mTvCollect.setBackgroundResource(R.drawable.shape_text_btn_gold);
                EventBus.getDefault().post(new EventMessage("更新方案收藏", ""));
                TaskUtils.postSave(DesignDetailActivity.this, "收藏方案详情", mId);
            }

            @Override
            public void onErrorResponse(String parse) {
                hideProgressDialog();
                mLlCollection.setEnabled(true);
                BaseBean baseBean = New.parse(parse, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending toast, then passes the listener to UnicornManager with false,
        // undoing the registration made in onCreate.
        ToastUtils.cancel();
        super.onDestroy();
        UnicornManager.addUnreadCountChangeListener(listener, false);
    }

    /**
     * 取消收藏
     */
    private void postRemoveCollection() {
        // Removes the favorite by case id. On success it sets isCollect to 0 and resets both
        // collect views; unlike postCollection it posts no event.
        showProgressDialog();
        mLlCollection.setEnabled(false);
        Map<String, String> parm = New.map();
        parm.put("favorIds", mId);
        parm.put("type", "prog");
        X.post(NetConfig.REMOVE_FAVOR_LIST, parm, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String parse) {
                hideProgressDialog();
                DesignDetailBean.ProgInfoInfo progInfo = mBean.getProgInfo();
                progInfo.setIsCollect(0);
                mBean.setProgInfo(progInfo);
                mIvCollection.setImageResource(R.drawable.ic_collection_nor);
                mLlCollection.setEnabled(true);
                mTvCollection.setText("收藏");
                mTvCollect.setText("收藏");
                mTvCollect.setTextColor(getResources().getColor(R.color.text_color));
                mTvCollect.setBackgroundResource(R.drawable.shape_text_btn_black);
                showSuccessToast("取消收藏！");
            }

            @Override
            public void onErrorResponse(String parse) {
                hideProgressDialog();
                mLlCollection.setEnabled(true);
                BaseBean baseBean = New.parse(parse, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }


    /**
     * Adds a comment with state "0" and the trimmed commentStr.
     */
    private void postComment() {
        showProgressDialog();
        // Submit stays disabled after posting and is re-enabled by typing again or by a failure.
        mTvSubmit.setEnabled(false);
        Map<String, String> parm = New.map();
        parm.put("progId", mId);
        parm.put("state", "0");
        parm.put("comment", commentStr);
        X.post(NetConfig.PROG_COMMENT, parm, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String parse) {
                hideProgressDialog();
                CommentAddBean commentAddBean = New.parse(parse, CommentAddBean.class);
                // A comment of 15 or more characters is recorded as a task, with a timestamp after
                // the id so each comment counts separately; shorter ones only get a toast.
                if (commentStr.length() >= 15) {
                    TaskUtils.postSave(DesignDetailActivity.this, "评论方案详情", mId + "-" + System.currentTimeMillis());
                } else {
                    showSuccessToast("评论发表成功");
                }

                // The new comment goes in at the top. If the list still holds fewer rows than a
                // page, load-more is ended so no extra page is fetched.
                mAdapter.addData(0, commentAddBean.getCmt());
                if (mAdapter.getData().size() < mListBean.getPageSize()) {
                    mAdapter.loadMoreEnd();
                }
                // Clearing the text makes the watcher disable submit again before the keyboard is
                // dismissed.
                mEtComment.setText("");
                K.KeyBoard(mEtComment, "dismiss");
            }

            @Override
            public void onErrorResponse(String parse) {
                hideProgressDialog();
                mTvSubmit.setEnabled(true);
                BaseBean baseBean = New.parse(parse, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    /**
     * Uses the same comment endpoint as postComment, with state "1" and the comment id; on success
     * it removes the row at the position passed in.
     */
    private void postRemoveComment(String id, int pos) {
        Map<String, String> parm = New.map();
        parm.put("progId", mId);
        parm.put("state", "1");
        parm.put("commentId", id);
        X.post(NetConfig.PROG_COMMENT, parm, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String parse) {
                hideProgressDialog();
                mAdapter.remove(pos);
                showSuccessToast("删除评论成功");
            }

            @Override
            public void onErrorResponse(String parse) {
                hideProgressDialog();
                BaseBean baseBean = New.parse(parse, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Gate shared by submit, like and both collect buttons: logged-out users get the login
        // popup and no request is sent.
        if (!User.isLogin()) {
            new LoginPopup(this).showPopupWindow();
            return;
        }
        switch (v.getId()) {
            case R.id.tv_submit:
                postComment();
                break;
            case R.id.ll_like:
                postLike();
                break;
            // The header's collect button and the bottom-bar collect item share one toggle, chosen
            // by the current getIsCollect.
            case R.id.tv_collect:
            case R.id.ll_collection:
                if (mBean.getProgInfo().getIsCollect()) {
                    postRemoveCollection();
                } else {
                    postCollection();
                }

                break;

        }
    }

    /**
     * Adds a browse-history entry of type "design" keyed by causeId = mId with title, logo, style
     * and price. On success it posts an event so screens listening for that key can refresh.
     */
    private void postAddHistory(String title, String logo, String styleName, String price) {
        Map<String, String> param = New.map();
        param.put("userId", User.getInstance().getUserBean().getId());
        param.put("title", title);
        param.put("logo", logo);
        param.put("type", "design");
        param.put("causeId", mId);
        param.put("styleName", styleName);
        param.put("price", price);
        X.post(NetConfig.ADD_HISTORY, param, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String parse) {
                EventBus.getDefault().post(new EventMessage("刷新浏览记录界面", ""));
            }

            @Override
            public void onErrorResponse(String parse) {
                BaseBean baseBean = New.parse(parse, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }
}
