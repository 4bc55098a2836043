/*
 * Shows one decoration log, fetched by the "id" intent extra: a header with status tag, title,
 * designer, time and dated plan entries with image rows and panorama links, followed by a paged
 * comment list. postLogInfo loads the first page into mBean and mTempDatas. initData then rebuilds
 * the comment adapter and header, and refreshData copies the page into mDatas, the list that
 * adapter displays. postLoadMore appends later pages. Likes, comments, deletions, sharing and
 * customer service each check login and send a POST, and EventBus messages for login and a new
 * comment trigger a full reload.
 */
package com.evbetor.huanlejiac.ui.homepager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.bean.LogDetailsBean;
import com.evbetor.huanlejiac.bean.MsgTypeBean;
import com.evbetor.huanlejiac.bean.PictureBean;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.observer.KeyboardVisibleEvent;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.PhotoActivity;
import com.evbetor.huanlejiac.ui.popup.CallPhonePopup;
import com.evbetor.huanlejiac.ui.popup.DeletePopup;
import com.evbetor.huanlejiac.ui.popup.LoginPopup;
import com.evbetor.huanlejiac.ui.popup.NewSharePicPopup;
import com.evbetor.huanlejiac.ui.popup.SharePopup;
import com.evbetor.huanlejiac.util.DensityUtils;
import com.evbetor.huanlejiac.util.K;
import com.evbetor.huanlejiac.util.L;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.RoundBackgroundColorSpan;
import com.evbetor.huanlejiac.util.SimpleTextWatcher;
import com.evbetor.huanlejiac.util.TaskUtils;
import com.evbetor.huanlejiac.util.U;
import com.evbetor.huanlejiac.util.UnicornManager;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the submit, like, collection and poster views, which initData
 * registers and onClick below dispatches by view id.
 */
