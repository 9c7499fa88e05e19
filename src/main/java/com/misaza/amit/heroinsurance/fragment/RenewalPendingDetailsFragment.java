/*
 * Loads a pending renewal policy's details and lets the user continue to payment. onCreateView
 * reads the PolicyNo argument, shows a blocking dialog and starts GetDetailsOfPolicy. Its
 * background step calls the renewal premium service and stores the raw reply in the response
 * field. onPostExecute then parses that reply on the main thread, fills the read-only fields and
 * dismisses the dialog. The button passes the name, policy number and chassis number that the task
 * stored in fields on to PaymentLandingFragment.
 */
package com.misaza.amit.heroinsurance.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.misaza.amit.heroinsurance.R;
import com.misaza.amit.heroinsurance.SessionManager;
import com.misaza.amit.heroinsurance.service.WebServiceCall;

import org.json.JSONObject;
import org.json.JSONTokener;

public class RenewalPendingDetailsFragment extends android.support.v4.app.Fragment {

    EditText insured_name,policy_amount,policy_name,chassis_no;
    TextView insurance_button;
    ProgressDialog pDialog;
    /**
     * Written by doInBackground and read by onPostExecute. AsyncTask runs the second only after
     * the first returns, so the hand-off needs no locking.
     */
    String response;
    String policy_No,policy_number,premiumAmount,insuredName;
    SessionManager sessionManager;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_renewal_pending_details, container, false);

        insured_name = (EditText) view.findViewById(R.id.insured_name);
        policy_name  = (EditText) view.findViewById(R.id.policy_name);
        policy_amount= (EditText) view.findViewById(R.id.policy_amount);
        chassis_no   = (EditText) view.findViewById(R.id.chassis_no);

        insurance_button=(TextView)view.findViewById(R.id.insurance_button);

        pDialog=new ProgressDialog(getActivity());
        // Without an arguments Bundle, getArguments() returns null and this line throws, so
        // callers must supply one with a PolicyNo entry.
        policy_No=getArguments().getString("PolicyNo");


        // The three service-filled fields are always read-only. Whether the chassis field is
        // editable is decided later in onPostExecute.
        insured_name.setEnabled(false);
        policy_name.setEnabled(false);
        policy_amount.setEnabled(false);


        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();

        new GetDetailsOfPolicy().execute();

        insurance_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only emptiness is checked, and any non-empty chassis text is passed on exactly
                // as typed.
                if(chassis_no.getText().toString().equals("")){
                    Toast.makeText(getContext(),"Please enter chasis number first.",Toast.LENGTH_SHORT).show();
                }else {
                    Fragment newFragment = new PaymentLandingFragment();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putString("Insured_Name", insuredName);
                    bundle.putString("Policy_No", policy_number);
                    bundle.putString("Chasssis_No", chassis_no.getText().toString());

                    newFragment.setArguments(bundle);

                    // Replace whatever is in the content container with this fragment,
                    // and add the transaction to the back stack
                    transaction.replace(R.id.allContant, newFragment);
                    transaction.addToBackStack(null);

                    // Commit the transaction
                    transaction.commit();
                }
            }
        });
        return view;
    }
    private class GetDetailsOfPolicy extends AsyncTask<String, Void, Void> {


        @Override
        protected Void doInBackground(String... params){
            // This runs on a worker thread, so the blocking service call stays off the main
            // thread.
            WebServiceCall ws=new WebServiceCall();
            response=ws.GetRenewalPolicyPremium(policy_No,"GetRenewalPolicyPremium");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try{

                Log.e("TAG", "onPostExecute:RenewalPendingDetails "+response );
                // nextValue inspects the top-level JSON value first. A reply that is an array,
                // string or number skips the filling step, and the dialog is still dismissed.
                Object json = new JSONTokener(response).nextValue();
                if (json instanceof JSONObject) {
                    JSONObject jsonObject = new JSONObject(response);
                    policy_number=jsonObject.getString("Policy_No");
                    insuredName=jsonObject.getString("Insured_Name");
                    String chasis_No=jsonObject.getString("Vin_No");
                    premiumAmount= jsonObject.getString("Premium_Amount");
                    insured_name.setText(insuredName);
                    policy_name.setText(policy_number);
                    policy_amount.setText(premiumAmount);

                    // A JSON null or an empty Vin_No leaves the chassis field editable so the user
                    // has to type it. Otherwise the server value is shown and locked.
                    if(!jsonObject.isNull("Vin_No") && !chasis_No.isEmpty()){
                        chassis_no.setText(chasis_No);
                        chassis_no.setEnabled(false);
                    }else{
                        chassis_no.setEnabled(true);
                    }

                }
            } catch (Exception e) {
                // Any failure, such as a missing key, is only printed. Fields filled before the
                // failing getString keep their values.
                e.printStackTrace();
            }

            // Sitting outside the try, this closes the dialog on every path, which also frees the
            // button that the modal dialog was covering.
            pDialog.dismiss();

        }
    }
}
