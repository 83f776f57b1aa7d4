/*
 * Plays a staged logo animation and then moves on to LoginActivity. A single Runnable re-posts
 * itself on a Handler and uses the rotationStarted and textShown flags to pick the next stage:
 * rotation after 2 s, the text fade-in and logo move-up 3 s later, and the login screen 2 s after
 * that, about 7 s in all. Each stop also bumps a launch counter in shared preferences.
 */
package com.weldarix.akashaapp.Activites;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.utilites.CommonStrings;

public class SplashActivity extends AppCompatActivity {
    private Animation rotation,moveUp,moveUpDirect,fadeOut,fadeIn,moveFromBottom;
    private ImageView logoIV,logoTextIV;
    private boolean rotationStarted=false,textShown=false,activityOpened=false;
    private Handler handler;
    private Runnable stageRunnable;
    private int rateCounter;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        sharedPreferences = getSharedPreferences(CommonStrings.mainSharedPrefName,Context.MODE_PRIVATE);
        editor=sharedPreferences.edit();
        // Resets the static rateAsked flag on MainActivity to false each time the splash is
        // created.
        MainActivity.rateAsked=false;



        initUI();
        handler=new Handler();
        stageRunnable=new Runnable() {
            @Override
            public void run() {
                if(!rotationStarted)
                {
                    logoIV.startAnimation(rotation);
                    rotationStarted=true;
                    // The same Runnable is posted again, and the flags set here send its next run
                    // to the following stage.
                    handler.postDelayed(this, 3000);
                }
                else if(!textShown)
                {
                    logoTextIV.setVisibility(View.VISIBLE);
                    logoTextIV.startAnimation(fadeIn);
                    logoIV.startAnimation(moveUp);
                    textShown=true;
                    handler.postDelayed(this,2000);
                }
                else
                {
                    // activityOpened stops any later run from starting LoginActivity a second
                    // time.
                    if(!activityOpened) {
                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(intent);
                        overridePendingTransition (R.anim.activity_push_right_in, R.anim.activity_push_right_out);
                        SplashActivity.this.finish();
                        activityOpened = true;
                    }
                }
            }
        };
        handler.postDelayed(stageRunnable,2000);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Reads, increments and writes back the counter on every stop; for example a stored 4
        // becomes 5. A missing entry counts as 0, so the first stop stores 1.
        rateCounter=sharedPreferences.getInt(CommonStrings.rateLaunchCounter,0);
        rateCounter++;
        editor.putInt(CommonStrings.rateLaunchCounter, rateCounter);
        editor.commit();
    }

    private void initUI() {
        logoIV = (ImageView) findViewById(R.id.logoiv);
        logoTextIV = (ImageView) findViewById(R.id.logotextiv);
        // initAnimation needs logoIV bound first, because it starts the slide-in on it straight
        // away.
        initAnimation();
    }

    private void initAnimation() {
        rotation = AnimationUtils.loadAnimation(this,R.anim.contitnuosly_rotation);
        moveUp = AnimationUtils.loadAnimation(this, R.anim.move_up);
        moveUpDirect = AnimationUtils.loadAnimation(this,R.anim.moveup2);
        fadeIn = AnimationUtils.loadAnimation(this, R.anim.logo_text_fadein);
        fadeOut = AnimationUtils.loadAnimation(this,R.anim.logo_text_fadeout);
        moveFromBottom=AnimationUtils.loadAnimation(this,R.anim.move_from_bottom);
        // Keeps the logo in its end state once the rotation animation finishes, instead of
        // snapping back.
        rotation.setFillAfter(true);
        logoIV.startAnimation(moveFromBottom);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending stage, so the Runnable cannot open LoginActivity after the splash
        // has been destroyed.
        handler.removeCallbacks(stageRunnable);
    }

}
