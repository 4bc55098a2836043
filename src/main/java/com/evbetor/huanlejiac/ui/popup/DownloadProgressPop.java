/*
 * Wraps a progress bar and two text labels for showing download progress, updated from outside
 * through four setters. Outside touches do not dismiss it, so the caller must dismiss it.
 */
package com.evbetor.huanlejiac.ui.popup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evbetor.huanlejiac.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * describe：下载进度弹窗
 */
public class DownloadProgressPop extends BasePopupWindow  {

    private ProgressBar pb;
    private TextView    tv_proess;
    private TextView    tv_size;

    public DownloadProgressPop(Context context) {
        super(context);
        // Touches outside cannot close it, so the download view stays until the caller dismisses
        // it.
        setAllowDismissWhenTouchOutside(false);

        pb = (ProgressBar) findViewById(R.id.preview_progressBar);
        tv_proess = (TextView) findViewById(R.id.tv_proess);
        tv_size = (TextView) findViewById(R.id.tv_size);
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
        return createPopupById(R.layout.download_progress_pop);
    }


    /**
     * 设置进度
     */
    public void setCurrentPress(int progress){
        // Each setter checks for a missing view, so calling it when the layout lacks that id does
        // nothing.
        if (null != pb){
            pb.setProgress(progress);
        }
    }

    /**
     * 设置最大的进度
     */
    public void setMaxs(int progress){
        // Sets the progress bar's maximum; setCurrentPress values are measured against it.
        if (null != pb){
            pb.setMax(progress);
        }
    }

    /**
     * 设置进度文字
     */
    public void setMessage(CharSequence proess) {
        if (null != tv_proess){
            tv_proess.setText(proess);
        }
    }

    /**
     * 设置总大小文字
     */
    public void setTotalSize(CharSequence size) {
        if (null != tv_size){
            tv_size.setText(size);
        }
    }

}
