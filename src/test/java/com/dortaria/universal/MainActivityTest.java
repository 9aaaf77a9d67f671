/*
 * Checks that a freshly set up main activity opens on the login page, with the username, password,
 * submit, change-password and clear views present and visible. It also checks that the activity
 * starts the helper service during setup.
 */
package com.dortaria.universal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.dortaria.universal.custom.CustomHelperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void opensOnTheLoginPageAndStartsTheHelperService() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        for (int id : new int[]{R.id.username, R.id.password, R.id.submit, R.id.change_password, R.id.clear}) {
            View view = activity.findViewById(id);
            assertNotNull(view);
            assertEquals(View.VISIBLE, view.getVisibility());
        }
        // getNextStartedService returns the earliest recorded start, so the helper service must be
        // the first service the activity starts.
        Intent service = Shadows.shadowOf(activity).getNextStartedService();
        assertEquals(CustomHelperService.class.getName(), service.getComponent().getClassName());
    }
}
