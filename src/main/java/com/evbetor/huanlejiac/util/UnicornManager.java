/*
 * Wraps the Unicorn customer-service SDK: opening the chat screen with the current user's profile,
 * an optional product card header, UI settings, and pass-throughs for unread counts, sessions,
 * cache and logout. inToUnicorn drives the main path. It calls setUnicornUserInfo, which puts
 * userInfoData into the SDK user info, then stores the card config from uiTopLayout in the shared
 * App.ysfOptions before opening the service activity. The SDK builds the card view through the
 * AdViewProvider, which fills it from a MsgTypeBean according to its type; the card's send button
 * posts that bean as a product message.
 */
package com.evbetor.huanlejiac.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.qiyukf.unicorn.api.customization.page_ad.AdViewProvider;
import com.qiyukf.unicorn.api.customization.page_ad.IMPageViewConfig;
import com.qiyukf.unicorn.api.msg.MessageService;
import com.qiyukf.unicorn.api.msg.UnicornMessage;
import com.qiyukf.unicorn.api.pop.POPManager;
import com.qiyukf.unicorn.api.pop.Session;
import com.evbetor.huanlejiac.App;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.MsgTypeBean;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.bean.YSFUser;

import java.util.ArrayList;
import java.util.List;

public class UnicornManager {


    /**
     * 跳入七鱼客服中心
     *
     * @param context
     */
    public static void inToUnicorn(Context context, MsgTypeBean msgTypeBean, String url) {
        // url goes in as the consult source's second argument; the other two are left null.
        ConsultSource source = new ConsultSource(null, url, null);
        // User info is set before the activity opens, so the session starts with the current
        // user's id and profile fields.
        setUnicornUserInfo();
        // App.ysfOptions is shared across calls, so a null bean must clear imPageViewConfig;
        // otherwise the card from the previous call would appear again.
        if (msgTypeBean != null) {
            App.ysfOptions.imPageViewConfig = uiTopLayout(msgTypeBean);
        } else {
            App.ysfOptions.imPageViewConfig = null;

        }
        Unicorn.openServiceActivity(context, "太汇装平台", source);
    }

    //自定义七鱼ui样式
    public static UICustomization uiCustomization() {
        // Hides both chat avatars, centers the title and hides the keyboard when the consult
        // screen opens.
        UICustomization uiCustomization = new UICustomization();
        uiCustomization.hideLeftAvatar = true;
        uiCustomization.hideRightAvatar = true;
        uiCustomization.titleCenter = true;
        uiCustomization.hideKeyboardOnEnterConsult = true;
        return uiCustomization;
    }


