/*
 * Lets the user enter a delivery address and save it either as a new record or as an edit of an
 * existing one, chosen by the "type" intent extra. In edit mode the passed bean fills the form and
 * supplies the address id, and the district row opens a popup whose selection sets the county.
 * Saving checks the fields, posts them to one of two endpoints, and on success broadcasts an
 * EventBus message before this screen closes.
 */
package com.evbetor.huanlejiac.ui.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.AddressListBean;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.popup.ProvincialPopup;
import com.evbetor.huanlejiac.util.K;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.U;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;
import com.evbetor.huanlejiac.view.SwitchButton;
import com.evbetor.huanlejiac.view.jdaddressselector.OnAddressSelectedListener;
import com.evbetor.huanlejiac.view.jdaddressselector.model.City;
import com.evbetor.huanlejiac.view.jdaddressselector.model.County;
import com.evbetor.huanlejiac.view.jdaddressselector.model.Province;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加新收货地址
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtName;
    private EditText mEtPhone;
    private TextView mTvDistrict;
    private EditText mEtAddress;
    private RelativeLayout mRlDistrict;
    private SwitchButton mSbDefault;
    private ProvincialPopup provincialPopup;
    /**
     * County name from the popup or from the edited bean; it is the only part of the district that
     * is submitted, since province and city are sent as fixed values.
     */
    private String countyStr;
    private String type;
    private AddressListBean.AddrListInfo mInfo;
    /**
     * Mirrors the switch through its listener; submit reads the switch state directly.
     */
    private boolean isDefault = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_address);
        type = getIntent().getStringExtra("type");
        // Only the exact value "update" selects edit mode; any other value is treated as adding a
        // new address.
        if (type.equals("update")) {
            mInfo = (AddressListBean.AddrListInfo) getIntent().getSerializableExtra("bean");
        }
        initView();
        initData();
    }

    private void initView() {
        setLeft();
        setTitle("新增收货地址");
        setRightText("保存");
        mEtName = findViewById(R.id.et_name);
        mEtPhone = findViewById(R.id.et_phone);
        mTvDistrict = findViewById(R.id.tv_district);
        mEtAddress = findViewById(R.id.et_address);
        mSbDefault = findViewById(R.id.sb_default);
        mRlDistrict = findViewById(R.id.rl_district);
    }

    private void initData() {
        mRlDistrict.setOnClickListener(this);
        mSbDefault.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                isDefault = isChecked;
            }
        });
        if (type.equals("update")) {
            if (mInfo != null) {
                mEtName.setText(mInfo.getRealName());
                mEtPhone.setText(mInfo.getPhone());
                mTvDistrict.setText(mInfo.getProv() + mInfo.getCity() + mInfo.getCounty());
                mEtAddress.setText(mInfo.getAddr());
                // Prefilling countyStr lets an unchanged edit pass the completeness check in
                // submit without reopening the district popup.
                countyStr = mInfo.getCounty();
                mSbDefault.setChecked(mInfo.getIsDefault());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_district:
                showPopUp();
                break;
        }
    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        submit();
    }

    /**
     * 弹出地区选择
     */
    private void showPopUp() {
        K.hideSoftInput(this);
        // A fresh popup is created on each tap, and the field keeps a reference so the selection
        // listener can dismiss it.
        provincialPopup = new ProvincialPopup(this);
        provincialPopup.setOnAddressSelectedListener(new OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(Province province, City city, County county) {
                // The label always shows the fixed province and city prefix followed by the chosen
                // county, which matches the fixed prov and city values that submit sends.
                mTvDistrict.setText("湖北省武汉市" + county.name);
                countyStr = county.name;
                provincialPopup.dismiss();
            }
        });
        provincialPopup.showPopupWindow();
    }

    /**
     * 新增收货地址
     */
    private void submit() {
        // All four values, including countyStr, are checked together; if the check fails, a toast
        // is shown and nothing is sent.
        if (U.isNull(mEtName.getText().toString(), mEtPhone.getText().toString(), mEtAddress.getText().toString(), countyStr)) {
            showFailToast("地址资料尚未填写完整！");
            return;
        }
        showProgressDialog();
        Map<String, String> map = New.map();
        map.put("realName", mEtName.getText().toString());
        map.put("phone", mEtPhone.getText().toString());
        map.put("prov", "湖北省");
        map.put("city", "武汉市");
        map.put("county", countyStr);
        map.put("addr", mEtAddress.getText().toString());
        // The default flag is sent as "1" or "0" from the switch state at the moment of saving.
        map.put("isDefault", mSbDefault.isChecked() ? "1" : "0");
        String url = "";
        // Edit mode goes to the update endpoint and adds addrId from the bean, which relies on
        // mInfo having been loaded in onCreate.
        if (type.equals("update")) {
            url = NetConfig.UPDATE_ADDR;
            map.put("addrId", mInfo.getId());
        } else {
            url = NetConfig.ADD_ADDR;
        }
        X.post(url, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String json) {
                BaseBean base = New.parse(json, BaseBean.class);
                hideProgressDialog();
                // The event tag lets subscribers tell whether an address was updated or added
                // before this activity finishes.
                if (type.equals("update")) {
                    EventBus.getDefault().post(new EventMessage<String>("更新地址", ""));
                } else {
                    EventBus.getDefault().post(new EventMessage<String>("新增地址", ""));
                }
                showSuccessToast();
                finish();
            }

            @Override
            public void onErrorResponse(String json) {
                // The error body is parsed as a BaseBean and its message is shown.
                BaseBean base = New.parse(json, BaseBean.class);
                showFailToast(base.getErrorMsg());
            }
        });
    }
}
