package com.weldarix.akashaapp.utilites;

/**
 * The backend's URLs. The base address comes from the system property "akasha.backend"; every
 * other link is the base address plus a path. Audio paths in the sessions data are relative to
 * the base address too.
 */
public class AppLinks {

    public static String baseLink = System.getProperty("akasha.backend", "http://localhost:8765/");

    public static String auth = baseLink + "api/v1/auth";
    public static String auth_sign = baseLink + "api/v1/auth/sign_in";
    public static String auth_facebook = baseLink + "api/v1/auth/facebook";
    public static String forgetPass = baseLink + "api/v1/auth/password";
    public static String logout = baseLink + "api/v1/auth/sign_out";
    public static String editProfile = baseLink + "api/v1/auth/edit";

    public static String downProgress = baseLink + "api/v1/progress";
    // the upload service appends the query string "?days_meditated=..&time_meditated=.."
    public static String uploadProgress = baseLink + "api/v1/progress/upload";

    // the element name (lower case) is appended
    public static String getSessionsByName = baseLink + "api/v1/sessions/";
    // the promo code is appended
    public static String testPromo = baseLink + "api/v1/promotions/";
    public static String inspirits = baseLink + "api/v1/inspirits";
}
