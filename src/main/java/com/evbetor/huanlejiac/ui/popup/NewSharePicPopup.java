/*
 * Shows a preview card for a post: its design image, a coloured status tag before the title, the
 * designer, the time and a QR code. It offers three actions: send to a WeChat chat, post to the
 * timeline, or save to the gallery. Two Glide loads fill the preview. When both images have
 * arrived, flag is set and initShareData inflates a second, off-screen copy of the card. The
 * actions do nothing until flag is true. createBitmap then renders that copy into mBitmap, and
 * shareWX or saveBmp2Gallery uses it. Each action disables all three buttons and dismisses the
 * popup.
 */
package com.evbetor.huanlejiac.ui.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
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
import com.evbetor.huanlejiac.util.RoundBackgroundColorSpan;
import com.evbetor.huanlejiac.util.T;
import com.evbetor.huanlejiac.util.U;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import razerdp.basepopup.BasePopupWindow;

/**
 * 分享帖子设计图
 */
public class NewSharePicPopup extends BasePopupWindow {

    /**
     * The off-screen copy of the card. It stays null until both images have loaded, which is why
     * every action first checks flag.
     */
    private View mView;
    private String mImgUrl, mStatus, mTitle, mDesigner, mTime, mQrcode;
    private ImageView mIvQrcode, mIvImg;
    private TextView mTvDesigner, mTvTime, mTvTitle, mTvWx, mTvPyq, mTvSave;
    private Context mContext;
    /**
     * The rendered card, written only by createBitmap. shareWX recycles it after making a
     * thumbnail, so it stays non-null but unusable.
     */
    private Bitmap mBitmap;
    /**
     * Set only by saveBmp2Gallery(true): the written JPEG, or null if the write failed.
     */
    private File mFile;
    /**
     * The render height in px, 445 dp for a long title or 425 dp otherwise. It holds 0 until
     * initShareData runs.
     */
    private int height;
    private Bitmap mIvBmp, mQrCodeBmp;
    private boolean flag = false;

    /**
     * time must have at least 16 characters, or the substring(0, 16) calls throw
     * StringIndexOutOfBoundsException. status and title must be non-null for setStyle.
     */
    public NewSharePicPopup(Context activity, String imgUrl, String status, String title, String designer, String time, String qrcode) {
        super(activity);
        this.mContext = activity;
        setPopupWindowFullScreen(true);
        this.mImgUrl = imgUrl;
        this.mStatus = status;
        this.mTitle = title;
        this.mDesigner = designer;
        this.mTime = time;
        this.mQrcode = qrcode;
        mTvDesigner = (TextView) findViewById(R.id.tv_designer);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mIvQrcode = (ImageView) findViewById(R.id.iv_qrcode);
        mIvImg = (ImageView) findViewById(R.id.iv_img);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvWx = (TextView) findViewById(R.id.tv_wx);
        mTvPyq = (TextView) findViewById(R.id.tv_pyq);
        mTvSave = (TextView) findViewById(R.id.tv_save);
        initData();
    }

    /**
     * This copy gets the same texts and the already loaded bitmaps as the visible card. It exists
     * only to be rendered at a fixed size.
     */
    private void initShareData() {
        mView = U.getView(R.layout.layout_sharepic_log);
        ImageView ivImg = (ImageView) mView.findViewById(R.id.iv_img);
        TextView tvTitle = (TextView) mView.findViewById(R.id.tv_title);
        TextView tvDesign = (TextView) mView.findViewById(R.id.tv_designer);
        TextView tvTime = (TextView) mView.findViewById(R.id.tv_time);
        ImageView ivQrCode = (ImageView) mView.findViewById(R.id.iv_qrcode);
        setStyle(mStatus, mTitle, tvTitle);
        tvDesign.setText("设计师:  " + mDesigner);
        tvTime.setText(mTime.substring(0, 16));
        ivQrCode.setImageBitmap(mQrCodeBmp);
        ivImg.setImageBitmap(mIvBmp);

        // calLines chooses the taller 445 dp card when the title is likely to wrap to another
        // line.
        height = DensityUtils.dp2px(calLines(mTitle) ? 445 : 425);
    }

