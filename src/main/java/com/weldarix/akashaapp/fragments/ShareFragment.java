package com.weldarix.akashaapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldarix.akashaapp.Activites.PromotionActivity;
import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.utilites.CommonStrings;

/**
 * Asks the user to share the app. Its title makes the host show the share button, which calls
 * startSharing. It must be hosted by a PromotionActivity, which forwards its results here.
 */
public class ShareFragment extends Fragment {
    private static final int SHARE_REQUEST = 2;
    private PromotionActivity promotionActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.share_frag, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        promotionActivity = (PromotionActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        promotionActivity.setTitle(getString(R.string.share_akasha));
    }

    /**
     * Opens the system share sheet with a link to the app. The host starts it, so the result
     * comes back through the host's onActivityResult.
     */
    public void startSharing() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text, CommonStrings.packName));
        promotionActivity.startActivityForResult(Intent.createChooser(shareIntent, getString(R.string.share_via)), SHARE_REQUEST);
    }

    /**
     * Share targets rarely return a result code, so coming back from the share sheet counts as
     * shared: "result" = "shared" goes back with RESULT_OK and the host closes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SHARE_REQUEST) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result", "shared");
            promotionActivity.setResult(Activity.RESULT_OK, returnIntent);
            promotionActivity.finish();
        }
    }
}
