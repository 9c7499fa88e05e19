/*
 * Binds a list of string maps to list rows that show a policy number and a vehicle number. Each
 * row has a tappable area that hands the row's url to the fragment passed in, or opens a plain
 * dialog when the row has no pdf. The rows depend on the keys policy_no, vin_no, pdfFlag and url
 * in each map.
 */
package com.misaza.amit.heroinsurance.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misaza.amit.heroinsurance.R;
import com.misaza.amit.heroinsurance.fragment.MyInsuranceFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class MyInsuranceAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	Context context;
	private static LayoutInflater inflater = null;
	HashMap<String, String> myinsurance;
	MyInsuranceFragment myInsuranceFragment;

	public MyInsuranceAdapter(Activity a, ArrayList<HashMap<String, String>> d,
			MyInsuranceFragment myInsuranceFragment) {
		activity = a;
		data = d;
		// The inflater is static and shared, so the most recently built adapter sets it for all
		// instances.
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.myInsuranceFragment=myInsuranceFragment;

	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null) {
			// Only a new row is inflated. A recycled one keeps its views, and its texts and click
			// listener are replaced below.
			vi = inflater.inflate(R.layout.simple_list_item_myinsurance, null);
		}
		TextView policyNo = (TextView) vi.findViewById(R.id.policy_no);
		TextView vinNo = (TextView) vi.findViewById(R.id.vin_no);
		LinearLayout layoutShowPdf = (LinearLayout) vi.findViewById(R.id.layoutShowPdf);
		// myinsurance is overwritten by every bind, so it holds the last row drawn rather than any
		// particular row.
		myinsurance = data.get(position);
		policyNo.setText(myinsurance.get("policy_no"));
		vinNo.setText(myinsurance.get("vin_no"));

		layoutShowPdf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The map is fetched again by the captured position when tapped, so the click acts
				// on the row it was bound to.
				HashMap<String, String> policy = data.get(position);
				// pdfFlag must be exactly the string "true" to show the pdf. Any other value opens
				// a dialog titled No Pdf with no other content.
				if(policy.get("pdfFlag").equals("true")){
					Log.e("TAG","myinsuranceData: "+policy.get("url"));
				myInsuranceFragment.showPdf(policy.get("url"));
				}
				else
				{
					Dialog dialog = new Dialog(activity);
					dialog.setTitle("No Pdf");
					dialog.show();
				}


			}
		});
		return vi;
	}
}
