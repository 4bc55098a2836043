/*
 * Shows the reference entries of a detail bean as a vertical list of image and text cards. The
 * fragment reads the bean from its arguments when its view is lazily created, registers the view
 * with the host pager at slot 0, then binds the list. Each card hides its image or text when that
 * field is empty.
 */
package com.evbetor.huanlejiac.ui.kindlypack;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.ProgNewsDetailBean;
import com.evbetor.huanlejiac.ui.BaseFragment;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.view.RoundImageView;

public class DesignsPecificationFragment extends BaseFragment {


    private RecyclerView mRvDetailsList;
    private BaseQuickAdapter mDetailsAdapter;
    private ProgNewsDetailBean mBean;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        View view = View.inflate(getActivity(), R.layout.fmt_design_pecifcation, null);
        setContentView(view);
        // Both values come from newInstance. The cast requires the host to be
        // KindlyPackDetailsActivity, whose pager receives this view under the given slot.
        mBean = (ProgNewsDetailBean) getArguments().getSerializable("bean");
        int indexs = getArguments().getInt("indexs");
        ((KindlyPackDetailsActivity) getActivity()).mVpContent.setObjectForPosition(view, indexs);
        initView();

    }

    private void initView() {
        mRvDetailsList = (RecyclerView) findViewById(R.id.rv_details_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvDetailsList.setLayoutManager(linearLayoutManager);
        (mDetailsAdapter = new BaseQuickAdapter<ProgNewsDetailBean.InfoBean.RefersBean, BaseViewHolder>(R.layout.item_design_reference, mBean.getInfo().getRefersBean()) {
            @Override
            protected void convert(BaseViewHolder helper, ProgNewsDetailBean.InfoBean.RefersBean bean) {
                RoundImageView viewById = helper.getView(R.id.imgs);
                // setGone(id, true) shows the view and false makes it GONE. An entry with no pic
                // and no desc therefore shows neither the image nor the title.
                if (!TextUtils.isEmpty(bean.getPic())) {
                    X.setImgNotCrop(DesignsPecificationFragment.this.getContext(), (RoundImageView) helper.getView(R.id.imgs), bean.getPic());
                    helper.setGone(R.id.imgs, true);
                } else {
                    helper.setGone(R.id.imgs, false);

                }
                if (!TextUtils.isEmpty(bean.getDesc())) {
                    helper.setText(R.id.tv_tilte, bean.getDesc());
                    helper.setGone(R.id.tv_tilte, true);

                } else {
                    helper.setGone(R.id.tv_tilte, false);
                }
            }
        }).setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {


            }
        });
        mRvDetailsList.setAdapter(mDetailsAdapter);


    }


    public static DesignsPecificationFragment newInstance(ProgNewsDetailBean bean) {
        Bundle args = new Bundle();
        DesignsPecificationFragment fragment = new DesignsPecificationFragment();
        // Slot 0 puts this page first in the host's pager, before DesignReferenceFragment at slot
        // 1.
        args.putInt("indexs", 0);
        args.putSerializable("bean", bean);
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


}
