/*
 * Lets the signed-in user edit the policy number and alternate email kept in the session.
 * onCreateView pre-fills both fields from SessionManager. The save button runs validation, then
 * callApi, which posts the values with the api_token and user id to the settings endpoint through
 * the shared Volley queue. On a success reply, the session is updated from the returned user
 * object, so the next time this screen is built it shows the saved values. onDestroyView cancels
 * any pending request and dismisses the dialog.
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
import com.misaza.amit.heroinsurance.R;
import com.misaza.amit.heroinsurance.SessionManager;
import com.misaza.amit.heroinsurance.utils.AppController;
import com.misaza.amit.heroinsurance.utils.Constansts;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingFragment extends Fragment
{
    SessionManager session;
    Typeface myraidpro_regular;
    TextView complaint_text, save;
    ProgressDialog pDialog;
    JsonObjectRequest jsObjRequest;
    EditText second_email, policy;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        pDialog = new ProgressDialog(getContext());
        save = (TextView) view.findViewById(R.id.save);
        complaint_text = (TextView) view.findViewById(R.id.complaint_text);
        myraidpro_regular = Typeface.createFromAsset(getContext().getAssets(), "fonts/MyriadPro-Regular.otf");
        complaint_text.setTypeface(myraidpro_regular);
        save.setTypeface(myraidpro_regular);

        second_email = (EditText) view.findViewById(R.id.second_email);
        policy = (EditText) view.findViewById(R.id.policy);

        session = new SessionManager(getContext().getApplicationContext());
        final HashMap<String, String> user = session.getUserDetails();

        // A stored value equal to the text "null" counts as unset and leaves the field empty.
        if(!user.get("policy_number").equals("null")) {
            policy.setText(user.get("policy_number"));
        }
        if(!user.get("alternate_email").equals("null")){
            second_email.setText(user.get("alternate_email"));
        }

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // callApi runs only after both checks pass, so a tap with a bad email never
                // reaches the network.
                if(validation()) {
                    callApi();
                }
            }
        });


        return view;
    }


    public boolean validation() {


        if (!Patterns.EMAIL_ADDRESS.matcher(second_email.getText().toString()).matches()) {
            Toast.makeText(getContext().getApplicationContext(), "Invalid Email", Toast.LENGTH_LONG).show();
            second_email.setError("Invalid Email");
            return false;
        }

        else if(policy.getText().toString().length()==0) {
            Toast.makeText(getContext().getApplicationContext(),"Policy No cannot be Blank",Toast.LENGTH_LONG).show();
            policy.setError("Policy No cannot be Blank");
            return false;
        }

        return true;

    }

    public void callApi() {
        String url = Constansts.SETTING_URL;
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();

        // The session is read again at send time, so the token and id are the ones stored now
        // rather than when the view was built.
        session = new SessionManager(getContext().getApplicationContext());
        final HashMap<String, String> user = session.getUserDetails();
        final String api_token = user.get("api_token");
        final String user_id=user.get("id");


        // Body keys are policy_number, alternate_email, api_token and user_id. The values are sent
        // exactly as typed.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("policy_number", policy.getText().toString());
        params.put("alternate_email", second_email.getText().toString());
        params.put("api_token", api_token);
        params.put("user_id",user_id);

        jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),

                new Response.Listener<JSONObject>() {


                    @Override
                    public void onResponse(JSONObject response) {

                        Log.e("response", response.toString());
                        try {
                            // A reply without a "success" key throws here and goes to the catch,
                            // while an empty success string takes the else branch. Both show the
                            // same generic toast.
                            if (!response.getString("success").isEmpty()) {
                                VolleyLog.e("Success: " + response.getString("success"));
                                Toast.makeText(getContext().getApplicationContext(),response.getString("success"),Toast.LENGTH_LONG).show();

                                // The session is updated from the server's returned user object,
                                // not from the text fields. If that object or either key is
                                // missing, the catch shows the error toast.
                                JSONObject user= response.getJSONObject("user");

                                SessionManager sessionManager = new SessionManager(getActivity());
                                sessionManager.updateSession(user.getString("policy_number"),user.getString("alternate_email"));

                                // No finally block exists, so each branch hides the dialog itself.
                                pDialog.hide();
                            } else {
                                Toast.makeText(getContext(), "Some error occured", Toast.LENGTH_LONG).show();
                                pDialog.hide();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), "Some error occured", Toast.LENGTH_LONG).show();
                            pDialog.hide();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: " + error.getMessage());
                Toast.makeText(getContext(), "Some error occured", Toast.LENGTH_LONG).show();
                pDialog.hide();
            }
        }) ;

        AppController.getInstance().addToRequestQueue(jsObjRequest, "json_obj_req");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The request is created only when save passes validation, so it is null if that never
        // happened.
        if (jsObjRequest != null) {
            jsObjRequest.cancel();
        }
        pDialog.dismiss();
    }
}
