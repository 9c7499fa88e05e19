/*
 * Both public methods share the private call, so only the method argument chooses the endpoint, as
 * its name is appended to SERVICE_URL. The body is a single form field, policyNo, which is
 * URL-encoded. Any status other than 200, and any exception, is turned into null, and only
 * exceptions are logged with the method name.
 */
package com.misaza.amit.heroinsurance.service;

import android.net.Uri;
import android.util.Log;

import com.misaza.amit.heroinsurance.utils.Constansts;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls the policy web service: each method posts the policy number to the service URL of that
 * method and returns the reply text, or null when the call fails. Runs on the caller's thread, so
 * callers use it from an AsyncTask.
 */
public class WebServiceCall {

    public String GetMultiPolicy(String policyNo, String method) {
        return call(policyNo, method);
    }

    public String GetRenewalPolicyPremium(String policyNo, String method) {
        return call(policyNo, method);
    }

    private String call(String policyNo, String method) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(Constansts.SERVICE_URL + method).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            // Uri.encode escapes reserved characters, so a number such as A/1 2 is sent as
            // policyNo=A%2F1%202.
            out.write(("policyNo=" + Uri.encode(policyNo)).getBytes("UTF-8"));
            out.close();
            // Checked before reading because getInputStream throws on an error status; a non-200
            // body is never read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads 4096-byte chunks until read returns -1 at end of stream, so a reply of any
            // length is collected whole.
            for (int n; (n = in.read(buffer)) != -1; ) {
                reply.write(buffer, 0, n);
            }
            in.close();
            return reply.toString("UTF-8");
        } catch (Exception e) {
            Log.e("WebServiceCall", method + ": " + e);
            return null;
        } finally {
            // Runs on every path, the early null returns included.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
