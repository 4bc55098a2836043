/*
 * Lets the user type an amount for an existing order and then requests a payment code for it. The
 * constructor limits input with an EditInputFilter built from the given price. It keeps the
 * confirm button disabled until isEnabled, which runs on every text change, sees a non-zero
 * amount. Tapping confirm hides the keyboard and calls postPayInfo, which posts the order id, the
 * type "POS", the typed amount and the current user id to NetConfig.MALL_PAY. On success, the
 * returned outOrderNo opens a QrcodePopup and this popup closes; on error, the server's message is
 * shown as a toast.
 */
package com.evbetor.huanlejiac.ui.popup;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.util.EditInputFilter;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.SimpleTextWatcher;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;

import java.util.Map;

import razerdp.basepopup.BasePopupWindow;

/**
 * 输入金额
 */

public class PayMoneyPopup extends BasePopupWindow implements View.OnClickListener {
    private Context mContext;
    private ImageView imgeCalcen;
    private TextView tvQrCode;
    private EditText etText;
    private String proderId;
    private double price;


    public PayMoneyPopup(Context context,String Id,double price) {
        super(context);
        // Taps outside do not close this popup; only the close icon or a successful request
        // dismisses it.
        setAllowDismissWhenTouchOutside(false);
        mContext=context;
        this.proderId=Id;
        this.price=price;
        imgeCalcen = findViewById(R.id.imge_calcen);
        etText = findViewById(R.id.et_text);
        tvQrCode = findViewById(R.id.tv_qr_code);
        // The button starts disabled because the field starts empty; isEnabled checks this again
        // on every edit.
        tvQrCode.setEnabled(false);
        imgeCalcen.setOnClickListener(this);
        tvQrCode.setOnClickListener(this);

        // The filter is built from the order price, so what can be typed depends on
        // EditInputFilter's rule for that value.
        etText.setFilters(new InputFilter[]{new EditInputFilter(this.price)});

        etText.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                super.onTextChanged(charSequence, i, i1, i2);
                isEnabled();
            }
        });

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
        return createPopupById(R.layout.popup_pay_money);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imge_calcen:// 关闭
                dismiss();
                break;
            case R.id.tv_qr_code://  获取二维码
                // The keyboard is hidden before the request so it does not stay open over the QR
                // code popup that follows.
                InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),0);
                postPayInfo();

                break;

        }

    }
    /**
     * The trimmed text of the amount field is sent as "payment"; the button that leads here is
     * enabled only when that text parses to a non-zero number.
     */
    private void postPayInfo(){

        Map<String, String> param2 = New.map();
        param2.put("porderId",proderId);
        param2.put("type","POS");
        param2.put("payment",etText.getText().toString().trim());
        param2.put("userId", User.getInstance().getUserBean().getId());
        X.post(NetConfig.MALL_PAY, param2, new MyCallBack<String>(mContext) {
            @Override
            public void onResponse(String response) {
                JSONObject object = JSONObject.parseObject(response);
                // The payload is read from the response's "date" key, which must be a JSON object
                // that holds outOrderNo.
                JSONObject paydate= (JSONObject) object.get("date");
                String paymentno=paydate.getString("outOrderNo");
                // The QR popup's label is the fixed prefix followed by the amount as typed; for
                // example, input "12.5" gives the prefix plus "12.5".
                new QrcodePopup(PayMoneyPopup.this.mContext,paymentno,"支付金额¥"+etText.getText().toString().trim()).showPopupWindow();
                PayMoneyPopup.this.dismiss();

            }

            @Override
            public void onErrorResponse(String error) {
                // The error body is parsed as a BaseBean, and its getErrorMsg text is shown as a
                // short toast.
                BaseBean bean = New.parse(error, BaseBean.class);
                Toast.makeText(PayMoneyPopup.this.mContext, bean.getErrorMsg(), Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * The button is enabled, with the shape_btn_code_green background, only for non-empty text
     * whose value is not 0. "0" or "0.00" keeps it disabled with shape_btn_code_greens.
     * Double.valueOf throws NumberFormatException for non-numeric text, so only numeric text can
     * reach this check.
     */
    private void isEnabled() {
        String moneyText = etText.getText().toString().trim();
        if (TextUtils.isEmpty(moneyText)||Double.valueOf(moneyText)==0) {
            tvQrCode.setEnabled(false);
            tvQrCode.setBackgroundResource(R.drawable.shape_btn_code_greens);
        } else {
            tvQrCode.setEnabled(true);
            tvQrCode.setBackgroundResource(R.drawable.shape_btn_code_green);
        }
    }
}
