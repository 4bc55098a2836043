package com.evbetor.huanlejiac;

import android.app.Activity;
import android.content.Intent;

import com.evbetor.huanlejiac.ui.MainActivity;
import com.evbetor.huanlejiac.ui.login.GuideActivity;
import com.evbetor.huanlejiac.ui.login.LogoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The host: starts the app from its launcher against the stub server, opens each screen the app asks for up
 * to MainActivity (skipping the first-run guide as a user would), and prints what each screen shows.
 * Run: mvn -B test -Dtest=AppHost
 */
public class AppHost extends JobTest {

    @Test
    public void run() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LogoActivity.class);
        Activity screen = start(LogoActivity.class, launcher);
        print(screen);
        while (!(screen instanceof MainActivity)) {
            final Activity current = screen;
            waitFor(current::isFinishing);
            screen = startNext();
            settle(1500);
            print(screen);
            if (screen instanceof GuideActivity)
                screen.findViewById(R.id.tv_skip).performClick();
        }
    }

    static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + "\n" + texts(screen));
    }
}
