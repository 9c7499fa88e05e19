/*
 * Shows the signed-in user's own policies. onCreateView reads the stored policy number from
 * SessionManager, opens a modal "Loading..." dialog and starts GetPolicies. GetPolicies'
 * background step calls WebServiceCall.GetMultiPolicy and leaves the raw text in the shared
 * response field. onPostExecute then parses that text on the UI thread into maps keyed by the KEY_
 * constants, hands them to MyInsuranceAdapter together with this fragment, and closes the dialog.
 * The adapter receives this fragment, which offers showPdf to swap a PDFWebViewFragment into the
 * main container; the static sharedInstance points at the live instance while its view exists.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.misaza.amit.heroinsurance.MainActivity;
import com.misaza.amit.heroinsurance.R;
import com.misaza.amit.heroinsurance.SessionManager;
import com.misaza.amit.heroinsurance.adapter.MyInsuranceAdapter;
import com.misaza.amit.heroinsurance.service.WebServiceCall;
import com.misaza.amit.heroinsurance.utils.Constansts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/*******************************************************************************
 * <p class="MyInsuranceFragment"> Loads the user's policies through the web service
 * and shows them in a list; a policy's PDF can be opened from here. </p>
 *******************************************************************************/
public class MyInsuranceFragment extends Fragment {
    /**
     * Shown in onCreateView and dismissed at the end of onPostExecute; it is not cancelable, so
     * the screen stays blocked until the task has finished.
     */
    ProgressDialog pDialog;
    ListView myinsyrance_list;
    TextView my_insurance_text;
    MyInsuranceAdapter adapter;
    Typeface myraidpro_regular;
    SessionManager session;
    ImageView add_button;
    /**
     * policyNo is set in onCreateView before the task starts and read by doInBackground; response
     * is written by doInBackground and read by onPostExecute, so the two task steps pass data only
     * through these fields.
     */
    String policyNo,response;
    public static MyInsuranceFragment sharedInstance;
    TextView txt_no_data;
    /**
     * Keys of each row map built in onPostExecute; the adapter receives rows holding values under
     * these names.
     */
    public static final String KEY_POLICY_NUMBER = "policy_no";
    public static final String KEY_VIN_NUMBER = "vin_no";
    /**
     * Holds the service's PDFFlag text as is; any row whose flag is not exactly "true" stores "0"
     * under KEY_URL instead of a link.
     */
    public static final String KEY_Flag = "pdfFlag";
    public static final String KEY_URL = "url";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myinsurance_view = inflater.inflate(R.layout.fragment_my_insurance, container, false);
        pDialog = new ProgressDialog(getActivity());
        my_insurance_text = (TextView) myinsurance_view.findViewById(R.id.my_insurance_text);
        txt_no_data=(TextView)myinsurance_view.findViewById(R.id.txt_no_data);
        myraidpro_regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/MyriadPro-Regular.otf");
        my_insurance_text.setTypeface(myraidpro_regular);
        String url = Constansts.MY_INSURANCE_LIVE_URL;
        Log.e("url", url);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();

        session= new SessionManager(getActivity().getApplicationContext());
        // The policy number comes from what the session stored under "policy_number".
        HashMap<String, String> user = session.getUserDetails();
        policyNo= user.get("policy_number");
        policyNo=policyNo.toString();
        Log.e("policyNo",policyNo);
        Map<String, String> params = new HashMap();
        params.put("policyNo",policyNo);
        myinsyrance_list = (ListView) myinsurance_view.findViewById(R.id.myinsyrance_list);
        // onPostExecute runs on the UI thread only after onCreateView has returned, so the list
        // view found above and the fields set below are in place before results arrive.
        new GetPolicies().execute();



