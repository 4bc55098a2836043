/*
 * A full-screen popup that previews a listing card and lets the user send it to WeChat chat, post
 * it to WeChat Moments or save it to the gallery. The constructor overload picks one of two card
 * modes, "hz" or "fa", and stores it in type. initData starts an asynchronous Glide load of the
 * cover image. When the image arrives, a second copy of the card is inflated off-screen and sized,
 * and flag is set; the three buttons do nothing until then. Each button renders that off-screen
 * card into mBitmap with createBitmap, passes it to shareWX or saveBmp2Gallery, and then dismisses
 * the popup.
 */
package com.evbetor.huanlejiac.ui.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.evbetor.huanlejiac.App;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.util.DensityUtils;
import com.evbetor.huanlejiac.util.FileUtils;
import com.evbetor.huanlejiac.util.T;
import com.evbetor.huanlejiac.util.U;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import razerdp.basepopup.BasePopupWindow;

public class SharePicPopup extends BasePopupWindow {

    private Context mContext;
    private ImageView mIvImg;
    private TextView mTvTitle;
    private TextView mTvWx;
    private TextView mTvPyq;
    private TextView mTvSave;
    private String mImgUrl;
    private String mTitle;
    private ImageView mIvQrcode;
    private String mRegion;
    private String mDtype;
    private String mPrice;
    /**
     * Cover bitmap delivered by Glide; the on-screen preview and the off-screen card both show it.
     */
    private Bitmap mIvBmp;
    private String mLpName;
    private String mNum;
    private String mHtype;
    private boolean isLine;
    /**
     * Latest render of mView, written by createBitmap and read by the share and save paths;
     * shareWX recycles it once the thumbnail is made.
     */
    private Bitmap mBitmap;
    /**
     * Set only by saveBmp2Gallery(true); it stays null when that write fails.
     */
    private File mFile;
    /**
     * Pixel height of the off-screen render, computed in initShareData and passed to createBitmap.
     */
    private int height;
    private LinearLayout mLlHz;
    private LinearLayout mLlFa;
    private TextView mTvLpName;
    private TextView mTvNum;
    private TextView mTvHousetype;
    private TextView mTvPriceFa;
    /**
     * Either "hz" or "fa"; it chooses which info block is shown, the image height and the render
     * height.
     */
    private String type;

    /**
     * Off-screen card inflated in initShareData; it is measured and drawn only by createBitmap and
     * never shown.
     */
    private View mView;
    private TextView mTvRegion;
    private TextView mTvType;
    private TextView mTvPriceHz;

    /**
     * Builds the "hz" card from region, dtype and price, so the "fa" views stay unassigned. The
     * views are looked up right after super(context), so the layout from onCreateContentView has
     * to exist by then.
     */
    public SharePicPopup(Context context, String imgUrl, String title, String region, String dtype,String price) {
        super(context);
        mContext = context;
        setPopupWindowFullScreen(true);
        mImgUrl = imgUrl;
        mTitle = title;
        mRegion = region;
        mDtype = dtype;
        mPrice = price;
        mIvImg = (ImageView) findViewById(R.id.iv_img);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvWx = (TextView) findViewById(R.id.tv_wx);
        mTvPyq = (TextView) findViewById(R.id.tv_pyq);
        mTvSave = (TextView) findViewById(R.id.tv_save);
        mTvRegion = (TextView) findViewById(R.id.tv_region);
        mTvType = (TextView) findViewById(R.id.tv_type);
        mTvPriceHz = (TextView) findViewById(R.id.tv_price_hz);
        mIvQrcode = (ImageView) findViewById(R.id.iv_qrcode);
        mTvWx = (TextView) findViewById(R.id.tv_wx);
        mTvPyq = (TextView) findViewById(R.id.tv_pyq);
        mTvSave = (TextView) findViewById(R.id.tv_save);
        mLlHz = (LinearLayout) findViewById(R.id.ll_hz);
        mLlFa = (LinearLayout) findViewById(R.id.ll_fa);
        // Must be assigned before initData, which branches on type for every view it touches.
        type ="hz";
        initData();
    }


