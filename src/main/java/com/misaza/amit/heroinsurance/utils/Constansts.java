/*
 * Every URL is built by joining constant strings, so changing BASE_URL moves all of them together.
 * The api paths serve the screens that use Volley, and the service paths serve the form posts.
 */
package com.misaza.amit.heroinsurance.utils;

/**
 * Addresses of the company's server. Every URL is built from BASE_URL, which points at this
 * machine, where stubs/InsuranceServer.java answers them.
 */
public class Constansts {
    public static final String BASE_URL = "http://localhost:8080/";
    public static final String API_URL = BASE_URL + "api/";
    // WebServiceCall posts to this address followed by the method's name.
    public static final String SERVICE_URL = BASE_URL + "service/";

    public static final String LOGIN_URL = API_URL + "login";
    public static final String POLICY_TYPE_URL = API_URL + "policy-types";
    public static final String ADD_POLICY_URL = API_URL + "add-policy";
    public static final String MY_INSURANCE_URL = API_URL + "my-insurance";
    /**
     * The same address WebServiceCall reaches when it is given the method GetPolicyInfo.
     */
    public static final String MY_INSURANCE_LIVE_URL = SERVICE_URL + "GetPolicyInfo";
    public static final String PRODUCT_LIST_URL = API_URL + "products";
    public static final String MY_BENEFITS_URL = API_URL + "my-benefits";
    public static final String NOTIFICATION_URL = API_URL + "notifications";
    public static final String SUPPORT_URL = API_URL + "support";
    public static final String SETTING_URL = API_URL + "settings";
    /**
     * Sits directly under BASE_URL, outside both the api and service paths.
     */
    public static final String PAYMENT_LANDING_URL = BASE_URL + "payment/landing";
}
