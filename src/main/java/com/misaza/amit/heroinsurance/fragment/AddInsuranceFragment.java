/*
 * Shows a form for adding an insurance policy. On creation it posts the stored api_token to the
 * policy type URL and fills the type spinner with the returned names behind a "Select Type"
 * placeholder. Its date fields open pickers that write day/month/year text. The submit button runs
 * validation and, if that passes, callApi, which posts the form with the user's token and id to
 * the add-policy URL. A success message clears the form and switches to MyInsuranceFragment.
 * jsonObjReq and pDialog are shared by both requests and by onDestroyView.
 */
package com.misaza.amit.heroinsurance.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddInsuranceFragment extends Fragment {
TextView insurance_button,name,support_text;
	Typeface myraidpro_regular;
	EditText policy_no,vehicle_no,policy_name,policy_start_date,policy_end_date,premium;
	private String[] array_spinner;
    private ArrayList<HashMap<String, String>> data;
	Spinner policy_type;
	DatePickerDialog datePickerDialog;
	/**
	 * These keys are used both to read each returned type object and to store it in list_output.
	 */
	public static final String KEY_POLICY_ID = "id";
	public static final String KEY_POLICY_NAME = "name";
	ProgressDialog pDialog;
	JsonObjectRequest jsonObjReq;
	/**
	 * Starts empty, so the spinner's first selection callback sets it to a type name or the
	 * placeholder.
	 */
	String selectedType="";
	List<String> alltypes = new ArrayList<String>();
	/**
	 * Backs the spinner adapter directly. Index 0 is the placeholder and the type names follow in
	 * server order.
	 */
	List<String> typeNames = new ArrayList<String>();
	SessionManager session;
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	
	
	View v = inflater.inflate(R.layout.fragment_add_insurance, container, false);
	// Created here but shown only by callApi. The type fetch below hides it without ever showing
	// it.
	pDialog = new ProgressDialog(getActivity());
	insurance_button=(TextView)v.findViewById(R.id.insurance_button);
	support_text=(TextView)v.findViewById(R.id.support_text);
	name=(TextView)v.findViewById(R.id.name);
	myraidpro_regular = Typeface.createFromAsset(getActivity().getAssets(),"fonts/MyriadPro-Regular.otf");
	support_text.setTypeface(myraidpro_regular);
	insurance_button.setTypeface(myraidpro_regular);
	
	
	policy_no=(EditText)v.findViewById(R.id.policy_no);
	policy_type=(Spinner)v.findViewById(R.id.policy_type);
	vehicle_no=(EditText)v.findViewById(R.id.vehicle_no);
	policy_name=(EditText)v.findViewById(R.id.policy_name);
	premium=(EditText)v.findViewById(R.id.premium);
	policy_start_date=(EditText)v.findViewById(R.id.policy_start_date);
	// The picker opens on today's date and overwrites datePickerDialog, which both date fields
	// share.
	policy_start_date.setOnClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);

            datePickerDialog = new DatePickerDialog(getActivity(),
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                int monthOfYear, int dayOfMonth) {

                            // monthOfYear is zero-based, so it is shifted by one. Day 5 of the
                            // third month gives monthOfYear 2 and the text 5/3/ followed by the
                            // year.
                            policy_start_date.setText(dayOfMonth
                                    + "/" + (monthOfYear + 1) + "/" + year);

                        }
                    }, mYear, mMonth, mDay);
            datePickerDialog.show(); 
            
        }
    });
	policy_end_date=(EditText)v.findViewById(R.id.policy_end_date);
	policy_end_date.setOnClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);

            datePickerDialog = new DatePickerDialog(getActivity(),
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                int monthOfYear, int dayOfMonth) {

                            policy_end_date.setText(dayOfMonth
                                    + "/" + (monthOfYear + 1) + "/" + year);

                        }
                    }, mYear, mMonth, mDay);
            datePickerDialog.show(); 
        }
    });
	

	

	// Clearing first keeps the placeholder at index 0 when the view is recreated, because
	// typeNames is a field that outlives the view.
	typeNames.clear();
	typeNames.add("Select Type");
	String url=Constansts.POLICY_TYPE_URL;
	session = new SessionManager(getActivity().getApplicationContext());
	HashMap<String, String> user = session.getUserDetails();
	String api_token = user.get("api_token");
	HashMap<String , String>params_outer=new HashMap<String, String>();
	params_outer.put("api_token", api_token);
	// Collects id and name pairs for each type. Nothing else in this fragment reads it.
	final ArrayList<HashMap<String, String>> list_output = new ArrayList<HashMap<String, String>>();
	// The api_token is sent in the JSON body. Each returned type's name is appended to typeNames
	// after the placeholder.
	jsonObjReq = new JsonObjectRequest(Request.Method.POST, url,new JSONObject(params_outer),
	        new Response.Listener<JSONObject>() {
	            @Override
	            public void onResponse(JSONObject response) {
	                Log.e("response", response.toString());
	            	pDialog.hide();
					try {
						JSONArray array = response.getJSONArray("data");
						Log.e("Length", array.toString());
						// An empty data array leaves only the placeholder in the spinner.
						if (array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								String policy_type_id = object.getString(KEY_POLICY_ID);
								String policy_type_name = object.getString(KEY_POLICY_NAME);
								HashMap<String, String> map = new HashMap<String, String>();
								map.put(KEY_POLICY_ID,policy_type_id);
								map.put(KEY_POLICY_NAME, policy_type_name);
								list_output.add(map);
								typeNames.add(policy_type_name);
								

							}
							
						}
					}  catch (JSONException e) {
						// If an item is malformed, the types parsed before it stay in both lists
						// and a generic error toast is shown.
						e.printStackTrace();
						Toast.makeText(getActivity(), R.string.txt_error_occured,
								Toast.LENGTH_LONG).show();
					}
	            }
	        }, new Response.ErrorListener() {
	            @Override
	            public void onErrorResponse(VolleyError error) {
	                VolleyLog.e("Error: "+ error.getMessage());
	                Toast.makeText(getActivity(),
							R.string.txt_error_occured,
							Toast.LENGTH_LONG).show();
	                pDialog.hide();
	               }        
	});
	// The adapter is built before any response arrives and shares the typeNames list, so type
	// names land in the spinner's backing list.
	ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
			android.R.layout.simple_spinner_item,typeNames);
	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	policy_type.setAdapter(adapter);
	policy_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> arg0, View arg1,
				int arg2, long arg3) {

			// selectedType holds the type's display name, not its id; callApi sends this name as
			// policy_type. Only the name "Motor" shows the vehicle number field.
			selectedType = typeNames.get(arg2);
			// The comparison is exact and case-sensitive.
			if(selectedType.equals("Motor"))
				vehicle_no.setVisibility(View.VISIBLE);
			else
				vehicle_no.setVisibility(View.GONE);

		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	});

	insurance_button.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
				// callApi runs only when every check in validation passes.
				if(validation())
					callApi();
			}
	});

	
	// Queued after the adapter is set up, so names can only arrive once the spinner is already
	// bound to typeNames.
	AppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");
	return v;
	
}

