/*
 * Keeps the logged-in user in one eagerly created process-wide instance, backed by the copy saved
 * through SPHelper. Login and profile updates parse a response, save it, then go through init to
 * set the login flag, while logout clears both memory and storage. isLogin and getInstance first
 * restore the saved user when memory is empty, so a saved user is picked up again.
 */
package com.evbetor.huanlejiac.bean;

import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.SPHelper;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

public class User implements Serializable {
    private static final User mInstance = new User();
    private boolean isLogin = false;
    private UserBean mUserBean;

    public static boolean isLogin() {
        if (!mInstance.isLogin) {
            UserBean bean = SPHelper.getUser();
            if (bean != null)
                init(bean);
        }
        return mInstance.isLogin;
    }

    /**
     * mUserBean is set and saved before the event is posted, but isLogin is only set true by init
     * afterwards.
     */
    public static User login(String respose) {//登录
        mInstance.mUserBean = New.parse(respose, UserBean.class);
        SPHelper.putUser(mInstance.mUserBean);
        EventBus.getDefault().post(new EventMessage<>("登录成功", ""));
        return init(mInstance.mUserBean);
    }

    private static User init(UserBean bean) {
        mInstance.isLogin = true;
        mInstance.mUserBean = bean;
        return mInstance;
    }

    public UserBean.MalluserBean getUserBean() {
        return mUserBean.getMalluser();
    }
    public String getsessionKey() {
        return mUserBean.getSessionKey();
    }

    public UserBean getUser() {
        return mUserBean;
    }

    /**
     * Keeps the current session key over whatever the parsed bean holds, so a current user must be
     * loaded before this is called.
     */
    public static User updateUserInfo(String responseStr) {
        UserBean bean = New.parse(responseStr, UserBean.class);
        bean.setSessionKey(mInstance.getsessionKey());
        SPHelper.putUser(bean);
        return init(bean);
    }

    /**
     * Edits the loaded user in place. An unrecognised key changes nothing, but the user is still
     * saved and marked logged in.
     */
    public static void updateUserBean(String key, String value) {//更新用户信息
        UserBean.MalluserBean userBean = mInstance.mUserBean.getMalluser();
        switch (key) {
            case "nickname":
                userBean.setNickName(value);
                break;
            case "phone":
                userBean.setPhone(value);
                break;

            case "logo":
                userBean.setLogo(value);
                break;
            case "unionid":
                userBean.setUnionId(value);
                break;
        }
        mInstance.mUserBean.setMalluser(userBean);
        SPHelper.putUser(mInstance.mUserBean);

        init(mInstance.mUserBean);
    }

    public static User getInstance() {
        if (mInstance.mUserBean == null) {
            UserBean bean = SPHelper.getUser();
            if (bean != null)
                init(bean);
        }
        return mInstance;
    }

    public static void logout() {//退出登录
        mInstance.isLogin = false;
        mInstance.mUserBean = null;
        SPHelper.remove("UserBean");
        EventBus.getDefault().post(new EventMessage<>("退出登录", ""));
    }
}
