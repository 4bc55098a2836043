/*
 * Shows a full-screen sheet listing the goods of one package under a name given by the caller. The
 * constructor uses the caller's list as the adapter's data. Each row is filled in convert with an
 * image, title, price, quantity and an optional spec line. The constructor's findViewById calls
 * depend on the content view built from popup_packge_list in onCreateContentView. The show and
 * dismiss animations slide the content up and down by its own height over 400 ms.
 */
package com.evbetor.huanlejiac.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.GoodsPackageBean;
import com.evbetor.huanlejiac.util.BigDecimalUtils;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.X;

import java.util.List;
import java.util.Map;

import razerdp.basepopup.BasePopupWindow;

/**
 * 组包列表
 */

public class PackageListPopup extends BasePopupWindow {
   private Context mcontext;
    private RecyclerView mRvList;
    private BaseQuickAdapter mAdapter;
    /**
     * This empty list is only the initial value; the constructor replaces it with the caller's
     * list, which the adapter then binds.
     */
    private List<GoodsPackageBean.GoodsBean> mDatas = New.list();

    public PackageListPopup(Activity activity, List<GoodsPackageBean.GoodsBean>  list,String name) {
        super(activity);
        mcontext=activity;
        setPopupWindowFullScreen(true);
        setAllowDismissWhenTouchOutside(true);
        // The adapter below is built over this same reference, so the rows show whatever the
        // caller's list holds when the adapter reads it.
        this.mDatas=list;

        TextView tv_name=findViewById(R.id.tv_name);
        tv_name.setText(name);

        mRvList = findViewById(R.id.rv_list);
        mRvList.setLayoutManager(new LinearLayoutManager(getContext()));
        // In each row, the logo is loaded through X.setImg, and BigDecimalUtils.doubleToString
        // formats the price (prefixed with "¥") and the quantity (prefixed with "x").
        mAdapter = new BaseQuickAdapter<GoodsPackageBean.GoodsBean, BaseViewHolder>(R.layout.item_package_list, mDatas) {
            @Override
            protected void convert(BaseViewHolder holder, GoodsPackageBean.GoodsBean bean) {

                X.setImg(getContext(), (ImageView) holder.getView(R.id.imge_url),bean.getLogo());
                holder.setText(R.id.tv_commodity_name,bean.getTitle());
                holder.setText(R.id.tv_pic,"¥"+ BigDecimalUtils.doubleToString(bean.getPrice()));
                holder.setText(R.id.tv_count,"x"+ BigDecimalUtils.doubleToString(bean.getNum()));
                // The spec line is hidden when the spec string is null or empty, and shown
                // otherwise.
                if(!TextUtils.isEmpty(bean.getSpec())){
                    // JSON specs are shown as their values joined by ';'
                    if(bean.getSpec().startsWith("{")){
                        // This expects the spec text to be a JSON object; a parse error or a
                        // failed cast is not caught here.
                        Map<String,Object> specList= (Map<String,Object>)JSON.parse(bean.getSpec());
                        StringBuffer sf =new StringBuffer();
                        for (Object str : specList.values()) {
                            sf.append(str);
                            sf.append(";");
                        }
                        // For values "Red" and "XL" the buffer holds "Red;XL;", and the substring
                        // removes the trailing ';' to give "Red;XL". An empty object gives an
                        // empty text.
                        holder.setText(R.id.tv_specification,sf.length()>0?sf.toString().substring(0,sf.toString().length()-1):"");
                    }else{
                        holder.setText(R.id.tv_specification,bean.getSpec());
                    }

                    // Visibility is set in both branches because a recycled row view may still
                    // carry the state of an earlier item.
                    holder.setVisible(R.id.tv_specification,true);
                }else{
                    holder.setVisible(R.id.tv_specification,false);
                }

            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        mRvList.setAdapter(mAdapter);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // The content starts one full height below its final place (Y delta 1 relative to itself)
        // and slides up to 0.
        AnimationSet set = new AnimationSet(false);
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(400);
        set.addAnimation(animation);
        return set;
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_packge_list);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        // This mirrors the show animation, sliding from 0 down by the content's own height.
        AnimationSet set = new AnimationSet(false);
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        animation.setDuration(400);
        set.addAnimation(animation);
        return set;
    }
}