    /**
     * Builds the "fa" card from lpName, num and htype; it has one more String than the "hz"
     * overload, and that count is what tells the two apart.
     */
    public SharePicPopup(Context context, String imgUrl, String title, String lpName, String num, String htype,String price) {
        super(context);
        mContext = context;
        setPopupWindowFullScreen(true);
        mImgUrl = imgUrl;
        mTitle = title;
        mPrice = price;
        mLpName = lpName;
        mNum = num;
        mHtype = htype;
        mIvImg = (ImageView) findViewById(R.id.iv_img);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvWx = (TextView) findViewById(R.id.tv_wx);
        mTvPyq = (TextView) findViewById(R.id.tv_pyq);
        mTvSave = (TextView) findViewById(R.id.tv_save);
        mTvLpName = (TextView) findViewById(R.id.tv_lp_name);
        mTvNum = (TextView) findViewById(R.id.tv_num);
        mTvHousetype = (TextView) findViewById(R.id.tv_housetype);
        mTvPriceFa = (TextView) findViewById(R.id.tv_price_fa);
        mIvQrcode = (ImageView) findViewById(R.id.iv_qrcode);
        mTvWx = (TextView) findViewById(R.id.tv_wx);
        mTvPyq = (TextView) findViewById(R.id.tv_pyq);
        mTvSave = (TextView) findViewById(R.id.tv_save);
        mLlHz = (LinearLayout) findViewById(R.id.ll_hz);
        mLlFa = (LinearLayout) findViewById(R.id.ll_fa);
        type ="fa";
        initData();
    }

    private void initShareData() {
        // Runs from the Glide callback, so it needs mIvBmp and type to be set already. It fills
        // the same fields as the on-screen preview, but in a fresh inflated layout.
        mView = U.getView(R.layout.layout_sharepic_hz);
        ImageView iv_img = (ImageView) mView.findViewById(R.id.iv_img);
        ViewGroup.LayoutParams layoutParams1 = iv_img.getLayoutParams();
        // Cover height in dp: 129 for "hz" and 159 for "fa", the same values initData uses for the
        // preview and the Glide target.
        layoutParams1.height = DensityUtils.dp2px(type.equals("hz")?129:159);
        iv_img.setLayoutParams(layoutParams1);
        LinearLayout ll_fa = (LinearLayout) mView.findViewById(R.id.ll_fa);
        LinearLayout ll_hz = (LinearLayout) mView.findViewById(R.id.ll_hz);
        TextView tv_title = (TextView) mView.findViewById(R.id.tv_title);
        tv_title.setText(mTitle);
        if (type.equals("hz")){
            ll_hz.setVisibility(View.VISIBLE);
            ll_fa.setVisibility(View.GONE);
            TextView tv_region = (TextView) mView.findViewById(R.id.tv_region);
            TextView tv_type = (TextView) mView.findViewById(R.id.tv_type);
            TextView tv_price_hz = (TextView) mView.findViewById(R.id.tv_price_hz);
            tv_region.setText("#" + mRegion + "#");
            tv_type.setText("#" + mDtype + "#");
            tv_price_hz.setText("¥"+mPrice);
        }else {
            ll_fa.setVisibility(View.VISIBLE);
            ll_hz.setVisibility(View.GONE);
            TextView tv_lp_name = (TextView) mView.findViewById(R.id.tv_lp_name);
            TextView tv_num = (TextView) mView.findViewById(R.id.tv_num);
            TextView tv_housetype = (TextView) mView.findViewById(R.id.tv_housetype);
            TextView tv_price_fa = (TextView) mView.findViewById(R.id.tv_price_fa);
            tv_lp_name.setText(mLpName);
            tv_num.setText("方案编号: "+mNum);
            tv_housetype.setText(mHtype);
            tv_price_fa.setText("¥"+mPrice);
        }
        iv_img.setImageBitmap(mIvBmp);
        // 标题超过两行时分享图需要更高
        height = DensityUtils.dp2px(type.equals("hz")
                ? (calLines(mTitle) ? 435 : 415)
                : (calLines(mTitle) ? 445 : 425));
    }

    /**
     * Guesses whether text wraps past two lines by dividing a 273 dp width by a 14 sp glyph size
     * to get the characters per line. text must not be null.
     */
    private boolean calLines(String text){
        int sp2px = DensityUtils.sp2px(14);
        // If the two conversions return 819 and 42, num is 19 characters per line.
        int num = DensityUtils.dp2px(273)/sp2px;
        int length = text.length();
        int lines = length/num;
        if (lines>2){
            return true;
        }
        // With num = 19, length 40 gives lines = 2 with remainder 2, so true; length 38 fills
        // exactly two lines, so false; length 25 gives false.
        return lines==2 && length%num>0;
    }

