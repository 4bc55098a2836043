/*
 * Popup that lays out seven day cells in a horizontal RecyclerView, labelled 1天 to 7天. The list
 * holds the indices "0" to "6" as strings, and the adapter turns each index into a one-based day
 * label. The last cell swaps which of its views are shown. Show and dismiss animations come from
 * BasePopupWindow's defaults.
 */
package com.evbetor.huanlejiac.ui.popup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.util.New;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class SignInPopup extends BasePopupWindow {
    private Context mContext;
    private List<String> mlist = New.list();
    private RecyclerView mRvList;
    private BaseQuickAdapter mAdapter;

    public SignInPopup(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        // The stored values are zero-based indices, and convert adds one for display.
        for (int i = 0; i < 7; i++) {
            mlist.add(i + "");
        }
        mRvList = findViewById(R.id.rv_list);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvList.setLayoutManager(manager);
        mAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.popup_signin_item, mlist) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                // Only the last position changes these five views through setGone; all other
                // positions keep the visibility set in popup_signin_item.
                if (helper.getAdapterPosition() == mlist.size() - 1) {
                    helper.setGone(R.id.views, false);
                    helper.setGone(R.id.line, false);
                    helper.setGone(R.id.tv_text, false);
                    helper.setGone(R.id.tv_text1, true);
                    helper.setGone(R.id.view_right, true);
                }
                // The string is parsed back to an int before adding one, so "6" shows as "7天";
                // without the parse, "6" + 1 would join as text into "61".
                helper.setText(R.id.tv_text, Integer.parseInt(item) + 1 + "天");
                helper.setText(R.id.tv_text1, Integer.parseInt(item) + 1 + "天");
            }
        };
        mRvList.setAdapter(mAdapter);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return getShowAnimation();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDismissAnimation();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_signin);
    }
}
