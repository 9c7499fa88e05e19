/*
 * Fetches the user's notifications and lists them. onCreateView opens a modal dialog and posts the
 * stored api_token as a JSON body to NOTIFICATION_URL through the app-wide volley queue. The
 * success listener turns each entry of the "data" array into one text row for an ArrayAdapter, or
 * shows txt_no_data when the array is empty; errors hide the dialog and show a toast.
 * onDestroyView cancels the request and dismisses the dialog.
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
import android.widget.ArrayAdapter;
import android.widget.ListView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*******************************************************************************
 * <p class="NotificationFragment"> This Fragment work is to display the notification. </p>
 *******************************************************************************/
public class NotificationFragment extends Fragment {
    ProgressDialog pDialog;
    /**
     * Kept as a field so onDestroyView can cancel it.
     */
    JsonObjectRequest jsonObjReq;
    ListView notification_list;
    TextView notification_text;
    Typeface myraidpro_regular;
    SessionManager session;
    TextView txt_no_data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View notification_fragment_view = inflater.inflate(R.layout.fragment_notification, container, false);
        pDialog = new ProgressDialog(getContext());
        notification_text = (TextView) notification_fragment_view.findViewById(R.id.notification_text);
        txt_no_data=(TextView)notification_fragment_view.findViewById(R.id.txt_no_data);
        myraidpro_regular = Typeface.createFromAsset(getContext().getAssets(), "fonts/MyriadPro-Regular.otf");
        notification_text.setTypeface(myraidpro_regular);

        notification_list = (ListView) notification_fragment_view.findViewById(R.id.notification_list);

        //calling an API
        String url = Constansts.NOTIFICATION_URL;

        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();
        //creating post data
        session= new SessionManager(getContext().getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        String apitoken= user.get("api_token");
        Map<String, String> jsonParams = new HashMap();
        jsonParams.put("api_token",apitoken);


        jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, new JSONObject(jsonParams), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("response", response.toString());
                pDialog.hide();
                try {
                    // The response must carry an array under "data"; an object or missing key
                    // throws into the toast branch.
                    JSONArray jsonArray = response.getJSONArray("data");
                    Log.e("Length", jsonArray.toString());

                    // With no entries the list keeps whatever adapter it had and only the no-data
                    // text appears.
                    if (jsonArray.length() > 0) {
                        txt_no_data.setVisibility(View.GONE);

                        //getting json data and store into array
                        String[] names = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonobj = jsonArray.getJSONObject(i);
                            // Each entry needs both "description" and "time"; one entry lacking
                            // either throws and no rows are shown at all.
                            String description = jsonobj.getString("description");
                            String time = jsonobj.getString("time");
                            Log.e("Descriprion:", description + System.getProperty("line.separator")
                                    + time);
                            // Example: description "Renewal due" and time "10:00" give "Renewal
                            // due", two line separators, then "10:00", leaving a blank line
                            // between them in the row.
                            names[i] = description + System.getProperty("line.separator")
                                    + System.getProperty("line.separator") + time;
                        }

                        //display array into list view
                        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>
                                (getActivity(), R.layout.simple_list_item_notification, R.id.notification_values, names);
                        notification_list.setAdapter(arrayAdapter);
                    }
                    else{
                        txt_no_data.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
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

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");

        return notification_fragment_view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops volley from calling the listeners after the view is gone, where they
        // would touch dismissed views.
        jsonObjReq.cancel();
        pDialog.dismiss();
    }
}
