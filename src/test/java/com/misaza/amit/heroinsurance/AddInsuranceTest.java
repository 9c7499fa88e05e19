/*
 * Each test starts from a logged-in user who taps My Insurance's add button, then waits until the
 * policy-type spinner holds five entries from the server. choose selects a spinner entry by its
 * text and idles the main looper so the selection listener runs before the next step, and fill
 * uses it to complete the whole form. The tests cover the spinner's contents and how it toggles
 * the vehicle field, a successful post, and refusals made before any request.
 */
package com.misaza.amit.heroinsurance;

import static com.misaza.amit.heroinsurance.StandIn.click;
import static com.misaza.amit.heroinsurance.StandIn.logIn;
import static com.misaza.amit.heroinsurance.StandIn.shown;
import static com.misaza.amit.heroinsurance.StandIn.type;
import static com.misaza.amit.heroinsurance.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.misaza.amit.heroinsurance.fragment.AddInsuranceFragment;
import com.misaza.amit.heroinsurance.fragment.MyInsuranceFragment;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Add Insurance, reached from My Insurance's add button. */
@RunWith(RobolectricTestRunner.class)
public class AddInsuranceTest {
    MainActivity activity;
    Spinner types;

    @Before
    public void openAddInsurance() throws Exception {
        activity = logIn("meera@example.com", "meera123");
        click(activity, R.id.add_button);
        types = activity.findViewById(R.id.policy_type);
        // Loaded once five items are present, the first being the Select Type prompt, as the first
        // test checks.
        waitFor(() -> types.getAdapter().getCount() == 5);
    }

    void choose(String type) {
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            // Entries are compared with equals, so the text must match exactly; an unmatched type
            // leaves the selection unchanged.
            if (types.getAdapter().getItem(i).equals(type)) {
                types.setSelection(i);
            }
        }
        // Selection callbacks are posted to the main looper, so idling delivers them before the
        // form is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void fill(String policyNo, String type, String vehicleNo) {
        type(activity, R.id.policy_no, policyNo);
        choose(type);
        type(activity, R.id.vehicle_no, vehicleNo);
        type(activity, R.id.policy_name, "Private car package");
        // Dates are typed as day/month/year text.
        type(activity, R.id.policy_start_date, "1/1/2026");
        type(activity, R.id.policy_end_date, "31/12/2026");
        type(activity, R.id.premium, "7300");
    }

    @Test
    public void typesComeFromTheServerAndMotorShowsTheVehicleField() {
        assertEquals("Select Type", types.getAdapter().getItem(0));
        assertEquals("Health", types.getAdapter().getItem(2));
        choose("Motor");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vehicle_no).getVisibility());
        choose("Health");
        assertEquals(View.GONE, activity.findViewById(R.id.vehicle_no).getVisibility());
    }

    @Test
    public void aFilledFormIsPostedClearedAndMyInsuranceOpens() throws Exception {
        fill("OIC-5521", "Motor", "TN09CD4321");
        EditText policyNo = activity.findViewById(R.id.policy_no);
        click(activity, R.id.insurance_button);
        // My Insurance replacing the form marks success; the toast and the cleared policy field
        // are checked after it.
        waitFor(() -> shown(activity) instanceof MyInsuranceFragment);

        assertEquals("Policy added successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("", policyNo.getText().toString());
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> added = ((Map<String, List<Map<String, Object>>>) StandIn.state("addedPolicies")).get("3");
        assertEquals("OIC-5521", added.get(0).get("policy_number"));
        assertEquals("Motor", added.get(0).get("policy_type"));
        assertEquals("TN09CD4321", added.get(0).get("vehicle_number"));
    }

    @Test
    public void blankFieldsAreRefusedBeforeAnyPost() {
        // A blank policy number is refused first; with Health chosen the vehicle field is hidden,
        // so its emptiness is not what is tested.
        fill("", "Health", "");
        click(activity, R.id.insurance_button);
        assertEquals("Policy No cannot be Blank", ShadowToast.getTextOfLatestToast());

        // With Motor chosen, the vehicle number becomes required, so an empty one is refused.
        fill("OIC-5522", "Motor", "");
        click(activity, R.id.insurance_button);
        assertEquals("Vehicle No cannot be Blank", ShadowToast.getTextOfLatestToast());
        // callApi would show its progress dialog before posting
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The form is still showing, since nothing was posted.
        assertTrue(shown(activity) instanceof AddInsuranceFragment);
    }
}
