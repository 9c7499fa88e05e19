/*
 * Persists the user in a private preferences file. Log-in writes all four fields, and settings
 * rewrite only the policy number and alternate email. isLoggedIn and getUserDetails read the same
 * keys back, so a field never written comes back as null. Writes use apply, which updates the
 * in-memory values at once and saves to disk in the background, so a read right after a write
 * already sees the new values.
 */
package com.misaza.amit.heroinsurance;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps the logged-in user in SharedPreferences: id, api_token, policy_number and
 * alternate_email, as the server gave them.
 */
public class SessionManager {
    private static final String PREF_NAME = "HeroInsurancePref";
    private static final String KEY_ID = "id";
    private static final String KEY_API_TOKEN = "api_token";
    private static final String KEY_POLICY_NUMBER = "policy_number";
    private static final String KEY_ALTERNATE_EMAIL = "alternate_email";

    SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Overwrites all four keys together; putString with a null value removes that key, so a null
     * api_token leaves isLoggedIn false.
     */
    public void createLoginSession(String id, String api_token, String policy_number, String alternate_email) {
        pref.edit()
                .putString(KEY_ID, id)
                .putString(KEY_API_TOKEN, api_token)
                .putString(KEY_POLICY_NUMBER, policy_number)
                .putString(KEY_ALTERNATE_EMAIL, alternate_email)
                .apply();
    }

    /**
     * id and api_token are left untouched, so the user stays logged in while the policy number and
     * alternate email change.
     */
    public void updateSession(String policy_number, String alternate_email) {
        pref.edit()
                .putString(KEY_POLICY_NUMBER, policy_number)
                .putString(KEY_ALTERNATE_EMAIL, alternate_email)
                .apply();
    }

    /**
     * Only the token decides; id, policy number and email play no part.
     */
    public boolean isLoggedIn() {
        return pref.getString(KEY_API_TOKEN, null) != null;
    }

    /**
     * Returns a new map keyed by the preference names, so callers ask for, say,
     * get("policy_number"); missing keys map to null.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_ID, pref.getString(KEY_ID, null));
        user.put(KEY_API_TOKEN, pref.getString(KEY_API_TOKEN, null));
        user.put(KEY_POLICY_NUMBER, pref.getString(KEY_POLICY_NUMBER, null));
        user.put(KEY_ALTERNATE_EMAIL, pref.getString(KEY_ALTERNATE_EMAIL, null));
        return user;
    }
}
