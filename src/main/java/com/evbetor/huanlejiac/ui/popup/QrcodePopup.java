/*
 * Shows a full-screen popup holding a QR code built from the given string, next to the given price
 * text. Tapping the already-paid view posts an event on the default EventBus and then closes the
 * popup. The constructor looks up views right after super(context), relying on the content from
 * onCreateContentView being inflated by then.
 */
package com.evbetor.huanlejiac.ui.popup;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.util.DensityUtils;

import org.greenrobot.eventbus.EventBus;

import razerdp.basepopup.BasePopupWindow;

public class QrcodePopup extends BasePopupWindow {

    private Context mContext;
    private ImageView mIvQrcode;
    private TextView  mTvPrice,mTvHavePay;

    public QrcodePopup(Context context,String qrCode,String price) {
        super(context);
        mContext = context;
        setPopupWindowFullScreen(true);
        mTvPrice=findViewById(R.id.tv_price);
        mTvPrice.setText(price);
        mTvHavePay=findViewById(R.id.tv_have_pay);
        mIvQrcode=findViewById(R.id.iv_qrcode);
        // The QR bitmap is 300 dp square converted to pixels, with the launcher icon passed as the
        // centre logo.
        mIvQrcode.setImageBitmap(CodeUtils.createImage(qrCode, DensityUtils.dp2px(300), DensityUtils.dp2px(300), BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher)));

        mTvHavePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subscribers that match this message text react to the paid tap; the second field
                // is left empty, and the popup closes right after posting.
                EventBus.getDefault().post(new EventMessage("刷新尾款",""));
                dismiss();
            }
        });
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return getDefaultAlphaAnimation();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDismissAnimation();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_qrcode);
    }
}
