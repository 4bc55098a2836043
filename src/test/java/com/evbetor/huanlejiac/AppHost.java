package com.evbetor.huanlejiac;

import android.app.Activity;
import android.content.Intent;

import com.evbetor.huanlejiac.ui.MainActivity;
import com.evbetor.huanlejiac.ui.login.LogoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The host: starts the app from its launcher against the stub server, follows each screen it opens up to
 * MainActivity, and prints what each screen shows. Run: mvn -B test -Dtest=AppHost
 */
public class AppHost extends JobTest {

    @Test
    public void run() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LogoActivity.class);
        Activity screen = start(LogoActivity.class, launcher);
        while (true) {
            print(screen);
            if (screen instanceof MainActivity)
                break;
            final Activity current = screen;
            waitFor(() -> current.isFinishing());
            screen = startNext();
            if (!(screen instanceof MainActivity) && screen.findViewById(R.id.tv_skip) != null) {
                print(screen);
                screen.findViewById(R.id.tv_skip).performClick();
                screen = startNext();
            }
        }
        waitFor(() -> true);
        print(screen);
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + "\n" + texts(screen));
    }
}
