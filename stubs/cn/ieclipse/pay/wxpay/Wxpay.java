// Stand-in for cn.ieclipse af-pay WeChat pay (Wxpay): no WeChat here, so pay() answers unpaid unless a test asked for a paid answer.
package cn.ieclipse.pay.wxpay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * 微信支付。这里没有微信客户端：pay() 总是经 onPayFailure 回答未支付；
 * 只有测试自己调用 {@link #payNextAsPaid()} 后，下一次 pay() 才回答已支付。
 */
public class Wxpay {
    private static final String TAG = "Wxpay";
    public static boolean DEBUG;
    private static Wxpay instance;
    /** 下一次 pay() 回答已支付（一次有效，只由测试调用 payNextAsPaid 设置） */
    private static boolean nextPaid;

    private PayListener payListener;

    private Wxpay() {
    }

    public static Wxpay getInstance(Context context) {
        if (instance == null) {
            instance = new Wxpay();
        }
        return instance;
    }

    /**
     * 只给测试用：下一次 pay() 回答支付成功
     */
    public static void payNextAsPaid() {
        nextPaid = true;
    }

    public void setPayListener(PayListener listener) {
        this.payListener = listener;
    }

    /**
     * 回答异步送到主线程，和从微信回来时一样
     */
    public void pay(PayReq req) {
        // Unlike af-pay's Wxpay, which hands the PayReq to the WeChat app through the WeChat SDK
        // and gets its answer back from that app, this stub sends nothing anywhere and builds the
        // PayResp itself, copying only prepayId and extData from the request.
        final PayResp resp = new PayResp();
        if (req != null) {
            resp.prepayId = req.prepayId;
            resp.extData = req.extData;
        }
        if (nextPaid) {
            nextPaid = false;
            resp.errCode = BaseResp.ErrCode.ERR_OK;
        } else {
            resp.errCode = BaseResp.ErrCode.ERR_COMM;
            resp.errStr = "微信不可用";
        }
        if (DEBUG) {
            Log.d(TAG, "pay " + (req == null ? null : req.prepayId) + " app " + Config.app_id + " -> " + resp.errCode);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onResp(resp);
            }
        });
    }

    /**
     * 支付结果：0 成功，-2 取消，其他失败
     */
    public void onResp(BaseResp resp) {
        if (payListener == null || resp == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            payListener.onPaySuccess(resp);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            payListener.onPayCanceled(resp);
        } else {
            payListener.onPayFailure(resp);
        }
    }

    public static class Config {
        public static String app_id;
    }

    public interface PayListener {
        void onPaySuccess(BaseResp resp);

        void onPayCanceled(BaseResp resp);

        void onPayFailure(BaseResp resp);
    }
}
