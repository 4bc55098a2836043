/*
 * Shows one industry news item, chosen by the "id" intent extra: a header with picture, title,
 * time and a list of content blocks, then a paged list of comments, with bottom bars for
 * commenting, liking, sharing and contacting service. onCreate binds the views and calls
 * postLogInfo. That response is stored in mBean, and initData then rebuilds the adapter and header
 * before refreshData fills in the first page of comments from mTempDatas. Reaching the list's end
 * calls postLoadMore, whose page passes through mTempDatas into loadMoreData. Likes and deletions
 * update mBean or the adapter in place, while a new comment or a login reloads everything through
 * postLogInfo.
 */
package com.evbetor.huanlejiac.ui.homepager;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.adapter.TmtInformationAdapter;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.bean.LogDetailsBean;
import com.evbetor.huanlejiac.bean.MsgTypeBean;
import com.evbetor.huanlejiac.bean.TmtBean;
import com.evbetor.huanlejiac.bean.TmtTypeBean;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.observer.KeyboardVisibleEvent;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.popup.CallPhonePopup;
import com.evbetor.huanlejiac.ui.popup.DeletePopup;
import com.evbetor.huanlejiac.ui.popup.LoginPopup;
import com.evbetor.huanlejiac.ui.popup.SharePopup;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import mlxy.utils.L;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own click listener for the submit, like and collection views, so onClick applies
 * one login check to all three.
 */
