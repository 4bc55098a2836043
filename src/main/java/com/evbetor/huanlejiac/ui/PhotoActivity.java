/*
 * Shows a full-screen, swipeable viewer for a list of images and closes as soon as the user taps a
 * photo or presses back. onCreate reads the image list, an optional title list and a start index
 * from the launching Intent, and it finishes at once when there are no images. initView connects
 * the ViewPager through IndicatorViewPager to mAdapter, which builds one zoomable page per image.
 * A page-change listener keeps current, the "n/total" counter and the title in step. Remote images
 * are looked up in Glide's disk cache before they are downloaded, and local paths go straight to
 * the view.
 */
package com.evbetor.huanlejiac.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.EmptySignature;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.gyf.barlibrary.BarHide;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.wang.avi.AVLoadingIndicatorView;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.util.DensityUtils;
import com.evbetor.huanlejiac.util.OriginalKey;
import com.evbetor.huanlejiac.util.U;

import java.io.File;
import java.util.List;

public class PhotoActivity extends BaseActivity {


    /**
     * These are the Intent extra keys. IMAGE holds a serializable List of paths or URLs, TILTE
     * holds an optional list of titles matched by index, and CURRENT is the zero-based start page,
     * which defaults to 0.
     */
    public static final String CURRENT = "CURRENT";
    public static final String IMAGE = "IMAGE";
    public static final String TILTE = "TILTE";

    private ViewPager mViewPager;
    private List<String> mImgList, mTilteList;
    private TextView mTvPager;
    private TextView mTvtitle;
    private IndicatorViewPager mIndicatorViewPager;
    private FixedIndicatorView mGuideIndicator;
    /**
     * Zero-based index of the page on screen. It starts from the CURRENT extra and is updated by
     * onPageSelected.
     */
    private int current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_photo);
        // Hides the system bars so the photos fill the screen.
        getImmersionBar().reset().hideBar(BarHide.FLAG_HIDE_BAR).init();
        mImgList = (List<String>) getIntent().getSerializableExtra(IMAGE);
        mTilteList = (List<String>) getIntent().getSerializableExtra(TILTE);
        current = getIntent().getIntExtra(CURRENT, 0);
        // With no images there is nothing to page through, so the activity finishes, and the
        // return keeps initView from reading the list.
        if (U.isEmpty(mImgList)) {
            onBackPressed();
            return;
        }
        initView();
    }

    private void initView() {
        mTvtitle = findViewById(R.id.tv_title);
        mTvPager = findViewById(R.id.tv_pager);
        mViewPager = findViewById(R.id.vp_content);
        mGuideIndicator = findViewById(R.id.guide_indicator);
        mIndicatorViewPager = new IndicatorViewPager(mGuideIndicator, mViewPager);
        //是否预加载左右4个图片
        mIndicatorViewPager.setPageOffscreenLimit(4);
        // Adds a 10dp gap between neighbouring pages, converted to pixels for the current screen
        // density.
        mIndicatorViewPager.setPageMargin(DensityUtils.dp2px(10.0F));
        mIndicatorViewPager.setAdapter(mAdapter);
        // The "isShow" extra defaults to true. When it is true the counter is hidden for a single
        // image, and when it is false the counter keeps the visibility set in the layout.
        if (getIntent().getBooleanExtra("isShow", true)) {
            mTvPager.setVisibility(mImgList.size() > 1 ? View.VISIBLE : View.GONE);
        }
        // The dot indicator only drives the pager; the position is shown by the text counter
        // instead.
        mGuideIndicator.setVisibility(View.GONE);
        // The listener is added after this call, so the start page does not trigger
        // onPageSelected, and the counter and title are set by hand below.
        mViewPager.setCurrentItem(current);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                // Positions are zero-based, so on the third of five images this shows "3/5".
                mTvPager.setText((current + 1) + "/" + mImgList.size());
                if (!U.isEmpty(mTilteList)) {
                    mTvtitle.setText(mTilteList.get(position));
                }
            }
        });
        // Sets the starting counter text, for example "1/4" when current is 0 and there are four
        // images.
        mTvPager.setText((current + 1) + "/" + mImgList.size());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvPager.getLayoutParams();
        // In addRule, 0 removes a rule and -1 sets it. Without titles the counter is centred; with
        // titles it moves right and the title for the displayed page is shown.
        if (U.isEmpty(mTilteList)) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            mTvtitle.setText(mTilteList.get(mViewPager.getCurrentItem()));
        }
        mTvPager.setLayoutParams(layoutParams);

    }

    /**
     * Supplies the pager with one dot view per tab and one photo page per entry in mImgList.
     */
    private IndicatorViewPager.IndicatorPagerAdapter mAdapter = new IndicatorViewPager.IndicatorViewPagerAdapter() {
        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // A recycled view already holds the inflated layout, so the layout is inflated only
            // when none is passed in.
            if (convertView == null) {
                convertView = U.getView(R.layout.view_dot, container);
            }
            return convertView;
        }

        @Override
        public View getViewForPage(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = U.getView(R.layout.item_photo, container);
            }
            final SubsamplingScaleImageView photoView = convertView.findViewById(R.id.pv_photo);
            final AVLoadingIndicatorView avload = convertView.findViewById(R.id.av_load);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // Every outcome hides the loading spinner, whether the image loads or fails, so a
            // failed load does not leave it spinning.
            photoView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                @Override
                public void onReady() {
                    avload.setVisibility(View.GONE);
                }

                @Override
                public void onImageLoaded() {
                    avload.setVisibility(View.GONE);
                }

                @Override
                public void onPreviewLoadError(Exception e) {
                    avload.setVisibility(View.GONE);
                }

                @Override
                public void onImageLoadError(Exception e) {
                    avload.setVisibility(View.GONE);
                }

                @Override
                public void onTileLoadError(Exception e) {
                    avload.setVisibility(View.GONE);
                }

                @Override
                public void onPreviewReleased() {
                    avload.setVisibility(View.GONE);
                }
            });
            String filePath = mImgList.get(position);
            // Any string that starts with "http" is treated as a remote URL, which covers https
            // too.
            if (filePath.startsWith("http")) {
                // Opens Glide's photo cache directory with a 250 MB limit (262,144,000 bytes) and
                // looks up the file stored under the URL's original key. A hit means the image was
                // downloaded before and no network request is needed.
                File file = DiskLruCacheWrapper.get(Glide.getPhotoCacheDir(PhotoActivity.this), 250 * 1024 * 1024).get(new OriginalKey(filePath, EmptySignature.obtain()));
                if (file == null) {
                    // downloadOnly saves the original file to disk, and the view then decodes it
                    // by path in tiles instead of from a bitmap held in memory.
                    Glide.with(PhotoActivity.this).load(filePath).downloadOnly(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                            photoView.setImage(ImageSource.uri(resource.getPath()));
                        }
                    });
                } else {
                    photoView.setImage(ImageSource.uri(file.getPath()));
                }
            } else {
                // Local strings are passed to the view unchanged as a URI.
                photoView.setImage(ImageSource.uri(filePath));
            }
            return convertView;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every page as changed and rebuild it,
            // instead of keeping a stale page.
            return FragmentPagerAdapter.POSITION_NONE;
        }

        @Override
        public int getCount() {
            // The page count is the number of images, which onCreate has already checked is not
            // zero.
            return mImgList.size();
        }
    };

    @Override
    public void onBackPressed() {
        // Turning off the transition animation makes the viewer close instantly.
        overridePendingTransition(0, 0);
        finish();
    }

}
