/*
 * Sends a support message built from six form fields. The button runs validation. Only when every
 * check passes does callApi show a blocking dialog and post the fields, plus the session's
 * api_token, to the support endpoint through the shared Volley queue. A reply with a non-empty
 * "success" string shows that text and clears the form, and any other outcome shows the generic
 * error toast. Every callback path hides the dialog, and onDestroyView cancels any pending request
 * and dismisses it.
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

public class SupportFragment extends Fragment {

    Typeface myraidpro_regular;
    EditText name,email,phone, city,subject,message;
    TextView support_button, support_text;
    ProgressDialog pDialog;
    JsonObjectRequest jsObjRequest;
    SessionManager session;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_support, container, false);
        pDialog = new ProgressDialog(getContext());
        support_button = (TextView) view.findViewById(R.id.support_button);
        support_text = (TextView) view.findViewById(R.id.support_text);
        // The font is loaded from the app's assets each time the view is built and is applied to
        // the heading and the button.
        myraidpro_regular = Typeface.createFromAsset(getContext().getAssets(), "fonts/MyriadPro-Regular.otf");
        support_text.setTypeface(myraidpro_regular);
        support_button.setTypeface(myraidpro_regular);


        name = (EditText) view.findViewById(R.id.name);
        email = (EditText) view.findViewById(R.id.email);
        phone = (EditText) view.findViewById(R.id.phone);
        city = (EditText) view.findViewById(R.id.city);
        subject = (EditText) view.findViewById(R.id.subject);
        message = (EditText) view.findViewById(R.id.message);

        support_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validation()) {
                    callApi();
                }
            }
        });
        return view;
    }

    /**
     * Checks run in a fixed order and stop at the first failing field, so each tap reports at most
     * one problem. The order is name, email format, phone present, phone length, city, subject,
     * message. For example, with a blank name and a bad email, only the name error shows.
     */
    public boolean validation() {


        if(name.getText().toString().length()==0) {
            Toast.makeText(getContext().getApplicationContext(),"Name cannot be Blank",Toast.LENGTH_LONG).show();
            name.setError("Name cannot be Blank");
            return false;
        }
        else if (!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()) {
            Toast.makeText(getContext().getApplicationContext(), "Invalid Email", Toast.LENGTH_LONG).show();
            email.setError("Invalid Email");
            return false;
        }

        else if(phone.getText().toString().length()==0) {
            Toast.makeText(getContext().getApplicationContext(),"Mobile Number cannot be Blank",Toast.LENGTH_LONG).show();
            phone.setError("Phone Number cannot be Blank");
            return false;
        }

        else if(!(phone.getText().toString().length()>=10)){
            Toast.makeText(getContext().getApplicationContext(),"Mobile Number Should be 10 digits",Toast.LENGTH_LONG).show();
            phone.setError("Phone Number Should be 10 digits");
            return false;

        }
        else if(city.getText().toString().length() == 0) {
            Toast.makeText(getContext().getApplicationContext(), "City cannot be blank", Toast.LENGTH_LONG).show();
            city.setError("City cannot be blank");
            return false;
        }


        else if(subject.getText().toString().length() == 0) {
            Toast.makeText(getContext().getApplicationContext(), "Subject cannot be Blank", Toast.LENGTH_LONG).show();
            subject.setError("Subject cannot be Blank");
            return false;
        }


        else if(message.getText().toString().length() == 0) {
            Toast.makeText(getContext().getApplicationContext(), "Message cannot be Blank", Toast.LENGTH_LONG).show();
            message.setError("Message cannot be Blank");
            return false;
        }
        return true;
    }


    public void callApi() {
        String url = Constansts.SUPPORT_URL;
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();
        // The session is read at send time, so the token is the one stored now.
        session = new SessionManager(getContext().getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        String api_token = user.get("api_token");

        // Each form field goes under a key of the same name, plus api_token. The values are sent
        // untrimmed.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", name.getText().toString());
        params.put("email", email.getText().toString());
        params.put("phone", phone.getText().toString());
        params.put("city", city.getText().toString());
        params.put("subject", subject.getText().toString());
        params.put("message", message.getText().toString());
        params.put("api_token", api_token);
        jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),
                new Response.Listener<JSONObject>() {


                    @Override
                    public void onResponse(JSONObject response) {

                        Log.e("response", response.toString());
                        try {
                            // A reply without a "success" key throws and goes to the catch, while
                            // an empty success string takes the else branch. Both show the same
                            // generic toast.
                            if (!response.getString("success").isEmpty()) {

                                VolleyLog.e("Success: " + response.getString("success"));
                                Toast.makeText(getContext().getApplicationContext(), response.getString("success"), Toast.LENGTH_LONG).show();
                                // After the form is cleared, another tap fails at the name check
                                // instead of resending the same message.
                                name.setText("");
                                email.setText("");
                                phone.setText("");
                                subject.setText("");
                                city.setText("");
                                message.setText("");
                                // No finally block exists, so each branch hides the dialog itself.
                                pDialog.hide();

                            } else {
                                Toast.makeText(getContext(), R.string.txt_error_occured, Toast.LENGTH_LONG).show();
                                pDialog.hide();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), R.string.txt_error_occured, Toast.LENGTH_LONG).show();
                            pDialog.hide();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: " + error.getMessage());
                Toast.makeText(getContext(), R.string.txt_error_occured, Toast.LENGTH_LONG).show();
                pDialog.hide();
            }
        });

        AppController.getInstance().addToRequestQueue(jsObjRequest, "json_obj_req");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The request exists only after a tap has passed validation, so it is null if none did.
        if (jsObjRequest != null) {
            jsObjRequest.cancel();
        }
        pDialog.dismiss();
    }
}
