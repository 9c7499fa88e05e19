/*
 * Requires arguments that carry a link string, since getArguments is used without a check; the
 * page loads as soon as the view is created.
 */
package com.misaza.amit.heroinsurance.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.misaza.amit.heroinsurance.R;

/*******************************************************************************
 * <p class="ProductWebViewFragment"> Shows the product page passed as "link" in a WebView. </p>
 *******************************************************************************/
public class ProductWebViewFragment extends Fragment {
    WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View product_view = inflater.inflate(R.layout.fragment_pdf_view, container, false);
        mWebView = (WebView) product_view.findViewById(R.id.webview);
        // Enabled so product pages that rely on scripts can run them.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this view instead of handing them to
        // an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getArguments().getString("link"));
        return product_view;
    }
}