    /**
     * Returns a config whose provider builds a new header view each time the SDK calls getAdview.
     * msgTypeBean is captured, so the card and its send button always use the bean given here.
     */
    public static IMPageViewConfig uiTopLayout(MsgTypeBean msgTypeBean) {
        IMPageViewConfig imPageViewConfig = new IMPageViewConfig();
        imPageViewConfig.adViewProvider = new AdViewProvider() {
            @Override
            public View getAdview(Context context) {
                // Inflated with no parent; the child views' layout params still exist and are
                // edited in place below.
                View view = LayoutInflater.from(context).inflate(R.layout.hade_layout, null);
                RelativeLayout rlRoot = view.findViewById(R.id.rl_root);
                RelativeLayout rlLayot = view.findViewById(R.id.rl_layot);
                TextView tvPrice = view.findViewById(R.id.tv_price);
                ImageView ivImg = view.findViewById(R.id.iv_img);
                TextView tvTitle = view.findViewById(R.id.tv_title);
                RelativeLayout rlHallArea = view.findViewById(R.id.rl_hall_area);
                TextView tvRoomHall = view.findViewById(R.id.tv_room_hall);
                TextView tvArea = view.findViewById(R.id.tv_area);
                TextView tvDesigner = view.findViewById(R.id.tv_designer);
                ViewGroup.LayoutParams layoutParams = rlLayot.getLayoutParams();
                ViewGroup.LayoutParams layoutParams1 = ivImg.getLayoutParams();
                // Each type decides which rows show, the card height and the image size in dp,
                // then fills in text. A type other than the five listed leaves the inflated layout
                // unfilled apart from the send button.
                switch (msgTypeBean.getType()) {
                    case "discount":
                    case "case":
                        rlHallArea.setVisibility(View.VISIBLE);
                        tvDesigner.setVisibility(View.GONE);
                        tvArea.setVisibility(View.VISIBLE);
                        // The changed params are set back with setLayoutParams so the new sizes
                        // take effect: here a 95 dp card with a 109×65 dp image.
                        layoutParams.height = DensityUtils.dp2px(95f);
                        layoutParams1.width = DensityUtils.dp2px(109f);
                        layoutParams1.height = DensityUtils.dp2px(65f);
                        ivImg.setLayoutParams(layoutParams1);
                        rlLayot.setLayoutParams(layoutParams);
                        X.setRadiusImg(context, ivImg, msgTypeBean.getImgs(), 3);
                        tvRoomHall.setText(msgTypeBean.getBedRoom() + "室" + msgTypeBean.getLivRoom() + "厅");
                        tvArea.setText(msgTypeBean.getArea() + "㎡");
                        tvPrice.setText("¥" + msgTypeBean.getPrice());
                        // Only discount cards with host "true" get the "新品上架" tag, and case cards
                        // use their style text as the tag when present. Both fall back to the
                        // plain title.
                        if (msgTypeBean.getType().equals("discount")) {
                            if (!TextUtils.isEmpty(msgTypeBean.getHost()) && msgTypeBean.getHost().equals("true")) {
                                setStyle("#FB849E", "新品上架", msgTypeBean.getTitle(), tvTitle);
                            } else {
                                tvTitle.setText(msgTypeBean.getTitle());
                            }
                        } else {
                            if (msgTypeBean.getType().equals("case")) {
                                if (!TextUtils.isEmpty(msgTypeBean.getStyle()))
                                    setStyle("#5C7782", msgTypeBean.getStyle(), msgTypeBean.getTitle(), tvTitle);
                                else {
                                    tvTitle.setText(msgTypeBean.getTitle());
                                }

                            }
                        }
                        break;
                    case "news":
                    case "log":
                        layoutParams.height = DensityUtils.dp2px(95f);
                        layoutParams1.width = DensityUtils.dp2px(130f);
                        layoutParams1.height = DensityUtils.dp2px(65f);
                        ivImg.setLayoutParams(layoutParams1);
                        rlLayot.setLayoutParams(layoutParams);
                        X.setRadiusImg(context, ivImg, msgTypeBean.getImgs(), 3);
                        tvTitle.setText(msgTypeBean.getTitle());
                        // log cards swap the room/area row for the designer line, prefixed with
                        // "#" when a designer is present. They also put an icon before the title,
                        // chosen by whether buildStatus equals "已完工". news cards hide both rows.
                        switch (msgTypeBean.getType()) {
                            case "log":
                                rlHallArea.setVisibility(View.GONE);
                                tvDesigner.setVisibility(View.VISIBLE);
                                tvDesigner.setText(TextUtils.isEmpty(msgTypeBean.getDesigner()) ? "" : "#" + msgTypeBean.getDesigner());
                                tvTitle.setText(TextViewHelper.setLeftImage(context, msgTypeBean.getBuildStatus().equals("已完工") ? R.drawable.icon_der : R.drawable.icon_under, "  " + msgTypeBean.getTitle()));
                                break;
                            case "news":
                                rlHallArea.setVisibility(View.GONE);
                                tvDesigner.setVisibility(View.GONE);
                                break;
                        }
                        break;
                    // progsNews uses a taller 110 dp card with a 134×80 dp image, hides the area,
                    // and reuses the room/hall text for the item count; for example, num 3 gives
                    // "共3件商品".
                    case "progsNews":
                        rlHallArea.setVisibility(View.VISIBLE);
                        tvDesigner.setVisibility(View.GONE);
                        tvArea.setVisibility(View.GONE);
                        layoutParams.height = DensityUtils.dp2px(110f);
                        layoutParams1.width = DensityUtils.dp2px(134f);
                        layoutParams1.height = DensityUtils.dp2px(80f);
                        ivImg.setLayoutParams(layoutParams1);
                        rlLayot.setLayoutParams(layoutParams);
                        tvPrice.setText("¥" + msgTypeBean.getPrice());
                        tvTitle.setText(msgTypeBean.getTitle());
                        X.setRadiusImg(context, ivImg, msgTypeBean.getImgs(), 3);
                        tvRoomHall.setText("共" + msgTypeBean.getNum() + "件商品");
                        break;
                }

                // Sending packs the bean into a ProductDetail: picture, title, price as note (an
                // empty string when missing), a description from U.getDescType, and the whole bean
                // as JSON in ext. progsNews also gets one tag carrying the same JSON.
                view.findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductDetail.Builder builder = new ProductDetail.Builder();
                        builder.setPicture(msgTypeBean.getImgs());
                        builder.setTitle(msgTypeBean.getTitle());
                        builder.setNote(TextUtils.isEmpty(msgTypeBean.getPrice()) ? "" : msgTypeBean.getPrice());
                        builder.setDesc(U.getDescType(msgTypeBean.getType()));
                        builder.setExt(JSON.toJSONString(msgTypeBean));
                        builder.setShow(1);
                        if (msgTypeBean.getType().equals("progsNews")) {
                            List<ProductDetail.Tag> tags = new ArrayList<ProductDetail.Tag>();
                            ProductDetail.Tag tag = new ProductDetail.Tag();
                            tag.setLabel("详情");
                            tag.setFocusIframe("素材");
                            tag.setData(JSON.toJSONString(msgTypeBean));
                            tags.add(tag);
                            builder.setTags(tags);

                        }
                        MessageService.sendProductMessage(builder.build());
                        // The header is hidden only when App reports a service connection;
                        // otherwise it stays, so the card can be sent again.
                        if (App.getInstance().isConnectionKf()) {
                            rlRoot.setVisibility(View.GONE);
                        }
                    }
                });
                return view;
            }
        };


        return imPageViewConfig;


    }


    /**
     * Must run before the chat opens, as inToUnicorn does; it reads the current user bean for the
     * id and the profile data.
     */
    public static void setUnicornUserInfo() {
        YSFUserInfo ysfUserInfo = new YSFUserInfo();
        ysfUserInfo.userId = User.getInstance().getUserBean().getId();
        ysfUserInfo.data = userInfoData();
        Unicorn.setUserInfo(ysfUserInfo);
    }


    //添加用户信息
    private static String userInfoData() {
        YSFUser realName;//真实姓名
        YSFUser mobile_phone;//手机号码
        YSFUser lpName;//所属楼盘

        // Builds three fields: real_name from the nickname, mobile_phone from the phone, and
        // lpName using the four-argument YSFUser form with 0 and a label. lpName falls back to
        // "暂无" when the user has none. The list is returned as a JSON array string for
        // YSFUserInfo.data.
        List<YSFUser> data = new ArrayList<>();

        realName = new YSFUser("real_name", User.getInstance().getUserBean().getNickName());
        mobile_phone = new YSFUser("mobile_phone", User.getInstance().getUserBean().getPhone());
        lpName = new YSFUser(0, "lpName", "所属楼盘", TextUtils.isEmpty(User.getInstance().getUserBean().getLpName()) ? "暂无" : User.getInstance().getUserBean().getLpName());
        data.add(realName);
        data.add(mobile_phone);
        data.add(lpName);
        return JSON.toJSONString(data);
    }

    /**
     * This overload always passes true to the SDK; the two-argument one forwards the caller's
     * flag.
     */
    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener) {
        Unicorn.addUnreadCountChangeListener(listener, true);
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean enable) {
        Unicorn.addUnreadCountChangeListener(listener, enable);
    }


    /**
     * 查询当前最后一条会话内容
     */
    public static UnicornMessage queryLastMessage() {
        return Unicorn.queryLastMessage();
    }

    /**
     * 获取当前会话列表
     */
    public static List<Session> getSessionList() {
        return POPManager.getSessionList();
    }

    /**
     * 清空客服的本地轨迹和缓存
     */
    public static void clearCache() {
        Unicorn.clearCache();
    }

    /**
     * 在更换用户时调用，用于清空轨迹、机器人欢迎语频次记录等
     */
    public static void logout() {
        Unicorn.logout();
    }

    /**
     * Styles only the prefix: indices 0 to title.length() get the span built from the given color
     * and white, plus an 11 sp size. The size is converted to px because AbsoluteSizeSpan takes
     * pixels. For example, "新品上架" before a title spans the first four characters, and sub_title
     * keeps the view's default style.
     */
    private static void setStyle(String color, String title, String sub_title, TextView textView) {
        SpannableString s = new SpannableString(title + sub_title);
        PlanBackgroundColorSpan span = new PlanBackgroundColorSpan(Color.parseColor(color), Color.parseColor("#FFFFFF"));
        s.setSpan(span, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(DensityUtils.sp2px(11f));
        s.setSpan(span1, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(s);

    }

}