public class TMTInformationActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEtComment;
    private TextView mTvSubmit;
    private LinearLayout mLlBottomHl;
    private TextView mTvCs;
    private TextView mTvComment;
    private LinearLayout mLlBottomNor;
    private LinearLayout mLlShare;
    private ImageView mIvCollection;
    private TextView mTvCollection;
    private LinearLayout mLlCollection;
    private ImageView mIvLike;
    private TextView mTvLike;
    private LinearLayout mLlLike;
    private RecyclerView mRvList;
    private BaseQuickAdapter mAdapter;
    /**
     * Backing list handed to the adapter's constructor; refreshData clears and refills it, and the
     * adapter's addData and remove work on this same object.
     */
    private List<LogDetailsBean.ZxlogBean.ComsBean> mDatas = New.list();
    /**
     * Holds the comments from the latest response, either the first page or a later one, until
     * refreshData or loadMoreData copies them into the displayed list.
     */
    private List<LogDetailsBean.ZxlogBean.ComsBean> mTempDatas = New.list();
    /**
     * Whole news response, null until the first postLogInfo response. Handlers that read it either
     * check for null or are attached only in initData, which runs after it is set.
     */
    private TmtBean mBean;
    /**
     * Content blocks parsed from the news content when that content is a JSON array; otherwise the
     * previous list is kept.
     */
    private List<TmtTypeBean> mTmtList = New.list();
    /**
     * Id from the intent extra "id"; every request sends an empty string in its place when it is
     * null or empty.
     */
    private String newsId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tmt_information);
        newsId = getIntent().getStringExtra("id");
        initView();
        // First load; the adapter, header and most click handlers exist only after its response
        // arrives.
        postLogInfo();
        UnicornManager.addUnreadCountChangeListener(listener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the same listener object as onCreate, this time with false.
        UnicornManager.addUnreadCountChangeListener(listener, false);
    }

    @Override
    public void onLeftClick(View v) {
        K.hideSoftInput(this);
        onBackPressed();
    }

    /**
     * Rebuilds the like state, adapter, header and click handlers from mBean after every
     * postLogInfo response; it must run before refreshData, which uses mAdapter.
     */
    private void initData() {
        // The divider and the text watcher are added only on the first run, since reloads call
        // this again.
        boolean firstInit = mAdapter == null;

        mIvLike.setImageResource(mBean.getIsLike() ? R.drawable.ic_like_hl : R.drawable.ic_like_nor);
        // likes is copied into likeCount, the value shown, only when the sum block exists; onClick
        // likewise ignores like taps without it.
        if (mBean.getNewsInfo().getSum() != null) {
            mBean.getNewsInfo().getSum().setLikeCount(mBean.getNewsInfo().getSum().getLikes());
            mTvLike.setText(mBean.getNewsInfo().getSum().getLikeCount());
        }
        if (firstInit) mRvList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).
                color(getResources().getColor(R.color.goods_line_color))
                .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                    @Override
                    public boolean shouldHideDivider(int position, RecyclerView parent) {
                        // Position 0 is the header view, so no divider is drawn under it while
                        // every comment row gets one.
                        return !(position != 0);
                    }
                })
                .margin(DensityUtils.dp2px(12))
                .size(DensityUtils.dp2px(1))
                .build());
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        (mAdapter = new BaseQuickAdapter<LogDetailsBean.ZxlogBean.ComsBean, BaseViewHolder>(R.layout.item_design_comment, mDatas) {

            @Override
            protected void convert(BaseViewHolder helper, LogDetailsBean.ZxlogBean.ComsBean item) {
                // An empty level is stored back as "non" so that the switch below has a case to
                // match.
                if (TextUtils.isEmpty(item.getVipLevel())) {
                    item.setVipLevel("non");
                }
                int color = 0;
                int vipIm = 0;
                // Example: level "super" with an active VIP status gives gold name text and the
                // highlighted svip icon; with an inactive status the name keeps the normal colour
                // and the non-highlighted svip icon is used.
                switch (item.getVipLevel()) {
                    case "non":

                        color = R.color.text_color;
                        break;
                    case "common":

                        color = item.getVipStatus() ? R.color.text_red : R.color.text_color;
                        vipIm = item.getVipStatus() ? R.drawable.ic_vip_hl : R.drawable.ic_vip_nor;
                        break;
                    case "super":

                        color = item.getVipStatus() ? R.color.text_gold : R.color.text_color;
                        vipIm = item.getVipStatus() ? R.drawable.ic_svip_hl : R.drawable.ic_svip_nor;
                        break;
                }
                // setGone with vipIm != 0 shows the icon only for common or super members; for
                // "non" vipIm stays 0 and the view is hidden.
                helper.setText(R.id.tv_name, item.getNickName())
                        .setTextColor(R.id.tv_name, getResources().getColor(color))
                        .setText(R.id.tv_content, item.getComment())
                        .setImageResource(R.id.iv_vip, vipIm)
                        .setGone(R.id.iv_vip, vipIm != 0);
            }
        })
                .setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                        // Only the signed-in author of a comment can open the delete popup; all
                        // other taps are ignored.
                        if (!User.isLogin()) {
                            return;
                        }
                        // The click position is used directly as an index into mDatas.
                        if (!mDatas.get(position).getUserId().equals(User.getInstance().getUserBean().getId())) {
                            return;
                        }
                        new DeletePopup(TMTInformationActivity.this, new DeletePopup.CallBack() {
                            @Override
                            public void toDelete() {
                                // The position captured at the click is passed on so that the
                                // successful response removes that same row.
                                postRemoveComment(mDatas.get(position).getId(), position);
                            }
                        }).showPopupWindow();
                    }
                });
        // Bottom-of-list requests go to postLoadMore while load more is enabled.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                postLoadMore();
            }
        }, mRvList);
        // A fresh header is inflated on every run, built from the current mBean.
        mAdapter.setHeaderView(initHeadView());
        // Keeps the news header visible above the empty view when there are no comments.
        mAdapter.setHeaderAndEmpty(true);
        mAdapter.setEmptyView(R.layout.layout_comment_null, mRvList);
        mRvList.setAdapter(mAdapter);

        if (firstInit) mEtComment.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // commentStr holds the trimmed text and is what postComment sends; whitespace-only
                // input leaves it empty and keeps submit disabled.
                commentStr = mEtComment.getText().toString().trim();

                if (!TextUtils.isEmpty(commentStr)) {
                    mTvSubmit.setEnabled(true);
                } else {
                    mTvSubmit.setEnabled(false);
                }
            }
        });
        mTvSubmit.setOnClickListener(this);

        mLlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBean != null
                        && mBean.getNewsInfo() != null
                        && !TextUtils.isEmpty(mBean.getNewsInfo().getTitle())) {
                    // Share needs a non-empty title; the news id is passed as a string together
                    // with the fixed value 7.
                    new SharePopup(TMTInformationActivity.this,
                            mBean.getNewsInfo().getTitle(),
                            mBean.getNewsInfo().getId() + "",
                            7).showPopupWindow();
                }
            }
        });
        // Like and collection taps are routed to onClick, where login is checked first.
        mLlLike.setOnClickListener(this);
        mLlCollection.setOnClickListener(this);
    }

    /**
     * Binds views and attaches the two listeners that work without mBean; runs before the first
     * request returns.
     */
    private void initView() {
        setTitle("行业资讯");
        mTvCs = ((TextView) findViewById(R.id.tv_cs));
        mTvComment = ((TextView) findViewById(R.id.tv_comment));
        mLlBottomNor = ((LinearLayout) findViewById(R.id.ll_bottom_nor));
        mEtComment = ((EditText) findViewById(R.id.et_comment));
        mTvSubmit = ((TextView) findViewById(R.id.tv_submit));
        mLlBottomHl = ((LinearLayout) findViewById(R.id.ll_bottom_hl));
        mLlShare = ((LinearLayout) findViewById(R.id.ll_share));
        mIvCollection = ((ImageView) findViewById(R.id.iv_collection));
        mTvCollection = ((TextView) findViewById(R.id.tv_collection));
        mLlCollection = ((LinearLayout) findViewById(R.id.ll_collection));
        // Collection stays hidden, and onClick has no branch for its view.
        mLlCollection.setVisibility(View.GONE);
        mIvLike = ((ImageView) findViewById(R.id.iv_like));
        mTvLike = ((TextView) findViewById(R.id.tv_like));
        mLlLike = ((LinearLayout) findViewById(R.id.ll_like));
        mRvList = ((RecyclerView) findViewById(R.id.rv_list));
        mTvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                K.openKeybord(mTvComment, TMTInformationActivity.this);
            }
        });
        mTvCs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!User.isLogin()) {
                    new LoginPopup(TMTInformationActivity.this).showPopupWindow();
                    return;
                }
                // Data has not arrived yet, so there is no cover or title to send.
                if (mBean == null) {
                    return;
                }
                // Describes this news item for the service popup: type "news", the intent id, the
                // cover and the title.
                MsgTypeBean bean = new MsgTypeBean();
                bean.setType("news");
                bean.setId(newsId);
                bean.setImgs(mBean.getNewsInfo().getCover());
                bean.setTitle(mBean.getNewsInfo().getTitle());

                new CallPhonePopup(TMTInformationActivity.this, bean, "行业资讯详情页").showPopupWindow();
            }
        });
    }

    /**
     * Builds the header from mBean, so it can only be called after a response has been parsed.
     */
    private View initHeadView() {
        View view = U.getView(R.layout.layout_tmt_information_head);
        ImageView ivImg = ((ImageView) view.findViewById(R.id.iv_img));
        TextView tvTilte = ((TextView) view.findViewById(R.id.tv_tilte));
        TextView tvTime = ((TextView) view.findViewById(R.id.tv_time));
        TextView tvHours = ((TextView) view.findViewById(R.id.tv_hours));

        X.setImg(this, ivImg, mBean.getNewsInfo().getPagePic());
        tvTilte.setText(mBean.getNewsInfo().getTitle());
        if (!TextUtils.isEmpty(mBean.getNewsInfo().getCreateTime())) {
            // getFormDate returns "yyyy.MM.dd HH:mm", so splitting on the space puts the date in
            // parts[0] and the time in parts[1]. A failed parse returns an empty string, which
            // gives one empty element and leaves the hours view untouched.
            String week = getFormDate(mBean.getNewsInfo().getCreateTime());
            String[] parts = week.split(" ");
            tvTime.setText(parts[0]);
            if (parts.length > 1) {
                tvHours.setText(parts[1]);
            }
        }
        if (!TextUtils.isEmpty(mBean.getNewsInfo().getContent())) {
            // Only content starting with "[" is parsed as a JSON array of blocks; any other
            // content is skipped and the previous mTmtList is shown.
            if (mBean.getNewsInfo().getContent().startsWith("[")) {
                mTmtList = JSON.parseArray(mBean.getNewsInfo().getContent(), TmtTypeBean.class);
            }
        }

        RecyclerView rvTmtList = ((RecyclerView) view.findViewById(R.id.rv_tmt_list));
        rvTmtList.setLayoutManager(new LinearLayoutManager(this));
        rvTmtList.setAdapter(new TmtInformationAdapter(this, mTmtList));
        return view;
    }


    /**
     * Loads the news together with its first page of comments; used both for the first load and
     * for every reload, each time resetting the list through initData and refreshData.
     */
    private void postLogInfo() {
        Map<String, String> params = New.map();


        params.put("newsId", TextUtils.isEmpty(newsId) ? "" : newsId);
        X.post(NetConfig.FIND_NEWS_INFO, params, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                mBean = New.parse(response, TmtBean.class);
                // Page size is fixed at 10, matching the pageSize that postLoadMore sends;
                // refreshData and loadMoreData compare page lengths against it.
                mBean.setPageSize(10);
                mTempDatas = mBean.getNewsInfo().getComs();
                initData();
                refreshData();
                // A full first page, such as 10 of 10, marks loading as complete so that another
                // page can be requested.
                if (mBean.getNewsInfo().getComs().size() == mBean.getPageSize()) {
                    mBean.setLoadMoreComplete(true);
                }
            }

            @Override
            public void onErrorResponse(String error) {
                hideProgressDialog();
                BaseBean errorBean = New.parse(error, BaseBean.class);
                showFailToast(errorBean.getErrorMsg());
            }
        });
    }

    /**
     * Requests a later page of comments from the same endpoint. The reply is parsed as
     * LogDetailsBean and its comments are read from getZxlog(), unlike the TmtBean used for the
     * first page.
     */
    private void postLoadMore() {
        Map<String, String> params = New.map();
        params.put("newsId", TextUtils.isEmpty(newsId) ? "" : newsId);
        params.put("pageNo", mBean.getAutoPage() + "");
        params.put("pageSize", "10");
        X.post(NetConfig.FIND_NEWS_INFO, params, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                LogDetailsBean bean = New.parse(response, LogDetailsBean.class);
                mTempDatas = bean.getZxlog().getComs();
                // Clears the adapter's loading state before loadMoreData decides whether paging
                // ends.
                mAdapter.loadMoreComplete();
                loadMoreData();
            }

            @Override
            public void onErrorResponse(String error) {
                BaseBean errorBean = New.parse(error, BaseBean.class);
                showFailToast(errorBean.getErrorMsg());
                // Puts the adapter's footer into its failed state and clears the completion flag.
                mAdapter.loadMoreFail();
                mBean.setLoadMoreComplete(false);
            }
        });
    }

    /**
     * Appends one page. An empty page or a short one, such as 7 of 10, ends paging, while a full
     * page of 10 leaves it open for another request.
     */
    private void loadMoreData() {
        if (mTempDatas.isEmpty()) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.addData(mTempDatas);

            if (mTempDatas.size() < mBean.getPageSize()) {
                mAdapter.loadMoreEnd();
            }
            mBean.setLoadMoreComplete(true);
        }
    }

    /**
     * Replaces the list with the first page. With exactly 10 comments setNewData keeps paging
     * open. With fewer, such as 4 or 0, the list is redrawn and paging ends at once, and with 0
     * the empty view shows under the header.
     */
    private void refreshData() {
        if (!mDatas.isEmpty()) {
            mDatas.clear();
        }
        mBean.initPage();
        mDatas.addAll(mTempDatas);
        L.e(mDatas.toString());
        mAdapter.setEnableLoadMore(true);
        if (mDatas.size() == mBean.getPageSize()) {
            mAdapter.setNewData(mDatas);
        } else {
            mAdapter.notifyDataSetChanged();
            mAdapter.loadMoreEnd();
        }

    }

    /**
     * Shows the input bar while the keyboard is open and the normal bar otherwise, focusing the
     * comment field on open so typed text goes straight into it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KeyboardVisibleEvent event) {

        mLlBottomHl.setVisibility(event.isVisible ? View.VISIBLE : View.GONE);
        mLlBottomNor.setVisibility(!event.isVisible ? View.VISIBLE : View.GONE);
        if (event.isVisible) {
            mLlBottomHl.setVisibility(View.VISIBLE);
            mLlBottomNor.setVisibility(View.GONE);
            mEtComment.setFocusable(true);
            mEtComment.setFocusableInTouchMode(true);
            mEtComment.requestFocus();
        } else {
            mLlBottomHl.setVisibility(View.GONE);
            mLlBottomNor.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Anonymous users get the login popup for any of the three routed views before any request is
     * made.
     */
    @Override
    public void onClick(View v) {
        if (!User.isLogin()) {
            new LoginPopup(this).showPopupWindow();
            return;
        }
        switch (v.getId()) {
            case R.id.tv_submit:
                postComment();
                break;
            case R.id.ll_like:
                // Without the sum block there is no like count to update, so the tap does nothing.
                if (mBean.getNewsInfo().getSum() == null) {
                    return;
                }
                // The current state picks the request: a liked item is unliked, anything else is
                // liked.
                if (mBean.getIsLike()) {
                    postDelLike();
                } else {
                    postAddLike();
                }
                break;
            default:
                break;
        }
    }


    private String commentStr = "";

    /**
     * Sends commentStr as a news comment on this item.
     */
    private void postComment() {
        showProgressDialog();

        // Submit stays disabled while the request runs. A failed request enables it again, the
        // text watcher enables it when non-blank text is typed, and clearing the field after
        // success disables it.
        mTvSubmit.setEnabled(false);
        Map<String, String> params = New.map();
        params.put("matId", TextUtils.isEmpty(newsId) ? "" : newsId);
        params.put("type", "news");
        params.put("comment", commentStr);
        X.post(NetConfig.ADD_MAT_COMMENT, params, new MyCallBack<String>(TMTInformationActivity.this) {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();

                K.KeyBoard(mEtComment, "dismiss");
                // Must come before the field is cleared below, because clearing fires the text
                // watcher and resets commentStr to empty. Comments of 15 or more characters record
                // a task instead of showing the plain toast, keyed by the id plus the current time
                // so each long comment gets its own key.
                if (commentStr.length() >= 15) {
                    TaskUtils.postSave(TMTInformationActivity.this, "评论行业咨询", newsId + "-" + System.currentTimeMillis());
                } else {
                    showSuccessToast("评论发表成功");
                }
                mEtComment.setText("");
                // Posts the key that onEvent handles with postLogInfo, so the new comment appears
                // through a full reload.
                EventBus.getDefault().post(new EventMessage("咨询评论", ""));
            }

            @Override
            public void onErrorResponse(String error) {

                hideProgressDialog();
                mTvSubmit.setEnabled(true);
                BaseBean errorBean = New.parse(error, BaseBean.class);
                showFailToast(errorBean.getErrorMsg());
            }
        });
    }

    /**
     * Deletes a comment by id and, on success, removes the row at pos from the adapter and from
     * mDatas.
     */
    private void postRemoveComment(String id, final int pos) {
        Map<String, String> params = New.map();
        params.put("matId", TextUtils.isEmpty(newsId) ? "" : newsId);
        params.put("type", "news");
        params.put("commentId", id);
        X.post(NetConfig.DEL_MAT_COMMENT, params, new MyCallBack<String>(TMTInformationActivity.this) {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                mAdapter.remove(pos);
                showSuccessToast("删除评论成功");
            }

            @Override
            public void onErrorResponse(String error) {

                hideProgressDialog();
                BaseBean errorBean = New.parse(error, BaseBean.class);
                showFailToast(errorBean.getErrorMsg());
            }
        });
    }

    /**
     * POSTING mode is required because EventBus only allows cancelEventDelivery from a subscriber
     * running on the posting thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage msg) {
        switch (msg.getKey()) {
            // a login and a new comment both reload the news
            case "登录成功":
            case "咨询评论":
                postLogInfo();
                break;
            case "微信分享":
                if (User.isLogin()) {
                    TaskUtils.postSave(this, "分享行业咨询", newsId);
                }
                // Stops the share event from reaching other subscribers once this screen has
                // handled it.
                EventBus.getDefault().cancelEventDelivery(msg);
                break;
        }
    }

    /**
     * The like view is disabled for the request and enabled again on success or failure, so taps
     * cannot send a second request in the meantime.
     */
    private void postAddLike() {
        showProgressDialog();

        mLlLike.setEnabled(false);
        Map<String, String> params = New.map();
        params.put("matId", TextUtils.isEmpty(newsId) ? "" : newsId);
        params.put("type", "news");
        X.post(NetConfig.ADD_MAT_LIKE, params, new MyCallBack<String>(TMTInformationActivity.this) {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                mIvLike.setImageResource(R.drawable.ic_like_hl);
                L.e(mBean.getNewsInfo().getSum().getLikes() + 1 + "qqq");
                // Example: 5 likes become 6, and likeCount is then copied from likes so the label
                // shows 6.
                mBean.getNewsInfo().getSum().setLikes(mBean.getNewsInfo().getSum().getLikes() + 1);
                mBean.setIsLike(1);
                mBean.getNewsInfo().getSum().setLikeCount(mBean.getNewsInfo().getSum().getLikes());
                mTvLike.setText(mBean.getNewsInfo().getSum().getLikeCount());
                mLlLike.setEnabled(true);
                // A task is recorded only after a successful like.
                TaskUtils.postSave(TMTInformationActivity.this, "点赞行业咨询", newsId);
            }

            @Override
            public void onErrorResponse(String error) {
                hideProgressDialog();
                mLlLike.setEnabled(true);
                BaseBean errorBean = New.parse(error, BaseBean.class);
                showFailToast(errorBean.getErrorMsg());
            }
        });
    }

    /**
     * Mirrors postAddLike: on success the count drops by one, for example from 6 to 5, and isLike
     * becomes 0.
     */
    private void postDelLike() {
        showProgressDialog();

        mLlLike.setEnabled(false);
        Map<String, String> params = New.map();
        params.put("matId", TextUtils.isEmpty(newsId) ? "" : newsId);
        params.put("type", "news");
        X.post(NetConfig.DEL_MAT_LIKE, params, new MyCallBack<String>(TMTInformationActivity.this) {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                mIvLike.setImageResource(R.drawable.ic_like_nor);
                L.e(mBean.getNewsInfo().getSum().getLikes() - 1 + "qqq");
                mBean.getNewsInfo().getSum().setLikes(mBean.getNewsInfo().getSum().getLikes() - 1);
                mBean.setIsLike(0);
                mBean.getNewsInfo().getSum().setLikeCount(mBean.getNewsInfo().getSum().getLikes());
                mTvLike.setText(mBean.getNewsInfo().getSum().getLikeCount());
                mLlLike.setEnabled(true);
                showSuccessToast("取消点赞");
            }

            @Override
            public void onErrorResponse(String error) {
                hideProgressDialog();
                mLlLike.setEnabled(true);
                BaseBean errorBean = New.parse(error, BaseBean.class);
                showFailToast(errorBean.getErrorMsg());
            }
        });
    }


    /**
     * Reformats a server time as "yyyy.MM.dd HH:mm". Parsing with "yyyy-MM-dd HH:mm" reads from
     * the start of the text, so trailing seconds are ignored; the result is formatted back and
     * each dash becomes a dot, while unparseable input yields an empty string.
     */
    private String getFormDate(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String result = "";
        try {
            result = simpleDateFormat.format(simpleDateFormat.parse(date)).replace("-", ".");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }
    /**
     * The one instance passed to UnicornManager in both onCreate and onDestroy; its callback does
     * nothing with the count.
     */
    private UnreadCountChangeListener listener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {
        }
    };
}
