/*
 * Shows a title-less dialog with a transparent background whose content is two circle images
 * spinning without end in opposite directions, used as a busy indicator. The constructor only
 * keeps the activity. The animations are loaded and started in onCreate, so they begin only when
 * the dialog is first shown and its layout exists.
 */
package com.weldarix.akashaapp.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.weldarix.akashaapp.R;

public class CustomProgDialog extends Dialog {
    Activity activity;
    private ImageView outCircle, inCircle;
    private Animation rotationToLeft, rotationToRight;

    public CustomProgDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, because Android rejects
        // feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progress_customdialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        outCircle = (ImageView) findViewById(R.id.outcircle_iv);
        inCircle = (ImageView) findViewById(R.id.incircle_iv);
        rotationToLeft = AnimationUtils.loadAnimation(activity, R.anim.continuos_rotation_left);
        rotationToRight = AnimationUtils.loadAnimation(activity, R.anim.continuos_rotation_right);
        outCircle.startAnimation(rotationToRight);
        inCircle.startAnimation(rotationToLeft);
    }

}
