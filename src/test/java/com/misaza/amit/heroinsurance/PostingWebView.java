package com.misaza.amit.heroinsurance;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Test shadow: Robolectric's WebView keeps no record of postUrl, so this one does. */
@Implements(WebView.class)
public class PostingWebView extends ShadowWebView {
    public String postedUrl;
    public String postedData;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postedUrl = url;
        postedData = new String(postData);
    }
}
