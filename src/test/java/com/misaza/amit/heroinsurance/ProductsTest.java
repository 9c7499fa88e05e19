package com.misaza.amit.heroinsurance;

import static com.misaza.amit.heroinsurance.StandIn.logIn;
import static com.misaza.amit.heroinsurance.StandIn.menu;
import static com.misaza.amit.heroinsurance.StandIn.shown;
import static com.misaza.amit.heroinsurance.StandIn.text;
import static com.misaza.amit.heroinsurance.StandIn.turnWhileLoading;
import static com.misaza.amit.heroinsurance.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.misaza.amit.heroinsurance.fragment.ProductWebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Products with their images, and a product's page. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

    static ImageView image(ListView list, int position) {
        return list.getChildAt(position).findViewById(R.id.image);
    }

    @Test
    public void listsTitlesAndImagesAndATapOpensTheProductPage() throws Exception {
        MainActivity activity = logIn("asha@example.com", "asha123");
        menu(activity, R.id.menu_products);
        ListView list = activity.findViewById(R.id.product_list);
        waitFor(() -> list.getChildCount() == 3
                && image(list, 0).getDrawable() != null && image(list, 2).getDrawable() != null);

        View row = list.getChildAt(1);
        assertEquals("Health Insurance", text(row, R.id.title));
        // the stand-in serves each product's image in one colour of its own
        assertEquals(0xFFC62828, ((BitmapDrawable) image(list, 0).getDrawable()).getBitmap().getPixel(5, 5));
        assertEquals(0xFF1565C0, ((BitmapDrawable) image(list, 2).getDrawable()).getBitmap().getPixel(5, 5));

        list.performItemClick(row, 1, 1);
        waitFor(() -> shown(activity) instanceof ProductWebViewFragment);
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("http://localhost:8080/products/health", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void turningTheDeviceWhileProductsLoadShowsThemOnce() throws Exception {
        MainActivity activity = turnWhileLoading(logIn("asha@example.com", "asha123"), R.id.menu_products);
        ListView list = activity.findViewById(R.id.product_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
    }
}
