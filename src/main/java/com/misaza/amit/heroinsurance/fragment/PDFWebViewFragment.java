/*
 * Shows a PDF inside a WebView by loading the Google Drive viewer in embedded mode with the
 * document's address as a query parameter. The address comes from the "link" argument that
 * MyInsuranceFragment.showPdf puts in the bundle. A non-cancelable dialog covers the screen until
 * the WebView reports a finished page.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.misaza.amit.heroinsurance.R;

/*******************************************************************************
 * <p class="PDFWebViewFragment"> Shows the PDF passed as "link" in a WebView
 *           through the Google Drive viewer. </p>
 *******************************************************************************/
public class PDFWebViewFragment extends Fragment {
    WebView mWebView;
    ProgressDialog pDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();

        View view = inflater.inflate(R.layout.fragment_pdf_view, container, false);
        mWebView = (WebView)view.findViewById(R.id.webview);

        //get bundle data
        String link=this.getArguments().getString("link");
        Log.e("TAG", "onCreateView:WebView "+link );
        // Uri.encode percent-escapes the PDF address so its own characters do not break the
        // viewer's query; for example "a b&c" becomes "a%20b%26c".
        mWebView.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" + Uri.encode(link));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        // Replaces the plain client set just before; only this one receives page callbacks.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished can fire more than once; dismiss() is safe to call again.
                pDialog.dismiss();
            }
        });
        return view;
    }
}