        // Holds the most recently created instance until its view is destroyed.
        sharedInstance = this;
        add_button = (ImageView)myinsurance_view.findViewById(R.id.add_button);
        add_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the add-policy screen through the activity's static instance rather than
                // this fragment's own manager.
                MainActivity.sharedInstance.changeFragments(new AddInsuranceFragment());
            }
        });

        return myinsurance_view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static pointer only if no newer instance has already taken it over.
        if (sharedInstance == this) {
            sharedInstance = null;
        }
    }


    //passing data to pdf viewer
    public void showPdf(String pdfURl){
        PDFWebViewFragment pdfWebViewFragment=new PDFWebViewFragment();
        FragmentTransaction transaction=  getFragmentManager().beginTransaction();
        Bundle bundle=new Bundle();
        bundle.putString("link",pdfURl);
        pdfWebViewFragment.setArguments(bundle);
        transaction.replace(R.id.allContant,pdfWebViewFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Takes no parameters and returns nothing; results travel through the response field.
     */
    private class GetPolicies extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(String... strings) {
            WebServiceCall webServiceCall = new WebServiceCall();
            // Runs the blocking service call off the UI thread, naming the "GetPolicyInfo"
            // operation.
            response=webServiceCall.GetMultiPolicy(policyNo,"GetPolicyInfo");

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                Log.e("TAG", "onPostExecute:MyInsurance "+response );
                ArrayList<HashMap<String, String>> MyInsuranceList = new ArrayList<HashMap<String, String>>();
                // the service answers with either a single policy object or an array of policies
                Object json = new JSONTokener(response).nextValue();
                // A single object is either a notice carrying "Message" or one policy.
                if (json instanceof JSONObject) {
                    Log.e("TAG", "onPostExecute:OPtion1" );
                    JSONObject obj = new JSONObject(response);
                    txt_no_data.setVisibility(View.GONE);
                // Any object with a "Message" key counts as having no policies, so the list built
                // below stays empty.
                if (obj.has("Message")) {
                    txt_no_data.setVisibility(View.VISIBLE);
                } else {
                        // getString throws when a key is absent, which skips straight to the catch
                        // and leaves the list's previous adapter untouched.
                        String policy_number = obj.getString("Policy_No");
                        String vehicle_number = obj.getString("Vin_No");
                        String pdfflag = obj.getString("PDFFlag");
                        String pdfurl;
                        // Example: PDFFlag "true" with a URL stores that URL; PDFFlag "false"
                        // stores "0" and the URL field is never read.
                        if (pdfflag.equals("true")) {
                            pdfurl = obj.getString("URL");
                        } else {
                            pdfurl = "0";
                        }
                        Log.e("TAG", "onPostExecute:policy_number " + policy_number + "**" + vehicle_number);

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(KEY_POLICY_NUMBER, policy_number);
                        map.put(KEY_VIN_NUMBER, vehicle_number);
                        map.put(KEY_Flag, pdfflag);
                        map.put(KEY_URL, pdfurl);
                        MyInsuranceList.add(map);

                }
            }else if (json instanceof JSONArray) {
                JSONArray jsonArray= new JSONArray(response);
                Log.e("TAG", "onPostExecute:OPtion2" );
                // An empty array leaves txt_no_data as the layout set it and still reaches the
                // adapter step with no rows.
                if (jsonArray.length() > 0) {

                        txt_no_data.setVisibility(View.GONE);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String policy_number = jsonObject.getString("Policy_No");
                        String vehicle_number = jsonObject.getString("Vin_No");
                        String pdfflag = jsonObject.getString("PDFFlag");
                        String pdfurl;
                        if (pdfflag.equals("true")) {
                            pdfurl = jsonObject.getString("URL");
                        } else {
                            pdfurl = "0";
                        }
                        Log.e("TAG", "onPostExecute:policy_number " + policy_number + "**" + vehicle_number);

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(KEY_POLICY_NUMBER, policy_number);
                        map.put(KEY_VIN_NUMBER, vehicle_number);
                        map.put(KEY_Flag, pdfflag);
                        map.put(KEY_URL, pdfurl);

                            MyInsuranceList.add(map);
                    }
                }
            }
                // Reached for every parsed shape, so a "Message" object, an empty array or any
                // other JSON value all install an empty adapter and clear the list.
                adapter = new MyInsuranceAdapter(getActivity(), MyInsuranceList,MyInsuranceFragment.this);
                myinsyrance_list.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sits outside the try so the dialog closes on both success and failure.
            pDialog.dismiss();
        }
    }
}
