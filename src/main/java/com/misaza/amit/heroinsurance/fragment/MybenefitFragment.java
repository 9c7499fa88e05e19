/*
 * Fetches a benefits description and shows it in one text view. onCreateView opens a modal dialog
 * and posts the stored api_token as a JSON body to MY_BENEFITS_URL through the app-wide volley
 * queue. The success listener reads data.description and shows it if non-empty; both listeners
 * hide the dialog, and a parse or network error shows a toast. onDestroyView cancels the request
 * so volley does not deliver to the listeners once the view is gone.
 */
package com.misaza.amit.heroinsurance.fragment;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*******************************************************************************
 * <p class="MybenefitFragment"> Loads the benefits description through volley and shows it. </p>
 *******************************************************************************/
public class MybenefitFragment extends Fragment {
    ProgressDialog pDialog;
    /**
     * Kept as a field so onDestroyView can cancel it.
     */
    JsonObjectRequest jsonObjReq;
    TextView my_benefit_text;
    Typeface myraidpro_regular;
    SessionManager session;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View myBenefitView = inflater.inflate(R.layout.fragment_mybenefits, container, false);

        my_benefit_text = (TextView) myBenefitView.findViewById(R.id.my_benefit_text);
        pDialog = new ProgressDialog(getContext());
        myraidpro_regular = Typeface.createFromAsset(getContext().getAssets(), "fonts/MyriadPro-Regular.otf");
        my_benefit_text.setTypeface(myraidpro_regular);
        String url = Constansts.MY_BENEFITS_URL;
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();

        //creating post data
        session= new SessionManager(getContext().getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        String apitoken= user.get("api_token");
        Map<String, String> jsonParams = new HashMap();
        // Example body: {"api_token": "<stored token>"}.
        jsonParams.put("api_token",apitoken);


        jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, new JSONObject(jsonParams), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.e("response", response.toString());
                // Only hides the dialog; onDestroyView dismisses it for good.
                pDialog.hide();
                try {
                    JSONObject jsonobj = response.getJSONObject("data");
                    Log.e("Desc", jsonobj.getString("description"));
                    // An empty description keeps the layout's text; a missing "data" object or
                    // "description" throws and lands in the toast branch.
                    if (!jsonobj.getString("description").isEmpty()) {
                        my_benefit_text.setText(jsonobj.getString("description"));
                    }

                }
                catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(),R.string.txt_error_occured,Toast.LENGTH_LONG).show();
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
        // Tagged "json_obj_req", the same tag the other volley fragments use.
        AppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");
        return myBenefitView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both fields are assigned in onCreateView, so this assumes onCreateView completed for
        // this view.
        jsonObjReq.cancel();
        pDialog.dismiss();
    }
}
