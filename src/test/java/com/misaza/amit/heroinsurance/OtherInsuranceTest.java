package com.misaza.amit.heroinsurance;

import static com.misaza.amit.heroinsurance.StandIn.click;
import static com.misaza.amit.heroinsurance.StandIn.logIn;
import static com.misaza.amit.heroinsurance.StandIn.menu;
import static com.misaza.amit.heroinsurance.StandIn.shown;
import static com.misaza.amit.heroinsurance.StandIn.text;
import static com.misaza.amit.heroinsurance.StandIn.turnWhileLoading;
import static com.misaza.amit.heroinsurance.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.misaza.amit.heroinsurance.fragment.AddInsuranceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Other Insurance. */
@RunWith(RobolectricTestRunner.class)
public class OtherInsuranceTest {

    @Test
    public void listsTheAddedPoliciesAndAddOpensAddInsurance() throws Exception {
        MainActivity activity = logIn("asha@example.com", "asha123");
        menu(activity, R.id.menu_other_insurance);
        ListView list = activity.findViewById(R.id.myinsyrance_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("NIA-9020", text(row, R.id.policy_no));
        assertEquals("KA01AB1234", text(row, R.id.vin_no));

        click(activity, R.id.add_button);
        assertTrue(shown(activity) instanceof AddInsuranceFragment);
    }

    @Test
    public void aUserWhoAddedNoneSeesNoData() throws Exception {
        MainActivity activity = logIn("ravi@example.com", "ravi123");
        menu(activity, R.id.menu_other_insurance);
        TextView noData = activity.findViewById(R.id.txt_no_data);
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
    }

    @Test
    public void turningTheDeviceWhileTheListLoadsShowsItOnce() throws Exception {
        MainActivity activity = turnWhileLoading(logIn("asha@example.com", "asha123"), R.id.menu_other_insurance);
        ListView list = activity.findViewById(R.id.myinsyrance_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }
}
