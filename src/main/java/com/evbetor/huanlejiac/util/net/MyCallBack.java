/*
 * Adapts xUtils string callbacks into a success and failure pair. onSuccess parses the body with
 * fastjson and sends it to onResponse or onErrorResponse. Transport errors produce a generated
 * JSON body that holds only an errorMsg field, so both paths hand the error handler JSON text.
 * Subclasses implement onResponse and may override onErrorResponse. Cancellation and completion do
 * nothing.
 */
package com.evbetor.huanlejiac.util.net;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.xutils.common.Callback;

/**
 * 接口回调：errorCode 为 "0" 且 errInfoList 为空是成功，交给 onResponse；其余都交给 onErrorResponse。
 */
public abstract class MyCallBack<T> implements Callback.CommonCallback<String> {
    protected Context mContext;

    public MyCallBack(Context context) {
        mContext = context;
    }

    public abstract void onResponse(T response);

    public void onErrorResponse(String error) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(String result) {
        JSONObject body;
        try {
            body = JSONObject.parseObject(result);
        } catch (Exception e) {
            body = null;
        }
        JSONArray errors = body == null ? null : body.getJSONArray("errInfoList");
        if (body != null && "0".equals(body.getString("errorCode")) && (errors == null || errors.isEmpty())) {
            // The raw response string is passed on, not the parsed object, so subclasses get the
            // JSON text and parse it themselves.
            onResponse((T) result);
        } else if (body != null) {
            onErrorResponse(result);
        } else {
            // Text that fails to parse, or parses to null, ends here with a generated body instead
            // of the server's text.
            onErrorResponse(errorBody("数据格式错误"));
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        onErrorResponse(errorBody("网络异常，请检查网络连接"));
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }

    private static String errorBody(String msg) {
        JSONObject body = new JSONObject();
        body.put("errorMsg", msg);
        return body.toJSONString();
    }
}
