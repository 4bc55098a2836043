/*
 * Shows the user centre tab: a header with the nickname, coin, favourites and sign-in counts and a
 * message icon, above a fixed seven-row menu list. initData fills the header from the cached User
 * bean, or from placeholders when logged out, and builds the list only on its first run.
 * postUserInfo refreshes that cache from the server and then calls initData again. Refreshes come
 * from the fragment being shown again and from EventBus messages keyed by login, logout, purchase
 * and nickname-change strings. Header taps and list rows check login first and show LoginPopup
 * instead of navigating when no user is logged in.
 */
package com.evbetor.huanlejiac.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.ui.BaseFragment;
import com.evbetor.huanlejiac.ui.popup.LoginPopup;
import com.evbetor.huanlejiac.ui.signin.SigninActivity;
import com.evbetor.huanlejiac.util.BarConfig;
import com.evbetor.huanlejiac.util.DensityUtils;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewUserCenterFragment extends BaseFragment implements View.OnClickListener {
    private View mStatusBar;
    private ImageView mIvSetting;
    private ImageView mIvMsg;
    private TextView mTvName;
    private TextView mTvHlb;
    private TextView mTvFavorites;
    private TextView mTvSignIn;
    private RecyclerView mRvList;

    /**
     * Row titles for the menu list, filled once by initData; its emptiness is also the flag that
     * the RecyclerView has not been set up yet.
     */
    private List<String> mDatas = New.list();
    private BaseQuickAdapter mAdapter;
    private LinearLayout mLlHlb;
    private LinearLayout mLlFavorites;
    private LinearLayout mLlSignIn;

    /**
     * Row icons matched to mDatas by index, so both must keep the same length and order; seven
     * titles here meet seven icons.
     */
    private int[] mImages = new int[]{
            R.drawable.ic_uc_01,
            R.drawable.ic_uc_02,
            R.drawable.ic_uc_03,
            R.drawable.ic_uc_04,
            R.drawable.ic_uc_05,
            R.drawable.ic_uc_06,
            R.drawable.ic_uc_07
    };

    /**
     * Order matters: the layout must be set before initView looks up views, and initData writes
     * into the views that initView stored.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fmt_user_centers);
        initView();
        initData();
    }


    /**
     * Looks up and stores every header view and wires the tappable ones to this fragment's
     * onClick. tv_name is wired too but has no case there, so tapping it only brings up the login
     * popup for a logged-out user.
     */
    private void initView() {
        mStatusBar = find(R.id.v_statusbar);
        mIvSetting = find(R.id.iv_setting);
        mIvSetting.setOnClickListener(this);
        mIvMsg = find(R.id.iv_msg);
        mIvMsg.setOnClickListener(this);
        mTvName = find(R.id.tv_name);
        mTvName.setOnClickListener(this);
        mTvHlb = find(R.id.tv_hlb);
        mLlHlb = find(R.id.ll_hlb);
        mLlHlb.setOnClickListener(this);
        mTvFavorites = find(R.id.tv_favorites);
        mLlFavorites = find(R.id.ll_favorites);
        mLlFavorites.setOnClickListener(this);
        mTvSignIn = find(R.id.tv_sign_in);
        mLlSignIn = find(R.id.ll_sign_in);
        mLlSignIn.setOnClickListener(this);
        mRvList = find(R.id.rv_list);

        setStatusBarHeight();
    }

    /**
     * Creates the fragment with an empty argument Bundle; no arguments are read anywhere in this
     * class.
     */
    public static NewUserCenterFragment newInstance() {
        Bundle args = new Bundle();
        NewUserCenterFragment fragment = new NewUserCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs when the fragment is hidden or shown again; only the shown case acts, either asking a
     * logged-out user to log in or refetching user info so the header stays current.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (!User.isLogin()) {
                new LoginPopup(getActivity()).showPopupWindow();
                return;
            }
            //从服务器获取数据，刷新页面数据
            postUserInfo();
        }
    }

    /**
     * POSTING mode runs this on the thread that posted the event, so the view updates below rely
     * on the event being posted from the main thread. Login and logout redraw from the local
     * cache, the centre and membership-purchase keys refetch from the server, and a nickname
     * change writes the new name directly without a fetch. Other keys are ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage message) {
        switch (message.getKey()) {
            case "登录成功":
            case "退出登录":
                initData();
                break;
            case "个人中心":
            case "购买会员":
                postUserInfo();
                break;
            case "修改昵称":
                mTvName.setText("Hi，"+message.getValue());
                break;
        }
    }

    /**
     * Called at creation, on login or logout events, and after each server refresh, so it must
     * stay safe to repeat. The header part always rewrites every field. The list part is guarded
     * by mDatas being empty, so later calls do not add a second divider decoration or replace the
     * adapter.
     */
    private void initData() {
        if (User.isLogin()) {
            mTvName.setText("Hi，" + User.getInstance().getUserBean().getNickName());

            mTvHlb.setText(User.getInstance().getUserBean().getCoinCount() + "");
            // The highlighted message icon is used only when the unread count is above zero; zero
            // or below shows the normal icon.
            mIvMsg.setImageResource(User.getInstance().getUserBean().getTosNum() > 0 ? R.drawable.ic_msg_hl : R.drawable.ic_msg_nor);
            mTvSignIn.setText(User.getInstance().getUserBean().getSignCount() + "");
            mTvFavorites.setText(User.getInstance().getUserBean().getCollectCount() + "");
        } else {
            mTvName.setText("请登录/注册");
            mIvMsg.setImageResource(R.drawable.ic_msg_nor);
            mTvHlb.setText("0");
            mTvFavorites.setText("0");
            mTvSignIn.setText("0");
        }

        if (mDatas.isEmpty()) {
            mDatas.add("浏览记录");
            mDatas.add("我的订单");
            mDatas.add("优惠券");
            mDatas.add("我的楼盘");
            mDatas.add("我的邀请");
            mDatas.add("收货地址");
            mDatas.add("关于我们");

            // Thin dividers, 0.5dp thick with 20dp margins on both sides, converted to pixels
            // through DensityUtils.
            mRvList.addItemDecoration(
                    new HorizontalDividerItemDecoration.Builder(getContext())
                            .color(getResources().getColor(R.color.uc_line))
                            .margin(DensityUtils.dp2px(20), DensityUtils.dp2px(20))
                            .size(DensityUtils.dp2px(0.5F))
                            .build());
            mRvList.setLayoutManager(new LinearLayoutManager(getContext()));
            (mAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_user_center, mDatas) {
                @Override
                protected void convert(BaseViewHolder helper, String item) {
                    helper.setText(R.id.tv_name, item)
                            .setImageResource(R.id.iv_img, mImages[helper.getLayoutPosition()])
                    ;
                }
            }).setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (!User.isLogin()) {
                        new LoginPopup(getActivity()).showPopupWindow();
                        return;
                    }
                    Intent intent = null;
                    switch (position) {
                        case 0://浏览记录
                            intent = new Intent(getActivity(), HistoryActivity.class);
                            break;
                        case 1://我的订单
                            intent = new Intent(getContext(), MyOrdeActivity.class)
                                    .putExtra("type", 0);
                            break;
                        case 2://优惠券
                            intent = new Intent(getActivity(), MyCuponesActivity.class);
                            break;
                        case 3://我的楼盘
                            intent = new Intent(getActivity(), MyLpActivity.class);
                            break;
                        case 4:
                            intent = new Intent(getActivity(), MyInvitationActivity.class);
                            break;
                        case 5://收货地址
                            intent = new Intent(getActivity(), ShippingAddressActivity.class);
                            break;
                        case 6://关于我们
                            intent = new Intent(getActivity(), AboutActivity.class);
                            break;

                    }
                    // A position with no case leaves intent null, so nothing is started.
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
            });
            mRvList.setAdapter(mAdapter);
        }
    }

    /**
     * Sizes the placeholder view at the top of the layout to the height of the system status bar
     * reported by BarConfig.
     */
    private void setStatusBarHeight() {
        BarConfig config = new BarConfig(getActivity());
        config.getStatusBarHeight();
        ViewGroup.LayoutParams lp = mStatusBar.getLayoutParams();
        lp.height = config.getStatusBarHeight();
        mStatusBar.setLayoutParams(lp);
    }

    /**
     * The login check comes before the switch, so a logged-out tap on any wired view, including
     * the name, shows the login popup and opens no screen.
     */
    @Override
    public void onClick(View v) {
        if(!User.isLogin()){
            new LoginPopup(getActivity()).showPopupWindow();
            return;
        }
        switch (v.getId()) {
            case R.id.iv_setting://设置
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
            case R.id.iv_msg://消息记录
                startActivity(new Intent(getActivity(), SystemMsgActivity.class));
                break;
            case R.id.ll_hlb:
                startActivity(new Intent(getActivity(), MyJoyCoinActivity.class));
                break;
            case R.id.ll_favorites://收藏
                startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                break;
            case R.id.ll_sign_in://签到
                startActivity(new Intent(getActivity(), SigninActivity.class));
                break;
        }
    }


    /**
     * Fetches the current user's info with no request parameters. On success the response is
     * stored through User.updateUserInfo before initData runs, so the header redraws from the new
     * values.
     */
    private void postUserInfo() {
        if (!User.isLogin()) {
            return;
        }
        X.post(NetConfig.FIND_USERINFO, null, new MyCallBack<String>(getActivity()) {
            @Override
            public void onResponse(String response) {
                User.updateUserInfo(response);
                initData();
            }
        });
    }


}
