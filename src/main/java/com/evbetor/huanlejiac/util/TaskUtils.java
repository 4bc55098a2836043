/*
 * Reports a user's reward task action through X.post and then keeps a local tally of those actions
 * in SPHelper under "storageBean". postSave is the entry point. Its response callback first calls
 * resetStorageIfNewDay so a stale tally is dropped. Then getStorage loads or creates the
 * StorageBean, and typeSate reduces the task type to a case label. Each branch updates counts or
 * id lists, saves the bean back as fastjson text, and picks between a LottiePopup, a toast or an
 * EventBus message. showFailToast serves both error and success messages.
 */
package com.evbetor.huanlejiac.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.hjq.toast.ToastUtils;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.bean.StorageBean;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.ui.popup.LottiePopup;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;
import com.evbetor.huanlejiac.view.ToastCommom;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TaskUtils {
    /**
     * Sends type, the current user id and, only when planId is non-empty, causeId.
     * User.getInstance().getUserBean() is read here, so it must already hold a user.
     */
    public static void postSave(Context context, String type, String planId) {
        Map<String, String> param = New.map();
        param.put("type", type);
        param.put("userId", User.getInstance().getUserBean().getId());
        if (!TextUtils.isEmpty(planId)) {
            param.put("causeId", planId);
        }
        X.post(NetConfig.SAVE_SHARE_BY_COIN, param, new MyCallBack<String>(context) {
            @Override
            public void onResponse(String response) {
                BaseBean baseBean = New.parse(response, BaseBean.class);
                // The reset must run before getStorage. Otherwise a tally saved under an older
                // marker value would be loaded and extended instead of starting from a new
                // StorageBean.
                resetStorageIfNewDay();
                StorageBean storageBean = getStorage();
                String state = typeSate(type);
                switch (state) {
                    case "评论":
                        // currentCount is capped at 5, so repeated comments stop raising it. The
                        // check below compares it to maxCount after the increment: for example,
                        // currentCount 4 becomes 5 and shows the popup when maxCount is 5.
                        if (storageBean.getCurrentCount() < 5) {
                            storageBean.setCurrentCount(storageBean.getCurrentCount() + 1);
                        }

                        if (storageBean.getMaxCount() == storageBean.getCurrentCount()) {
                            // The popup is shown on the main thread after a 400 ms delay, in place
                            // of the success toast.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    new LottiePopup(context, 10).showPopupWindow();
                                }
                            }, 400);
                        } else {
                            // showFailToast carries the success text here as well; only an empty
                            // message falls back to its default text.
                            showFailToast(context, "评论发表成功");

                        }
                        SPHelper.put("storageBean", JSON.toJSONString(storageBean));
                        break;
                    case "点赞":
                        // A new id is appended to giveList; when the list size then equals
                        // giveCount, the popup replaces the toast and the callback returns after
                        // saving. A repeated id changes nothing but still toasts. The very first
                        // id only creates the list and never reaches the giveCount check.
                        if (storageBean.getGiveList() != null && !storageBean.getGiveList().isEmpty()) {
                            if (storageBean.getGiveList().indexOf(planId) == -1) {
                                storageBean.getGiveList().add(planId);
                                if (storageBean.getGiveCount() == storageBean.getGiveList().size()) {
                                    new LottiePopup(context, 10).showPopupWindow();
                                    SPHelper.put("storageBean", JSON.toJSONString(storageBean));
                                    return;
                                }
                            }
                        } else {
                            List<String> dian = New.list();
                            dian.add(planId);
                            storageBean.setGiveList(dian);
                        }
                        showFailToast(context, "点赞成功");
                        SPHelper.put("storageBean", JSON.toJSONString(storageBean));

                        break;
                    case "收藏":
                        // Collections are tracked only when the response has finishStatus "true";
                        // otherwise only the toast shows and the tally is not saved.
                        if (baseBean.getFinishStatus().equals("true")) {
                            // A missing or empty list means this is the first collection in the
                            // tally, and that case always shows the type-2 popup.
                            if (storageBean.getCollectList() == null || storageBean.getCollectList().isEmpty()) {
                                List<String> shoucang = New.list();
                                shoucang.add(planId);
                                storageBean.setCollectList(shoucang);
                                new LottiePopup(context, 2).showPopupWindow();
                                SPHelper.put("storageBean", JSON.toJSONString(storageBean));
                                return;
                            }
                            if (storageBean.getCollectList().indexOf(planId) == -1) {
                                storageBean.getCollectList().add(planId);
                                SPHelper.put("storageBean", JSON.toJSONString(storageBean));
                                // The popup keeps showing for each new id while the list size is
                                // at most maxCount. For example, with maxCount 3 the second and
                                // third new ids get it and the fourth gets the toast; a repeated
                                // id also falls through to the toast.
                                if (storageBean.getCollectList().size() <= storageBean.getMaxCount()) {
                                    new LottiePopup(context, 2).showPopupWindow();
                                    return;
                                }
                            }
                            ToastUtils.show("收藏成功");
                        } else {
                            ToastUtils.show("收藏成功");
                        }
                        break;
                    case "签到":
                        // These four task types keep no tally; a completed task only posts an
                        // EventMessage with the "我的欢乐币" key to EventBus subscribers.
                        if (baseBean.getFinishStatus().equals("true")) {
                            EventBus.getDefault().post(new EventMessage<>("我的欢乐币", ""));
                        }
                        break;
                    case "开通VIP":
                        if (baseBean.getFinishStatus().equals("true")) {
                            EventBus.getDefault().post(new EventMessage<>("我的欢乐币", ""));
                        }
                        break;
                    case "完善楼盘信息":
                        if (baseBean.getFinishStatus().equals("true")) {
                            EventBus.getDefault().post(new EventMessage<>("我的欢乐币", ""));
                        }
                        break;
                    case "完善收货地址":
                        if (baseBean.getFinishStatus().equals("true")) {
                            EventBus.getDefault().post(new EventMessage<>("我的欢乐币", ""));
                        }
                        break;
                    case "浏览设计方案":
                        // Plan views follow the like branch but use planIdList, still comparing
                        // its size to giveCount. This branch always saves and never toasts.
                        if (storageBean.getPlanIdList() != null && !storageBean.getPlanIdList().isEmpty()) {
                            if (storageBean.getPlanIdList().indexOf(planId) == -1) {
                                storageBean.getPlanIdList().add(planId);
                                if (storageBean.getGiveCount() == storageBean.getPlanIdList().size()) {
                                    new LottiePopup(context, 10).showPopupWindow();
                                }
                            }
                        } else {
                            List<String> list = New.list();
                            list.add(planId);
                            storageBean.setPlanIdList(list);
                        }
                        SPHelper.put("storageBean", JSON.toJSONString(storageBean));


                        break;
                }
                L.e(storageBean.toString());


            }

            @Override
            public void onErrorResponse(String response) {
                BaseBean baseBean = New.parse(response, BaseBean.class);
                showFailToast(context, baseBean.getErrorMsg());

            }
        });
    }

    /**
     * Any type containing one of the four keywords is cut to its first two characters, wherever
     * the keyword appears; for example, "评论xx" becomes "评论". Other types pass unchanged. A "分享"
     * label matches no case in postSave, so no branch runs for it.
     */
    private static String typeSate(String type) {
        if (type.contains("点赞") || type.contains("评论") || type.contains("收藏") || type.contains("分享")) {
            return type.substring(0, 2);
        }
        return type;

    }

    public static StorageBean getStorage() {
        StorageBean storageBean;
        // A missing or empty stored string, including right after resetStorageIfNewDay blanked it,
        // yields a new StorageBean instead of being parsed.
        if (TextUtils.isEmpty((String) SPHelper.get("storageBean", ""))) {
            storageBean = new StorageBean();
        } else {
            storageBean = JSON.parseObject((String) SPHelper.get("storageBean", ""), StorageBean.class);
        }
        return storageBean;

    }

    /**
     * The first call only records the marker. Later calls compare it with
     * DateDayUtils.CurrentTime(); when they differ, the new value is stored and "storageBean" is
     * blanked, so the next getStorage starts from a new bean.
     */
    public static void resetStorageIfNewDay() {
        if (TextUtils.isEmpty((String) SPHelper.get("isDay", ""))) {
            SPHelper.put("isDay", DateDayUtils.CurrentTime());
        } else if (!((String) SPHelper.get("isDay", "")).equals(DateDayUtils.CurrentTime())) {
            SPHelper.put("isDay", DateDayUtils.CurrentTime());
            SPHelper.put("storageBean", "");

        }
    }

    /**
     * The no-argument toastFailShow is used when the message is null or empty, so callers can pass
     * a server message that may be missing.
     */
    public static void showFailToast(Context context, String errorMsg) {
        if (TextUtils.isEmpty(errorMsg)) {
            ToastCommom.createToastConfig().toastFailShow(context);
        } else {
            ToastCommom.createToastConfig().toastFailShow(context, errorMsg);

        }
    }
}
