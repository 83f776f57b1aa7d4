/*
 * Runs the sign-up flow inside a single fragment holder. It starts on a SignUpFragment tagged
 * "signup" and moves, through openFragment and openSignCompletionFragment, to questionnaire,
 * completion and terms fragments, each pushed on the back stack. The back control pops that stack
 * and finishes the activity once it is empty. Terms acceptance goes through TermsActivity started
 * for a result; with request code 111 and RESULT_OK the SignUpFragment is told to post its data.
 * The skip link goes straight to MainActivity as a new task.
 */
package com.weldarix.akashaapp.Activites;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.fragments.CompletionFragment;
import com.weldarix.akashaapp.fragments.QuestinnaireFragment;
import com.weldarix.akashaapp.fragments.SignUpFragment;
import com.weldarix.akashaapp.fragments.TermsFragment;

public class    RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView pageTitleTV;
    private TextView skipTV;
    private Typeface tf;
    private Typeface regularTf;
    private FragmentManager fm;
    private FragmentTransaction ftr;
    private LinearLayout backBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // initUI must come before setTitle, which writes into pageTitleTV bound there.
        initUI();
        setTitle(getResources().getString(R.string.signup));
        initFragment();
    }



    private void initUI() {

        // Bold typeface for the title and regular for the skip link, both loaded from the app's
        // assets.
        tf= Typeface.createFromAsset(getAssets(), "fonts/roboto_bold.ttf");
        regularTf = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        pageTitleTV = (TextView) findViewById(R.id.signup_title_tv);
        skipTV = (TextView) findViewById(R.id.signup_skip_tv);
        backBtn=(LinearLayout)findViewById(R.id.backbtn);
        pageTitleTV.setTypeface(tf);
        skipTV.setTypeface(regularTf);
        skipTV.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    private void initFragment()
    {
        fm=getSupportFragmentManager();
        ftr=fm.beginTransaction();
        SignUpFragment signUpFragment=new SignUpFragment();
        // The "signup" tag is how onActivityResult finds this fragment again. The transaction is
        // not on the back stack, so this is the bottom screen of the flow.
        ftr.replace(R.id.fragment_holder, signUpFragment, "signup");
        ftr.commit();
    }

    public void setTitle(String title)
    {
        pageTitleTV.setText(title);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backbtn:
                // With back stack entries, super.onBackPressed pops the latest fragment, for
                // example questionnaire back to sign-up; with none, the activity closes.
                int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
                if (backStackCount == 0) {
                    finish();
                } else {
                    super.onBackPressed();
                }
                break;
            case R.id.signup_skip_tv:
                // As BEGIN SESSION: MainActivity becomes the new root, a guest or the signed-up user.
                Intent mainIntent = new Intent(RegisterActivity.this, MainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mainIntent);
                finish();
                break;
        }
    }

    /**
     * Pushes one of three fragments chosen by number: 0 is the questionnaire and 2 is terms, both
     * told through "from" that they were opened from sign-up, and 1 is completion with no
     * arguments. Any other number begins a transaction that is never committed, so nothing
     * changes.
     */
    public void openFragment(int fragNo) {
        fm = getSupportFragmentManager();
        ftr = fm.beginTransaction();
        ftr.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
        switch (fragNo) {
            case 0:
                QuestinnaireFragment questinnaireFragment = new QuestinnaireFragment();
                Bundle args = new Bundle();
                args.putString("from", "signup");
                questinnaireFragment.setArguments(args);
                ftr.replace(R.id.fragment_holder, questinnaireFragment);
                ftr.addToBackStack(null);
                ftr.commit();
                break;
            case 1:
                CompletionFragment completionFragment = new CompletionFragment();
                ftr.replace(R.id.fragment_holder, completionFragment);
                ftr.addToBackStack(null);
                ftr.commit();
                break;
            case 2:
                TermsFragment termsFragment = new TermsFragment();
                Bundle argsfrom = new Bundle();
                argsfrom.putString("from", "signup");
                termsFragment.setArguments(argsfrom);
                ftr.replace(R.id.fragment_holder, termsFragment);
                ftr.addToBackStack(null);
                ftr.commit();
                break;
        }
    }

    /**
     * Works like openFragment(1), but hands the completion fragment the questionnaire answers as
     * an int array under "qust_res".
     */
    public void openSignCompletionFragment(int[] questRes)
    {
        fm=getSupportFragmentManager();
        ftr=fm.beginTransaction();
        ftr.setCustomAnimations(R.anim.enter,R.anim.exit,R.anim.pop_enter,R.anim.pop_exit);
        CompletionFragment completionFragment=new CompletionFragment();
        Bundle bundle=new Bundle();
        bundle.putIntArray("qust_res", questRes);
        completionFragment.setArguments(bundle);
        ftr.replace(R.id.fragment_holder, completionFragment);
        ftr.addToBackStack(null);
        ftr.commit();
    }


    /**
     * The request code chosen here comes back in onActivityResult, which only acts on 111.
     */
    public void startTermsActivity(int reqCode)
    {
        Intent termsIntent=new Intent(RegisterActivity.this,TermsActivity.class);
        startActivityForResult(termsIntent,reqCode);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from request 111 calls postSignupData on the fragment tagged "signup".
        // RESULT_CANCELED shows a toast saying the terms must be accepted. Other codes and results
        // fall through with no effect beyond the super call.
        if(requestCode==111) {
            if(resultCode == RESULT_OK) {
                SignUpFragment fragment = (SignUpFragment) getSupportFragmentManager()
                        .findFragmentByTag("signup");
                fragment.postSignupData();
            }
            else if(resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "You Must Accept Terms and Condition To Login", Toast.LENGTH_LONG).show();
            }
        }
    }
}
