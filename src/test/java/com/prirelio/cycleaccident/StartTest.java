/*
 * Checks where SplashScreen leads once its three-second delay ends: the login screen when nobody
 * is logged in, MainActivity after a login saved by an earlier run, and a single login screen when
 * the splash is recreated during its delay. The main looper's clock is advanced by hand, so every
 * timing is exact rather than waited for.
 */
package com.prirelio.cycleaccident;

import android.os.Looper;

import com.prirelio.cycleaccident._activity.LoginActvity;
import com.prirelio.cycleaccident._activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    /**
     * Idles 2900 ms and checks nothing started, then 100 ms more to reach exactly 3000 ms, when
     * the next screen must have been started.
     */
    private SplashScreen splashFor3Seconds() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull("nothing opens before 3 s", shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return splash;
    }

    @Test
    public void opensLoginWhenNobodyIsLoggedIn() {
        LoginActvity login = next(splashFor3Seconds(), LoginActvity.class);
        assertTrue(login.findViewById(R.id.login_activity_username_et).isShown());
    }

    @Test
    public void opensHomeWhenAnEarlierRunSavedALogin() throws Exception {
        loggedIn("5550001");
        // The login is saved and the app then started cold, so the splash decides from what that
        // earlier run stored.
        coldStart();
        MainActivity main = next(splashFor3Seconds(), MainActivity.class);
        assertTrue(text(main, R.id.home_text_msg).length() > 0);
    }

    @Test
    public void aSplashRecreatedDuringItsDelayOpensLoginOnceThreeSecondsAfterItsNewStart() {
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        // Recreated 1000 ms in, the old delay would end at 3000 ms, yet nothing starts by 3900 ms;
        // the new delay ends at 4000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        // The application's queue is read because recreation replaces the activity instance, and
        // by 7000 ms it holds one LoginActvity start and no second one.
        assertNull("nothing opens before 3 s", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(LoginActvity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertNull("a second screen", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
