/*
 * On creation the fragment shows a blocking progress dialog, reads the stored policy number from
 * the session and starts GetPolicies, which calls the web service on a worker thread. The reply is
 * parsed on the UI thread into maps keyed by MyInsuranceFragment's key names. The maps go to
 * InsuranceRenewalAdapter together with this fragment, through which the adapter can call
 * sendToInsurancePendingPage. That method swaps in RenewalPendingDetailsFragment for the chosen
 * number.
 */
package com.misaza.amit.heroinsurance.fragment;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.misaza.amit.heroinsurance.R;
import com.misaza.amit.heroinsurance.SessionManager;
import com.misaza.amit.heroinsurance.adapter.InsuranceRenewalAdapter;
import com.misaza.amit.heroinsurance.service.WebServiceCall;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/*******************************************************************************
 * <p class="InsuranceRenewalFragment"> Lists the user's policies through the web service;
 *           a row's Renew opens the premium details of that policy. </p>
 *******************************************************************************/
public class InsuranceRenewalFragment extends Fragment {
    ProgressDialog pDialog;
    ListView renewal_list;
    TextView renewal_text, txt_no_data;
    Typeface myraidpro_regular;
    String policyNo, response;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View renewal_view = inflater.inflate(R.layout.fragment_insurance_renewal, container, false);
        // Shown before the task starts, and dismissed in onPostExecute whether or not parsing
        // succeeds.
        pDialog = new ProgressDialog(getActivity());
        renewal_text = (TextView) renewal_view.findViewById(R.id.renewal_text);
        txt_no_data = (TextView) renewal_view.findViewById(R.id.txt_no_data);
        renewal_list = (ListView) renewal_view.findViewById(R.id.renewal_list);
        myraidpro_regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/MyriadPro-Regular.otf");
        renewal_text.setTypeface(myraidpro_regular);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();

        // The number queried is the one stored at log-in or last saved from settings.
        policyNo = new SessionManager(getActivity().getApplicationContext()).getUserDetails().get("policy_number");
        new GetPolicies().execute();
        return renewal_view;
    }

    public void sendToInsurancePendingPage(String policyNo) {
        RenewalPendingDetailsFragment detailsFragment = new RenewalPendingDetailsFragment();
        Bundle bundle = new Bundle();
        // The details screen receives the chosen policy number under the key PolicyNo.
        bundle.putString("PolicyNo", policyNo);
        detailsFragment.setArguments(bundle);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.allContant, detailsFragment);
        // Unlike MainActivity.changeFragments, this transaction goes on the back stack, so Back
        // returns to the renewal list.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private class GetPolicies extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            // Runs on a worker thread and hands the reply to onPostExecute through the response
            // field, which is null when the call failed.
            response = new WebServiceCall().GetMultiPolicy(policyNo, "GetPolicyInfo");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                Log.e("TAG", "onPostExecute:InsuranceRenewal " + response);
                // the service answers with a single policy object, an array of policies, or a
                // "Message" when there are none
                Object json = new JSONTokener(response).nextValue();
                // An array reply is used as it stands. An object without Message is wrapped into a
                // one-element array. A Message object, or any other kind of value, leaves the
                // array empty, which shows the no-data text.
                JSONArray policies = json instanceof JSONArray ? (JSONArray) json : new JSONArray();
                if (json instanceof JSONObject && !((JSONObject) json).has("Message")) {
                    policies.put(json);
                }
                ArrayList<HashMap<String, String>> renewalList = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < policies.length(); i++) {
                    // A policy missing Policy_No or Vin_No throws here, which drops the whole
                    // list, not just that row.
                    JSONObject policy = policies.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put(MyInsuranceFragment.KEY_POLICY_NUMBER, policy.getString("Policy_No"));
                    map.put(MyInsuranceFragment.KEY_VIN_NUMBER, policy.getString("Vin_No"));
                    renewalList.add(map);
                }
                // The adapter is set even when the list is empty, so a previously shown list is
                // replaced.
                txt_no_data.setVisibility(renewalList.isEmpty() ? View.VISIBLE : View.GONE);
                renewal_list.setAdapter(new InsuranceRenewalAdapter(getActivity(), renewalList, InsuranceRenewalFragment.this));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Placed outside the try, so the dialog also goes away after an exception.
            pDialog.dismiss();
        }
    }
}
