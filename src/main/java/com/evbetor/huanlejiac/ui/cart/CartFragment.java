/*
 * Shows the signed-in user's shopping cart as a pull-to-refresh list where the user can tick rows,
 * change quantities, delete entries and check out, and opens a camera QR scanner whose result
 * starts an order. initInfo is the entry point: when logged in it calls postFindList, whose
 * response refills mList and calls initData to build the adapter and recompute the footer. When
 * logged out, initInfo hides the list instead. Row and header clicks change the check flags and
 * quantities held in mList, then statistics recalculates the footer and the adapter redraws.
 * Deletes never edit mList directly: a successful delete posts a refresh EventMessage, and onEvent
 * turns that back into initInfo.
 */
package com.evbetor.huanlejiac.ui.cart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.bean.GoodsPackageBean;
import com.evbetor.huanlejiac.bean.ShoppingCartBean;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.ui.BaseFragment;
import com.evbetor.huanlejiac.ui.goods.CommodityDetailsActity;
import com.evbetor.huanlejiac.ui.goods.ConfirmOrderActivity;
import com.evbetor.huanlejiac.ui.kindlypack.DesignDetailActivity;
import com.evbetor.huanlejiac.ui.popup.EntrpStaffPopup;
import com.evbetor.huanlejiac.ui.popup.LoginPopup;
import com.evbetor.huanlejiac.ui.popup.MaterialPopup;
import com.evbetor.huanlejiac.ui.popup.PackageListPopup;
import com.evbetor.huanlejiac.util.BarConfig;
import com.evbetor.huanlejiac.util.BigDecimalUtils;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.U;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.Setting;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * 购物车
 */
