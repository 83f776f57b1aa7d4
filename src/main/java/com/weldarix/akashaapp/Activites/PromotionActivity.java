/*
 * Hosts a ShareFragment under the tag "share" and frames it with a title bar whose right side
 * shows either a close button or a share button. The fragment is put in place at creation and can
 * be replaced again, with animations, through openShareFragment. The share button and
 * onActivityResult both look the fragment up by that tag, so every replacement must keep it.
 * Closing ends the activity with RESULT_CANCELED.
 */
package com.weldarix.akashaapp.Activites;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.fragments.ShareFragment;
import com.weldarix.akashaapp.network.ConnectionDetector;
import com.weldarix.akashaapp.utilites.CommonStrings;

public class PromotionActivity extends BaseActivity implements View.OnClickListener{

    private TextView promoTitleTV;
    private ImageButton promoCloseBtn;
    private Button promoShareBtn;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private SharedPreferences sharedPreferences;
    private ConnectionDetector cd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);
        cd=new ConnectionDetector(this);
        sharedPreferences = getSharedPreferences(CommonStrings.mainSharedPrefName,Context.MODE_PRIVATE);

        // The fragment transaction is committed before the views are looked up; commit() schedules
        // the transaction rather than running it in place, so initUI still binds the title bar
        // before the fragment is attached.
        initFragment();
        initUI();
    }

    /**
     * Shows the given title and picks the side button from it: a title equal to the share_akasha
     * string shows the share button and hides close, and any other title does the reverse. Needs
     * initUI to have run, since promoTitleTV is bound there, and a non-null title.
     */
    public void setTitle(String title)
    {
        promoTitleTV.setText(title);
        if(title.equals(getResources().getString(R.string.share_akasha)))
        {
            changeSideBtn(2);
        }
        else
        {
            changeSideBtn(1);
        }

    }


    /**
     * Toggles between the two side buttons: 1 shows close and removes share from the layout, 2
     * does the opposite, and any other value leaves both as they are.
     */
    private void changeSideBtn(int i)
    {
        switch (i)
        {
            case 1:
                promoCloseBtn.setVisibility(View.VISIBLE);
                promoShareBtn.setVisibility(View.GONE);
                break;
            case 2:
                promoCloseBtn.setVisibility(View.GONE);
                promoShareBtn.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initUI() {
        promoTitleTV=(TextView)findViewById(R.id.promo_title_tv);
        promoCloseBtn=(ImageButton)findViewById(R.id.promotio_close_btn);
        promoShareBtn=(Button)findViewById(R.id.promotio_share_btn);
        promoCloseBtn.setOnClickListener(this); promoShareBtn.setOnClickListener(this);
    }


    private void initFragment()
    {
        fm=getSupportFragmentManager();
        ft=fm.beginTransaction();
        ShareFragment shareFragment=new ShareFragment();
        ft.replace(R.id.promotion_fragholder, shareFragment, "share");
        ft.commit();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId())
        {
            case R.id.promotio_close_btn:
                // The empty Intent carries no data; a caller that started this activity for a
                // result receives RESULT_CANCELED.
                Intent returnIntent = new Intent();
                setResult(RESULT_CANCELED, returnIntent);
                finish();
                break;
            case R.id.promotio_share_btn:
                // Fetches whichever ShareFragment currently holds the "share" tag. Sharing starts
                // only when it is attached and visible, so a tap before it is shown does nothing.
                ShareFragment shareFragment = (ShareFragment) getSupportFragmentManager().findFragmentByTag("share");
                if (shareFragment != null && shareFragment.isVisible()) {
                    shareFragment.startSharing();
                }
                break;
        }
    }



    /**
     * Replaces the holder's content with a fresh ShareFragment using enter and exit animations. It
     * is not added to the back stack, so Back leaves the activity rather than restoring the
     * previous fragment. Reusing the tag "share" keeps the lookups in onClick and onActivityResult
     * pointing at the new instance.
     */
    public void openShareFragment()
    {
        fm=getSupportFragmentManager();
        ft=fm.beginTransaction();
        ft.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
        ShareFragment shareFragment=new ShareFragment();
        ft.replace(R.id.promotion_fragholder,shareFragment, "share");
        ft.commit();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results delivered to the activity are passed on to the current ShareFragment; when none
        // is registered under "share" the result is dropped.
        ShareFragment shareFragment = (ShareFragment) getSupportFragmentManager().findFragmentByTag("share");
        if(shareFragment!=null)
        {
            shareFragment.onActivityResult(requestCode, resultCode, data);
        }

    }



}
