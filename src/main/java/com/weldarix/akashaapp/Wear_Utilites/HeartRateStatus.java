/*
 * Maps a heart-rate reading to a band from fixed tables chosen by the user's gender and age, both
 * read through User_Data. The constructor parses the date of birth once into dobDate. Each
 * getStatus call reads the gender again, picks the female or male table, works out the age from
 * dobDate with CommonMethods.getAge, and returns the first band whose range holds the reading. A
 * band comes back as one string "low,LABEL,high", where high is "-" for the open top band, and
 * null means no band matched.
 */
package com.weldarix.akashaapp.Wear_Utilites;

import android.content.Context;

import com.weldarix.akashaapp.utilites.CommonMethods;
import com.weldarix.akashaapp.utilites.User_Data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HeartRateStatus {

    /**
     * Kept so that getStatus can ask it for the gender on each call; the date of birth is read
     * from it only in the constructor.
     */
    private User_Data userData;
    private String gender;
    private String dob;
    /**
     * Parsed once in the constructor; every age check below calls getAge on it again, so the age
     * itself is never cached.
     */
    private Date dobDate;

    public HeartRateStatus(Context context) {
        userData = new User_Data(context);
        gender = userData.getGender();
        dob = userData.getDob();

        // Date of birth must be in yyyy-MM-dd form. If parsing fails the error is only printed and
        // dobDate keeps the construction time, as it does with no stored user (a guest).
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        dobDate = new Date();
        try {
            if (dob != null) {
                dobDate = sdf.parse(dob);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on an exact, case-sensitive match of the stored gender. "female" and "male" each
     * pick a table, and anything else, including null or "Female", returns null. Calling equals on
     * the literal means a null gender does not throw.
     */
    public String getStatus(int currentHRValue) {
        if ("female".equals(userData.getGender())) {
            return getFemaleStatus(currentHRValue);

        } else if ("male".equals(userData.getGender())) {
            return getMaleStatus(currentHRValue);
        }
        return null;
    }

    /**
     * Age bands are 18-25, 26-35, 36-45, 46-55, 56-65 and over 65, tested in that order. Within a
     * band the ranges are contiguous from 54 upward, and the labels run AMAZING, AWESOME, GOOD,
     * then several MONITOR ranges. The MONITOR ranges differ only in their bounds, so a caller
     * that must tell them apart has to read the numbers.
     */
    private String getFemaleStatus(int hr) {
        // Example: age 30 with a reading of 67 fails this band, enters 26-35 and matches 65-68,
        // giving "65,GOOD,68".
        if (CommonMethods.getAge(dobDate) >= 18 && CommonMethods.getAge(dobDate) <= 25) {
            if (hr >= 54 && hr <= 60) {
                return 54 + "," + "AMAZING" + "," + 60;
            } else if (hr >= 61 && hr <= 65) {
                return 61 + "," + "AWESOME" + "," + 65;
            } else if (hr >= 66 && hr <= 69) {
                return 66 + "," + "GOOD" + "," + 69;
            } else if (hr >= 70 && hr <= 73) {
                return 70 + "," + "MONITOR" + "," + 73;
            } else if (hr >= 74 && hr <= 78) {
                return 74 + "," + "MONITOR" + "," + 78;
            } else if (hr >= 79 && hr <= 84) {
                return 79 + "," + "MONITOR" + "," + 84;
            } else if (hr >= 85) {
                return 85 + "," + "MONITOR" + "," + "-";
            }
        } else if (CommonMethods.getAge(dobDate) >= 26 && CommonMethods.getAge(dobDate) <= 35) {
            if (hr >= 54 && hr <= 59) {
                return 54 + "," + "AMAZING" + "," + 59;
            } else if (hr >= 60 && hr <= 64) {
                return 60 + "," + "AWESOME" + "," + 64;
            } else if (hr >= 65 && hr <= 68) {
                return 65 + "," + "GOOD" + "," + 68;
            } else if (hr >= 69 && hr <= 72) {
                return 69 + "," + "MONITOR" + "," + 72;
            } else if (hr >= 73 && hr <= 76) {
                return 73 + "," + "MONITOR" + "," + 76;
            } else if (hr >= 77 && hr <= 82) {
                return 77 + "," + "MONITOR" + "," + 82;
            } else if (hr >= 83) {
                return 83 + "," + "MONITOR" + "," + "-";
            }
        } else if (CommonMethods.getAge(dobDate) >= 36 && CommonMethods.getAge(dobDate) <= 45) {
            if (hr >= 54 && hr <= 59) {
                return 54 + "," + "AMAZING" + "," + 59;
            } else if (hr >= 60 && hr <= 64) {
                return 60 + "," + "AWESOME" + "," + 64;
            } else if (hr >= 65 && hr <= 68) {
                return 65 + "," + "GOOD" + "," + 68;
            } else if (hr >= 69 && hr <= 72) {
                return 69 + "," + "MONITOR" + "," + 72;
            } else if (hr >= 73 && hr <= 76) {
                return 73 + "," + "MONITOR" + "," + 76;
            } else if (hr >= 77 && hr <= 82) {
                return 77 + "," + "MONITOR" + "," + 82;
            } else if (hr >= 83) {
                return 83 + "," + "MONITOR" + "," + "-";
            }
        } else if (CommonMethods.getAge(dobDate) >= 46 && CommonMethods.getAge(dobDate) <= 55) {
            if (hr >= 54 && hr <= 59) {
                return 54 + "," + "AMAZING" + "," + 59;
            } else if (hr >= 60 && hr <= 64) {
                return 60 + "," + "AWESOME" + "," + 64;
            } else if (hr >= 65 && hr <= 69) {
                return 65 + "," + "GOOD" + "," + 69;
            } else if (hr >= 70 && hr <= 73) {
                return 70 + "," + "MONITOR" + "," + 73;
            } else if (hr >= 74 && hr <= 77) {
                return 74 + "," + "MONITOR" + "," + 77;
            } else if (hr >= 78 && hr <= 83) {
                return 78 + "," + "MONITOR" + "," + 83;
            } else if (hr >= 84) {
                return 84 + "," + "MONITOR" + "," + "-";
            }
        } else if (CommonMethods.getAge(dobDate) >= 56 && CommonMethods.getAge(dobDate) <= 65) {
            if (hr >= 54 && hr <= 59) {
                return 54 + "," + "AMAZING" + "," + 59;
            } else if (hr >= 60 && hr <= 64) {
                return 60 + "," + "AWESOME" + "," + 64;
            } else if (hr >= 65 && hr <= 68) {
                return 65 + "," + "GOOD" + "," + 68;
            } else if (hr >= 69 && hr <= 73) {
                return 69 + "," + "MONITOR" + "," + 73;
            } else if (hr >= 74 && hr <= 77) {
                return 74 + "," + "MONITOR" + "," + 77;
            } else if (hr >= 78 && hr <= 83) {
                return 78 + "," + "MONITOR" + "," + 83;
            } else if (hr >= 84) {
                return 84 + "," + "MONITOR" + "," + "-";
            }
        } else if (CommonMethods.getAge(dobDate) > 65) {
            if (hr >= 54 && hr <= 59) {
                return 54 + "," + "AMAZING" + "," + 59;
            } else if (hr >= 60 && hr <= 64) {
                return 60 + "," + "AWESOME" + "," + 64;
            } else if (hr >= 65 && hr <= 68) {
                return 65 + "," + "GOOD" + "," + 68;
            } else if (hr >= 69 && hr <= 72) {
                return 69 + "," + "MONITOR" + "," + 72;
            } else if (hr >= 73 && hr <= 76) {
                return 73 + "," + "MONITOR" + "," + 76;
            } else if (hr >= 77 && hr <= 84) {
                return 77 + "," + "MONITOR" + "," + 84;
            } else if (hr > 84) {
                return 85 + "," + "MONITOR" + "," + "-";
            }
        }
        // Reached for an age under 18, or for a reading below the band's first range, such as 50
        // at any female age, because every female table starts at 54.
        return null;
    }

    /**
     * Same structure and age bands as getFemaleStatus, with lower bounds. The first range starts
     * at 49 for ages 18-35, at 50 for 36-55 and over 65, and at 51 for 56-65.
     */
    private String getMaleStatus(int hr) {
        if (CommonMethods.getAge(dobDate) >= 18 && CommonMethods.getAge(dobDate) <= 25) {
            if (hr >= 49 && hr <= 55) {
                return 49 + "," + "AMAZING" + "," + 55;
            } else if (hr >= 56 && hr <= 61) {
                return 56 + "," + "AWESOME" + "," + 61;
            } else if (hr >= 62 && hr <= 65) {
                return 62 + "," + "GOOD" + "," + 65;
            } else if (hr >= 66 && hr <= 69) {
                return 66 + "," + "MONITOR" + "," + 69;
            } else if (hr >= 70 && hr <= 73) {
                return 70 + "," + "MONITOR" + "," + 73;
            } else if (hr >= 74 && hr <= 81) {
                return 74 + "," + "MONITOR" + "," + 81;
            } else if (hr >= 82) {
                return 82 + "," + "MONITOR" + "," + "-";
            }
        } else if (CommonMethods.getAge(dobDate) >= 26 && CommonMethods.getAge(dobDate) <= 35) {
            if (hr >= 49 && hr <= 54) {
                return 49 + "," + "AMAZING" + "," + 54;
            } else if (hr >= 55 && hr <= 61) {
                return 55 + "," + "AWESOME" + "," + 61;
            } else if (hr >= 62 && hr <= 65) {
                return 62 + "," + "GOOD" + "," + 65;
            } else if (hr >= 66 && hr <= 70) {
                return 66 + "," + "MONITOR" + "," + 70;
            } else if (hr >= 71 && hr <= 74) {
                return 71 + "," + "MONITOR" + "," + 74;
            } else if (hr >= 75 && hr <= 81) {
                return 75 + "," + "MONITOR" + "," + 81;
            } else if (hr >= 82) {
                return 82 + "," + "MONITOR" + "," + "-";
            }
        } else if (CommonMethods.getAge(dobDate) >= 36 && CommonMethods.getAge(dobDate) <= 45) {
            // Example: a 40-year-old with a reading of 64 passes the first two ranges and matches
            // 63-66, giving "63,GOOD,66". A reading of 49 matches nothing here, because this band
            // starts at 50.
            if (hr >= 50 && hr <= 56) {
                return 50 + "," + "AMAZING" + "," + 56;
            } else if (hr >= 57 && hr <= 62) {
                return 57 + "," + "AWESOME" + "," + 62;
            } else if (hr >= 63 && hr <= 66) {
                return 63 + "," + "GOOD" + "," + 66;
            } else if (hr >= 67 && hr <= 70) {
                return 67 + "," + "MONITOR" + "," + 70;
            } else if (hr >= 71 && hr <= 75) {
                return 71 + "," + "MONITOR" + "," + 75;
            } else if (hr >= 76 && hr <= 82) {
                return 76 + "," + "MONITOR" + "," + 82;
            } else if (hr >= 83) {
                return 83 + "," + "MONITOR" + "," + "-";
            }
        } else if (CommonMethods.getAge(dobDate) >= 46 && CommonMethods.getAge(dobDate) <= 55) {
            if (hr >= 50 && hr <= 57) {
                return 50 + "," + "AMAZING" + "," + 57;
            } else if (hr >= 58 && hr <= 63) {
                return 58 + "," + "AWESOME" + "," + 63;
            } else if (hr >= 64 && hr <= 67) {
                return 64 + "," + "GOOD" + "," + 67;
            } else if (hr >= 68 && hr <= 71) {
                return 68 + "," + "MONITOR" + "," + 71;
            } else if (hr >= 72 && hr <= 76) {
                return 72 + "," + "MONITOR" + "," + 76;
            } else if (hr >= 77 && hr <= 83) {
                return 77 + "," + "MONITOR" + "," + 83;
            } else if (hr >= 84) {
                return 84 + "," + "MONITOR" + "," + "-";
            }
        } else if (CommonMethods.getAge(dobDate) >= 56 && CommonMethods.getAge(dobDate) <= 65) {
            if (hr >= 51 && hr <= 56) {
                return 51 + "," + "AMAZING" + "," + 56;
            } else if (hr >= 57 && hr <= 61) {
                return 57 + "," + "AWESOME" + "," + 61;
            } else if (hr >= 62 && hr <= 67) {
                return 62 + "," + "GOOD" + "," + 67;
            } else if (hr >= 68 && hr <= 71) {
                return 68 + "," + "MONITOR" + "," + 71;
            } else if (hr >= 72 && hr <= 75) {
                return 72 + "," + "MONITOR" + "," + 75;
            } else if (hr >= 76 && hr <= 81) {
                return 76 + "," + "MONITOR" + "," + 81;
            } else if (hr >= 82) {
                return 82 + "," + "MONITOR" + "," + "-";
            }
        } else if (CommonMethods.getAge(dobDate) > 65) {
            if (hr >= 50 && hr <= 55) {
                return 50 + "," + "AMAZING" + "," + 55;
            } else if (hr >= 56 && hr <= 61) {
                return 56 + "," + "AWESOME" + "," + 61;
            } else if (hr >= 62 && hr <= 65) {
                return 62 + "," + "GOOD" + "," + 65;
            } else if (hr >= 66 && hr <= 69) {
                return 66 + "," + "MONITOR" + "," + 69;
            } else if (hr >= 70 && hr <= 73) {
                return 70 + "," + "MONITOR" + "," + 73;
            } else if (hr >= 74 && hr <= 79) {
                return 74 + "," + "MONITOR" + "," + 79;
            } else if (hr >= 80) {
                return 80 + "," + "MONITOR" + "," + "-";
            }
        }
        // Null when the age is under 18 or the reading is below the band's first range.
        return null;
    }
}
