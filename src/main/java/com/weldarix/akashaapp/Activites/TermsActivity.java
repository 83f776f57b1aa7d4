/*
 * Hosts a Register_TermsFragment, tagged "terms", in its single fragment holder and does nothing
 * else. RegisterActivity starts it for a result and, on RESULT_OK with request code 111, goes on
 * to post the sign-up data.
 */
package com.weldarix.akashaapp.Activites;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.fragments.Register_TermsFragment;

public class TermsActivity extends AppCompatActivity {

    FragmentManager fm;
    FragmentTransaction ft;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_activity);
        initFragment();
    }

    private void initFragment()
    {
        fm=getSupportFragmentManager();
        ft=fm.beginTransaction();
        Register_TermsFragment termsFragment=new Register_TermsFragment();
        // The tag lets the fragment be found later with findFragmentByTag("terms").
        ft.replace(R.id.terms_fragholder, termsFragment, "terms");
        ft.commit();
    }
}
