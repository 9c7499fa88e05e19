/*
 * Shows the signed-in user's product list and opens a tapped product's link in a web view
 * fragment. onCreateView puts up a blocking progress dialog, posts the session's api_token to the
 * product list endpoint through the shared Volley queue, and returns the view at once. The
 * response callback later turns the "data" array into row maps, binds them to the list and wires
 * row taps. Both callbacks hide the dialog, and onDestroyView cancels the request.
 */
package com.misaza.amit.heroinsurance.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.misaza.amit.heroinsurance.R;
import com.misaza.amit.heroinsurance.SessionManager;
import com.misaza.amit.heroinsurance.adapter.ProductsAdapter;
import com.misaza.amit.heroinsurance.utils.AppController;
import com.misaza.amit.heroinsurance.utils.Constansts;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductsFragment extends android.support.v4.app.Fragment {

    /**
     * Keys of each row map built from a product in the response. The click handler reads KEY_LINK
     * back from the same maps, so the two must stay in step.
     */
    public static final String KEY_TITLE ="title";
    public static final String KEY_IMAGE ="image";
    public static final String KEY_LINK ="link";
    ListView product_list;
    ProductsAdapter adapter;
    ProgressDialog pDialog;
    JsonObjectRequest jsObjRequest;
    SessionManager session;

    private Context context;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_products, container, false);

        pDialog = new ProgressDialog(getActivity());

        String url_get_products = Constansts.PRODUCT_LIST_URL;


        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        // The user cannot dismiss the dialog. It stays up until the response or error callback
        // hides it, or the view is destroyed.
        pDialog.show();

        // The token stored in the session is the only request parameter, so the body is a JSON
        // object with the single key api_token.
        session = new SessionManager(getActivity().getApplicationContext());

        HashMap<String, String> user = session.getUserDetails();
        String api_token = user.get("api_token");



        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api_token", api_token);

        product_list=(ListView)view.findViewById(R.id.product_list);

        // Volley runs the request off the main thread and delivers onResponse or onErrorResponse
        // on the main thread, so both listeners may touch views directly.
        jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                url_get_products, new JSONObject(params),

                new Response.Listener<JSONObject>() {


                    @Override
                    public void onResponse(JSONObject response) {

                        Log.e("response", response.toString());

                        // The dialog is hidden before parsing, so a parse failure below leaves the
                        // screen usable and only shows a toast.
                        pDialog.hide();

                        try {
                            JSONArray data=response.getJSONArray("data");
                            Log.e("Length", data.toString());

                            // An empty "data" array sets no adapter, and the list stays blank with
                            // no message. A missing "data" key throws and lands in the catch.
                            if(data.length()>0) {

                                final ArrayList<HashMap<String, String>> productList = new ArrayList<HashMap<String, String>>();
                                // Each product must carry title, image and link. If any is
                                // missing, getString throws, the whole list is dropped and the
                                // error toast shows. A 3-item array builds 3 maps in server order.
                                for (int i = 0; i < data.length(); i++) {

                                    JSONObject product = data.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put(KEY_TITLE, product.getString("title"));
                                    map.put(KEY_IMAGE, product.getString("image"));
                                    map.put(KEY_LINK, product.getString("link"));
                                    productList.add(map);
                                }



                                adapter = new ProductsAdapter(getActivity(), productList);
                                product_list.setAdapter(adapter);
                                Log.e("products", productList.toString());

                                // The position indexes productList directly because the adapter
                                // was built from that same list. Tapping the third row (position
                                // 2) opens the third product's link.
                                product_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                                        String link= productList.get(position).get(ProductsFragment.KEY_LINK);
                                        Fragment newFragment = new ProductWebViewFragment();
                                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("link", link);
                                        newFragment.setArguments(bundle);


                                        // Replace whatever is in the content container with this fragment,
                                        // and add the transaction to the back stack
                                        transaction.replace(R.id.allContant, newFragment);
                                        // With the back stack entry, Back returns to this list.
                                        // The view is rebuilt, so onCreateView runs again and
                                        // fetches the products afresh.
                                        transaction.addToBackStack(null);

                                        transaction.commit();
                                    }
                                });

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), R.string.txt_error_occured, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, timeouts and HTTP error statuses end here with the generic
                // error toast.
                VolleyLog.e("Error: " + error.getMessage());
                Toast.makeText(getActivity(), R.string.txt_error_occured, Toast.LENGTH_LONG).show();
                pDialog.hide();
            }
        });

        AppController.getInstance().addToRequestQueue(jsObjRequest, "json_obj_req");

        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // jsObjRequest is always assigned in onCreateView, so no null check is needed here.
        // Cancelling keeps Volley from delivering either callback after the view is gone, and
        // dismiss removes the dialog window rather than only hiding it.
        jsObjRequest.cancel();
        pDialog.dismiss();
    }
}
