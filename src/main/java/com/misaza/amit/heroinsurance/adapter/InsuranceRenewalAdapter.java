/*
 * Binds a list of string maps to list rows that show a policy number and a vehicle number, one row
 * per map. A tap on a row's renew view passes that row's policy number to the fragment given to
 * the constructor. The list is kept by reference, so each row shows the map as it stands when the
 * row is drawn.
 */
package com.misaza.amit.heroinsurance.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.misaza.amit.heroinsurance.R;
import com.misaza.amit.heroinsurance.fragment.InsuranceRenewalFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class InsuranceRenewalAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	Context context;
	private static LayoutInflater inflater = null;
	HashMap<String, String> myinsurance;
	private static TextView renew;
	InsuranceRenewalFragment insuranceRenewalFragment;

	public InsuranceRenewalAdapter(Activity a, ArrayList<HashMap<String, String>> d,
								   InsuranceRenewalFragment insuranceRenewalFragment) {
		activity = a;
		data = d;
		// The inflater is stored in a static field, so each new adapter replaces the one every
		// instance uses.
		inflater = (LayoutInflater)activity.getSystemService(Context.
				LAYOUT_INFLATER_SERVICE);
		this.insuranceRenewalFragment=insuranceRenewalFragment;

	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		// Both getItem and getItemId return the position itself, not the map at that position.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView,
						ViewGroup parent) {
		View vi = convertView;
		// A recycled row is reused as it is; only a fresh row is inflated, with no parent. The
		// texts below are reset on every call, so a reused row never keeps the previous row's
		// values.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.item_insurance_renewal, null);
		}
		TextView policyNo= (TextView) vi.findViewById(R.id.policy_no);
		TextView vinNo= (TextView) vi.findViewById(R.id.vin_no);
		TextView renew= (TextView) vi.findViewById(R.id.renew);
		myinsurance = data.get(position);
		policyNo.setText(myinsurance.get("policy_no"));
		vinNo.setText(myinsurance.get("vin_no"));
		renew.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The map is looked up again at click time from the captured position. The
				// myinsurance field holds whichever row was bound last, so it can't be used here.
				HashMap<String, String> policy = data.get(position);
				insuranceRenewalFragment.sendToInsurancePendingPage(policy.get("policy_no"));
				Log.i("TAG", "InsuranceAdapter: "+policy.get("policy_no"));


			}
		});
		return vi;
	}
}
