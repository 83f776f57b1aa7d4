/*
 * Lets the user type a promo code and redeem it with the server, then records the unlocked session
 * ids and shows the result. Pressing Done on the keyboard shows the progress layout and calls
 * testPromotion. testPromotion reads the stored credentials through getUserData and sends them as
 * headers along with the code. On a 200 reply the dialog dismisses itself and merges the returned
 * ids into the JSON list kept under "promo_sess" in shared preferences. It then opens
 * PromoResultDialog with the reply's "data" object. A failed request or a status other than 200
 * shows a toast and leaves this dialog open.
 */
package com.weldarix.akashaapp.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.utilites.AppLinks;
import com.weldarix.akashaapp.utilites.CommonStrings;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionDialog extends Dialog {
    private Activity activity;
    private Typeface tf;
    /**
     * Holds the request while it runs; the callback sets it back to null once the request
     * completes.
     */
    private Future<Response<String>> running;
    private TextView codeTitleTV, offer1TV, offer2TV, titleTV;
    private EditText codeET;
    private Button codeBtn;
    private LinearLayout shareLay, closeLay, promotPBLay;
    private ImageButton closeBtn;
    private SharedPreferences sharedPreferences;
    private String uid, accessToken, client;

    public PromotionDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        ViewGroup.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes((WindowManager.LayoutParams) params);
        setContentView(R.layout.promocode_dialog);
        setCancelable(true);
        // This one preferences file holds both the credentials read by getUserData and the
        // redeemed ids under "promo_sess".
        sharedPreferences = activity.getSharedPreferences(CommonStrings.mainSharedPrefName, Context.MODE_PRIVATE);
        codeET = (EditText) findViewById(R.id.code_tv);
        codeTitleTV = (TextView) findViewById(R.id.dialog_share_code);
        promotPBLay = (LinearLayout) findViewById(R.id.promotion_pb_lay);
        tf = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto_regular.ttf");
        codeET.setTypeface(tf);
        codeTitleTV.setTypeface(tf);
        codeET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done returns false, so the editor's default Done handling still runs after the
                // request starts. Every other action returns true and sends nothing.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The progress layout is shown before the request and hidden again in each
                    // callback branch.
                    promotPBLay.setVisibility(View.VISIBLE);
                    String codeText = codeET.getText().toString();
                    testPromotion(codeText);
                } else {
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Reads the three credentials fresh on each redeem. A missing key yields an empty string,
     * which is then sent as an empty header.
     */
    private void getUserData() {
        accessToken = sharedPreferences.getString(CommonStrings.access_token, "");
        client = sharedPreferences.getString(CommonStrings.client, "");
        uid = sharedPreferences.getString(CommonStrings.uid, "");
        Log.e("SettingsActivity", "User Data : " + uid);

    }

    /**
     * Decodes the stored JSON array into an ArrayList<Integer>. The TypeToken keeps the Integer
     * element type, which a plain class literal would lose to erasure. When there is no
     * "promo_sess" entry, Gson receives null and returns null.
     */
    private ArrayList<Integer> getPromoSesss(){
        String promoSessString = sharedPreferences.getString("promo_sess", null)  ;
        ArrayList <Integer> promoSess ;
        Type type = new TypeToken<ArrayList<Integer>>(){}.getType();
        Gson gson = new Gson();
        promoSess = gson.fromJson(promoSessString , type);
        return promoSess ;
    }

    private void testPromotion(String promoCode) {
        getUserData();
        // The code is appended to the URL as typed, encoded as one path segment.
        running = Ion.with(activity).load( AppLinks.testPromo + Uri.encode(promoCode)).setHeader("access-token", accessToken)
                .setHeader("client", client).setHeader("uid", uid)
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, com.koushikdutta.ion.Response<String> result) {
                        running = null;
                        if (e != null) {
                            Toast.makeText(activity, CommonStrings.errorNote, Toast.LENGTH_LONG).show();
                            Log.e("TimeLineFragment", "Error : " + e.getMessage());
                            promotPBLay.setVisibility(View.GONE);
                        } else {
                            // Only status 200 counts as success; any other code, including other
                            // 2xx codes, is treated as a rejected code.
                            int respCode = result.getHeaders().code();
                            Log.e("TimeLineFragment", "Result : " + result.getResult());
                            if (respCode == 200) {
                                // The dialog closes before the body is parsed, so a JSON failure
                                // afterwards shows the general error note.
                                dismiss();
                                Log.e("TimeLineFragment", "Result : " + result.getResult());
                                promotPBLay.setVisibility(View.GONE);
                                try {
                                    // The reply must wrap a "data" object holding both "sessions"
                                    // (the ids) and "sessions_data". The same object is later
                                    // passed to PromoResultDialog, which reads both arrays.
                                    JSONObject dataJsonObject =new JSONObject(result.getResult()).getJSONObject("data") ;
                                    JSONArray sessionArr = dataJsonObject.getJSONArray("sessions");
                                    JSONArray sessionInfoArr = dataJsonObject.getJSONArray("sessions_data");
                                    ArrayList<Integer> promoSessS = getPromoSesss();
                                    // nothing stored yet on the first redeemed code
                                    if (promoSessS == null) {
                                        promoSessS = new ArrayList<>();
                                    }
                                    // Adds each returned id only if it is not stored yet, so the
                                    // list holds no duplicates. For example, stored [3, 5] plus a
                                    // reply of [5, 7] becomes [3, 5, 7].
                                    for(int i =0 ; i<sessionArr.length() ; i++){
                                        int id = sessionArr.getInt(i) ;
                                        String stringID = String.valueOf(sessionArr.getInt(i));
                                        Log.e("TimeLineFragment", "Promotion ID : " + id);
                                        if(promoSessS == null || promoSessS.size() ==0){
                                            promoSessS.add(id) ;
                                        }else {
                                            if(!promoSessS.contains(id)){
                                                promoSessS.add(id) ;
                                            }
                                        }
                                    }
                                    // The merged list is written back as JSON with commit, which
                                    // finishes writing before the result dialog opens.
                                    Gson gson = new Gson();
                                    String promSess = gson.toJson(promoSessS);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("promo_sess" , promSess);
                                    editor.commit();
                                    // The result dialog is built from the reply's data object, so
                                    // its counts come from the server and not from the merged
                                    // stored list.
                                    PromoResultDialog promoResultDialog = new PromoResultDialog(activity , dataJsonObject) ;
                                    promoResultDialog.show();
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    Toast.makeText(activity, CommonStrings.errorNote, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                // The dialog stays open with the typed code, so the user can
                                // correct it and press Done again.
                                Toast.makeText(activity, "An error has occurred. Please check the Code .", Toast.LENGTH_LONG).show();
                                promotPBLay.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }
}
