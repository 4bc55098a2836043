/*
 * Full-screen popup that loads an image from a URL, shows it, and on the save button renders it
 * into a share card. The card is written to the camera folder and registered with the gallery.
 * Glide delivers the bitmap asynchronously into mImg and sets flag, and the save click does
 * nothing until then. createBitmap draws the card into mBitmap and then calls saveBmp2Gallery,
 * which reads that shared field, so the two must run in that order.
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
import android.view.animation.Animation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.util.DensityUtils;
import com.evbetor.huanlejiac.util.T;
import com.evbetor.huanlejiac.util.U;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import razerdp.basepopup.BasePopupWindow;

public class InvitationQrcodePopup extends BasePopupWindow {
    private ImageView mIvImg;
    private ImageView mIvSave;
    private Bitmap mImg;
    private Context mContext;
    private Bitmap mBitmap;
    /**
     * Becomes true only once the image has arrived, so the save path never renders a card without
     * an image.
     */
    private boolean flag;


    public InvitationQrcodePopup(Context context, String url) {
        super(context);
        mContext = context;
        setPopupWindowFullScreen(true);
        mIvImg = (ImageView) findViewById(R.id.iv_img);
        mIvSave = (ImageView) findViewById(R.id.iv_save);
        // Requests a 175 dp square, centre-cropped bitmap with no fade, so the result can be used
        // directly in both the popup and the share card.
        Glide.with(mContext).load(url).asBitmap().dontAnimate().centerCrop().into(new SimpleTarget<Bitmap>(DensityUtils.dp2px(175), DensityUtils.dp2px(175)) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                mImg = resource;
                mIvImg.setImageBitmap(mImg);
                flag = true;
            }
        });

        mIvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!flag) {
                    return;
                }
                // Builds a fresh off-screen share layout on each click, puts the loaded image in
                // it and renders it at a fixed 276 by 284 dp.
                View layout = U.getView(R.layout.item_invitation_share);
                ImageView img = (ImageView) layout.findViewById(R.id.iv_img);
                img.setImageBitmap(mImg);
                createBitmap(layout, DensityUtils.dp2px(276), DensityUtils.dp2px(284));
            }
        });
    }


    /**
     * Despite their names, the parameters are pixel sizes, since the caller passes dp2px results.
     * EXACTLY specs force the detached view to that size, and layout must follow measure so that
     * getWidth and getHeight are non-zero when the ARGB_8888 bitmap is created.
     */
    public void createBitmap(View v, int dpwidth, int dpheight) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(dpwidth,
                View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(dpheight, View.MeasureSpec.EXACTLY);
        v.measure(widthMeasureSpec, heightMeasureSpec);
        v.layout(0, 0,
                v.getMeasuredWidth(), v.getMeasuredHeight());
        mBitmap = Bitmap.createBitmap(v.getWidth(),
                v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(mBitmap);
        v.draw(c);
        saveBmp2Gallery();
    }


    /**
     * Writes mBitmap as a JPEG at quality 90 to DCIM/Camera, named with the current milliseconds
     * plus share.jpg, then inserts it into MediaStore and broadcasts a scan of the file. The popup
     * dismisses only if the second block completes without an exception; otherwise a failure toast
     * appears and the popup stays open.
     */
    public void saveBmp2Gallery() {
        String dirPath = Environment.getExternalStorageDirectory() + File.separator
                + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
        FileOutputStream fos = null;
        File file = null;
        String filePath = null;
        try {
            file = new File(dirPath, System.currentTimeMillis() + "share.jpg");
            filePath = file.toString();
            fos = new FileOutputStream(filePath);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (Exception e) {
            e.getStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        try {
            MediaStore.Images.Media.insertImage(mContext.getContentResolver(), mBitmap, filePath, null);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            mContext.sendBroadcast(intent);
            T.toast("图片保存成功");
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            T.toast("图片保存失败");
        }


    }

    @Override
    protected Animation onCreateShowAnimation() {
        return getDefaultAlphaAnimation();
    }


    @Override
    protected Animation onCreateDismissAnimation() {
        return getDefaultAlphaAnimation(false);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_invitation_qrcode);
    }


}
