/*
 * Shows the in-app meditation tips as styled text inside the settings screen. When the fragment
 * attaches, it stores the host activity. Creating the view inflates the layout, loads a font from
 * assets and fills the text view from an HTML string in one step. Each resume sets the host's
 * title and hides its edit button. Because onAttach runs first, the stored activity is set before
 * onResume uses it.
 */
package com.weldarix.akashaapp.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldarix.akashaapp.Activites.SettingsActivity;
import com.weldarix.akashaapp.R;

/**
 * Like the other settings fragments, it assumes its host is the settings activity; any other host
 * fails at the cast in onAttach.
 */
public class TipsFragment extends Fragment{

    private View v;
    private Typeface tf;
    private TextView tipsTV;

    /**
     * Package-private host reference set in onAttach and used in onResume to change the title and
     * hide the edit button.
     */
    SettingsActivity settActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        v = inflater.inflate(R.layout.tips_frag, container, false);
        // The font is loaded again on every view creation; the path is relative to the app's
        // assets folder.
        tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_regular.ttf");
        tipsTV = (TextView) v.findViewById(R.id.tips_tv);

        tipsTV.setTypeface(tf);
        // The line breaks come from the <br /> tags, while the \n characters in the literal are
        // treated as whitespace by the HTML parsing and add no lines. The dashed and numbered
        // items are plain text, and <b> only makes their headings bold.
        tipsTV.setText(Html.fromHtml("" +
                "<b>" + "AKASHA IS . . . " + "</b>" +
                " <br />\n" +
                "A series of meditative reflections designed to help you use your natural power to open your heart and reach your infinite potential.<br /><br />\n\n" +
                "Using a combination of meditation and reflection techniques, Akasha guides you in improving your overall health and well-being. Overall, the app’s exercises guide you through the following steps:<br />\n\n" +
                "- " + "<b>" + "Think " + "</b>" + "– questions during each exercise will prompt you to think about specific events or details of your life.<br />\n" +
                "- " + "<b>" + "Dive Deep " + "</b>" + " – dig deep within yourself to find insight or a point of learning.<br />\n" +
                "- " + "<b>" + "Transform " + "</b>" + "– turn that grain of insight into a Pearl of Truth, proof of your personal improvement. <br /><br /> \n\n" +
                "<b>" + " WHAT IS MEDITATION? " + "</b>" + " <br />\n" +
                "When it comes to Akasha, meditation is a process that helps to increase awareness around a specific element or point of focus. This helps to narrow or limit the stimulation your mind receives. The result is an overall sense of peace or calm. It is in that space of awareness that you can access your personal power to help re-program your mind and open your heart.<br /> <br />\n\n" +
                "<b>" + "WHAT IS REFLECTION?" + "</b>" + " <br />\n" +
                "Reflection is the act of taking the time to examine something in depth, or in greater detail. When you pay attention and take a closer look, you gain access to insights or points of learning that help you to live and enjoy a better life. <br /><br />\n\n" +
                "<b>" + "WHY MEDITATE AND REFLECT?" + "</b>" + " <br />\n" +
                "People participate in meditative reflection for many different reasons. The truth is, these reasons are typically personal in nature. Perhaps they wanted to decrease their blood pressure, or feel calmer and less anxious. Maybe they longed to be more creative and increase their performance at work. They might have even started meditating as a way to sleep better at night, or to deal with a traumatic childhood experience.<br /> \n<br />\n" +
                "Research shows that the reason why a person starts to meditate or reflect doesn’t really have an impact on the results. When people meditate or reflect they ultimately gain significant spiritual, emotional, mental, and physical benefits, like decreased blood pressure and increased creativity. The bottom line is, meditating or reflecting for only a few minutes every day has a proven, positive impact on a person’s overall quality of life and sense of well-being.<br /><br />\n\n\n" +
                "<b>" + " HOW TO DO A MEDITATIVE REFLECTION" + "</b>" + " <br />\n\n" +
                "Here are 5 simple guidelines to help you move through Akasha’s meditative reflections: <br />\n\n" +
                "1. " + "<b>" + "Personalize Your Meditation Schedule" + "</b>" + " – set dates and times that work for you.<br />\n\n" +
                "2. " + "<b>" + "Get Comfortable " + "</b>" + "– try to find a space that is free from distractions.<br />\n\n" +
                "3. " + "<b>" + "Focus on Your Breathing " + "</b>" + "– pay attention to the natural flow of your breath as you inhale and exhale.<br />\n\n" +
                "4. " + "<b>" + "Wander Back " + "</b>" + "– if you get distracted, simply let go of your thoughts and return to the present moment.<br />\n\n" +
                "5. " + "<b>" + "Stay with your Feelings " + "</b>" + "– know that it’s okay to feel whatever emotions you are feeling!<br />" +
                ""));

        // The text is fully set before the view is returned, so it is already filled when the
        // fragment manager attaches it.
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is not the settings activity.
        settActivity = (SettingsActivity)activity;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reset on every resume, so the title is correct again after another settings screen has
        // changed it.
        settActivity.setTitle(getResources().getString(R.string.tips));
        settActivity.hideEditButton();
    }
}