public class DecorateLogDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvCollection;
    private TextView mTvCollection,mTvCs;
    private LinearLayout mLlCollection;
    private LinearLayout mLlPoster;
    private ImageView mIvLike;
    private TextView mTvLike;
    private LinearLayout mLlLike;
    private RecyclerView mRvList;
    private TextView mTvComment;
    private LinearLayout mLlBottomNor;
    private EditText mEtComment;
    private TextView mTvSubmit;
    private LinearLayout mLlBottomHl;
    private RecyclerView mRvCommentList;
    private LinearLayout mLlShare;

    private BaseQuickAdapter mAdapter;
    /**
     * Parsed detail response from the latest postLogInfo; null until the first response arrives,
     * so handlers that read it must not run before then.
     */
    private LogDetailsBean mBean;
    /**
     * Trimmed text of the comment box, cached by the text watcher and sent by postComment.
     */
    private String commentStr;
    /**
     * Rows of up to three images built by dataClassify; childRecycler builds its adapter on
     * whatever this field holds at call time, so it must be assigned first.
     */
    private List<PictureBean> picList = New.list();
    /**
     * Scratch row reused by dataClassify while it fills a row across loop steps.
     */
    private PictureBean pictureBean;
    /**
     * Backing list handed to the comment adapter; refreshData and the adapter's own add and remove
     * calls change it in place.
     */
    private List<LogDetailsBean.ZxlogBean.ComsBean> mDatas = New.list();
    /**
     * Most recently fetched page of comments, waiting to be copied into mDatas by refreshData or
     * appended by loadMoreData.
     */
    private List<LogDetailsBean.ZxlogBean.ComsBean> mTempDatas = New.list();
    private BaseQuickAdapter mCommentAdapter;
    /**
     * Log id from the intent; every request sends an empty string instead when it is null or
     * empty.
     */
    private String zxId="";
    /**
     * 处理消息未读数变化
     */
    private final UnreadCountChangeListener listener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before postLogInfo, because the response callback fills views that
        // initView looks up.
        setContentView(R.layout.act_decorate_log_details);
        zxId  = getIntent().getStringExtra("id");
        initView();
        postLogInfo();
        UnicornManager.addUnreadCountChangeListener(listener);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls the same registration helper with false, pairing with the registration made in
        // onCreate.
        UnicornManager.addUnreadCountChangeListener(listener, false);
    }

    @Override
    public void onLeftClick(View v) {
        // Hides the keyboard before leaving so it does not stay open over the previous screen.
        K.hideSoftInput(this);
        onBackPressed();
    }

    /**
     * Runs again after each reload (login or new comment), so steps that would pile up across
     * calls are guarded by firstInit, while the adapter and header are rebuilt every time.
     */
    private void initData() {
        // True only on the first call, before any comment adapter has been created.
        boolean firstInit = mCommentAdapter == null;
        // Like state is shown only when the response carries a sum block; onClick also ignores
        // like taps without it.
        if (mBean.getZxlog().getSum()!=null){
            mIvLike.setImageResource(mBean.getIsLike()? R.drawable.ic_like_hl:R.drawable.ic_like_nor);
            L.e(mBean.getZxlog().getSum().getLikes()+"");
            // Copies likes into likeCount, the field the label is set from; the like handlers keep
            // the two in step the same way.
            mBean.getZxlog().getSum().setLikeCount(mBean.getZxlog().getSum().getLikes());
            mTvLike.setText(mBean.getZxlog().getSum().getLikeCount());
        }

        //分隔VIew
        HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.goods_line_color))
                .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                    @Override
                    public boolean shouldHideDivider(int position, RecyclerView parent) {
                        // Position 0 is the header view set further down, so no divider is drawn
                        // for it and dividers appear only between comments.
                        if (position==0){
                            return true;
                        }else{
                            return false;
                        }
                    }
                })
                .margin(DensityUtils.dp2px(12))
                .size(DensityUtils.dp2px(1)).build();

        // The decoration is added only once, because the recycler view keeps decorations across
        // adapter swaps and a second one would draw duplicate lines.
        if (firstInit) mRvCommentList.addItemDecoration(itemDecoration);

        mRvCommentList.setLayoutManager(new LinearLayoutManager(this));

        // Built over mDatas itself, so refreshData can fill that list and then only notify the
        // adapter.
        mCommentAdapter = new BaseQuickAdapter<LogDetailsBean.ZxlogBean.ComsBean, BaseViewHolder>(R.layout.item_design_comment,mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, LogDetailsBean.ZxlogBean.ComsBean item) {
                // A missing level is treated as "non", so the switch below always has a string to
                // compare.
                if (TextUtils.isEmpty(item.getVipLevel())) item.setVipLevel("non");
                // Zero means no badge; setGone below hides the badge view whenever icon stays 0.
                int icon = 0;
                int textColor=0;
                // Only "common" and "super" get a badge; an active membership (vipStatus true)
                // picks the highlighted icon and a colored name, an inactive one the plain icon
                // and normal text color.
                switch (item.getVipLevel()) {
                    case "non":
                        icon = 0;
                        textColor=R.color.text_color;
                        break;
                    case "common":
                        if (item.getVipStatus()){
                            textColor=R.color.text_red;
                            icon = R.drawable.ic_vip_hl;
                        }else{
                            textColor=R.color.text_color;
                            icon = R.drawable.ic_vip_nor;
                        }

                        break;
                    case "super":
                        if (item.getVipStatus()){
                            icon = R.drawable.ic_svip_hl;
                            textColor=R.color.text_gold;
                        }else{
                            textColor=R.color.text_color;
                            icon = R.drawable.ic_svip_nor;
                        }

                        break;
                }
                helper.setText(R.id.tv_name,item.getNickName())
                        .setTextColor(R.id.tv_name,getResources().getColor(textColor))
                        .setText(R.id.tv_content,item.getComment())
                        .setImageResource(R.id.iv_vip,icon)
                        .setGone(R.id.iv_vip,icon != 0);
            }
        };
        mCommentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // Logged-out users get no response on tapping a comment.
                if (!User.isLogin()){//未登录
                    return;
                }
                // Only a comment whose userId matches the logged-in user's id offers deletion.
                if (mDatas.get(position).getUserId().equals(User.getInstance().getUserBean().getId())){//自己的评论
                    new DeletePopup(DecorateLogDetailsActivity.this, new DeletePopup.CallBack() {
                        @Override
                        public void toDelete() {//删除评论
                            // Reads the id through the captured position when the user confirms,
                            // and passes the same position so the adapter row can be removed after
                            // success.
                            postRemoveComment(mDatas.get(position).getId(),position);
                        }
                    }).showPopupWindow();

                }
            }
        });

        mCommentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The adapter calls this when the list is scrolled to its end while loading more
                // is enabled.
                postLoadMore();
            }
        },mRvCommentList);

        mCommentAdapter.setHeaderView(initHeadView());
        // Keeps the header visible when there are no comments and the empty layout is shown.
        mCommentAdapter.setHeaderAndEmpty(true);
        mCommentAdapter.setEmptyView(R.layout.layout_comment_null,mRvCommentList);
        mRvCommentList.setAdapter(mCommentAdapter);

        // Added only once, since the same EditText survives reloads and extra watchers would each
        // run on every keystroke.
        if (firstInit) mEtComment.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                commentStr = mEtComment.getText().toString().trim();
                // Submit is enabled only while the trimmed text is non-empty, so whitespace-only
                // comments cannot be sent.
                if (TextUtils.isEmpty(commentStr)) {
                    mTvSubmit.setEnabled(false);
                } else {
                    mTvSubmit.setEnabled(true);
                }
            }
        });
        mTvSubmit.setOnClickListener(this);
        mLlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing needs a loaded log with a title; the tap is ignored otherwise.
                if (mBean==null||mBean.getZxlog()==null||TextUtils.isEmpty(mBean.getZxlog().getTitle()))return;
                new SharePopup(DecorateLogDetailsActivity.this,mBean.getZxlog().getTitle(),mBean.getZxlog().getId(),6).showPopupWindow();
            }
        });
        mLlLike.setOnClickListener(this);
        mLlCollection.setOnClickListener(this);
        mLlPoster.setOnClickListener(this);
    }

    private void initView() {
        setTitle("装修日志");
        mTvComment = (TextView) findViewById(R.id.tv_comment);
        mTvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the placeholder opens the keyboard; the KeyboardVisibleEvent that
                // follows swaps in the real input bar.
                K.openKeybord(mTvComment,DecorateLogDetailsActivity.this);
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
        mLlPoster = (LinearLayout) findViewById(R.id.ll_poster);
        // The collection block is hidden, although initData still registers it for clicks.
        mLlCollection.setVisibility(View.GONE);
        mIvLike = (ImageView) findViewById(R.id.iv_like);
        mTvLike = (TextView) findViewById(R.id.tv_like);
        mLlLike = (LinearLayout) findViewById(R.id.ll_like);
        mRvCommentList = (RecyclerView) findViewById(R.id.rv_comment_list);

        mTvCs= (TextView) findViewById(R.id.tv_cs);
        mTvCs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //联系客服
                if (!User.isLogin()) {
                    // Customer service requires login, and the tap is ignored if the details have
                    // not loaded yet.
                    new LoginPopup(DecorateLogDetailsActivity.this).showPopupWindow();
                    return;
                }
                if (mBean == null) return;
                final MsgTypeBean bean = new MsgTypeBean();
                // Packs the log's id, cover, status, title and designer under type "log" for the
                // contact popup.
                bean.setType("log");
                bean.setId(zxId);
                bean.setImgs(mBean.getZxlog().getLogo());
                bean.setBuildStatus(mBean.getZxlog().getBuildStatus());
                bean.setTitle(mBean.getZxlog().getTitle());
                bean.setDesigner(mBean.getZxlog().getDesigner());
                new CallPhonePopup(DecorateLogDetailsActivity.this,bean,"装修日志详情页").showPopupWindow();
            }
        });

    }

    /**
     * Builds a fresh header from mBean on each call, so it must run after mBean is parsed; the
     * panorama opens PlanDetailsActivity with type "zxri" for the whole log.
     */
    private View initHeadView() {
        View view = U.getView(R.layout.decorate_log_details_hade);
        ImageView ivPanorama = (ImageView) view.findViewById(R.id.iv_panorama);
        RelativeLayout rlPanorama = (RelativeLayout) view.findViewById(R.id.rl_panorama);
        TextView tvDesigner = (TextView) view.findViewById(R.id.tv_designer);
        TextView tvTilte = (TextView) view.findViewById(R.id.tv_tilte);
        TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
        // The designer line is left empty when no designer is given, instead of showing a bare
        // label.
        tvDesigner.setText(TextUtils.isEmpty(mBean.getZxlog().getDesigner())?"":"设计师："+mBean.getZxlog().getDesigner());
        if (!TextUtils.isEmpty(mBean.getZxlog().getPanoLogo()))
            X.setImg(DecorateLogDetailsActivity.this, ivPanorama, mBean.getZxlog().getPanoLogo());
        // A missing build status becomes an empty prefix, so only the title text is shown.
        setStyle(!TextUtils.isEmpty(mBean.getZxlog().getBuildStatus()) ? mBean.getZxlog().getBuildStatus() : "", mBean.getZxlog().getTitle(), tvTilte);
        if (!TextUtils.isEmpty(mBean.getZxlog().getCreateTime())) {
            // A date part and a time part separated by a space are shown with two spaces between
            // them; a time that does not parse shows empty.
            String[] s = getFormDate(mBean.getZxlog().getCreateTime()).split(" ");
            tvTime.setText(s.length > 1 ? s[0] + "  " + s[1] : s[0]);
        }
        rlPanorama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBean != null) {
                    if (User.isLogin()){
                        Intent intent =  new Intent(DecorateLogDetailsActivity.this, PlanDetailsActivity.class);
                        intent.putExtra("id",mBean.getZxlog().getId());
                        intent.putExtra("type","zxri");
                        intent.putExtra("title","");
                        startActivity(intent);
                    }else{
                        new LoginPopup(DecorateLogDetailsActivity.this).showPopupWindow();
                    }
                }
            }
        });
        mRvList = (RecyclerView) view.findViewById(R.id.rv_list);
        mRvList.setLayoutManager((new LinearLayoutManager(DecorateLogDetailsActivity.this)));
        // Lists the log's plan entries; each entry can open its own panorama with type "zxlb" and
        // the entry's id.
        mAdapter = new BaseQuickAdapter<LogDetailsBean.ZxlogBean.ZxplanBean, BaseViewHolder>(R.layout.item_decorate_log_details, mBean.getZxlog().getZxplan()) {
            @Override
            protected void convert(final BaseViewHolder helper, final LogDetailsBean.ZxlogBean.ZxplanBean item) {
                // The connector above the first entry is made invisible (space kept) and the one
                // below the last entry is removed, so the timeline line runs only between entries.
                helper.setVisible(R.id.tvTopLine,helper.getAdapterPosition() != 0);
                helper.setGone(R.id.rl_bottom_line,helper.getAdapterPosition()!=mBean.getZxlog().getZxplan().size()-1);
                if (!TextUtils.isEmpty(item.getDayTime())) {
                    // Expects at least three dash-separated parts: a day time of the form A-B-C
                    // shows "A.B" as the date and "C日" as the time.
                    String[] s = item.getDayTime().split("-");
                    helper.setText(R.id.tv_date, s[0] + "." + s[1]).setText(R.id.tv_time, s[2] + "日");
                }
                helper.setText(R.id.tv_content,TextUtils.isEmpty(item.getContent())?"":item.getContent());
                if (!TextUtils.isEmpty(item.getPics())){
                    String[] picture = item.getPics().split(",");
                    RecyclerView rv_img_list = helper.getView(R.id.rv_img_list);
                    // picList must be replaced before childRecycler, which builds its adapter from
                    // that field; each entry's rows are computed while that entry is bound.
                    picList= dataClassify(picture);
                    childRecycler(rv_img_list, picture);
                }
                // The panorama block is shown only when the entry has a panorama image.
                helper.setGone(R.id.rl_panorama,!TextUtils.isEmpty(item.getPanoLogo()));
                X.setImg(DecorateLogDetailsActivity.this, (ImageView) helper.getView(R.id.iv_panorama), item.getPanoLogo());
                helper.setOnClickListener(R.id.rl_panorama, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (User.isLogin()){
                            Intent intent =  new Intent(DecorateLogDetailsActivity.this, PlanDetailsActivity.class);
                            intent.putExtra("id",item.getId());
                            intent.putExtra("type","zxlb");
                            intent.putExtra("title","");
                            startActivity(intent);
                        }else{
                            new LoginPopup(DecorateLogDetailsActivity.this).showPopupWindow();
                        }

                    }
                });
            }
        };
        mRvList.setAdapter(mAdapter);
        return view;
    }

    //每三个图为一组
    private List<PictureBean> dataClassify(String[] s) {
        List<PictureBean> temp = New.list();
        int index = 0;
        for (int i = 0; i < s.length; i++) {
            index++;
            // Slot one starts a new row; if it is also the last image, that one-image row is added
            // here.
            if (index==1) {
                pictureBean = new PictureBean();
                pictureBean.setOnePic(s[i]);
                if (i == s.length - 1) {
                    temp.add(pictureBean);
                }
            }
            if (index==2){
                pictureBean.setTwoPic(s[i]);
                if (i == s.length - 1) {
                    temp.add(pictureBean);
                }
            }
            // A full row is always added, and index resets so the next image starts a new row.
            if (index==3){
                pictureBean.setThreePic(s[i]);
                temp.add(pictureBean);
                index=0;
            }

        }
        return temp;
    }

    /**
     * The raw array s, not the rows, is what the viewer receives, so a tapped image is located by
     * its index in s.
     */
    private void childRecycler(RecyclerView recyclerView, final String[] s) {
        recyclerView.setLayoutManager(new LinearLayoutManager(DecorateLogDetailsActivity.this));
        L.e(picList.toString());
        BaseQuickAdapter adapter = new BaseQuickAdapter<PictureBean, BaseViewHolder>(R.layout.item_child_decorate_log_details, picList) {
            @Override
            protected void convert(BaseViewHolder helper, PictureBean item) {
                ImageView imageViewOne = (ImageView) helper.getView(R.id.img_one);
                ImageView imageViewTwo = (ImageView) helper.getView(R.id.img_two);
                ImageView imageViewThree = (ImageView) helper.getView(R.id.img_three);
                // Empty slots are INVISIBLE rather than GONE, so a short last row keeps the
                // three-column spacing.
                imageViewOne.setVisibility(TextUtils.isEmpty(item.getOnePic())?View.INVISIBLE:View.VISIBLE);
                imageViewTwo.setVisibility(TextUtils.isEmpty(item.getTwoPic())?View.INVISIBLE:View.VISIBLE);
                imageViewThree.setVisibility(TextUtils.isEmpty(item.getThreePic())?View.INVISIBLE:View.VISIBLE);
                X.setRadiusImg(mContext,imageViewOne,item.getOnePic(),5);
                X.setRadiusImg(mContext,imageViewTwo,item.getTwoPic(),5);
                X.setRadiusImg(mContext,imageViewThree,item.getThreePic(),5);
                helper.addOnClickListener(R.id.img_one).addOnClickListener(R.id.img_two).addOnClickListener(R.id.img_three);
            }
        };
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Row position times three plus the column gives the flat index: row 1, second
                // image is 1*3+1 = 4, the fifth image.
                switch (view.getId()) {
                    case R.id.img_one:
                        jump(position * 3 , Arrays.asList(s));
                        break;
                    case R.id.img_two:
                        jump(position * 3 + 1, Arrays.asList(s));
                        break;
                    case R.id.img_three:
                        jump(position * 3 + 2, Arrays.asList(s));
                        break;
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        recyclerView.setAdapter(adapter);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KeyboardVisibleEvent event) {
        // The input bar and the placeholder bar are swapped, so exactly one of them is visible.
        mLlBottomHl.setVisibility(event.isVisible ? View.VISIBLE : View.GONE);
        mLlBottomNor.setVisibility(!event.isVisible ? View.VISIBLE : View.GONE);
        if (event.isVisible) {
            mLlBottomHl.setVisibility(View.VISIBLE);
            mLlBottomNor.setVisibility(View.GONE);
            // When the keyboard appears, the comment field gets focus so typed text goes into it.
            mEtComment.setFocusable(true);
            mEtComment.setFocusableInTouchMode(true);
            mEtComment.requestFocus();
        } else {
            mLlBottomHl.setVisibility(View.GONE);
            mLlBottomNor.setVisibility(View.VISIBLE);
        }
    }



    //获取日志详情
    private void postLogInfo(){
        // Asks for the log details without paging parameters; the response carries the first page
        // of comments.
        Map<String, String> parameter = New.map();
        parameter.put("zxId", TextUtils.isEmpty(zxId)?"":zxId);
        X.post(NetConfig.FIND_ZXLOG_INFO, parameter, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                mBean = New.parse(response, LogDetailsBean.class);
                // The page size is fixed at 10 on the client and must match the pageSize sent by
                // postLoadMore, because a page of exactly this size is how a full page is
                // recognised.
                mBean.setPageSize(10);
                mTempDatas = mBean.getZxlog().getComs();
                // initData must run before refreshData, which uses the comment adapter that
                // initData creates.
                initData();//初始化数据
                refreshData();//将数据刷新到列表
                // A full first page means more comments may exist, so load more stays available.
                if (mBean.getZxlog().getComs().size()==mBean.getPageSize()){
                    mBean.setLoadMoreComplete(true);
                }
                // A history entry is recorded only for logged-in users, because the request sends
                // the current user's id.
                if (User.isLogin())postAddHistory(mBean.getZxlog().getTitle(),mBean.getZxlog().getLogo(),mBean.getZxlog().getDesigner());
            }

            @Override
            public void onErrorResponse(String response) {
                hideProgressDialog();
                BaseBean baseBean = New.parse(response, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Every action routed here (comment, like, poster) requires login and shows the login
        // popup otherwise.
        if (!User.isLogin()) {
            new LoginPopup(this).showPopupWindow();
            return;
        }
        switch (view.getId()) {
            case R.id.tv_submit://评论
                postComment();
                break;
            case R.id.ll_like:
                // Liking is ignored when the response had no sum block, because the like handlers
                // update counts inside it.
                if (mBean.getZxlog().getSum()==null)return;
                // The current isLike flag picks the request: unlike when already liked, like
                // otherwise.
                if (mBean.getIsLike()) {
                    postDelLike();
                } else {
                    postAddLike();
                }
                break;
            case R.id.ll_poster:
                showSharePopup();
                break;

        }
    }

    private void showSharePopup() {
        new NewSharePicPopup(this,mBean.getZxlog().getLogo(),mBean.getZxlog().getBuildStatus(),
                mBean.getZxlog().getTitle(),mBean.getZxlog().getDesigner(),mBean.getZxlog().getCreateTime(),
                mBean.getZxlog().getShareUrl()).showPopupWindow();
    }

    //加载更多
    private void postLoadMore(){
        Map<String, String> parameter = New.map();
        parameter.put("zxId", TextUtils.isEmpty(zxId)?"":zxId);
        // The page number comes from mBean's paging state, which refreshData resets through
        // initPage after each full reload.
        parameter.put("pageNo", mBean.getAutoPage() + "");
        parameter.put("pageSize", "10");
        X.post(NetConfig.FIND_ZXLOG_INFO, parameter, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
               LogDetailsBean bean = New.parse(response, LogDetailsBean.class);
                // Only the comments of the new response are kept; mBean and the header stay as
                // loaded by postLogInfo.
                mTempDatas = bean.getZxlog().getComs();
                // The adapter's loading state is cleared before loadMoreData decides whether the
                // list has ended.
                mCommentAdapter.loadMoreComplete();
                loadMoreData();
            }

            @Override
            public void onErrorResponse(String response) {
                BaseBean bean = New.parse(response,BaseBean.class);
                showFailToast(bean.getErrorMsg());
                // Marking the load as failed lets the adapter offer another load-more attempt
                // instead of stopping.
                mCommentAdapter.loadMoreFail();
                mBean.setLoadMoreComplete(false);
            }
        });
    }

    private void loadMoreData(){
        // An empty page means the previous page was the last one.
        if (mTempDatas.isEmpty()) {//加载到了最后一页
            mCommentAdapter.loadMoreEnd();
        } else {
            mCommentAdapter.addData(mTempDatas);
            // A short page, for example 7 comments against a size of 10, is appended and then ends
            // paging, since no further page can follow.
            if (mTempDatas.size() < mBean.getPageSize()) {
                mCommentAdapter.loadMoreEnd();
            }
            mBean.setLoadMoreComplete(true);
        }
    }

    /**
     * Replaces the list content in place instead of assigning a new list, so the adapter built
     * over mDatas keeps seeing the same object.
     */
    private void refreshData(){
        if (!mDatas.isEmpty()) {
            mDatas.clear();
        }
        mBean.initPage();
        mDatas.addAll(mTempDatas);
        L.e(mDatas.toString());
        mCommentAdapter.setEnableLoadMore(true);
        // A full first page goes through setNewData, which resets the adapter's load-more state. A
        // shorter page is already complete, so the list is only redrawn and marked as ended.
        if (mDatas.size() == mBean.getPageSize()) {
            mCommentAdapter.setNewData(mDatas);
        } else {
            mCommentAdapter.notifyDataSetChanged();
            mCommentAdapter.loadMoreEnd();
        }
    }

    /**
     * Parses the leading "yyyy-MM-dd HH:mm" of the text, so trailing parts such as seconds are
     * dropped, and formats it back with dots: "yyyy-MM-dd HH:mm:ss" becomes "yyyy.MM.dd HH:mm".
     * Text that does not parse gives an empty string.
     */
    private String getFormDate(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d = null;
        String dateStr = "";
        try {
            d = simpleDateFormat.parse(date);
            dateStr = simpleDateFormat.format(d);
            dateStr = dateStr.replace("-", ".");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    private void jump(int i, List<String> s) {
        Intent intent = new Intent(DecorateLogDetailsActivity.this, PhotoActivity.class);
        Bundle bundle = new Bundle();
        // Passes the whole image list and the tapped index, so the viewer opens on that image and
        // can page through the others.
        bundle.putSerializable(PhotoActivity.IMAGE, (Serializable) s);
        bundle.putInt(PhotoActivity.CURRENT, i);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void postComment() {
        showProgressDialog();
        // Submit is disabled during the request to block repeat sends; an error re-enables it,
        // while on success clearing the text leaves it disabled through the watcher.
        mTvSubmit.setEnabled(false);
        final Map<String, String> parameter = New.map();
        parameter.put("matId", TextUtils.isEmpty(zxId)?"":zxId);
        parameter.put("type", "zxlog");
        parameter.put("comment", commentStr);
        X.post(NetConfig.ADD_MAT_COMMENT, parameter, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                // Comments of 15 or more characters are recorded as a task with a key made of the
                // log id and the current time, so each such comment gets its own key. Shorter
                // comments only show a toast.
                if (commentStr.length()>=15){
                    TaskUtils.postSave(DecorateLogDetailsActivity.this,"评论装修日志",zxId+"-"+System.currentTimeMillis());
                }else{
                    showSuccessToast("评论发表成功");
                }

                mEtComment.setText("");
                K.KeyBoard(mEtComment, "dismiss");
                    // onEvent below handles this message by reloading the details, which brings
                    // the new comment into the list.
                    EventBus.getDefault().post(new EventMessage("评论成功", ""));

            }

            @Override
            public void onErrorResponse(String response) {
                hideProgressDialog();
                mTvSubmit.setEnabled(true);
                BaseBean baseBean = New.parse(response, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    private void postRemoveComment(String commentId, final int pos) {
        final Map<String, String> parameter = New.map();
        parameter.put("matId", TextUtils.isEmpty(zxId)?"":zxId);
        parameter.put("type", "zxlog");
        parameter.put("commentId", commentId);
        X.post(NetConfig.DEL_MAT_COMMENT, parameter, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                // pos is the index captured when the delete popup was opened, so the row removed
                // from the adapter is the one that was tapped.
                mCommentAdapter.remove(pos);
                showSuccessToast("删除评论成功");
            }

            @Override
            public void onErrorResponse(String response) {
                hideProgressDialog();
                BaseBean baseBean = New.parse(response, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    /**
     * 监听EventBus消息通知
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage message) {
        // POSTING mode runs on the posting thread, which EventBus requires for cancelEventDelivery
        // to be allowed.
        switch (message.getKey()) {
            case "微信分享":
                if (User.isLogin()){
                    // A share is recorded as a task only for logged-in users; delivery is
                    // cancelled in either case, so subscribers further down the chain do not
                    // receive the message.
                    TaskUtils.postSave(this,"分享装修日志",zxId);
                }
                EventBus.getDefault().cancelEventDelivery(message);
                break;
            case "登录成功":
                // After login the details are fetched again, so like state and user-specific
                // actions reflect the new user.
                postLogInfo();
                break;
            case "评论成功":
                postLogInfo();
                break;
        }
    }

    private void postAddLike() {
        showProgressDialog();
        // The like button stays disabled until the request returns, so a second tap cannot send a
        // duplicate request.
        mLlLike.setEnabled(false);
        Map<String, String> parameter = New.map();
        parameter.put("matId", TextUtils.isEmpty(zxId)?"":zxId);
        parameter.put("type", "zxlog");
        X.post(NetConfig.ADD_MAT_LIKE, parameter, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                mIvLike.setImageResource(R.drawable.ic_like_hl);
                L.e(mBean.getZxlog().getSum().getLikes()+1+"qqq");
                // The count is updated locally rather than refetched: likes rises by one, isLike
                // becomes 1, and likeCount is copied so the label matches.
                mBean.getZxlog().getSum().setLikes(mBean.getZxlog().getSum().getLikes()+1);
                mBean.setIsLike(1);
                mBean.getZxlog().getSum().setLikeCount(mBean.getZxlog().getSum().getLikes());
                mTvLike.setText(mBean.getZxlog().getSum().getLikeCount());
                mLlLike.setEnabled(true);
                TaskUtils.postSave(DecorateLogDetailsActivity.this,"点赞装修日志",zxId);
            }

            @Override
            public void onErrorResponse(String response) {
                hideProgressDialog();
                mLlLike.setEnabled(true);
                BaseBean baseBean = New.parse(response, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    //取消点赞
    private void postDelLike() {
        showProgressDialog();
        mLlLike.setEnabled(false);
        Map<String, String> parameter = New.map();
        parameter.put("matId", TextUtils.isEmpty(zxId)?"":zxId);
        parameter.put("type", "zxlog");
        X.post(NetConfig.DEL_MAT_LIKE, parameter, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                mIvLike.setImageResource(R.drawable.ic_like_nor);
                // Mirrors the like handler in reverse: likes drops by one, isLike becomes 0, and
                // the label is refreshed from likeCount.
                mBean.getZxlog().getSum().setLikes(mBean.getZxlog().getSum().getLikes()-1);
                L.e(mBean.getZxlog().getSum().getLikes()+"qqq");
                mBean.setIsLike(0);
                mBean.getZxlog().getSum().setLikeCount(mBean.getZxlog().getSum().getLikes());
                mTvLike.setText(mBean.getZxlog().getSum().getLikeCount());
                showSuccessToast("取消点赞");
                mLlLike.setEnabled(true);
            }

            @Override
            public void onErrorResponse(String response) {
                hideProgressDialog();
                mLlLike.setEnabled(true);
                BaseBean baseBean = New.parse(response, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    /**
     * Shows status s as a 12sp tag with a rounded background and white text in front of title t.
     * The background color depends only on whether s equals "已完工". An empty s yields zero-length
     * spans, so only the title shows.
     */
    private void setStyle(String s, String t, TextView tv) {
        SpannableString spannableString = new SpannableString(s + t);
        spannableString.setSpan(new RoundBackgroundColorSpan(Color.parseColor(s.equals("已完工")?"#20B770":"#FFAE34"), Color.parseColor("#FFFFFF")), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(12)), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableString);
    }

    //增加浏览记录
    private void postAddHistory(String title,String logo,String designer) {
        Map<String, String> parameter = New.map();
        // Needs a logged-in user, which postLogInfo checks before calling; the designer is sent as
        // an empty string when missing.
        parameter.put("userId", User.getInstance().getUserBean().getId());
        parameter.put("title", title);
        parameter.put("logo", logo);
        parameter.put("type","zxlog");
        parameter.put("causeId", TextUtils.isEmpty(zxId)?"":zxId);
        parameter.put("designer", TextUtils.isEmpty(designer)?"":designer);
        X.post(NetConfig.ADD_HISTORY, parameter, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                // Tells other screens that the browsing history changed, so a history list can
                // refresh itself.
                EventBus.getDefault().post(new EventMessage("刷新浏览记录界面",""));
            }

            @Override
            public void onErrorResponse(String response) {
                BaseBean baseBean = New.parse(response, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }


}