    /**
     * status and title go into one string. Only the first status.length() characters get a rounded
     * tag at 12 sp, with white text on orange, or on green when status equals 已完工.
     */
    private void setStyle(String status, String title, TextView tv) {
        SpannableString spannableString = new SpannableString(status + title);
        String color = "#FFAE34";
        if (status.equals("已完工")) color = "#20B770";
        spannableString.setSpan(new RoundBackgroundColorSpan(Color.parseColor(color), Color.parseColor("#FFFFFF")), 0, status.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(12)), 0, status.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableString);
    }

    private void initData() {
        // The two loads finish in no set order. Each callback therefore checks both bitmaps, and
        // whichever arrives second sets flag and builds the share card. The design image is
        // centre-cropped to 283 x 159 dp.
        Glide.with(mContext).load(mImgUrl).asBitmap().dontAnimate().centerCrop().into(new SimpleTarget<Bitmap>(DensityUtils.dp2px(283), DensityUtils.dp2px(159)) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                mIvBmp = resource;
                mIvImg.setImageBitmap(mIvBmp);
                if (mIvBmp != null && mQrCodeBmp != null) {
                    flag = true;
                    initShareData();
                }
            }
        });
        Glide.with(mContext).load(mQrcode).asBitmap().dontAnimate().into(new SimpleTarget<Bitmap>(DensityUtils.dp2px(283), DensityUtils.dp2px(159)) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                mQrCodeBmp = resource;
                mIvQrcode.setImageBitmap(mQrCodeBmp);
                if (mIvBmp != null && mQrCodeBmp != null) {
                    flag = true;
                    initShareData();
                }
            }
        });
        // The visible card's text is set at once and does not wait for the images.
        setStyle(mStatus, mTitle, mTvTitle);
        mTvTime.setText(mTime.substring(0, 16));
        mTvDesigner.setText("设计师:  " + mDesigner);

        mTvWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before both images arrive are ignored. Disabling all three buttons keeps a
                // second tap from starting another action while the popup closes.
                if (!flag) return;
                mTvPyq.setEnabled(false);
                mTvWx.setEnabled(false);
                mTvSave.setEnabled(false);
                // The argument 0 means a chat message and 1 means a timeline post, as read in
                // shareWX.
                shareWX(0);
                dismiss();
            }
        });

        mTvPyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!flag) return;
                mTvPyq.setEnabled(false);
                mTvWx.setEnabled(false);
                mTvSave.setEnabled(false);
                shareWX(1);
                dismiss();
            }
        });
        mTvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!flag) return;
                mTvPyq.setEnabled(false);
                mTvWx.setEnabled(false);
                mTvSave.setEnabled(false);
                // Saving always renders a fresh bitmap, so it never depends on an earlier share.
                createBitmap(mView, DensityUtils.dp2px(303), height);
                saveBmp2Gallery(false);
                dismiss();
            }
        });
    }

    /**
     * If WeChat is not installed, it shows a toast and returns. Otherwise it renders the card if
     * that has not been done yet. For a chat it first writes a JPEG and points the image object at
     * that path. If the write fails, or for a timeline post, it attaches a PNG thumbnail instead.
     * The request's scene and transaction follow share.
     */
    private void shareWX(int share) {
        if (!U.isWeixinAvilible()) {
            T.toast("尚未安装微信，无法分享哦");
            return;
        }

        if (mBitmap == null)
            createBitmap(mView, DensityUtils.dp2px(303), height);
        WXImageObject imageObject = new WXImageObject(mBitmap);
        WXMediaMessage msg = new WXMediaMessage(imageObject);
        msg.mediaObject = imageObject;
        if (share == 0) {
            saveBmp2Gallery(true);
            if (null != mFile) {
                imageObject.setImagePath(mFile.getPath());
            } else {
                // The thumbnail is 101 px wide, its height scaled to keep the card's aspect ratio.
                // For example, 303 x 445 dp at density 3 is 909 x 1335 px, giving 101 x 148.
                // mBitmap is recycled afterwards and must be re-rendered before any further use.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(mBitmap, 101, height * 101 / mBitmap.getWidth(), true);
                mBitmap.recycle();
                msg.thumbData = bmpToByteArray(scaledBitmap, true);
            }

        } else {
            // Timeline posts always take this branch and never write a file.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(mBitmap, 101, height * 101 / mBitmap.getWidth(), true);
            mBitmap.recycle();
            msg.thumbData = bmpToByteArray(scaledBitmap, true);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // The transaction is "img" followed by the current time in milliseconds.
        req.transaction = buildTransaction("img");
        req.scene = share == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        App.mWxApi.sendReq(req);
        // The temporary JPEG from a chat share is deleted right after sendReq returns.
        if (share == 0 && mFile != null)
            FileUtils.deleteFile(mFile.getPath());
    }

    /**
     * quality 90 has no effect on PNG, which is lossless. needRecycle frees the input bitmap after
     * compression, and the bytes are read after that. This is fine because the stream holds its
     * own copy.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 90, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private String buildTransaction(final String type) {
        // A null type gives just the millisecond count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * EXACTLY specs force the view to exactly width x height px. It is laid out at the origin and
     * drawn into an ARGB_8888 bitmap at 4 bytes per pixel. For example, 303 x 425 dp at density 2
     * is 606 x 850 px, which comes to 2,060,400 bytes. view must already be inflated.
     */
    public Bitmap createBitmap(View view, int width, int height) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        mBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBitmap);
        view.draw(canvas);
        return mBitmap;
    }

    /**
     * The JPEG is written at quality 90 to DCIM/Camera/<millis>share.jpg on external storage. The
     * directory is not created here, so if it is missing the stream fails to open and saved stays
     * false.
     */
    public void saveBmp2Gallery(boolean wx) {

        String fileDirectory = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
        File file = null;
        FileOutputStream outputStream = null;
        String filename = null;
        boolean saved = false;
        File appDir = new File(fileDirectory);

        try {
            file = new File(appDir, System.currentTimeMillis() + "share.jpg");
            filename = file.toString();
            outputStream = new FileOutputStream(filename);
            saved = mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
        } catch (Exception e) {
            e.getStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // This runs even if writing the file failed. Only a save puts a copy in the gallery.
            // For a share, the file is kept in mFile only if it was written, and no toast is shown.
            if (!wx) MediaStore.Images.Media.insertImage(mContext.getContentResolver(), mBitmap, filename, null);
            //主动刷新相册 发广播
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // The scan broadcast names the file written above so that the gallery indexes it.
            intent.setData(Uri.fromFile(file));
            mContext.sendBroadcast(intent);
            if (wx) mFile = saved ? file : null;
            else T.toast("图片已保存至相册");
        } catch (Exception e) {
            e.printStackTrace();
            if (!wx) T.toast("图片保存失败");
        }

    }

    //计算行数
    private boolean calLines(String text) {
        // It estimates how many 16 sp characters fit across 273 dp, takes 4 away, and reports
        // whether the text is longer. When sp and dp scale alike at ×3, 819 / 48 = 17, less 4
        // gives 13, so a 14-character title returns true.
        int sp2px = DensityUtils.sp2px(16);
        int width = DensityUtils.dp2px(273);
        int number = width / sp2px;
        number -= 4;
        return text.length() > number;
    }

    /**
     * Showing and dismissing both use the base class's scale animation, in and out.
     */
    @Override
    protected Animation onCreateShowAnimation() {
        return getDefaultScaleAnimation();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDefaultScaleAnimation(false);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_log_share_pic);
    }


}
