/*
 * Offers three buttons that each hand a destination to a map app for navigation. The destination's
 * address, latitude and longitude are read from the launching intent in onCreate, before initView
 * wires the buttons. Each handler asks MapJumpUtils whether its app is installed before calling
 * the matching open method. If the first app is missing, its handler sends the user to an app
 * store page, while the other two show a toast.
 */
package com.evbetor.huanlejiac.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.util.MapJumpUtils;

public class testJump extends BaseActivity {

    private Button btOne;
    private Button btTwo;
    private double Latitude;
    private double Longitude;
    private String address;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_test_jump);
        // Missing coordinate extras default to 0.0 and a missing address stays null; all three are
        // passed on unchanged.
        address= getIntent().getStringExtra("address");
        Latitude= getIntent().getDoubleExtra("Latitude",0.0);
        Longitude= getIntent().getDoubleExtra("Longitude",0.0);
        initView();

    }

    private void initView() {
        setLeft();
        setTitle("测试");
        btOne= (Button) findViewById(R.id.bt_one);
        btTwo= (Button) findViewById(R.id.bt_two);
        btOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MapJumpUtils.isBaiduMapInstalled()){
                    // Passes zeros and null as the first three arguments and the intent's values
                    // as the last three.
                    MapJumpUtils.openBaiDuNavi(testJump.this, 0.0, 0.0, null,
                           Latitude,Longitude, address);
                }else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.baidu.BaiduMap"));

                    // resolveActivity returns null when no installed app handles the market link,
                    // so startActivity is called only when an app can take it instead of throwing
                    // ActivityNotFoundException.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        Toast.makeText(testJump.this, "您的系统中没有安装应用市场", Toast.LENGTH_SHORT)
                                .show();
                    }
                }

            }
        });
        btTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MapJumpUtils.isGdMapInstalled()) {
                    MapJumpUtils.openGaoDeNavi(testJump.this, 0.0, 0.0, null,
                            Latitude,Longitude,address);

                } else {
                    Toast.makeText(testJump.this, "尚未安装高德地图", Toast.LENGTH_SHORT).show();

                }
            }
        });
        findViewById(R.id.bt_tx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MapJumpUtils.isTencentMapInstalled()) {
                    MapJumpUtils.openTencentMap(testJump.this,
                            0.0, 0.0, null,Latitude,Longitude, address);
                } else {
                    Toast.makeText(testJump.this, "未安装腾讯地图", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
