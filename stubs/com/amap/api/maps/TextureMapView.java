// Stand-in for AMap TextureMapView: an empty view that holds an AMap (keeps markers and camera, draws nothing); a tap is a map click.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

public class TextureMapView extends FrameLayout {
    private final AMap map;

    public TextureMapView(Context context, AMapOptions options) {
        super(context);
        map = new AMap(options == null ? null : options.camera);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.onTap();
            }
        });
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
