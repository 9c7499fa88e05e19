package com.misaza.amit.heroinsurance;

import static com.misaza.amit.heroinsurance.StandIn.click;
import static com.misaza.amit.heroinsurance.StandIn.logIn;
import static com.misaza.amit.heroinsurance.StandIn.shown;
import static com.misaza.amit.heroinsurance.StandIn.text;
import static com.misaza.amit.heroinsurance.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.misaza.amit.heroinsurance.fragment.AddInsuranceFragment;
import com.misaza.amit.heroinsurance.fragment.PDFWebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My Insurance and a policy's PDF. */
@RunWith(RobolectricTestRunner.class)
public class MyInsuranceTest {

    static ListView list(MainActivity activity, int rows) throws InterruptedException {
        ListView list = activity.findViewById(R.id.myinsyrance_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void listsEveryPolicyOfTheHolderAndAddOpensAddInsurance() throws Exception {
        MainActivity activity = logIn("asha@example.com", "asha123");
        ListView list = list(activity, 2);
        assertEquals("P1001", text(row(list, 0), R.id.policy_no));
        assertEquals("MA3EHKD1S00100011", text(row(list, 0), R.id.vin_no));
        assertEquals("P1002", text(row(list, 1), R.id.policy_no));

        click(activity, R.id.add_button);
        assertTrue(shown(activity) instanceof AddInsuranceFragment);
    }

    @Test
    public void aHolderOfOnePolicyGetsOneRow() throws Exception {
        MainActivity activity = logIn("ravi@example.com", "ravi123");
        assertEquals("P2001", text(row(list(activity, 1), 0), R.id.policy_no));
    }

    @Test
    public void anUnknownPolicyNumberShowsNoData() throws Exception {
        MainActivity activity = logIn("meera@example.com", "meera123");
        list(activity, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_no_data).getVisibility());
    }

    @Test
    public void thePdfAreaOpensTheViewerOrSaysThereIsNoPdf() throws Exception {
        MainActivity activity = logIn("asha@example.com", "asha123");
        ListView list = list(activity, 2);

        row(list, 1).findViewById(R.id.layoutShowPdf).performClick();
        assertEquals("No Pdf", shadowOf(ShadowDialog.getLatestDialog()).getTitle());

        row(list, 0).findViewById(R.id.layoutShowPdf).performClick();
        waitFor(() -> shown(activity) instanceof PDFWebViewFragment);
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("https://drive.google.com/viewerng/viewer?embedded=true&url="
                        + "http%3A%2F%2Flocalhost%3A8080%2Fdocuments%2FP1001.pdf%3Ftype%3Dschedule%26copy%3D1",
                shadowOf(webView).getLastLoadedUrl());
    }
}
