/*
 * The log-in button first runs validation, which stops at the first bad field with a toast and an
 * inline error. Only when that passes does it run callApi, which posts email and password as a
 * JSON body through the shared Volley queue. On success the nested user object is written to
 * SessionManager, the options menu is rebuilt, and MainActivity swaps in My Insurance. The pending
 * request is kept so that onDestroyView can cancel it.
 */
package com.misaza.amit.heroinsurance.fragment;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.misaza.amit.heroinsurance.MainActivity;
import com.misaza.amit.heroinsurance.R;
import com.misaza.amit.heroinsurance.SessionManager;
import com.misaza.amit.heroinsurance.utils.AppController;
import com.misaza.amit.heroinsurance.utils.Constansts;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log-in form. The server's user is stored in the session, then My Insurance is shown.
 */
public class LoginFragment extends Fragment
{
    Typeface myraidpro_regular;
    TextView login_text, login_button;
    ProgressDialog pDialog;
    /**
     * Held so onDestroyView can cancel a log-in still in flight.
     */
    JsonObjectRequest jsObjRequest;
    EditText email, password;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_login, container, false);
        pDialog = new ProgressDialog(getContext());
        login_button = (TextView) view.findViewById(R.id.login_button);
        login_text = (TextView) view.findViewById(R.id.login_text);
        myraidpro_regular = Typeface.createFromAsset(getContext().getAssets(), "fonts/MyriadPro-Regular.otf");
        login_text.setTypeface(myraidpro_regular);
        login_button.setTypeface(myraidpro_regular);

        email = (EditText) view.findViewById(R.id.email);
        password = (EditText) view.findViewById(R.id.password);

        login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(validation()) {
                    callApi();
                }
            }
        });

        return view;
    }

    public boolean validation() {

        // Email is checked first, so when both fields are wrong only the email error shows.
        if (!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()) {
            Toast.makeText(getContext().getApplicationContext(), "Invalid Email", Toast.LENGTH_LONG).show();
            email.setError("Invalid Email");
            return false;
        }

        else if(password.getText().toString().length()==0) {
            Toast.makeText(getContext().getApplicationContext(),"Password cannot be Blank",Toast.LENGTH_LONG).show();
            password.setError("Password cannot be Blank");
            return false;
        }

        return true;

    }

    public void callApi() {
        String url_get_login = Constansts.LOGIN_URL;
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        // Not cancelable, so the form cannot be used again until a callback hides the dialog.
        pDialog.show();

        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("email", email.getText().toString());
        params.put("password", password.getText().toString());

        // The map becomes a body such as {"email":"...","password":"..."} posted to LOGIN_URL.
        jsObjRequest = new JsonObjectRequest(Request.Method.POST, url_get_login, new JSONObject(params),

                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        Log.e("response", response.toString());
                        pDialog.hide();
                        try {
                            // All four user fields are required: getString throws if any is
                            // missing, and then the session is left as it was and the error toast
                            // shows.
                            JSONObject user = response.getJSONObject("user");
                            SessionManager sessionManager = new SessionManager(getActivity().getApplicationContext());
                            sessionManager.createLoginSession(user.getString("id"), user.getString("api_token"),
                                    user.getString("policy_number"), user.getString("alternate_email"));
                            // Without this the menu would stay hidden, because onCreateOptionsMenu
                            // last ran when no token was stored.
                            getActivity().invalidateOptionsMenu();
                            // Goes through the static activity reference and replaces this
                            // fragment without a back-stack entry.
                            MainActivity.sharedInstance.changeFragments(new MyInsuranceFragment());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), R.string.txt_error_occured, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A wrong email or password comes back as 401.
                VolleyLog.e("Error: " + error.getMessage());
                // A wrong password and a network failure show the same generic message.
                Toast.makeText(getContext(), R.string.txt_error_occured, Toast.LENGTH_LONG).show();
                pDialog.hide();
            }
        });

        AppController.getInstance().addToRequestQueue(jsObjRequest, "json_obj_req");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (jsObjRequest != null) {
            // Cancelling a Volley request stops it from delivering onResponse or onErrorResponse,
            // so neither runs after the views are gone.
            jsObjRequest.cancel();
        }
        // Dismissed here so a dialog still showing when the view is torn down does not outlive it.
        pDialog.dismiss();
    }
}
