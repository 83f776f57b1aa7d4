package com.weldarix.akashaapp.utilites;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * In-app product ids and the purchases recorded for them in the main preferences, under the keys
 * TimeLineFragment reads (CommonStrings.<element>_purshase and <element>Element_sess1..7).
 * Product ids: allElements, <element>Element for a whole element, <element>_sess<order> for one
 * session (the same form TimeLineFragment passes for a session opened by a promo code).
 */
public class InAppProductsKeys {

    public static final String allElements = "allElements";
    public static final String woodElement = "woodElement";
    public static final String fireElement = "fireElement";
    public static final String earthElement = "earthElement";
    public static final String metalElement = "metalElement";
    public static final String waterElement = "waterElement";

    private SharedPreferences sharedPreferences;

    public InAppProductsKeys(Context context) {
        sharedPreferences = context.getSharedPreferences(CommonStrings.mainSharedPrefName, Context.MODE_PRIVATE);
    }

    public boolean isElementPurchased(int eleNo) {
        return sharedPreferences.getInt(TimeLineUtilites.getElementName(eleNo) + "_purshase", 0) != 0;
    }

    /**
     * Product id of one session, e.g. "wood_sess3" for element 1, session 3.
     */
    public String getInAppProductID(int eleNo, int sessNo) {
        return TimeLineUtilites.getElementName(eleNo) + "_sess" + sessNo;
    }

    /**
     * Records a bought product or a session opened by a promo code: allElements sets every
     * <element>_purshase to 1, <element>Element sets that element's, <element>_sess<1..7> sets
     * <element>Element_sess<1..7>. A name without a session order ("wood_sess") records nothing.
     */
    public void setElementPurshaced(String name) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (name.equals(allElements)) {
            for (int eleNo = 1; eleNo <= 5; eleNo++) {
                editor.putInt(TimeLineUtilites.getElementName(eleNo) + "_purshase", 1);
            }
        } else if (name.endsWith("Element")) {
            String element = name.substring(0, name.length() - "Element".length());
            if (TimeLineUtilites.getEleNo(element) != 0) {
                editor.putInt(element + "_purshase", 1);
            }
        } else if (name.matches("(wood|fire|earth|metal|water)_sess[1-7]")) {
            editor.putInt(name.replace("_sess", "Element_sess"), 1);
        }
        editor.commit();
    }
}
