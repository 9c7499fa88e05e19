/*
 * Fetches a bitmap by URL with a Volley ImageRequest on the application's shared queue and, on
 * success, sets it on the caller's ImageView; failures are only logged, and the view keeps
 * whatever it showed before.
 */
package com.misaza.amit.heroinsurance.ImageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageRequest;
import com.misaza.amit.heroinsurance.utils.AppController;

/**
 * Loads an image by URL off the UI thread, through the application's Volley queue, and sets it on
 * the given view when it arrives.
 */
public class ImageLoader {
    public ImageLoader(Context context) {
        // the images go through the application's queue, so the context is not kept
    }

    public void DisplayImage(String url, final ImageView imageView) {
        // The 0, 0 maximum width and height ask Volley not to scale the image down, so it is
        // decoded at full size; CENTER_INSIDE and ARGB_8888 set how any scaling and the pixel
        // storage would be done.
        ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }
        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Image: " + error.getMessage());
            }
        });
        AppController.getInstance().addToRequestQueue(request, "image_req");
    }
}
