/*
 * Bottom-sheet popup that shares the current content through the WeChat open SDK, either as a
 * mini-program card in a chat or as a web page card on the timeline. Both share buttons send
 * through shareWX and then dismiss; cancel only dismisses. The four-argument constructor stores
 * title, id and type, and those fields decide which mini-program page path, title and thumbnail
 * the chat share uses. Every card's thumbnail is decoded from a drawable and turned into JPEG
 * bytes by bmpToByteArray before the request goes out through App.mWxApi.
 */
package com.evbetor.huanlejiac.ui.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.evbetor.huanlejiac.App;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.util.T;
import com.evbetor.huanlejiac.util.U;

import java.io.ByteArrayOutputStream;

import razerdp.basepopup.BasePopupWindow;

public class SharePopup extends BasePopupWindow implements View.OnClickListener {

    public static final int IMAGE_SIZE = 0x20000;
    private Bitmap mBitmap;
    private Context mContext;
    /**
     * url2 is the link the timeline card opens; url is set as webpageUrl on the mini-program
     * object; id is appended to the mini-program page path.
     */
    private String logo, url2 = "https://share.example/index.html", description, url="https://app.example/", id;
    private String title;
    private boolean isResourceReady;
    /**
     * Picks the mini-program page for the chat share; only 1 to 7 have a case, and the
     * one-argument constructor leaves it at 0.
     */
    private int type;


    /**
     * Fills in default title and description, but leaves type at 0 and id unset.
     */
    public SharePopup(Context context) {
        super(context);
        setPopupWindowFullScreen(true);
        setOutSideDismiss(true);
        mContext = context;
        description = "海量设计方案优质家具等着你来选！";
        title = "这是我最喜欢的一个设计方案，来一起帮我参考下哦。";
        findViewById(R.id.tv_wx).setOnClickListener(this);
        findViewById(R.id.tv_pyq).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    /**
     * The title given here is used only by chat shares of types 3 to 7, and id becomes the query
     * value of the page path.
     */
    public SharePopup(Context context, String title, String id, int type) {
        super(context);
        setPopupWindowFullScreen(true);
        setOutSideDismiss(true);
        mContext = context;
        this.title = title;
        this.type = type;
        this.id = id;
        description = "海量设计方案优质家具等着你来选！";

        findViewById(R.id.tv_wx).setOnClickListener(this);
        findViewById(R.id.tv_pyq).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        AnimationSet set = new AnimationSet(false);
        // fromY 1 and toY 0, relative to the popup's own height, so over 400 ms the content slides
        // up from one full height below into place.
        Animation shifAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        shifAnimation.setDuration(400);
        set.addAnimation(shifAnimation);
        return set;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        AnimationSet set = new AnimationSet(false);
        // The reverse of the show animation: it slides from its resting place down by its own
        // height.
        Animation shifAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        shifAnimation.setDuration(400);
        set.addAnimation(shifAnimation);
        return set;
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_share);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wx:
                shareWX(0);
                dismiss();
                break;
            case R.id.tv_pyq:
                shareWX(1);
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }


    /**
     * This type parameter hides the field: 0 means a chat mini-program share, and any other value
     * means a timeline web page share. The field this.type then picks the page within the chat
     * branch.
     */
    private void shareWX(int type) {
        // If this availability check fails, the method returns early and neither branch sends
        // anything.
        if (!U.isWeixinAvilible()) {
            T.toast("尚未安装微信，无法分享哦");
            return;
        }
        if (type == 0) {
            switch (this.type) {
                // Types 1 and 2 pass a fixed title and ignore the title field.
                case 1:
                    shareMiniProgramObject("这是我最喜欢的一个设计方案，来一起帮我参考下哦。", "/pages/subPages/progs-dtl/index?id=", R.drawable.ic_share_sj);
                    break;
                case 2:
                    shareMiniProgramObject("这是我最喜欢的一个设计方案，来一起帮我参考下哦。", "/pages/subPages/discount-dtl/index?id=", R.drawable.ic_share_zk);
                    break;
                case 3:
                    shareMiniProgramObject(title, "/pages/subPages/detail/index?id=", R.drawable.ic_share_sp);

                    break;
                // Same page as type 3, but the id goes in the detailId query key instead of id.
                case 4:
                    shareMiniProgramObject(title, "/pages/subPages/detail/index?detailId=", R.drawable.ic_share_sp);
                    break;
                case 5:
                    shareMiniProgramObject(title, "/pages/subPages/hz-detail/index?id=", R.drawable.ic_share_hz);
                    break;
                case 6:
                    shareMiniProgramObject(title, "/pages/subPages/log-detail/index?id=", R.drawable.ic_share_log);
                    break;
                case 7:
                    shareMiniProgramObject(title, "/pages/subPages/news-detail/index?id=", R.drawable.ic_share_zx);
                    break;
            }
        } else {
            WXWebpageObject wxWebpageObject = new WXWebpageObject();
            //此处输入用户点击微信卡片跳转的链接
            wxWebpageObject.webpageUrl = url2;
            WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);
            wxMediaMessage.title = "示例平台发现了一个超nice的资源，分享给你看看！";
            wxMediaMessage.description = "海量设计方案优质家具等着你来选！";
            // The launcher icon is recycled inside bmpToByteArray, so bmp must not be used after
            // the next line.
            Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
            wxMediaMessage.thumbData = bmpToByteArray(bmp, true);
            wxMediaMessage.description = description;
            SendMessageToWX.Req sendMessageToWX = new SendMessageToWX.Req();
            sendMessageToWX.message = wxMediaMessage;
            // WXSceneTimeline posts to the timeline, while the mini-program branch uses
            // WXSceneSession for a chat.
            sendMessageToWX.scene = SendMessageToWX.Req.WXSceneTimeline;
            App.mWxApi.sendReq(sendMessageToWX);
        }
    }

    /**
     * Here desc carries the page path prefix and path carries the drawable resource id for the
     * thumbnail.
     */
    private void shareMiniProgramObject(String title, String desc, int path) {
        WXMiniProgramObject miniprogramObj = new WXMiniProgramObject();
        miniprogramObj.webpageUrl = url;
        miniprogramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        miniprogramObj.userName = "YOUR_MINIPROGRAM_USERNAME";
        // The prefix and id are joined as strings, e.g. "/pages/subPages/hz-detail/index?id=" with
        // id "42" gives "/pages/subPages/hz-detail/index?id=42".
        miniprogramObj.path = desc + id;
        WXMediaMessage msg = new WXMediaMessage(miniprogramObj);
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), path);
        msg.title = title;
        msg.thumbData = bmpToByteArray(bmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "";
        req.scene = SendMessageToWX.Req.WXSceneSession;
        req.message = msg;
        App.mWxApi.sendReq(req);
    }

    // 图片压缩
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, output);
        if (needRecycle) {
            bmp.recycle();
        }

        // The bytes are copied out before the stream is closed; closing a ByteArrayOutputStream
        // does not clear what toByteArray returned.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
