package com.misaza.amit.heroinsurance;

import static com.misaza.amit.heroinsurance.StandIn.click;
import static com.misaza.amit.heroinsurance.StandIn.logIn;
import static com.misaza.amit.heroinsurance.StandIn.menu;
import static com.misaza.amit.heroinsurance.StandIn.shown;
import static com.misaza.amit.heroinsurance.StandIn.state;
import static com.misaza.amit.heroinsurance.StandIn.text;
import static com.misaza.amit.heroinsurance.StandIn.type;
import static com.misaza.amit.heroinsurance.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.util.Map;

import com.misaza.amit.heroinsurance.fragment.PaymentLandingFragment;
import com.misaza.amit.heroinsurance.fragment.RenewalPendingDetailsFragment;
import com.misaza.amit.heroinsurance.utils.Constansts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

/** Renewal, premium details and the payment landing page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class RenewalTest {
    MainActivity activity;

    @Before
    public void logInAndRenewTheSecondPolicy() throws Exception {
        activity = logIn("asha@example.com", "asha123");
        renewTheSecondPolicy();
    }

    void renewTheSecondPolicy() throws Exception {
        menu(activity, R.id.menu_renewal);
        ListView list = activity.findViewById(R.id.renewal_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.getAdapter().getView(1, null, list).findViewById(R.id.renew).performClick();
        waitFor(() -> shown(activity) instanceof RenewalPendingDetailsFragment && text(activity, R.id.policy_amount).length() > 0);
    }

    @Test
    public void detailsComeFromTheServerAndPayPostsThem() {
        assertEquals("Asha Rao", text(activity, R.id.insured_name));
        assertEquals("P1002", text(activity, R.id.policy_name));
        assertEquals("3200", text(activity, R.id.policy_amount));
        assertEquals("MA3EHKD1S00100022", text(activity, R.id.chassis_no));

        click(activity, R.id.insurance_button);
        assertTrue(shown(activity) instanceof PaymentLandingFragment);
        PostingWebView webView = Shadow.extract(activity.findViewById(R.id.webview));
        assertEquals(Constansts.PAYMENT_LANDING_URL, webView.postedUrl);
        assertEquals("Insured_Name=Asha%20Rao&Policy_No=P1002&Chasssis_No=MA3EHKD1S00100022&AppType=M", webView.postedData);
    }

    @Test
    public void anEmptyChassisNumberOpensNothing() {
        type(activity, R.id.chassis_no, "");
        click(activity, R.id.insurance_button);
        assertEquals("Please enter chasis number first.", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity) instanceof RenewalPendingDetailsFragment);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPolicyWithNoVehicleNumberLeavesTheChassisFieldOpen() throws Exception {
        Map<String, Object> policy = ((Map<String, Map<String, Object>>) state("policies")).get("P1002");
        Object vin = policy.put("Vin_No", null);
        try {
            renewTheSecondPolicy();
        } finally {
            policy.put("Vin_No", vin);
        }
        assertEquals("", text(activity, R.id.chassis_no));
        assertTrue(activity.findViewById(R.id.chassis_no).isEnabled());
    }
}
