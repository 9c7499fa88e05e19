/*
 * Opens the payment landing page for one policy. It reads the insured name, policy number and
 * chassis number from the fragment's arguments, form-encodes them with an AppType of "M", and
 * POSTs them to PAYMENT_LANDING_URL inside a WebView. A non-cancelable dialog stays up until the
 * WebView finishes a page.
 */
package com.misaza.amit.heroinsurance.fragment;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.misaza.amit.heroinsurance.R;
import com.misaza.amit.heroinsurance.utils.Constansts;

/*******************************************************************************
 * <p class="PaymentLandingFragment"> Posts the insured's policy details to the
 *           payment landing page and shows it in a WebView. </p>
 *******************************************************************************/
public class PaymentLandingFragment extends Fragment {
    WebView mWebView;
    ProgressDialog pDialog;
    /**
     * Copied from the arguments bundle in onCreateView; the caller must supply all three keys.
     */
    String insured_name, policy_no, chasis_no;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();

        View view = inflater.inflate(R.layout.fragment_landing_web_view, container, false);
        mWebView = (WebView)view.findViewById(R.id.webview);


        //get bundle data
       insured_name=this.getArguments().getString("Insured_Name");
       policy_no=this.getArguments().getString("Policy_No");
        // The argument key is spelled "Chasssis_No" and must match the caller's key exactly, or
        // the value is null.
        chasis_no=this.getArguments().getString("Chasssis_No");

        //creating post data
        String postURL = Constansts.PAYMENT_LANDING_URL;
        String data = "";
        try {
            // Construct data
            data = "Insured_Name=" +Uri.encode(insured_name)+ "&Policy_No=" + Uri.encode(policy_no) +"&Chasssis_No="+Uri.encode(chasis_no)+"&AppType="+"M";
            Log.e("POST", data);
            // postUrl sends these bytes as a form-encoded POST body; the encoded text is plain
            // ASCII, so the platform charset does not alter it.
            mWebView.postUrl(postURL,data.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mWebView.getSettings().setJavaScriptEnabled(true);
        // The chrome client handles browser UI requests such as JavaScript dialogs from the page.
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for each finished page, including any redirect the payment site makes after
                // the POST.
                pDialog.dismiss();
            }
        });
        return view;
    }
}
