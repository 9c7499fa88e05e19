/*
 * changeFragments is the one way screens are swapped, and fragments reach it through the static
 * sharedInstance, which every onCreate sets so it follows the newest activity after a recreate.
 * The session is consulted both when the start screen is chosen and each time the menu is built.
 * Storing a token is therefore not enough on its own: the menu stays hidden until
 * invalidateOptionsMenu makes onCreateOptionsMenu run again.
 */
package com.misaza.amit.heroinsurance;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.misaza.amit.heroinsurance.fragment.InsuranceRenewalFragment;
import com.misaza.amit.heroinsurance.fragment.LoginFragment;
import com.misaza.amit.heroinsurance.fragment.MyInsuranceFragment;
import com.misaza.amit.heroinsurance.fragment.MybenefitFragment;
import com.misaza.amit.heroinsurance.fragment.NotificationFragment;
import com.misaza.amit.heroinsurance.fragment.OtherInsuranceFragment;
import com.misaza.amit.heroinsurance.fragment.ProductsFragment;
import com.misaza.amit.heroinsurance.fragment.SettingFragment;
import com.misaza.amit.heroinsurance.fragment.SupportFragment;

/**
 * The app's only activity: shows one screen at a time in allContant, the log-in screen until the
 * session holds an api_token, and reaches the other screens through its options menu.
 */
public class MainActivity extends FragmentActivity {
    /**
     * Refers to the most recently created activity; LoginFragment calls changeFragments through
     * it.
     */
    public static MainActivity sharedInstance;
    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sharedInstance = this;
        session = new SessionManager(getApplicationContext());
        // This runs only on first creation. After a recreate, the fragment manager restores the
        // screen that was showing, and a fresh replace here would throw it away and send the user
        // back to the start screen.
        if (savedInstanceState == null) {
            changeFragments(session.isLoggedIn() ? new MyInsuranceFragment() : new LoginFragment());
        }
    }

    /**
     * Replaces whatever allContant holds without a back-stack entry, so Back after a menu switch
     * leaves the activity rather than returning to the previous screen.
     */
    public void changeFragments(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.allContant, fragment)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The screens need the session's user, so the menu shows only once logged in.
        getMenuInflater().inflate(R.menu.main, menu);
        // False keeps the inflated menu hidden; the value is read afresh whenever the menu is
        // rebuilt.
        return session.isLoggedIn();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_my_insurance:
                changeFragments(new MyInsuranceFragment());
                return true;
            case R.id.menu_other_insurance:
                changeFragments(new OtherInsuranceFragment());
                return true;
            case R.id.menu_renewal:
                changeFragments(new InsuranceRenewalFragment());
                return true;
            case R.id.menu_products:
                changeFragments(new ProductsFragment());
                return true;
            case R.id.menu_my_benefits:
                changeFragments(new MybenefitFragment());
                return true;
            case R.id.menu_notifications:
                changeFragments(new NotificationFragment());
                return true;
            case R.id.menu_support:
                changeFragments(new SupportFragment());
                return true;
            case R.id.menu_settings:
                changeFragments(new SettingFragment());
                return true;
        }
        // Ids not listed here fall through to the framework's default handling.
        return super.onOptionsItemSelected(item);
    }
}