public boolean validation() {
// Checks run in a fixed order and stop at the first failure, which shows a toast and, for text
// fields, an inline error. A field counts as blank only when its length is zero, so spaces pass.
if(policy_no.getText().toString().length()==0)
{
	Toast.makeText(getActivity().getApplicationContext(),"Policy No cannot be Blank" , Toast.LENGTH_LONG).show();
	policy_no.setError("Policy No cannot be Blank");
	return false;
}
else if(selectedType.equals("Select Type"))
{
	// Only the placeholder text is rejected here, and this check has no inline error because it is
	// a spinner.
	Toast.makeText(getActivity().getApplicationContext(),"Policy Type cannot be Blank" , Toast.LENGTH_LONG).show();
	return false;
}
else if(vehicle_no.getText().toString().length()==0&&selectedType.equals("Motor"))
{
	// The vehicle number is required only when Motor is selected, which matches when the field is
	// visible.
	Toast.makeText(getActivity().getApplicationContext(),"Vehicle No cannot be Blank" , Toast.LENGTH_LONG).show();
	vehicle_no.setError("Vehicle No cannot be Blank");
	return false;
}
else if(policy_name.getText().toString().length()==0)
{
	Toast.makeText(getActivity().getApplicationContext(),"Policy Name cannot be Blank" , Toast.LENGTH_LONG).show();
	policy_name.setError("Policy Name cannot be Blank");
	return false;
}
else if(policy_start_date.getText().toString().length()==0)
{
	Toast.makeText(getActivity().getApplicationContext(),"Policy Start Date cannot be Blank" , Toast.LENGTH_LONG).show();
	policy_start_date.setError("Policy Start Date cannot be Blank");
	return false;
}
else if(policy_end_date.getText().toString().length()==0)
{
	Toast.makeText(getActivity().getApplicationContext(),"Policy End Date cannot be Blank" , Toast.LENGTH_LONG).show();
	policy_end_date.setError("Policy End Date cannot be Blank");
	return false;
}
else if(premium.getText().toString().length()==0)
{
	Toast.makeText(getActivity().getApplicationContext(),"Premium cannot be Blank" , Toast.LENGTH_LONG).show();
	premium.setError("Premium cannot be Blank");
	return false;
}
return true;
}

