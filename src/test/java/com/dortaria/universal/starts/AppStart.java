package com.dortaria.universal.starts;

import static com.dortaria.universal.custom.Pages.*;

import com.dortaria.universal.MainActivity;
import com.dortaria.universal.R;
import com.dortaria.universal.custom.Pages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Start: the backend stand-in on loopback (sample accounts, stubs/backend/accounts.json) and MainActivity under
 * Robolectric pointed at it; saves the login page (target/screens/app-login.png) and, after logging in as the
 * sample member, the home page (target/screens/app-home.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        reset(store -> { });
        System.out.println("Backend stand-in at " + BACKEND.url());
        MainActivity activity = Pages.start();
        Screens.save(activity, "app-login");
        activity.findViewById(R.id.submit).performClick();
        await(() -> onPage(activity, R.id.logout) && message(activity).contains("Logged-in"));
        Screens.save(activity, "app-home");
    }
}
