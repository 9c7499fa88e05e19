/*
 * Feeds a ListView from a list of maps, binding each map's policy_no and vin_no values into a
 * recycled row layout. getItem and getItemId both return the position rather than the map, so code
 * that needs a row's data indexes the list it passed in.
 */
package com.misaza.amit.heroinsurance.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.misaza.amit.heroinsurance.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the policies the user added, one policy number and vehicle number per row.
 */
public class OtherInsuranceAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater;

	public OtherInsuranceAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		// The caller's list is kept, not copied, so later changes to it show once the list view
		// refreshes.
		data = d;
		inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled row is reused and only its two texts are overwritten; a new row is inflated
		// without a parent.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.simple_list_item_other_insurance, null);
		}
		HashMap<String, String> insurance = data.get(position);
		((TextView) vi.findViewById(R.id.policy_no)).setText(insurance.get("policy_no"));
		((TextView) vi.findViewById(R.id.vin_no)).setText(insurance.get("vin_no"));
		return vi;
	}
}
