/*
 * Builds one row per string map in the list, with a title text and an image. Each row's image
 * value is handed to an ImageLoader that is created once per adapter on the application context.
 */
package com.misaza.amit.heroinsurance.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.misaza.amit.heroinsurance.ImageLoader.ImageLoader;
import com.misaza.amit.heroinsurance.MainActivity;
import com.misaza.amit.heroinsurance.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductsAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	TextView title;
	ImageView image;
	MainActivity nactivity;
	private Context context;

	public ProductsAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater)activity.getSystemService(Context.
				LAYOUT_INFLATER_SERVICE);
		// The loader is given the application context rather than the activity, and is public so
		// callers can reach it.
		imageLoader=new ImageLoader(activity.
				getApplicationContext());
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
		// A new row is inflated on every call and convertView is ignored. The parent is passed
		// only for layout parameters, with attach set to false.
		View vi = inflater.inflate(R.layout.simple_list_item_products, parent, false);
		TextView product_name= (TextView) vi.findViewById(R.id.title);
		ImageView product_image= (ImageView) vi.findViewById(R.id.image);

		HashMap<String, String> product = data.get(position);
		// Every bound product map is written to the error log.
		Log.e("products new", product.toString());
		product_name.setText(product.get("title"));
		// The row's image string and its ImageView go to the shared loader. The title is set
		// directly from the title key.
		imageLoader.DisplayImage(product.get("image") , product_image);


		return vi;
	}


}
