// Stand-in for the Qiyu SDK page header provider (AdViewProvider).
package com.qiyukf.unicorn.api.customization.page_ad;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface AdViewProvider extends Serializable {
    View getAdview(Context context);
}
