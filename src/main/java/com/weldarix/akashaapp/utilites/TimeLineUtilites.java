package com.weldarix.akashaapp.utilites;

/**
 * Element numbering used across the app: wood 1, fire 2, earth 3, metal 4, water 5. Names are
 * lower case, as the server sends them.
 */
public class TimeLineUtilites {

    /**
     * Returns null for a number outside 1..5.
     */
    public static String getElementName(int eleNo) {
        switch (eleNo) {
            case 1:
                return "wood";
            case 2:
                return "fire";
            case 3:
                return "earth";
            case 4:
                return "metal";
            case 5:
                return "water";
        }
        return null;
    }

    /**
     * Returns 0 for any other name.
     */
    public static int getEleNo(String element) {
        switch (element) {
            case "wood":
                return 1;
            case "fire":
                return 2;
            case "earth":
                return 3;
            case "metal":
                return 4;
            case "water":
                return 5;
        }
        return 0;
    }
}
