package com.evbetor.huanlejiac.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.evbetor.huanlejiac.App;
import com.evbetor.huanlejiac.JobTest;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.ui.MainActivity;
import com.evbetor.huanlejiac.ui.login.GuideActivity;
import com.evbetor.huanlejiac.ui.login.LoginActivity;
import com.evbetor.huanlejiac.ui.login.LogoActivity;
import com.evbetor.huanlejiac.ui.login.PhoneLoginActivity;
import com.evbetor.huanlejiac.util.SPHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 (start, version check, guide) and 4 (phone login), and the login guard. */
public class StartAndLoginJobsTest extends JobTest {

    /** Job 1: the launcher checks the version, shows the guide on a first run only, then the home tab. */
    @Test
    public void startShowsGuideOnFirstRunOnly() {
        Activity logo = launch();
        waitFor(logo::isFinishing);
        // the version answer arrived (auditStatus is stored from it) before the app moved on
        assertEquals("0", SPHelper.get("auditStatus", ""));
        Activity guide = startNext();
        assertTrue(guide instanceof GuideActivity);
        assertTrue(texts(guide).contains("跳过"));
        assertFalse(texts(guide).contains("立即体验"));
        ((ViewPager) guide.findViewById(R.id.guide_viewPager)).setCurrentItem(3);
        waitFor(() -> texts(guide).contains("立即体验"));
        guide.findViewById(R.id.tv_join).performClick();
        Activity main = startNext();
        assertTrue(main instanceof MainActivity);
        waitFor(() -> texts(main).contains("精选方案"));
        assertTrue(texts(main).contains("热门楼盘"));

        // second run: straight to the main screen
        Activity again = launch();
        waitFor(again::isFinishing);
        assertTrue(startNext() instanceof MainActivity);

        // a run with the server out of reach: the version check fails and the app goes on
        server.stop();
        Activity offline = launch();
        waitFor(offline::isFinishing);
        assertTrue(startNext() instanceof MainActivity);
    }

    /**
     * Job 1, a newer version on the server: the update popup; "暂不更新" goes on and isn't asked again for that
     * version; for the next version "确认" downloads the package and hands it to the installer.
     */
    @Test
    public void newVersionIsOfferedSkippedThenInstalled() throws Exception {
        server.publishVersion("1.1.0", "修复了一些问题");
        Activity logo = launch();
        View popup = latestPopup();
        assertTrue(texts(popup).contains("发现新版本\n修复了一些问题"));
        clickText(popup, "暂不更新");
        waitFor(logo::isFinishing);
        assertTrue(startNext() instanceof GuideActivity);

        Activity again = launch();
        waitFor(again::isFinishing);
        assertTrue(startNext() instanceof GuideActivity);

        server.publishVersion("1.2.0", "新增签到日历");
        ActivityController<LogoActivity> controller = Robolectric.buildActivity(LogoActivity.class, launcher()).setup();
        Activity third = controller.get();
        View offer = latestPopup();
        assertTrue(texts(offer).contains("新增签到日历"));
        clickText(offer, "确认");
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(App.FilePath, third.getString(R.string.app_name) + "1.2.0.apk");
        try (ZipFile zip = new ZipFile(apk)) {
            assertTrue(zip.getEntry("version.txt") != null);
        }
        // back from the installer the splash closes
        controller.pause().resume();
        assertTrue(third.isFinishing());
    }

    /**
     * Job 4 with the login guard: on the "我的" tab a guest's tap on 签到 shows the login popup; through it, the
     * login screen and the phone login, the review account logs in, and the "登录成功" event redraws the tab.
     */
    @Test
    public void guestLogsInWithPhoneFromLoginPopup() {
        MainActivity main = start(MainActivity.class);
        tab(main, 4);
        assertTrue(texts(main).contains("请登录/注册"));
        main.findViewById(R.id.ll_sign_in).performClick();
        View popup = latestPopup();
        assertTrue(texts(popup).contains("您还没有登录"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        popup.findViewById(R.id.tv_login).performClick();
        Activity login = startNext();
        assertTrue(login instanceof LoginActivity);

        login.findViewById(R.id.ll_phone_login).performClick();
        Activity phone = startNext();
        assertTrue(phone instanceof PhoneLoginActivity);
        View confirm = phone.findViewById(R.id.tv_confirm);
        ((EditText) phone.findViewById(R.id.et_phone)).setText(server.reviewPhone());
        assertFalse(confirm.isEnabled());
        ((EditText) phone.findViewById(R.id.et_code)).setText(server.reviewCode());
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        waitFor(phone::isFinishing);
        assertTrue(User.isLogin());
        assertEquals("13800138000", User.getInstance().getUserBean().getPhone());

        // the "登录成功" event reached the user tab, still on screen behind the login screens
        assertTrue(texts(main).contains("Hi，审核体验账号"));
        assertFalse(texts(main).contains("请登录/注册"));
    }

    private static Activity launch() {
        return start(LogoActivity.class, launcher());
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LogoActivity.class);
    }
}
