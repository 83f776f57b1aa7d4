/*
 * Maps an element number from 1 to 5 to the seven session descriptions of that element, each held
 * in its own private static string array. getEleSessions copies the chosen array into a new
 * ArrayList on every call, so callers can change the returned list without altering the shared
 * arrays.
 */
package com.weldarix.akashaapp.AudioPlayer.utilites;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TimeLineDesc
{

    /**
     * Returns the seven texts in array order, so position 0 holds the first session's text and
     * position 6 the seventh; 1 selects wood, 2 fire, 3 earth, 4 metal and 5 water.
     */
    public static List<String> getEleSessions(int eleNo)
    {
        switch (eleNo)
        {
            case 1:
                // Wrapping Arrays.asList in a new ArrayList gives a resizable copy, unlike the
                // fixed-size view that Arrays.asList alone returns.
                return new ArrayList<String>(Arrays.asList(woodSessDes));
            case 2:
                return new ArrayList<String>(Arrays.asList(fireSessDes));
            case 3:
                return new ArrayList<String>(Arrays.asList(earthSessDes));
            case 4:
                return new ArrayList<String>(Arrays.asList(metalSessDes));
            case 5:
                return new ArrayList<String>(Arrays.asList(waterSessDes));
        }
        // Any number outside 1 to 5, including 0 and negatives, falls through to null, so callers
        // must check for null before using the result.
        return null;
    }

    /**
     * These arrays are declared after the method, but static field initializers run when the class
     * is initialized, before any static method can be called, so the method never sees them unset.
     */
    private static String[] fireSessDes = {"My basic wound is the starting point for reconnecting to love",
            "I must love myself before I can love others",
            "Expressing love starts with gratitude",
            "Love towards another’s hurt heals the world",
            "Everyday love for others warms my heart",
            "Loving a special person fires up my heart",
            "Joy for life keeps my heart open"};

    private static String[] earthSessDes = {"There is a natural power in me",
            "I will find harmony in making least unbalancing choices",
            "A stable mind is where I find calm",
            "My calm is my power",
            "My different moods stabilize me",
            "My heartache gives me strength",
            "My open heart leads me to use my whole-heart"};

    private static String[] waterSessDes = {"Gratitude gives movement to my life",
            "Breath is life",
            "Positivity leads me into an upward spiral",
            "Purpose gives my life direction",
            "When I let go I move onward",
            "Exercise integrates my mind and my body",
            "Staying the course makes me more productive"};

    private static String[] metalSessDes = {"My definition of success represents my core values",
            "My racing heart fuels my success",
            "My head provides the analytic tools for my success",
            "Merging head and heart intelligences drives my success",
            "My success mindset allows me to accomplish my goals.",
            "Resilience keeps me aligned with my purpose and passion",
            "My habits shape my life"};

    private static String[] woodSessDes = {"My natural creativity helps me survive and thrive",
            "I will leave a lasting imprint on the world",
            "My inner advisor is my ally",
            "My creative mindset allows me to generate new ideas",
            "Missed opportunities make me more creative",
            "I can learn to expand my creative self",
            "My mind gives me access to infinite, creative possibilities"};
}
