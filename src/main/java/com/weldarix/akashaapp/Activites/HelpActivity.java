/*
 * Help page with a title in Roboto Light, a close button that finishes the activity, and one
 * drawable image. Inheriting BaseActivity gives it the analytics lifecycle hooks.
 */
package com.weldarix.akashaapp.Activites;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weldarix.akashaapp.R;

public class HelpActivity extends BaseActivity {

    private TextView helpTitleTV;
    private ImageButton closeBtn;
    private ImageView helpIV;
    private Typeface lightTf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        lightTf = Typeface.createFromAsset(getAssets(), "fonts/roboto_light.ttf");

        helpTitleTV = (TextView) findViewById(R.id.help_title_tv);
        closeBtn = (ImageButton) findViewById(R.id.help_close_btn);
        helpIV = (ImageView) findViewById(R.id.help_iv);

        helpTitleTV.setTypeface(lightTf);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HelpActivity.this.finish();
            }
        });
        // Glide decodes the drawable as a bitmap and scales it with fitCenter, so the whole image
        // fits inside the view without cropping while keeping its aspect ratio.
        Glide.with(this).load(R.drawable.sess_help_image).asBitmap().fitCenter().into(helpIV);
    }

    /**
     * onResume and onPause only forward to BaseActivity, which keeps its analytics calls running.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }
}
