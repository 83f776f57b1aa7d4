package com.weldarix.akashaapp.utilites;

/**
 * Preference file name, preference keys and values, intent extra keys and the messages shown to
 * the user.
 */
public class CommonStrings {

    // main preferences file (SignUpFragment and User_Data open "userData" by name too)
    public static final String mainSharedPrefName = "userData";

    // stored user JSON, written by the log-in screens under "userdata"
    public static final String loginUserData = "userdata";

    // session headers: the log-in screens read the response headers by these names and store
    // them under the same names ("Access-Token", "Client", "Uid"); header lookup ignores case
    public static final String access_token = "Access-Token";
    public static final String client = "Client";
    public static final String uid = "Uid";

    // log-in state
    public static final String curLoginStatus = "curLoginStatus";
    public static final String logginedState = "loggedIn";
    public static final String notLogginedState = "notLoggedIn";

    public static final String terms = "terms";
    public static final String termsNotAcc = "termsNotAccepted";

    // intro video
    public static final String videoStatus = "videoStatus";
    public static final String videoShowed = "videoShowed";
    public static final String videoNotShowed = "videoNotShowed";

    // sync with the server
    public static final String syncStatus = "syncStatus";
    public static final String synced = "synced";
    public static final String notSynced = "notSynced";

    // sessions: last played one (Gson JSON of SessionModel), where the timeline was opened from
    // ("home", "session", "bar") and the one handed to the player service
    public static final String lastSessionModel = "lastSessionModel";
    public static final String from = "from";
    public static final String serviceSessionModelString = "serviceSessionModel";

    // whole element bought (int, 0 = not bought); InAppProductsKeys builds these as
    // <element name> + "_purshase"
    public static final String wood_purshase = "wood_purshase";
    public static final String fire_purshase = "fire_purshase";
    public static final String earth_purshase = "earth_purshase";
    public static final String metal_purshase = "metal_purshase";
    public static final String water_purshase = "water_purshase";

    // single session opened (int, 1 = opened); InAppProductsKeys builds these as
    // <element name> + "Element_sess" + <session order>
    public static final String woodElement_sess1 = "woodElement_sess1";
    public static final String woodElement_sess2 = "woodElement_sess2";
    public static final String woodElement_sess3 = "woodElement_sess3";
    public static final String woodElement_sess4 = "woodElement_sess4";
    public static final String woodElement_sess5 = "woodElement_sess5";
    public static final String woodElement_sess6 = "woodElement_sess6";
    public static final String woodElement_sess7 = "woodElement_sess7";

    public static final String fireElement_sess1 = "fireElement_sess1";
    public static final String fireElement_sess2 = "fireElement_sess2";
    public static final String fireElement_sess3 = "fireElement_sess3";
    public static final String fireElement_sess4 = "fireElement_sess4";
    public static final String fireElement_sess5 = "fireElement_sess5";
    public static final String fireElement_sess6 = "fireElement_sess6";
    public static final String fireElement_sess7 = "fireElement_sess7";

    public static final String earthElement_sess1 = "earthElement_sess1";
    public static final String earthElement_sess2 = "earthElement_sess2";
    public static final String earthElement_sess3 = "earthElement_sess3";
    public static final String earthElement_sess4 = "earthElement_sess4";
    public static final String earthElement_sess5 = "earthElement_sess5";
    public static final String earthElement_sess6 = "earthElement_sess6";
    public static final String earthElement_sess7 = "earthElement_sess7";

    public static final String metalElement_sess1 = "metalElement_sess1";
    public static final String metalElement_sess2 = "metalElement_sess2";
    public static final String metalElement_sess3 = "metalElement_sess3";
    public static final String metalElement_sess4 = "metalElement_sess4";
    public static final String metalElement_sess5 = "metalElement_sess5";
    public static final String metalElement_sess6 = "metalElement_sess6";
    public static final String metalElement_sess7 = "metalElement_sess7";

    public static final String waterElement_sess1 = "waterElement_sess1";
    public static final String waterElement_sess2 = "waterElement_sess2";
    public static final String waterElement_sess3 = "waterElement_sess3";
    public static final String waterElement_sess4 = "waterElement_sess4";
    public static final String waterElement_sess5 = "waterElement_sess5";
    public static final String waterElement_sess6 = "waterElement_sess6";
    public static final String waterElement_sess7 = "waterElement_sess7";

    // reminders: push notifications on/off, alarm intent extras
    public static final String notifStatus = "notifStatus";
    public static final String eleNo = "eleNo";
    public static final String notif_days = "notif_days";
    public static final String unique_id = "unique_id";
    public static final String alarm_time = "alarm_time";

    // launch counter for the rate dialog (int)
    public static final String rateLaunchCounter = "ratedaysCounter";

    public static final String packName = "com.weldarix.akashaapp";
    public static final String senderID = "YOUR_GCM_SENDER_ID";
    public static final String supportEmail = "support@example.com";

    // messages
    public static final String checkInternet = "Check Internet Connection";
    public static final String errorNote = "An error has occurred.";
    public static final String somethingWrong = "Something went wrong";
    public static final String profileUpdated = "Your profile has been updated";
    public static final String invalidUpdate = "Error : Unauthorized User";
    public static final String unProcessable = "The data entered is not valid. Please check it and try again.";
}
