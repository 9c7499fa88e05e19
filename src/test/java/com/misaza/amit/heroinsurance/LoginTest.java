package com.misaza.amit.heroinsurance;

import static com.misaza.amit.heroinsurance.StandIn.click;
import static com.misaza.amit.heroinsurance.StandIn.shown;
import static com.misaza.amit.heroinsurance.StandIn.type;
import static com.misaza.amit.heroinsurance.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.misaza.amit.heroinsurance.fragment.LoginFragment;
import com.misaza.amit.heroinsurance.fragment.MyInsuranceFragment;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start and log in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    MainActivity activity;

    @Before
    public void firstStartShowsLogIn() throws Exception {
        StandIn.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(activity) instanceof LoginFragment);
        // the menu's screens need a user, so it shows only once logged in
        assertFalse(activity.onCreateOptionsMenu(new RoboMenu(activity)));
    }

    HashMap<String, String> session() {
        return new SessionManager(RuntimeEnvironment.getApplication()).getUserDetails();
    }

    @Test
    public void logInStoresTheUserAndShowsMyInsurance() throws Exception {
        type(activity, R.id.email, "asha@example.com");
        type(activity, R.id.password, "asha123");
        click(activity, R.id.login_button);
        waitFor(() -> shown(activity) instanceof MyInsuranceFragment);

        HashMap<String, String> user = session();
        assertEquals("token-asha-1", user.get("api_token"));
        assertEquals("1", user.get("id"));
        assertEquals("P1001", user.get("policy_number"));
        assertEquals("null", user.get("alternate_email"));
        assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
        // a later start goes straight to My Insurance
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(again) instanceof MyInsuranceFragment);
    }

    @Test
    public void wrongPasswordLeavesNoSession() throws Exception {
        type(activity, R.id.email, "asha@example.com");
        type(activity, R.id.password, "wrong");
        click(activity, R.id.login_button);
        waitFor(() -> "Some error occured".equals(ShadowToast.getTextOfLatestToast()));

        assertNull(session().get("api_token"));
        assertTrue(shown(activity) instanceof LoginFragment);
    }

    @Test
    public void invalidEmailIsRefusedBeforeAnyRequest() {
        type(activity, R.id.email, "asha.example.com");
        type(activity, R.id.password, "asha123");
        click(activity, R.id.login_button);

        assertEquals("Invalid Email", ShadowToast.getTextOfLatestToast());
        // callApi shows its progress dialog before it sends anything
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(new SessionManager(activity).isLoggedIn());
    }
}
