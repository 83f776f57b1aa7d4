/*
 * Shows a formatted privacy policy with cancel and accept buttons, and reports the user's choice
 * as the result of the hosting TermsActivity. onAttach keeps the host. onCreateView inflates the
 * layout, opens the shared preferences file and calls initUI to bind the views and fill in the
 * text. A click on cancel sets RESULT_CANCELED and a click on accept sets RESULT_OK, each with an
 * empty Intent. Either click then finishes the host activity.
 */
package com.weldarix.akashaapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldarix.akashaapp.Activites.TermsActivity;
import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.utilites.CommonStrings;

public class Register_TermsFragment extends Fragment implements View.OnClickListener
{
    /**
     * Root of the inflated terms_frag layout. initUI looks up every child view through it, so it
     * must be assigned before initUI runs.
     */
    private View v;

    private TextView termsTV;
    private LinearLayout btnsLay;
    private Button cancelBtn, acceptBtn;

    /**
     * Host kept from onAttach as its concrete type. The click handling below goes through
     * getActivity() instead.
     */
    private TermsActivity termsActivity;
    /**
     * Opened in onCreateView from the file named by CommonStrings.mainSharedPrefName. onClick
     * opens an editor on it for each click.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Regular-weight font applied to the policy text view.
     */
    private Typeface tf;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        v = inflater.inflate(R.layout.terms_frag, container, false);
        // MODE_PRIVATE keeps the file readable only by this app. It is fetched before initUI wires
        // the buttons, so it is set by the time any click can reach onClick.
        sharedPreferences = getActivity().getSharedPreferences(CommonStrings.mainSharedPrefName, Context.MODE_PRIVATE);
        initUI();
        return v;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The cast requires the host to be a TermsActivity; attaching this fragment to any other
        // activity throws ClassCastException here.
        termsActivity = (TermsActivity) activity;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    private void initUI()
    {
        // The font is read from the app's assets folder each time the view is created.
        tf = Typeface.createFromAsset(getActivity().getAssets(),"fonts/roboto_regular.ttf");

        termsTV = (TextView) v.findViewById(R.id.terms_tv);
        btnsLay = (LinearLayout) v.findViewById(R.id.terms_btn_lay);
        cancelBtn = (Button) v.findViewById(R.id.terms_cancelbtn);
        acceptBtn = (Button) v.findViewById(R.id.terms_acceptbtn);

        // Both buttons share this fragment's onClick, which tells them apart by view id.
        cancelBtn.setOnClickListener(this);
        acceptBtn.setOnClickListener(this);

        // The typeface is set on the whole view before the text. The bold spans produced from the
        // HTML are then drawn as bold over this regular face.
        termsTV.setTypeface(tf);
        // Html.fromHtml turns the markup into styled text: each <b> pair becomes a bold span and
        // each <br /> becomes a line break. Runs of ordinary whitespace collapse to a single
        // space, so paragraph gaps come only from the paired <br /> tags. The bullet points are
        // literal characters inside the string, not list markup. The whole text is a fixed literal
        // in code rather than a string resource, so changing it means editing and rebuilding this
        // class.
        termsTV.setText(Html.fromHtml("<b>PRIVACY POLICY </b> <br /> <br />"
				+ "Sample Studio Co. (“we”, “us” or “our”) are committed to protecting and respecting your privacy in connection with your use of our website www.appsite.example (“Site”) and the Akasha mobile application (“App”). This privacy policy (“Privacy Policy”) and any other documents referred to herein, sets out the basis on which any personal information we collect from you, or that you provide to us, in connection with the Site and App will be processed by us. Please read the following carefully to understand our practices regarding your personal information and how we will collect, use and disclose your personal information. By “you”, we mean any individual or entity using the Site or App."
				+ " <br /> <br /> <b> Information We may Collect from You </b> <br /> <br />We may collect and process the following information about you:<br />"
				+ "•	Personal information including, for example, your name; home or business address; e-mail address; telephone, wireless or fax number; short message service or text message address or other wireless device address; instant messaging address; credit or debit card or other payment information; demographic information or other information that may identify you as an individual or allow online or offline contact with you as an individual.<br />"
				+ "•	Information that you provide by filling in forms through the Site or App. This includes information provided at the time of registering to use the Site or App, subscribing to the Site or App, and posting material to the Site. We may also ask you for information when you enter a competition or promotion sponsored by us and when you report a problem to us with the Site or App.<br />"
				+ "•	Details of transactions you carry out through the Site and App.<br />"
				+ "•	Details of your visits to the Site and use of Site or App including, but not limited to, traffic data, location data, weblogs and other communication data, whether this is required for our own billing purposes or otherwise and the resources that you access.<br />"
				+ "•	If you contact us, we may keep a record of that correspondence.<br />"
				+ "•	We may also ask you to complete surveys that we use for research purposes, although you do not have to respond to them.<br />"
				+ "•	Facebook profile information if you choose to log in to the Site or App through Facebook.<br />"
				+ "If you sign up to receive email newsletters from us we will use the information you give us to provide the services you have requested. If you inform us that you wish to cancel email newsletters we will remove you from our mailing list and your details will be deleted from our records."
				+ "<br /> <br /> <b> Cookies </b> <br /> <br />"
				+ "When we provide access to the Site and App, we want to make them easy, useful and reliable. This sometimes involves placing small amounts of information on your computer or mobile device. These include small files known as cookies. These cookies cannot be used to identify you personally.<br />"
				+ "These pieces of information are used to improve the Site and App for you through, for example:<br />"
				+ "•	Enabling the Site or App to recognize your device so you don’t have to give the same information several times during one task.<br />"
				+ "•	Recognizing that you may already have given a username and password so you don’t need to do it for every web page requested.<br />"
				+ "•	Measuring how many people are using the Site or App, so they can be made easier to use and there’s enough capacity to ensure they are fast."
				+ "<br /> <br />The Site and App use cookies for collecting non-personal user information. Cookies are pieces of data created when you visit a site, and contain a unique, anonymous number. They are stored in the cookie directory of your hard drive, and do not expire at the end of your session. Cookies do not contain any personal information about you and cannot be used to identify an individual user. If you choose not to accept the cookie, this will not affect your access to the majority of the content and features available through the Site and App.<br />"
				+ "Although your browser may be set up to allow the creation of cookies, you can specify that you be prompted before a site puts a cookie on your hard disk, so that you can decide whether to allow or disallow the cookie. Alternatively, you can set your computer not to accept any cookie. The Site and App do not support browser do not track signals.<br />"
				+ "The Site uses Flurry Analytics code to gather statistical information. Flurry Analytics sets cookies to help us accurately estimate the number of visitors to the Site and the volumes of usage of the Site and App. This to ensure that the Site and App are available when you want them and are fast. For more information on how Flurry Analytics processes this information, visit http://www.flurry.com/solutions/analytics.<br />"
				+ "During your use of the Site and App, you may notice some cookies that are not related to us or the Site and App. This happens when you visit a page with content embedded from a third party or use some of the links to social networking sites. These websites may place cookies on your computer.<br />"
				+ "The Site and App do not control how a third party uses their cookies. You should check these third party websites’ privacy policies for more information about their cookies if you are concerned about this."
				+ "<br /> <br /><b> Log Files </b> <br /> <br />"
				+ " Log files allow us to record your use of the Site and App. Our administrative team puts together log file information from all our users, which we use to make improvements to the layout of the Site and App and to the information on the Site and App, based on how users use the Site and App. Log files do not contain any personal information about you."
				+ "<br /> <br />If you receive the HTML-formatted version of an email newsletter, your opening of the newsletter email may be notified to us and saved. Your clicks on links in the newsletter may also be saved. These and the open statistics are used in aggregate form to give us an indication of the popularity of the content and to help us make decisions about future content and formatting."
				+ "<br /> <br /><b> Confidentiality and Security </b> <br /> <br />"
				+ "Any information you provide will be held securely and in accordance with applicable privacy laws. Except as described under Disclosure of Your Information below, we do not provide your personal information to any third party without your specific consent."
				+ "<br /> <br /><b> Where we Store Your Personal Information </b> <br /> <br />"
				+ "All information you provide to us through the Site and App is stored on our secure servers located in the United States of America. Any payment transactions will be encrypted using SSL technology. Where we have given you (or where you have chosen) a password which enables you to access certain parts of the Site and App, you are responsible for keeping this password confidential. We ask you not to share a password with anyone.<br />"
				+ "Unfortunately, the transmission of information via the Internet is not completely secure. Although we will do our best to protect your personal information, we cannot guarantee the security of your information transmitted to the Site and App; any transmission is at your own risk. Once we have received your information, we will use strict procedures and security features to try to prevent unauthorized access."
				+ "<br /> <br /><b> Access to Personal Information </b> <br /> <br />"
				+ "You may access your personal information at any time via your online account, or by emailing help@appsite.example or calling the Akasha help desk and providing the correct user name and password information. We capture the following information for our subscribers:<br />"
				+ "•	Unique (customizable) user name and password.<br />"
				+ "•	Name, address and credit card billing information.<br />"
				+ "•	Time spent on the Site and App, including topics selected.<br />"
				+ "•	To request the deletion of your personal data that we have on file please email us at help@appsite.example.<br />"
				+ "Uses Made of the Information<br />"
				+ "We use information held about you in the following ways:<br />"
				+ "•	To ensure that content provided by the Site and App is presented in the most effective manner for you and for your computer or other device.<br />"
				+ "•	To provide you with information, products or services that you request from us or which we feel may interest you, unless you have requested that we not provide this information as described under Your Rights below.<br />"
				+ "•	To carry out our obligations arising from any agreements entered into between you and us.<br />"
				+ "•	To allow you to participate in interactive features of the Site and App, when you choose to do so.<br />"
				+ "•	To notify you about changes to the Site and App."
				+ "<br /> <br />We do not disclose information about identifiable individuals to our advertisers, but we may provide them with aggregate information about our users. We may also use such aggregate information to help advertisers reach the kind of audience they want to target. We may make use of the personal information we have collected from you to enable us to comply with our advertisers’ wishes by displaying their advertisement to that target audience."
				+ "<br /> <br /><b> Disclosure of Your Information </b> <br /> <br />"
				+ "We may disclose your personal information to any member of our group, which means our subsidiaries and affiliates.<br />"
				+ "We may also disclose your personal information to third parties as follows:<br />"
				+ "•	In some circumstances, based on your specific requests, we may need to disclose your personal information to a third party so that they can provide a service you have requested from such party, or fulfill a request for information from such party. It is the responsibility of any third party that you authorize to receive data to protect that information in accordance with applicable laws, and use it only to provide the services or information you have requested.<br />"
				+ "•	If our service providers (like hosting or payment service providers) require this information to provide services to the Site and App. <br />"
				+ "•	In the event that we sell or buy any business or assets, in which case we may disclose your personal information to the prospective seller or buyer of such business or assets.<br />"
				+ "•	If we or substantially all of our assets are acquired by a third party, in which case personal information held by us about our customers will be one of the transferred assets.<br />"
				+ "•	If we are under a duty to disclose or share your personal information in order to comply with any legal obligation, or in order to enforce or apply our agreements with you; or to protect our rights, property, or safety, our customers, or others. This includes exchanging information with other companies and organizations for the purposes of fraud protection and credit risk reduction.<br />"
				+ "•	We may also allow others to serve advertisements on our behalf across the Internet and to provide analytics services. Some of these entities may use cookies, web beacons and other technologies to collect information about your use of the Site and App and other websites, including your IP address, web browser, pages viewed, time spent on pages, links clicked and conversion information. We may provide such entities with your user name, personal name, and email address in order to facilitate the collection of such information. This information may be used by us and others to, among other things, analyze and track data, determine the popularity of certain content, deliver advertising and content targeted to your interests on the Site and App and other websites and better understand your online activity. For more information about Internet-based ads, or to opt out of having your web browsing information used for behavioral advertising purposes, please visit www.aboutads.info/choices and www.networkadvertising.org/managing/opt_out.asp. We may also work with third parties to serve ads to a customized group of users on other websites or platforms, unless you notify us that you prefer not to have information about you used in this way."
				+ "<br /> <br /><b> Age Restriction </b> <br /> <br />The Site and App are designed for persons 18 years of age and older. If you are under the age of 18, please do not attempt to access or use the Site or App. If you believe that we may have collected any personal information from a person under 18, please notify us at help@appsite.example so we can delete this information. "
				+ "<br /> <br /><b> Your Rights </b> <br /> <br />You have the right to ask us not to process your personal information for marketing purposes. You can exercise your right to prevent such processing by following the opt-out instruction in the marketing material you receive or by contacting us at any time by email at help@appsite.example.<br />"
				+ "The Site and App may, from time to time, contain links to and from the websites of our partner networks, advertisers and affiliates. If you follow a link to any of these websites, please note that these websites have their own privacy policies and that we do not accept any responsibility or liability for these websites or their policies. Please check these policies before you submit any personal information to these websites."
				+ "<br /> <br /> <b> Changes to Our Privacy Policy </b> <br /> <br />"
				+ "We reserve the right to change or update this Privacy Policy, or any other of our policies or practices, at any time, and will notify users of the Site and App by posting such changed or updated Privacy Policy on this page. Any changes or updates will be effective immediately upon posting to www.appsite.example. Your continued use of the Site and/or App constitutes your agreement to abide by the Privacy Policy as changed. Under certain circumstances (for example, if we would like to use your personal information in a manner different from that stated in our Privacy Policy at the time of collection), we may also elect to notify you of changes or updates to our Privacy Policy by additional means, such as by sending you an email."
				+ "<br /> <br /><b> Contact </b> <br /> <br />"
				+ "Questions, comments and requests regarding this privacy policy are welcomed and should be addressed to help@appsite.example."));
    }

    @Override
    public void onClick(View view)
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Only the two buttons registered in initUI send clicks here. Any other id matches no case
        // and does nothing.
        switch (view.getId())
        {
            case R.id.terms_cancelbtn:
                // The result carries an empty Intent with no extras, so whoever reads the result
                // can tell the outcome only from the result code.
                Intent cancelIntent = new Intent();
                // setResult has to come before finish, because the result delivered is whatever
                // has been set when the activity finishes.
                getActivity().setResult(Activity.RESULT_CANCELED, cancelIntent);
                // Finishing closes the whole host activity, not just this fragment, so the terms
                // screen is gone after either choice.
                getActivity().finish();
                break;

            case R.id.terms_acceptbtn:
                Intent acceptIntent = new Intent();
                // RESULT_OK marks acceptance, sent with the same kind of empty Intent as the
                // cancel branch.
                getActivity().setResult(Activity.RESULT_OK, acceptIntent);
                // As in the cancel branch, the result is already set before the host activity is
                // finished.
                getActivity().finish();
                break;
        }
    }
}