    /**
     * Becomes true only after the cover has loaded and mView exists; the button handlers check it
     * because createBitmap needs mView.
     */
    private boolean flag = false;
    private void initData() {
        // Sizes and fills the on-screen preview at once, but the cover arrives later through the
        // Glide callback.
        ViewGroup.LayoutParams layoutParams = mIvImg.getLayoutParams();
        layoutParams.height = DensityUtils.dp2px(type.equals("hz")?129:159);
        mIvImg.setLayoutParams(layoutParams);
        Glide.with(mContext)
                .load(mImgUrl)
                .asBitmap()
                .dontAnimate()
                .centerCrop()
                .into(new SimpleTarget<Bitmap>(
                        DensityUtils.dp2px(283), DensityUtils.dp2px(type.equals("hz")?129:159)
                ) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        mIvBmp = resource;
                        mIvImg.setImageBitmap(mIvBmp);
                        // mIvBmp is stored before initShareData so the off-screen card gets the
                        // image, and flag is set last so clicks wait until mView and height are
                        // both ready.
                        initShareData();
                        flag = true;
                    }
                });
        mTvTitle.setText(mTitle);
        if (type.equals("hz")){
            mLlHz.setVisibility(View.VISIBLE);
            mTvRegion.setText("#" + mRegion + "#");
            mTvType.setText("#" + mDtype + "#");
            mTvPriceHz.setText("¥"+mPrice);
        }else {
            mLlFa.setVisibility(View.VISIBLE);
            mTvLpName.setText(mLpName);
            mTvNum.setText("方案编号: "+mNum);
            mTvHousetype.setText(mHtype);
            mTvPriceFa.setText("¥"+mPrice);
        }
        // Sends to a WeChat chat (session scene).
        mTvWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!flag){
                    return;
                }
                // All three buttons are disabled before the work starts, so a second tap cannot
                // start another share or save before dismiss runs.
                mTvPyq.setEnabled(false);
                mTvWx.setEnabled(false);
                mTvSave.setEnabled(false);
                shareWX(SendMessageToWX.Req.WXSceneSession);
                dismiss();
            }
        });
        mTvPyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!flag){
                    return;
                }
                mTvPyq.setEnabled(false);
                mTvWx.setEnabled(false);
                mTvSave.setEnabled(false);
                shareWX(SendMessageToWX.Req.WXSceneTimeline);
                dismiss();
            }
        });
        mTvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!flag){
                    return;
                }
                mTvPyq.setEnabled(false);
                mTvWx.setEnabled(false);
                mTvSave.setEnabled(false);
                // The render is made here because saveBmp2Gallery reads mBitmap and does not
                // render on its own.
                createBitmap(mView,DensityUtils.dp2px(283),height);
                saveBmp2Gallery(false);
                dismiss();
            }
        });

    }

    /**
     * Sends mBitmap through App.mWxApi; it toasts and returns early when WeChat is not available.
     * For the session scene the full image goes as a file path, and in every other case a 94 px
     * wide thumbnail is sent.
     */
    private void shareWX(int scene) {
        if (!U.isWeixinAvilible()) {
            T.toast("尚未安装微信，无法分享哦");
            return;
        }

        // Renders on first use; the save handler renders for itself.
        if (mBitmap == null) {
            createBitmap(mView, DensityUtils.dp2px(283),height);
        }
        //构造WXImageObject对象，传入图片者bitmap
        WXImageObject imageObject = new WXImageObject(mBitmap);
        //生成微信的消息体
        WXMediaMessage mediaMessage = new WXMediaMessage(imageObject);
        mediaMessage.mediaObject = imageObject;

        //根据不同的场景进行压缩分享
        switch (scene) {
            // The render is first written to DCIM/Camera as a JPEG. If that works, WeChat gets the
            // file path; if not, mFile stays null and the thumbnail path below is used.
            case SendMessageToWX.Req.WXSceneSession:
                saveBmp2Gallery(true);
                // 分享到朋友且图片已存在于本地时, 仅设置ImagePath
                if (mFile != null) {
                    imageObject.setImagePath(mFile.getPath());
                } else {
                    // The thumbnail is 94 px wide and keeps the render's aspect ratio, e.g. 94 by
                    // 137 px for an 849 by 1245 px render. mBitmap is recycled right after, so it
                    // must not be drawn again.
                    Bitmap bmp = Bitmap.createScaledBitmap(mBitmap, 94, 94 * mBitmap.getHeight() / mBitmap.getWidth(), true);
                    mBitmap.recycle();
                    mediaMessage.thumbData = bmpToByteArray(bmp, true);
                }
                break;
            // Moments always get the thumbnail, built the same way as the session fallback.
            case SendMessageToWX.Req.WXSceneTimeline:
                //当分享到朋友圈时，调用附带构造缩略图方式
                Bitmap bmp = Bitmap.createScaledBitmap(mBitmap, 94, 94 * mBitmap.getHeight() / mBitmap.getWidth(), true);
                mBitmap.recycle();
                mediaMessage.thumbData = bmpToByteArray(bmp, true);
                break;
            default:
                Bitmap bmp1 = Bitmap.createScaledBitmap(mBitmap, 94, 94 * mBitmap.getHeight() / mBitmap.getWidth(), true);
                mBitmap.recycle();
                mediaMessage.thumbData = bmpToByteArray(bmp1, true);
                break;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = mediaMessage;
        req.transaction = buildTransaction("img");
        // Any scene other than the session scene goes out as WXSceneTimeline.
        req.scene = scene == SendMessageToWX.Req.WXSceneSession ?
                SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        App.mWxApi.sendReq(req);

        //分享完毕后删除本地已保存的图片
        if (scene == SendMessageToWX.Req.WXSceneSession) {
            File file = this.mFile;
            if (file != null) {
                FileUtils.deleteFile(file.getPath());
            }
        }
    }
    /**
     * Encodes bmp as PNG in memory and, if needRecycle is set, recycles bmp after encoding.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value of 90 here.
        bmp.compress(Bitmap.CompressFormat.PNG, 90, output);
        if (needRecycle) {
            bmp.recycle();
        }


        // The bytes were written by compress before the recycle, so reading the stream afterwards
        // still returns the whole image.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Returns type followed by the current time in milliseconds, or just the time when type is
     * null, so each request gets its own transaction string.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    /**
     * Forces view to exactly width by height pixels, lays it out at the origin and draws it onto a
     * new bitmap that also replaces mBitmap.
     */
    public Bitmap createBitmap(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // ARGB_8888 uses 4 bytes per pixel, so a 600 by 900 render takes 2,160,000 bytes.
        mBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(mBitmap);
        view.draw(c);
        return mBitmap;
    }
    /**
     * Writes mBitmap as a JPEG of quality 90 into DCIM/Camera on external storage. With isShare
     * true it only keeps the file for shareWX; with false it also adds the image to MediaStore and
     * toasts the result.
     */
    public void saveBmp2Gallery(boolean isShare) {
        String path = Environment.getExternalStorageDirectory() + File.separator
                + Environment.DIRECTORY_DCIM + File.separator
                + "Camera" + File.separator;
        String fileName = null;
        FileOutputStream fos = null;
        File file = null;
        try {
            // Names the file with the current time in milliseconds, so repeated saves do not
            // overwrite each other.
            file = new File(path, System.currentTimeMillis() + "share.jpg");
            fileName = file.toString();
            fos = new FileOutputStream(fileName);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (Exception e) {
            e.getStackTrace();
            // A null file tells the rest of the method, and shareWX through mFile, that nothing
            // was written.
            file = null;
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // A failure in the write above leaves file null, so only a written file is scanned and
        // kept for sharing.
        try {
            if (!isShare) {
                // fileName is passed as the title of the MediaStore entry, so a gallery save is
                // recorded there as well as in the scanned JPEG.
                MediaStore.Images.Media.insertImage(mContext.getContentResolver(), mBitmap, fileName, null);
            }
            if (file != null) {
                Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri localUri = Uri.fromFile(file);
                localIntent.setData(localUri);
                mContext.sendBroadcast(localIntent);
            }
            if (isShare) {
                // This may store null, which makes shareWX send a thumbnail instead of a file
                // path.
                this.mFile = file;
            } else {
                T.toast("图片已保存至相册");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!isShare) {
                T.toast("图片保存失败");
            }
        }

    }
    /**
     * Show and dismiss use the library's default scale animation, with false passed for dismiss.
     */
    @Override
    protected Animation onCreateShowAnimation() {
        return getDefaultScaleAnimation();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDefaultScaleAnimation(false);
    }


    /**
     * Inflates popup_share_pic, which holds every view the constructors look up, including both
     * the "hz" and "fa" blocks.
     */
    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_share_pic);
    }
}