public void callApi() {
	String url=Constansts.ADD_POLICY_URL;
	pDialog.setMessage("Loading...");
	// The dialog cannot be dismissed by the user. The response or the error listener hides it.
	pDialog.setCancelable(false);
	pDialog.show();
	// A fresh SessionManager is made on each submit to read the current token and user id.
	session = new SessionManager(getActivity().getApplicationContext());
	HashMap<String, String> user = session.getUserDetails();
	
	String api_token = user.get("api_token");
	String id = user.get("id");
	HashMap<String, String> params = new HashMap<String, String>();
	params.put("policy_number", policy_no.getText().toString());
	// Sends the type's display name, as chosen in the spinner.
	params.put("policy_type", selectedType);
	params.put("policy_name", policy_name.getText().toString());
	params.put("start_date", policy_start_date.getText().toString());
	params.put("end_date", policy_end_date.getText().toString());
	params.put("premium", premium.getText().toString());
	// Sent for every type, with whatever the field holds even while it is hidden.
	params.put("vehicle_number", vehicle_no.getText().toString());
	params.put("api_token", api_token);
	params.put("user_id",id);
	
	jsonObjReq = new JsonObjectRequest(Request.Method.POST, url,new JSONObject(params),
	        new Response.Listener<JSONObject>() {
	            @Override
	            public void onResponse(JSONObject response) {
	                Log.e("response", response.toString());
	            	pDialog.hide();
					try {
						
						// A missing success key throws a JSONException, which is only printed. The
						// dialog is already hidden and the form stays filled. An empty success
						// value also leaves the form as it is.
						if (!response.getString("success").isEmpty()) {
							VolleyLog.e("Success: "+ response.getString("success"));
		                	Toast.makeText(getActivity().getApplicationContext(),response.getString("success"), Toast.LENGTH_LONG).show();
		                	policy_no.setText("");                                   
		                    // setSelected(false) clears the view's selected state. It does not
		                    // move the spinner back to the placeholder.
		                    policy_type.setSelected(false);
		             	   policy_name.setText("");
		             	   policy_start_date.setText("");
		             	   policy_end_date.setText("");
		             	   premium.setText("");
		             	   vehicle_no.setText("");
		                	// After the form is cleared, the activity held in
		                	// MainActivity.sharedInstance is asked to show a new
		                	// MyInsuranceFragment.
		                	MainActivity.sharedInstance.changeFragments(
            						new MyInsuranceFragment());
							
						}
					}  catch (JSONException e) {
						e.printStackTrace();
					}
	            }
	        }, new Response.ErrorListener() {
	            @Override
	            public void onErrorResponse(VolleyError error) {
	                VolleyLog.e("Error: "+ error.getMessage());
	                // On failure only the dialog is hidden, and the entered values stay in the
	                // form for another try.
	                pDialog.hide();
	               }        
	});
	AppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");
}

@Override
public void onDestroyView() {
	super.onDestroyView();
	// Cancels only the request stored last in jsonObjReq, either the type fetch or the most recent
	// submit, so its listeners don't run against views that no longer exist. The dialog is then
	// dismissed.
	jsonObjReq.cancel();
	pDialog.dismiss();
}





}