public class CartFragment extends BaseFragment implements View.OnClickListener {
    private TextView mTvTotalPrice, mTvDelete, mTvSettlement, mTvCount;
    private CheckBox checkbox;
    private RecyclerView mRvList;
    /**
     * Backing list for the adapter, refilled in place on every load. The row views, the header
     * checkbox, statistics, delete and settlement all read their check flags and quantities from
     * here.
     */
    private List<ShoppingCartBean.CartListBean> mList = New.list();
    private BaseQuickAdapter mAdapter;
    private ImageView mIvQrcode;
    private LinearLayout mLlView;
    private SwipeRefreshLayout mRfSrl;
    private RelativeLayout mLlIsShow;
    /**
     * Last parsed cart response; only its cart list is copied into mList.
     */
    private ShoppingCartBean mBean;
    /**
     * Request code sent with the scanner launch and matched again in onActivityResult.
     */
    private static final int ZXING_CODE = 291;
    private View mStatusBar;
    /**
     * Debounce window in milliseconds used by isFastClick.
     */
    private static final int CLICK_TIME = 500;
    /**
     * Static, so one timestamp is shared by every instance of this fragment.
     */
    private static long lastClickTime;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // Order matters: the layout must be set before initView looks up views, and views and
        // listeners must exist before initInfo can start a load whose callback touches them.
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fmt_cart);
        initView();
        initOnClick();
        initInfo();
    }


    /**
     * The header checkbox, delete, settlement and QR icon all go to this fragment's onClick; row
     * controls are wired per item in initData.
     */
    private void initOnClick() {
        checkbox.setOnClickListener(this);
        mTvDelete.setOnClickListener(this);
        mTvSettlement.setOnClickListener(this);
        mIvQrcode.setOnClickListener(this);
    }

    private void initView() {
        mStatusBar = find(R.id.v_statusbar);
        mLlView = (LinearLayout) findViewById(R.id.ll_view);
        mTvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mTvDelete = (TextView) findViewById(R.id.tv_delete);
        mLlIsShow = (RelativeLayout) findViewById(R.id.ll_is_show);
        mTvCount = (TextView) findViewById(R.id.tv_count);
        mIvQrcode = (ImageView) findViewById(R.id.iv_qrcode);
        mTvSettlement = (TextView) findViewById(R.id.tv_settlement);
        // Pull-to-refresh calls initInfo rather than postFindList, so every refresh checks the
        // login state again.
        mRfSrl = (SwipeRefreshLayout) findViewById(R.id.rf_srl);
        mRfSrl.setColorSchemeResources(R.color.green);
        mRfSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initInfo();
            }
        });
        setStatusBarHeight();
    }

    /**
     * Sets the placeholder view's height to the status bar height reported by BarConfig, so the
     * content starts below the status bar.
     */
    private void setStatusBarHeight() {
        BarConfig barConfig = new BarConfig(getActivity());
        barConfig.getStatusBarHeight();
        ViewGroup.LayoutParams lp = mStatusBar.getLayoutParams();
        lp.height = barConfig.getStatusBarHeight();
        mStatusBar.setLayoutParams(lp);
    }

    /**
     * Runs after each successful list load. It computes the totals, builds a new adapter over
     * mList, and resets the header checkbox to unticked whatever the row flags are.
     */
    private void initData() {
        statistics();
        mRvList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new BaseQuickAdapter<ShoppingCartBean.CartListBean, BaseViewHolder>(R.layout.item_cart_list, mList) {
            @Override
            protected void convert(BaseViewHolder helper, ShoppingCartBean.CartListBean item) {
                final SwipeMenuLayout swipe = helper.getView(R.id.sml_content);
                TextView tvGoodNumber = helper.getView(R.id.tv_good_number);
                // A row's check flag drives both the circle icon and the card background, so
                // toggling the flag and redrawing is enough to update the row.
                X.setLocalImg(CartFragment.this.getContext(), (ImageView) helper.getView(R.id.img_select), item.isCheck() ? R.drawable.icon_oval_selcet : R.drawable.icon_oval_unselect);
                helper.setBackgroundRes(R.id.rela_goods_bg, item.isCheck() ? R.drawable.shape_shallow_red_radius : R.drawable.shape_white_radius);
                X.setImg(CartFragment.this.getContext(), (ImageView) helper.getView(R.id.imge_url), item.getLogo() + NetConfig.COMPRESS_URL);
                // The type suffix from U.getTypeText is only added when the title is non-empty; an
                // empty title shows an empty name.
                helper.setText(R.id.tv_commodity_name, TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle() + U.getTypeText(item.getType()));
                // A non-zero status marks an unavailable item. It shows the failure icon and greys
                // the text, and the click listener below ignores every control on such a row.
                helper.setGone(R.id.iv_failed, item.getStatus() != 0);
                helper.setTextColor(R.id.tv_pic, item.getStatus() != 0 ? getResources().getColor(R.color.text_light_hint) : getResources().getColor(R.color.text_red));
                helper.setTextColor(R.id.tv_commodity_name, item.getStatus() != 0 ? getResources().getColor(R.color.text_light_hint) : getResources().getColor(R.color.text_color));
                if (item.getStatus() != 0) {
                    tvGoodNumber.setTextColor(getResources().getColor(R.color.text_light_hint));
                    // mutate() lets this row's number background be recoloured without changing
                    // the shared drawable state used by other rows.
                    GradientDrawable myGrad = (GradientDrawable) tvGoodNumber.getBackground().mutate();
                    myGrad.setColor(Color.parseColor("#F7F7F7"));
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_nor_bottom);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvGoodNumber.setCompoundDrawables(null, null, drawable, null);
                    helper.setTextColor(R.id.tv_left_subtract, getResources().getColor(R.color.text_color_subtract));
                    helper.setTextColor(R.id.tv_right_add, getResources().getColor(R.color.text_color_subtract));
                    helper.setTextColor(R.id.tv_count, getResources().getColor(R.color.text_color_subtract));
                } else {
                    helper.setTextColor(R.id.tv_count, getResources().getColor(R.color.text_color));
                    helper.setTextColor(R.id.tv_right_add, getResources().getColor(R.color.text_color_add));
                    // The minus sign is greyed at quantity 1, matching the click handler, which
                    // refuses to go below 1.
                    helper.setTextColor(R.id.tv_left_subtract, item.getNum() == 1 ? getResources().getColor(R.color.text_color_subtract) : getResources().getColor(R.color.text_color_add));
                    tvGoodNumber.setTextColor(getResources().getColor(R.color.text_color));
                    GradientDrawable myGrad = (GradientDrawable) tvGoodNumber.getBackground().mutate();
                    myGrad.setColor(Color.parseColor("#f9f8ff"));
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_nor_bottom);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvGoodNumber.setCompoundDrawables(null, null, drawable, null);
                }
                helper.addOnClickListener(R.id.tv_left_subtract)
                        .addOnClickListener(R.id.tv_right_add)
                        .addOnClickListener(R.id.rela_select)
                        .addOnClickListener(R.id.tv_good_number);
                helper.addOnClickListener(R.id.rela_root);
                // Delete inside the swipe menu is wired directly rather than through the
                // child-click listener. It closes the menu, asks for confirmation, then removes
                // only this row's cart id.
                helper.setOnClickListener(R.id.btnDelete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        swipe.smoothClose();
                        new EntrpStaffPopup(getActivity(), "是否确定删除？", new EntrpStaffPopup.CallBack() {
                            @Override
                            public void ConfirmCallBanck() {
                                postDeletGoods(item.getId());
                            }
                        }).showPopupWindow();
                    }
                });
                // Price source by type: "prog" uses allPrice, "prog-fur" uses furPrice, "prog-rz"
                // uses rzPrice, and "goods", "prognews" or an empty type use price. An empty price
                // string shows nothing rather than a bare currency sign.
                if (!TextUtils.isEmpty(item.getType()) && !item.getType().equals("goods") && !item.getType().equals("prognews")) {
                    switch (item.getType()) {
                        case "prog":
                            helper.setText(R.id.tv_pic, TextUtils.isEmpty(item.getAllPrice()) ? "" : "¥" + BigDecimalUtils.StringUP(item.getAllPrice(), 0));
                            break;
                        case "prog-fur":
                            helper.setText(R.id.tv_pic, TextUtils.isEmpty(item.getFurPrice()) ? "" : "¥" + BigDecimalUtils.StringUP(item.getFurPrice(), 0));
                            break;
                        case "prog-rz":
                            helper.setText(R.id.tv_pic, TextUtils.isEmpty(item.getRzPrice()) ? "" : "¥" + BigDecimalUtils.StringUP(item.getRzPrice(), 0));
                            break;
                    }
                } else {
                    helper.setText(R.id.tv_pic, TextUtils.isEmpty(item.getPrice()) ? "" : "¥" + BigDecimalUtils.StringUP(item.getPrice(), 0));
                }
                helper.setText(R.id.tv_count, "" + item.getNum());
                // Any non-empty type other than "goods" is a package row: the four listed types
                // show a "共计N件商品" item count and hide the specification line. Goods rows do the
                // reverse.
                if (!TextUtils.isEmpty(item.getType()) && !item.getType().equals("goods")) {
                    switch (item.getType()) {
                        case "prog":
                            helper.setText(R.id.tv_good_number, "共计" + item.getProgGoodsNum() + "件商品");
                            helper.setGone(R.id.tv_good_number, true);
                            helper.setGone(R.id.tv_specification, false);
                            break;
                        case "prognews":
                            helper.setText(R.id.tv_good_number, "共计" + item.getProgGoodsNum() + "件商品");
                            helper.setGone(R.id.tv_good_number, true);
                            helper.setGone(R.id.tv_specification, false);
                            break;
                        case "prog-fur":
                            helper.setText(R.id.tv_good_number, "共计" + item.getProgGoodsNum() + "件商品");
                            helper.setGone(R.id.tv_good_number, true);
                            helper.setGone(R.id.tv_specification, false);
                            break;
                        case "prog-rz":
                            helper.setText(R.id.tv_good_number, "共计" + item.getProgGoodsNum() + "件商品");
                            helper.setGone(R.id.tv_good_number, true);
                            helper.setGone(R.id.tv_specification, false);
                            break;
                    }
                } else {
                    if (!TextUtils.isEmpty(item.getSpecs())) {
                        // Specs that start with "{" are parsed as a JSON object and their values
                        // joined with ";", with the trailing separator dropped. For example
                        // {"color":"red","size":"L"} shows its two values joined as "red;L". Any
                        // other non-empty specs string is shown as is.
                        if (item.getSpecs().startsWith("{")) {
                            Map<String, String> map = (Map<String, String>) JSON.parse(item.getSpecs());
                            StringBuffer sb = new StringBuffer();
                            for (Object value : map.values()) {
                                sb.append(value)
                                        .append(";");
                            }
                            helper.setText(R.id.tv_specification, sb.length() == 0 ? "" : sb.toString().substring(0, sb.toString().length() - 1));
                        } else {
                            helper.setText(R.id.tv_specification, item.getSpecs());
                        }

                        helper.setVisible(R.id.tv_specification, true);
                    } else {
                        helper.setVisible(R.id.tv_specification, false);
                    }
                    helper.setGone(R.id.tv_good_number, false);
                }


            }
        };
        // Child-click dispatch for row controls. Every branch first returns if the item's status
        // is non-zero, so unavailable rows can't be ticked, resized, expanded or opened.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                switch (view.getId()) {
                    // Unticking a row always clears the header checkbox. Ticking rescans only the
                    // available rows: with three available rows and two already ticked, ticking
                    // the third makes isAllChecked true and ticks the header. Unavailable rows
                    // never block "all checked".
                    case R.id.rela_select://选中
                        if (mList.get(position).getStatus() != 0)
                            return;
                        if (mList.get(position).isCheck()) {
                            mList.get(position).setCheck(false);
                            if (checkbox.isChecked()) {
                                checkbox.setChecked(false);
                            }
                        } else {
                            mList.get(position).setCheck(true);
                            if (!checkbox.isChecked()) {
                                boolean isAllChecked = true;
                                for (int i = 0; i < mList.size(); i++) {
                                    if (mList.get(i).getStatus() == 0) {
                                        if (!mList.get(i).isCheck()) {
                                            isAllChecked = false;
                                        }
                                    }
                                }
                                checkbox.setChecked(isAllChecked);
                            }
                        }
                        statistics();
                        mAdapter.notifyDataSetChanged();
                        break;
                    // Opens the package-contents popup for this row's gId and type, titled with
                    // the name plus type text. isFastClick drops taps within 500 ms of the last
                    // accepted one, so one double tap can't open two popups.
                    case R.id.tv_good_number://点击规格
                        if (mList.get(position).getStatus() != 0)
                            return;
                        if (!isFastClick()) {
                            postQueryGoods(mList.get(position).getgId(), mList.get(position).getTitle()+U.getTypeText(mList.get(position).getType()), mList.get(position).getType());
                        }
                        break;
                    // Quantity can't drop below 1. The request carries the target quantity, and
                    // the local num changes only in postAddCart's success callback.
                    case R.id.tv_left_subtract://减少
                        if (mList.get(position).getStatus() != 0)
                            return;
                        if (mList.get(position).getNum() == 1) {
                            return;
                        }
                        // "subtract" tells the callback to decrement the local count; the cart
                        // entry is addressed by gdId and type, and the row by its list position.
                        postAddCart("subtract", position, mList.get(position).getGdId(), mList.get(position).getNum() - 1, mList.get(position).getType());
                        break;
                    case R.id.tv_right_add://增加
                        if (mList.get(position).getStatus() != 0)
                            return;
                        postAddCart("add", position, mList.get(position).getGdId(), mList.get(position).getNum() + 1, mList.get(position).getType());
                        break;
                    // "prog", "prog-rz" and "prog-fur" open the design detail by gdId. Other
                    // non-empty, non-goods types such as "prognews" do nothing here. Goods rows
                    // open commodity detail only when gId parses to a number above 0; otherwise a
                    // toast says custom goods have no detail.
                    case R.id.rela_root://跳转
                        if (mList.get(position).getStatus() != 0)
                            return;
                        if (!TextUtils.isEmpty(mList.get(position).getType()) && !mList.get(position).getType().equals("goods")) {
                            if (mList.get(position).getType().equals("prog")
                                    || mList.get(position).getType().equals("prog-rz")
                                    || mList.get(position).getType().equals("prog-fur")) {
                                Intent intent;
                                intent = new Intent(getContext(), DesignDetailActivity.class);
                                intent.putExtra("id", mList.get(position).getGdId());
                                startActivity(intent);
                            }
                        } else {
                            if (Long.parseLong(mList.get(position).getgId()) > 0) {
                                Intent intent = new Intent(getContext(), CommodityDetailsActity.class);
                                intent.putExtra("id", mList.get(position).getgId());
                                startActivity(intent);
                            } else {
                                showFailToast("自定义商品暂无详情");
                            }
                        }
                        break;
                }

            }

        });
        mRvList.setAdapter(mAdapter);
        mAdapter.setEmptyView(U.getEmptyView("购物车"));
        mRvList.setVisibility(View.VISIBLE);
        checkbox.setChecked(false);
    }

    /**
     * Creates the fragment with an empty argument bundle; all state comes from the network load.
     */
    public static CartFragment newInstance() {
        Bundle args = new Bundle();
        CartFragment fragment = new CartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The CheckBox has already toggled itself when this runs, so isChecked() is the new
            // state. Ticking selects only available rows, while unticking clears every row. An
            // empty list forces the box back to unticked.
            case R.id.checkbox://全选或全不选
                if (!mList.isEmpty()) {
                    if (checkbox.isChecked()) {
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).getStatus() == 0) {
                                mList.get(i).setCheck(true);
                            }
                        }
                    } else {
                        for (int i = 0; i < mList.size(); i++) {
                            mList.get(i).setCheck(false);
                        }
                    }
                    statistics();
                    mAdapter.notifyDataSetChanged();

                } else {
                    checkbox.setChecked(false);
                }
                break;
            // Joins the ticked rows' cart ids with commas and trims the last comma, so ticked ids
            // 3 and 7 become "3,7" for a single delete request. With nothing ticked, a toast asks
            // the user to tick goods first.
            case R.id.tv_delete://删除
                if (!mList.isEmpty()) {
                    final StringBuffer sb = new StringBuffer();
                    boolean isCheck = false;
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).isCheck()) {
                            sb.append(mList.get(i).getId())
                                    .append(",");
                            isCheck = true;
                        }
                    }
                    if (isCheck) {
                        new EntrpStaffPopup(getActivity(), "是否确定删除？", new EntrpStaffPopup.CallBack() {
                            @Override
                            public void ConfirmCallBanck() {
                                postDeletGoods(sb.toString().substring(0, sb.toString().length() - 1));
                            }
                        }).showPopupWindow();
                    } else {
                        com.evbetor.huanlejiac.util.T.toast("您未勾选商品");
                    }
                }
                break;
            // Scanning requires a login, then camera permission; the scan itself starts only from
            // the permission-granted callback.
            case R.id.iv_qrcode://二维码
                if (!User.isLogin()) {
                    new LoginPopup(getContext()).showPopupWindow();
                    return;
                }
                getPermission(getContext());
                break;
            // Sends the ticked cart ids to the confirm-order screen as a JSON array string, such
            // as ["3","7"]. The "isGoods" extra tells that screen the order comes from the cart.
            // Ticked unavailable rows are still included here, although statistics leaves them out
            // of the totals.
            case R.id.tv_settlement://结算
                if (!mList.isEmpty()) {
                    JSONArray cartIds = new JSONArray();
                    JSONArray goodsIds = new JSONArray();
                    boolean isCheck = false;
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).isCheck()) {
                            cartIds.put(mList.get(i).getId());
                            goodsIds.put(mList.get(i).getGdId());
                            isCheck = true;
                        }
                    }
                    if (isCheck) {
                        Intent intent = new Intent(getContext(), ConfirmOrderActivity.class);
                        intent.putExtra("cartIds", cartIds.toString());
                        intent.putExtra("isGoods", "购物车");
                        startActivity(intent);
                    } else {
                        com.evbetor.huanlejiac.util.T.toast("您未勾选商品");
                    }
                }
                break;
        }
    }

    /**
     * Shown by AndPermission when the camera permission needs an explanation. Confirm resumes the
     * pending request through executor.execute(), and cancel ends it through executor.cancel().
     */
    private Rationale mRationale = new Rationale() {
        @Override
        public void showRationale(Context context, Object data, final RequestExecutor executor) {
            final MaterialPopup materialPopup = new MaterialPopup(getActivity());
            materialPopup.setTitle("权限申请");
            materialPopup.setMessage("由于相机权限被拒绝，无法打开二维码扫描，是否重新申请权限？");
            materialPopup.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    executor.execute();
                    materialPopup.dismiss();
                }
            });
            materialPopup.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    executor.cancel();
                    materialPopup.dismiss();
                }
            });
            materialPopup.showPopupWindow();

        }
    };

    /**
     * Requests the camera permission. When granted, it launches the scanner for a result under
     * ZXING_CODE. When denied, a permanent refusal leads to the settings popup and any other
     * refusal only shows a toast.
     */
    private void getPermission(final Context context) {
        AndPermission.with(context)
                .runtime()
                .permission("android.permission.CAMERA")
                .rationale(mRationale)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        Intent intent = new Intent(getContext(), CaptureActivity.class);
                        startActivityForResult(intent, ZXING_CODE);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        if (AndPermission.hasAlwaysDeniedPermission(context, data)) {
                            gotoSysSetting(context);
                        } else {
                            showFailToast("由于相机权限被禁用，请在设置中授权本应用获取权限");
                        }
                    }
                })
                .start();
    }

    /**
     * Offers to open the system settings page. When the user comes back, getPermission runs again,
     * so a grant made in settings goes straight on to the scanner.
     */
    private void gotoSysSetting(final Context context) {
        final MaterialPopup materialPopup = new MaterialPopup(getActivity());
        materialPopup.setTitle("权限申请");
        materialPopup.setMessage("由于相机权限被拒绝，需要您跳转设置页面进行授权");
        materialPopup.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndPermission.with(context)
                        .runtime()
                        .setting()
                        .onComeback(new Setting.Action() {
                            @Override
                            public void onAction() {
                                getPermission(context);
                            }
                        }).start();
                materialPopup.dismiss();
            }
        });
        materialPopup.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                materialPopup.dismiss();
            }
        });
        materialPopup.showPopupWindow();

    }

    /**
     * 统计选中商品的数量和总价
     */
    public void statistics() {
        int gNum = 0;
        double price = 0;
        if (!mList.isEmpty()) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).isCheck() && mList.get(i).getStatus() == 0) {
                    gNum += mList.get(i).getNum();
                    String gPrice;
                    if (TextUtils.isEmpty(mList.get(i).getType())) {
                        gPrice = mList.get(i).getPrice();
                        price += (parsePrice(gPrice) * mList.get(i).getNum());
                    } else {
                        switch (mList.get(i).getType()) {
                            case "prog":
                                gPrice = mList.get(i).getAllPrice();
                                price += (parsePrice(gPrice) * mList.get(i).getNum());
                                break;
                            case "prog-rz":
                                gPrice = mList.get(i).getRzPrice();
                                price += (parsePrice(gPrice) * mList.get(i).getNum());
                                break;
                            case "prog-fur":
                                gPrice = mList.get(i).getFurPrice();
                                price += (parsePrice(gPrice) * mList.get(i).getNum());
                                break;
                            case "prognews":
                            case "goods"://商品
                                gPrice = mList.get(i).getPrice();
                                price += (parsePrice(gPrice) * mList.get(i).getNum());
                                break;
                        }
                    }
                }
            }
        }
        // Always overwrites both footer texts, so an empty list or no ticked rows shows a zero
        // total and "共0件".
        mTvTotalPrice.setText(BigDecimalUtils.StringUP(price, 0) + "元");
        mTvCount.setText("共" + gNum + "件");

    }

    /**
     * A null or empty price counts as 0; any other string goes to Double.parseDouble, which throws
     * NumberFormatException on non-numeric text.
     */
    private static double parsePrice(String p) {
        return TextUtils.isEmpty(p) ? 0 : Double.parseDouble(p);
    }

    /**
     * 获取购物车列表请求
     */
    private void postFindList() {
        mRfSrl.setRefreshing(true);
        Map<String, String> maps = New.map();
        maps.put("userId", User.getInstance().getUserBean().getId());

        X.post(NetConfig.FIND_CART_LIST, maps, new MyCallBack<String>(getContext()) {
            @Override
            public void onResponse(String json) {
                mRfSrl.setRefreshing(false);
                mBean = New.parse(json, ShoppingCartBean.class);
                // Clears the list before adding the response so repeated loads don't pile up
                // duplicate rows.
                if (!mList.isEmpty()) {
                    mList.clear();
                }
                mList.addAll(mBean.getCartList());
                // The bottom bar with totals, delete and settle is hidden when the cart is empty.
                if (mList.isEmpty()) {
                    mLlIsShow.setVisibility(View.GONE);
                } else {
                    mLlIsShow.setVisibility(View.VISIBLE);
                }
                // Rebuilds the adapter and totals from the new list; see initData.
                initData();
            }

            @Override
            public void onErrorResponse(String errorJson) {
                mRfSrl.setRefreshing(false);
                BaseBean baseBean = New.parse(errorJson, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());

            }
        });
    }

    /**
     * 删除商品
     *
     * @param cartId
     */
    private void postDeletGoods(final String cartId) {
        showProgressDialog();
        Map<String, String> maps = New.map();
        maps.put("cartId", cartId);
        X.post(NetConfig.REMOVE_CART, maps, new MyCallBack<String>(getContext()) {
            @Override
            public void onResponse(String json) {
                hideProgressDialog();
                mTvTotalPrice.setText("0.0");
                mTvCount.setText("共0件");
                checkbox.setChecked(false);
                EventBus.getDefault().post(new EventMessage("刷新购物车", ""));

            }

            @Override
            public void onErrorResponse(String errorJson) {
                hideProgressDialog();
                BaseBean baseBean = New.parse(errorJson, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    /**
     * 初始化
     */
    private void initInfo() {
        if (User.isLogin()) {
            mLlView.setVisibility(View.GONE);
            postFindList();
        } else {
            mLlView.setVisibility(View.VISIBLE);
            mRfSrl.setRefreshing(false);
            mRvList.setVisibility(View.GONE);
            mLlIsShow.setVisibility(View.GONE);
        }
    }

    /**
     * Login, logout and cart-refresh messages all run initInfo, so each one reloads or clears the
     * view by the current login state. Any other key is ignored. POSTING delivers on the poster's
     * own thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage message) {
        switch (message.getKey()) {
            case "登录成功"://登录
                initInfo();
                break;
            case "退出登录"://退出登录
                initInfo();
                break;
            case "刷新购物车"://刷新购物车
                initInfo();
                break;
        }
    }

    /**
     * Each time the fragment is shown again it reloads the cart, or shows the login popup when
     * there is no user.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (!User.isLogin()) {
                new LoginPopup(getContext()).showPopupWindow();
            } else {
                initInfo();
            }
        }
    }

    /**
     * Sends the target quantity goodsNum for the entry identified by gdid and goodsType. On
     * success the local num at position moves by one in the direction named by type, "add" or
     * "subtract", and totals and rows are redrawn. On failure the server's error message is
     * toasted and the local count is unchanged.
     */
    private void postAddCart(final String type, final int position, String gdid, final int goodsNum, String goodsType) {
        showProgressDialog();
        Map<String, String> maps = New.map();
        maps.put("userId", User.getInstance().getUserBean().getId());
        maps.put("gdid", gdid);
        maps.put("num", goodsNum + "");
        maps.put("type", goodsType);
        X.post(NetConfig.ADD_CART, maps, new MyCallBack<String>(getContext()) {
            @Override
            public void onResponse(String json) {
                hideProgressDialog();
                if (type.equals("add")) {
                    mList.get(position).setNum(mList.get(position).getNum() + 1);
                } else if (type.equals("subtract")) {
                    mList.get(position).setNum(mList.get(position).getNum() - 1);
                }
                statistics();
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onErrorResponse(String errorJson) {
                hideProgressDialog();
                BaseBean baseBean = New.parse(errorJson, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    /**
     * Handles only the scanner's result. A successful scan with a non-empty string opens the
     * confirm-order screen with that string as "orderKey" and source "qrcode". A failed parse
     * shows a toast. Missing data or extras are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ZXING_CODE && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                String result = bundle.getString(CodeUtils.RESULT_STRING);
                if (!TextUtils.isEmpty(result)) {
                    Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
                    intent.putExtra("isGoods", "qrcode");
                    intent.putExtra("orderKey", result);
                    startActivity(intent);
                }
            } else if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                showFailToast("解析二维码失败");
            }
        }

    }

    /**
     * 查询商品规格
     *
     * @param pId
     */
    private void postQueryGoods(String pId, final String title, String type) {

        Map<String, String> maps = New.map();
        maps.put("progId", pId);
        maps.put("type", type);
        X.post(NetConfig.FIND_PROG_GOODS, maps, new MyCallBack<String>(getContext()) {
            @Override
            public void onResponse(String json) {
                GoodsPackageBean mConfirmBean = New.parse(json, GoodsPackageBean.class);
                if (mConfirmBean != null) {
                    new PackageListPopup(getActivity(), mConfirmBean.getGoods(), title).showPopupWindow();
                }
            }

            @Override
            public void onErrorResponse(String errorJson) {
                BaseBean baseBean = New.parse(errorJson, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    /**
     * Returns true when called less than CLICK_TIME ms after the last accepted click. Rejected
     * clicks don't update the timestamp: with an accepted click at 1000 ms, a click at 1300
     * returns true and one at 1600 returns false and becomes the new reference.
     */
    public static boolean isFastClick() {
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) < CLICK_TIME) {
            return true;
        }
        lastClickTime = currentClickTime;
        return false;
    }

}
