/*
 * Offers two promotions on a screen hosted by PromotionActivity. Tapping the all-elements option
 * returns RESULT_OK with the extra "result" set to "all_paid" to the caller and closes the
 * activity. Tapping share asks the host to open its share fragment. onAttach must run first, since
 * onResume and the share click use the cast host.
 */
package com.weldarix.akashaapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.weldarix.akashaapp.Activites.PromotionActivity;
import com.weldarix.akashaapp.R;

public class PromotionFragment extends Fragment implements View.OnClickListener {
    private LinearLayout allElemPromoLay, sharePromoLay;
    private PromotionActivity promotionActivity;
    private View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_promotion, container, false);

        initUI();
        return v;
    }

    private void initUI() {
        allElemPromoLay = (LinearLayout) v.findViewById(R.id.allelem_promo_lay);
        sharePromoLay = (LinearLayout) v.findViewById(R.id.share_promo_lay);
        allElemPromoLay.setOnClickListener(this);
        sharePromoLay.setOnClickListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a PromotionActivity.
        promotionActivity = (PromotionActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        promotionActivity.setTitle(promotionActivity.getResources().getString(R.string.akasha_prom));
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.allelem_promo_lay:

                // setResult comes before finish so the caller receives this result when the
                // activity closes.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("result", "all_paid");
                getActivity().setResult(Activity.RESULT_OK, returnIntent);
                getActivity().finish();

                break;
            case R.id.share_promo_lay:

                promotionActivity.openShareFragment();
                break;
        }
    }
}
