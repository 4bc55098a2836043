/*
 * Lists fourteen service rule entries. A tap opens WebActivity with that rule's title and a url
 * made by appending the row's page number to a shared base page address.
 */
package com.evbetor.huanlejiac.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.WebActivity;

/**
 * 服务规范
 */
public class ServiceSpecification extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_service_specification);
        initView();
    }

    /**
     * Registers all fourteen rows with this activity's onClick. A row added to the layout also
     * needs a line here and a case in onClick, or tapping it does nothing.
     */
    private void initView() {
        setTitle("服务规范");
        findViewById(R.id.rl_btn1).setOnClickListener(this);
        findViewById(R.id.rl_btn2).setOnClickListener(this);
        findViewById(R.id.rl_btn3).setOnClickListener(this);
        findViewById(R.id.rl_btn4).setOnClickListener(this);
        findViewById(R.id.rl_btn5).setOnClickListener(this);
        findViewById(R.id.rl_btn6).setOnClickListener(this);
        findViewById(R.id.rl_btn7).setOnClickListener(this);
        findViewById(R.id.rl_btn8).setOnClickListener(this);
        findViewById(R.id.rl_btn9).setOnClickListener(this);
        findViewById(R.id.rl_btn10).setOnClickListener(this);
        findViewById(R.id.rl_btn11).setOnClickListener(this);
        findViewById(R.id.rl_btn12).setOnClickListener(this);
        findViewById(R.id.rl_btn13).setOnClickListener(this);
        findViewById(R.id.rl_btn14).setOnClickListener(this);
    }


    /**
     * Each row's page number equals its button number, so rl_btn1 appends 1 and rl_btn14 appends
     * 14. Any unmatched view falls to the default, appends 0 and gets no title extra. The Intent
     * is built before the switch, and the url extra is added after it, so every case only sets the
     * title and the number.
     */
    @Override
    public void onClick(View v) {
        Intent intent= new Intent(ServiceSpecification.this, WebActivity.class);

        String url = "https://app.example/about.html?";
        switch (v.getId()) {
            case R.id.rl_btn1://非正常用户下单处理
                intent.putExtra("title", "非正常用户订单处理规则");
                url += 1;
                break;
            case R.id.rl_btn2://违规订单处理
                intent.putExtra("title", "违规订单处理规则");
                url +=  2;
                break;
            case R.id.rl_btn3://定制商品的纠纷处理规则
                intent.putExtra("title", "定制商品的纠纷处理规则");
                url +=  3;
                break;
            case R.id.rl_btn4://交易纠纷处理规则
                intent.putExtra("title", "交易纠纷处理规则");
                url +=  4;
                break;
            case R.id.rl_btn5://商品发货问题处理
                intent.putExtra("title", "商品发货问题处理规则");
                url +=  5;
                break;
            case R.id.rl_btn6:
                intent.putExtra("title", "商品签收问题处理规则");
                url +=  6;
                break;
            case R.id.rl_btn7://商品质量问题处理
                intent.putExtra("title", "商品质量问题处理规则");
                url +=  7;
                break;
            case R.id.rl_btn8:
                intent.putExtra("title", "违规账号处理规则");
                url +=  8;
                break;
            case R.id.rl_btn9:
                intent.putExtra("title", "赠品争议处理规则");
                url +=  9;
                break;
            case R.id.rl_btn10:
                intent.putExtra("title", "七日无理由退货管理规范");
                url +=  10;
                break;
            case R.id.rl_btn11:
                intent.putExtra("title", "商品退换货处理规则");
                url +=  11;
                break;
            case R.id.rl_btn12:
                intent.putExtra("title", "售后常见问题(外部)");
                url +=  12;
                break;
            case R.id.rl_btn13:
                intent.putExtra("title", "售后服务规则");
                url +=  13;
                break;
            case R.id.rl_btn14://运费处理规则
                intent.putExtra("title", "运费处理规则");
                url +=  14;
                break;
            default:
                url += 0;
                break;
        }
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
