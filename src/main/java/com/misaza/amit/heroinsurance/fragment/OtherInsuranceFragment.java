/*
 * Lists the user's insurance policies held elsewhere. onCreateView opens a modal dialog and posts
 * api_token and user_id from the session to MY_INSURANCE_URL through the app-wide volley queue.
 * The success listener turns each "data" entry into a map of policy and vehicle numbers for
 * OtherInsuranceAdapter, or shows txt_no_data when the array is empty. The add button reaches
 * changeFragments through the static sharedInstance to lay AddInsuranceFragment over the main
 * container. onDestroyView cancels the request, dismisses the dialog and clears sharedInstance if
 * it still points here.
 */
package com.misaza.amit.heroinsurance.fragment;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.misaza.amit.heroinsurance.adapter.OtherInsuranceAdapter;
import com.misaza.amit.heroinsurance.utils.AppController;
import com.misaza.amit.heroinsurance.utils.Constansts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*******************************************************************************
 * <p class="OtherInsuranceFragment"> This Fragment work for calling service for getting user Other Insurance details through volley
 *           This Fragment shows other insurance list of a user </p>
 *******************************************************************************/
public class OtherInsuranceFragment extends Fragment {
    ProgressDialog pDialog;
    /**
     * Kept as a field so onDestroyView can cancel it.
     */
    JsonObjectRequest jsonObjReq;
    ListView myinsyrance_list;
    TextView my_insurance_text;
    OtherInsuranceAdapter adapter;
    Typeface myraidpro_regular;
    SessionManager session;
    ImageView add_button;

    /**
     * Set in onCreateView and cleared in onDestroyView only while it still refers to this
     * instance.
     */
    public static OtherInsuranceFragment sharedInstance;

    TextView txt_no_data;
    /**
     * Same key strings as MyInsuranceFragment's, so rows from both screens use matching names.
     */
    public static final String KEY_POLICY_NUMBER = "policy_no";
    public static final String KEY_VIN_NUMBER = "vin_no";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myinsurance_view = inflater.inflate(R.layout.fragment_other_insurance, container, false);
        pDialog = new ProgressDialog(getActivity());
        my_insurance_text = (TextView) myinsurance_view.findViewById(R.id.my_insurance_text);
        txt_no_data=(TextView)myinsurance_view.findViewById(R.id.txt_no_data);
        myraidpro_regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/MyriadPro-Regular.otf");
        my_insurance_text.setTypeface(myraidpro_regular);

        String url = Constansts.MY_INSURANCE_URL;

        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();

        //creating post data
        session= new SessionManager(getActivity().getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        String apitoken= user.get("api_token");
        String id= user.get("id");
        Map<String, String> jsonParams = new HashMap();
        jsonParams.put("api_token",apitoken);
        // Example body: {"api_token": "<token>", "user_id": "<id>"}, both read from the session.
        jsonParams.put("user_id",id);

        myinsyrance_list = (ListView) myinsurance_view.findViewById(R.id.myinsyrance_list);
        jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, new JSONObject(jsonParams), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("response", response.toString());
                pDialog.hide();
                try {
                    // The response must carry an array under "data"; anything else throws into the
                    // toast branch.
                    JSONArray jsonArray = response.getJSONArray("data");
                    Log.e("Length", jsonArray.toString());

                    if (jsonArray.length() > 0) {
                        txt_no_data.setVisibility(View.GONE);
                        // Built only when there are entries, so an empty response keeps the old
                        // adapter and just shows the no-data text.
                        ArrayList<HashMap<String, String>> OtherInsuranceList = new ArrayList<HashMap<String, String>>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonobj = jsonArray.getJSONObject(i);
                            // Reads "policy_number" and "vehicle_number", unlike the Policy_No and
                            // Vin_No keys the own-policies screen parses.
                            String policy_number = jsonobj.getString("policy_number");
                            String vehicle_number = jsonobj.getString("vehicle_number");
                            HashMap<String, String> map = new HashMap<String, String>();

                            // A missing "policy_number" or "vehicle_number" has already thrown
                            // above, so the whole list is dropped with an error toast.
                            map.put(KEY_POLICY_NUMBER, policy_number);
                            map.put(KEY_VIN_NUMBER, vehicle_number);

                            OtherInsuranceList.add(map);
                            Log.e("policy_number:",policy_number);
                            Log.e("vehicle_number:", vehicle_number);
                        }

                        // Installed once after the loop, so a failure on any entry leaves the list
                        // unchanged.
                        adapter = new OtherInsuranceAdapter(getActivity(), OtherInsuranceList);
                        myinsyrance_list.setAdapter(adapter);
                    }else{
                        txt_no_data.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), R.string.txt_error_occured, Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: " + error.getMessage());
                Toast.makeText(getActivity(), R.string.txt_error_occured, Toast.LENGTH_LONG).show();
                pDialog.hide();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");

        // Assigned after the request is queued; the click handler below resolves it when pressed,
        // which is the latest instance created.
        sharedInstance = this;
        add_button = (ImageView)myinsurance_view.findViewById(R.id.add_button);
        add_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharedInstance.changeFragments(new AddInsuranceFragment());
            }
        });

        return myinsurance_view;
    }

    /**
     * Adds the fragment on top of R.id.allContant without removing the current one and without a
     * back stack entry, unlike the replace used for the PDF viewer.
     */
    public void changeFragments(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.allContant, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        jsonObjReq.cancel();
        pDialog.dismiss();
        // Clears the static pointer only if no newer instance has already replaced it.
        if (sharedInstance == this) {
            sharedInstance = null;
        }
    }
}
