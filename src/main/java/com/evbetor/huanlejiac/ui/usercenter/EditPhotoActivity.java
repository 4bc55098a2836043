/*
 * Screen that shows the user's avatar and lets them replace it. The right-hand menu opens a popup
 * with a camera option and a gallery option, and either result is passed to a crop screen that
 * writes to a fresh URI. The crop output is uploaded with type "user". The returned URL is then
 * posted as "logo" to the profile update endpoint. Only after both calls succeed is the stored
 * user updated, the image redisplayed and an EventBus message posted. Display first looks for the
 * image file in Glide's disk cache and downloads it only on a miss.
 */
package com.evbetor.huanlejiac.ui.usercenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.EmptySignature;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.bean.UpLoadBean;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.bean.UserBean;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.popup.PhotoPopup;
import com.evbetor.huanlejiac.util.CropUtils;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.OriginalKey;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;
import com.evbetor.huanlejiac.view.image_selector.MultiImageSelectorActivity;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改头像
 */
public class EditPhotoActivity extends BaseActivity {
    private SubsamplingScaleImageView mPvPhoto;
    /**
     * The camera's output location is kept in a field because the camera result is read from this
     * URI, not from the returned intent.
     */
    private Uri backUri;
    /**
     * The three request codes let onActivityResult tell the camera, crop and picker results apart.
     */
    private static final int CAMERA_REQUESTCODE = 0x222;
    private static final int CROP_REQUESTCODE = 0x333;
    private static final int PHOTO_REQUESTCODE = 0x111;
    /**
     * Crop destination, rebuilt before each crop.
     */
    private Uri newUri;
    private UserBean.MalluserBean mPersonBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acti_edit_photo);
        initView();
        initData();
    }

    private void initData() {
        // The screen starts by showing the logo already stored for the user.
        mPersonBean = User.getInstance().getUserBean();
        setHeadImg(mPersonBean.getLogo());
    }

    private void initView() {
        setLeft();
        setTitle("我的头像");
        setRightRes(R.drawable.ic_menu);
        mPvPhoto = (SubsamplingScaleImageView) findViewById(R.id.pv_photo);
    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        showPhotoSlt();
    }

    private void showPhotoSlt() {
        new PhotoPopup(this, new PhotoPopup.CallBack() {
            @Override
            public void toCamera() {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The URI is built before launch so that the camera writes its image there for the
                // crop step.
                backUri = CropUtils.buildUri();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, backUri);
                startActivityForResult(intent, CAMERA_REQUESTCODE);
            }

            @Override
            public void toPhoto() {
                Intent intent = new Intent(EditPhotoActivity.this, MultiImageSelectorActivity.class);
                intent.putExtra("show_camera", false);
                intent.putExtra("select_count_mode", 0);
                startActivityForResult(intent, PHOTO_REQUESTCODE);
            }
        }).showPopupWindow();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_REQUESTCODE:
                if (resultCode == RESULT_OK) {
                    // The picker returns a list of paths, and only the first is cropped.
                    ArrayList<String> cameraList = data.getStringArrayListExtra("select_result");
                    if (cameraList != null && !cameraList.isEmpty()) {
                        File cameraFile = new File(cameraList.get(0));
                        Uri parse = Uri.fromFile(cameraFile);
                        newUri = CropUtils.buildUri();
                        CropUtils.startCropBackActivity(this, parse, newUri, CROP_REQUESTCODE);
                    }
                }
                break;
            case CAMERA_REQUESTCODE:
                if (resultCode == RESULT_OK) {
                    newUri = CropUtils.buildUri();
                    // Since EXTRA_OUTPUT was given, the photo is taken from backUri and the data
                    // intent is not used.
                    CropUtils.startCropBackActivity(this, backUri, newUri, CROP_REQUESTCODE);
                }
                break;
            case CROP_REQUESTCODE:
                if (resultCode == RESULT_OK) {
                    // The dialog stays up across both network calls and is hidden in whichever
                    // callback ends the chain.
                    showProgressDialog();
                    final Uri resultUri = UCrop.getOutput(data);
                    if (resultUri != null) {
                        File file = new File(resultUri.getPath());
                        Map<String, String> map = New.map();
                        map.put("type", "user");
                        // First step of a two-call chain; the second call starts only from this
                        // upload's success callback.
                        X.upLoad(NetConfig.UP_LOAD, map, file, new MyCallBack<String>(this) {
                            @Override
                            public void onResponse(String result) {
                                // The uploaded file's URL from this response is reused for the
                                // profile update, the stored user and the redisplay.
                                final UpLoadBean upLoadBean = New.parse(result, UpLoadBean.class);
                                Map<String, String> map = New.map();
                                map.put("logo", upLoadBean.getUrl());
                                X.post(NetConfig.UPDATE_MALL, map, new MyCallBack<String>(EditPhotoActivity.this) {
                                    @Override
                                    public void onResponse(String result) {
                                        hideProgressDialog();
                                        // The local copy changes only after the server accepted
                                        // the new logo.
                                        User.getInstance().updateUserBean("logo", upLoadBean.getUrl());
                                        setHeadImg(upLoadBean.getUrl());
                                        EventBus.getDefault().post(new EventMessage("修改头像", ""));
                                        showSuccessToast();
                                    }

                                    @Override
                                    public void onErrorResponse(String error) {
                                        hideProgressDialog();
                                        BaseBean baseBean = New.parse(error, BaseBean.class);
                                        showFailToast(baseBean.getErrorMsg());

                                    }
                                });

                            }

                            @Override
                            public void onErrorResponse(String errorMsg) {
                                hideProgressDialog();
                                BaseBean baseBean = New.parse(errorMsg, BaseBean.class);
                                showFailToast(baseBean.getErrorMsg());
                            }
                        });

                    }
                }
                break;
        }
    }

    /**
     * A null or empty URL shows the default head drawable.
     */
    private void setHeadImg(String url) {
        if (TextUtils.isEmpty(url)) {
            mPvPhoto.setImage(ImageSource.resource(R.drawable.ic_head_df));
        } else {
            // Looks up the file Glide cached for this URL under an OriginalKey with an empty
            // signature, using a 250 MB cache size; a hit is shown from disk without a network
            // request.
            File resourceFile = DiskLruCacheWrapper.get(Glide.getPhotoCacheDir(this), 250 * 1024 * 1024)
                    .get(new OriginalKey(url, EmptySignature.obtain()));
            if (resourceFile == null) {
                // On a cache miss, the image is downloaded as a file and shown once it is ready.
                Glide.with(this).load(url).downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                        mPvPhoto.setImage(ImageSource.uri(resource.getPath()));
                    }
                });
            } else {
                mPvPhoto.setImage(ImageSource.uri(resourceFile.getPath()));
            }
        }
    }
}
