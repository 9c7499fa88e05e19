/*
 * Robolectric tests that log in as fixed users through StandIn.logIn, open a screen from the
 * options menu and poll with waitFor until the asynchronous reply reaches the views. Several tests
 * compare the screen with StandIn.state, which exposes what the server side holds or has received,
 * so both directions of a request get checked. Validation cases assert a toast and no showing
 * progress dialog, which together show that nothing was posted.
 */
package com.misaza.amit.heroinsurance;

import static com.misaza.amit.heroinsurance.StandIn.click;
import static com.misaza.amit.heroinsurance.StandIn.logIn;
import static com.misaza.amit.heroinsurance.StandIn.menu;
import static com.misaza.amit.heroinsurance.StandIn.text;
import static com.misaza.amit.heroinsurance.StandIn.turnWhileLoading;
import static com.misaza.amit.heroinsurance.StandIn.type;
import static com.misaza.amit.heroinsurance.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My Benefits, Notifications, Support and Settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Test
    public void myBenefitsShowsTheServersDescription() throws Exception {
        MainActivity activity = logIn("asha@example.com", "asha123");
        menu(activity, R.id.menu_my_benefits);
        Object benefits = StandIn.state("benefits");
        // The expected text is read from the server state, so the test does not depend on its
        // wording.
        waitFor(() -> text(activity, R.id.my_benefit_text).equals(benefits));
    }

    @Test
    public void notificationsListDescriptionAndTime() throws Exception {
        MainActivity activity = logIn("asha@example.com", "asha123");
        menu(activity, R.id.menu_notifications);
        ListView list = activity.findViewById(R.id.notification_list);
        waitFor(() -> list.getAdapter() != null);
        // This user has two notifications, and each adapter item joins the description and the
        // time with a blank line between them.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Claim 7781 has been approved\n\n2026-11-20 16:30", list.getAdapter().getItem(1));
    }

    @Test
    public void turningTheDeviceWhileNotificationsLoadShowsThemOnce() throws Exception {
        // The activity is recreated while the request is pending; an exact count of two shows the
        // rows were not added a second time.
        MainActivity activity = turnWhileLoading(logIn("asha@example.com", "asha123"), R.id.menu_notifications);
        ListView list = activity.findViewById(R.id.notification_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }

    @Test
    public void aUserWithoutNotificationsSeesNoData() throws Exception {
        MainActivity activity = logIn("ravi@example.com", "ravi123");
        menu(activity, R.id.menu_notifications);
        // This user has no notifications, so only the no-data text is expected.
        waitFor(() -> activity.findViewById(R.id.txt_no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void supportPostsTheFormAndClearsIt() throws Exception {
        MainActivity activity = logIn("asha@example.com", "asha123");
        menu(activity, R.id.menu_support);
        type(activity, R.id.name, "Asha Rao");
        type(activity, R.id.email, "asha@example.com");
        // Five digits break the ten-digit phone rule, so the first click stops at validation.
        type(activity, R.id.phone, "98450");
        type(activity, R.id.city, "Pune");
        type(activity, R.id.subject, "Claim status");
        type(activity, R.id.message, "When will claim 7781 be paid?");
        click(activity, R.id.support_button);
        assertEquals("Mobile Number Should be 10 digits", ShadowToast.getTextOfLatestToast());
        // callApi would show its progress dialog before posting
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        type(activity, R.id.phone, "9845012345");
        click(activity, R.id.support_button);
        // An emptied form marks a finished post; only after that is the recorded message read.
        waitFor(() -> text(activity, R.id.message).isEmpty() && text(activity, R.id.name).isEmpty());
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> messages = (List<Map<String, Object>>) StandIn.state("supportMessages");
        // The newest entry is the message this test just sent.
        Map<String, Object> sent = messages.get(messages.size() - 1);
        assertEquals("When will claim 7781 be paid?", sent.get("message"));
        assertEquals("9845012345", sent.get("phone"));
        // The post carries the logged-in user's id, which is 1 for this user.
        assertEquals("1", sent.get("user_id"));
    }

    @Test
    public void settingsShowTheSessionAndSaveWhatTheServerEchoes() throws Exception {
        MainActivity activity = logIn("kiran@example.com", "kiran123");
        menu(activity, R.id.menu_settings);
        // The settings fields start from the session: this user's policy number and an empty
        // alternate email.
        assertEquals("P2001", text(activity, R.id.policy));
        assertEquals("", text(activity, R.id.second_email));

        type(activity, R.id.policy, "P1002");
        // An address without an @ fails the email check, which the toast and the absent dialog
        // confirm.
        type(activity, R.id.second_email, "kiran.example.com");
        click(activity, R.id.save);
        assertEquals("Invalid Email", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        type(activity, R.id.second_email, "kiran.alt@example.com");
        click(activity, R.id.save);
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // Waits until the session holds the new values, then checks that the server's stored user
        // received the same ones.
        waitFor(() -> "P1002".equals(session.getUserDetails().get("policy_number")));
        assertEquals("kiran.alt@example.com", session.getUserDetails().get("alternate_email"));
        @SuppressWarnings("unchecked")
        Map<String, Object> kiran = ((Map<String, Map<String, Object>>) StandIn.state("users")).get("kiran@example.com");
        assertEquals("P1002", kiran.get("policy_number"));
        assertEquals("kiran.alt@example.com", kiran.get("alternate_email"));
    }
}
