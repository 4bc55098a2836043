/*
 * Lists the user's shipping addresses from the server and lets them be added, edited and deleted,
 * and also picked when the screen was opened with the "type" extra set to "pay". onCreate reads
 * that extra before building the list, because the item click handler checks it. Adding and
 * editing open AddAddressActivity with type "add" or "update"; when "更新地址" or "新增地址" arrives on
 * EventBus, onEvent reloads the list through postRefresh. mDatas and the adapter share one list
 * object, so positions from click callbacks index mDatas directly.
 */
package com.evbetor.huanlejiac.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.AddressListBean;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.popup.MaterialPopup;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.TaskUtils;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;
import com.evbetor.huanlejiac.view.RecyclerViewBottomScrollListener;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收货地址
 *
 */

public class ShippingAddressActivity extends BaseActivity {
    private RecyclerView mRvList;
    private LinearLayout mLlAdd, mLlBottom;
    private BaseQuickAdapter mAdapter;
    private List<AddressListBean.AddrListInfo> mDatas = New.list();
    /**
     * Empty unless the launching Intent set a non-empty "type"; only "pay" changes behaviour,
     * making a row tap return that address.
     */
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_shipping_address);

        // A missing or empty extra keeps the default "", so type is never null and the type.equals
        // check below cannot throw.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("type")))
            type = getIntent().getStringExtra("type");
        initView();
        initData();
    }

    private void initView() {
        setLeft();
        setTitle("收货地址");
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mLlAdd = (LinearLayout) findViewById(R.id.ll_add);
        mLlAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShippingAddressActivity.this, AddAddressActivity.class);
                intent.putExtra("type", "add");
                startActivity(intent);
            }
        });
        mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);
    }

    private void initData() {
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        (mAdapter = new BaseQuickAdapter<AddressListBean.AddrListInfo, BaseViewHolder>(R.layout.item_shipping_address, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, AddressListBean.AddrListInfo item) {
                helper.setText(R.id.tv_name, item.getRealName())
                        .setText(R.id.tv_phone, item.getPhone())
                        .setText(R.id.tv_address, item.getProv() + item.getCity() + item.getCounty() + item.getAddr())
                        .setVisible(R.id.tv_default_address, item.getIsDefault())
                        .addOnClickListener(R.id.tv_delete)
                        .addOnClickListener(R.id.tv_edit);
            }
        }).setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In "pay" mode the tapped address is posted as "选择地址" and the screen closes; in
                // any other mode a row tap does nothing.
                if (type.equals("pay")) {
                    EventBus.getDefault().post(new EventMessage<>("选择地址", mDatas.get(position)));
                    onBackPressed();
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_delete) {
                    // Deletion goes through a confirmation popup; the position is captured here
                    // and used later to remove the row.
                    showDeletePopUp(position, mDatas.get(position).getId());
                }
                if (view.getId() == R.id.tv_edit) {
                    Intent intent = new Intent(ShippingAddressActivity.this, AddAddressActivity.class);
                    // The item travels as a Serializable extra with type "update", while the add
                    // button sends "add" and no bean.
                    intent.putExtra("bean", (Serializable) mDatas.get(position));
                    intent.putExtra("type", "update");
                    startActivity(intent);
                }
            }
        });

        mRvList.addOnScrollListener(new RecyclerViewBottomScrollListener(mLlBottom, true));
        mRvList.setAdapter(mAdapter);
        // The list starts empty and is filled when the response to postRefresh arrives.
        postRefresh();
    }

    private void showDeletePopUp(int pos, String id) {
        MaterialPopup materialPopup = new MaterialPopup(this);
        materialPopup.setTitle("删除");
        materialPopup.setMessage("确定要删除这个地址？");
        materialPopup.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postDeleteaddress(pos, id);
                materialPopup.dismiss();
            }
        });
        materialPopup.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialPopup.dismiss();
            }
        });
        materialPopup.showPopupWindow();
    }

    /**
     * Sends the address id as "addrId"; only after a successful answer is the row at pos removed
     * from the adapter's data list, which is mDatas.
     */
    private void postDeleteaddress(final int pos, String addrId) {
        Map<String, String> params = New.map();
        params.put("addrId", addrId);
        X.post(NetConfig.DELETE_ADDR, params, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                New.parse(response, BaseBean.class);
                mAdapter.remove(pos);
                showSuccessToast();
                hideProgressDialog();
            }

            @Override
            public void onErrorResponse(String errorMsg) {
                BaseBean baseBean = New.parse(errorMsg, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }


    /**
     * 刷新列表
     */
    private void postRefresh() {
        X.post(NetConfig.FIND_ADDR_LIST, null, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                AddressListBean addressListBean = New.parse(response, AddressListBean.class);
                // mDatas is reassigned to the parsed list, and that same object is handed to
                // setNewData, so position lookups in the click handlers match the rows shown.
                mDatas = addressListBean.getList();
                mAdapter.setNewData(mDatas);
            }

            @Override
            public void onErrorResponse(String errorMsg) {
                BaseBean baseBean = New.parse(errorMsg, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    /**
     * Only these two keys are handled; cancelEventDelivery stops lower-priority subscribers from
     * also receiving them, which EventBus allows only inside a POSTING subscriber such as this
     * one.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage msg) {
        switch (msg.getKey()) {
            case "更新地址":
                postRefresh();
                EventBus.getDefault().cancelEventDelivery(msg);
                break;
            case "新增地址":
                postRefresh();
                EventBus.getDefault().cancelEventDelivery(msg);
                // A new address also reports the "完善收货地址" task through TaskUtils.postSave.
                TaskUtils.postSave(this, "完善收货地址", "");
                break;
        }
    }
}
