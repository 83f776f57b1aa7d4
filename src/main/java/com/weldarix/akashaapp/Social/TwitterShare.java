/*
 * Wraps the Twitter SDK for one activity: the constructor registers the SDK with Fabric and
 * creates an auth client, loginToTwitter signs the user in and reports the outcome as a toast, and
 * shareApp opens the tweet composer with an app card. shareApp uses whatever session the SDK holds
 * as active, so it depends on an earlier successful sign-in.
 */
package com.weldarix.akashaapp.Social;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.Card;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import io.fabric.sdk.android.Fabric;

public class TwitterShare {
    Activity context;

    private final TwitterAuthClient client;

    public TwitterShare(Activity context) {
        this.context = context;

        TwitterAuthConfig authConfig =  new TwitterAuthConfig("consumerKey", "consumerSecret");
        // Registers TwitterCore and TweetComposer for this activity before the auth client is
        // created on the next line; shareApp later reaches TwitterCore through getInstance, which
        // relies on this registration.
        Fabric.with(context, new TwitterCore(authConfig), new TweetComposer());
        client = new TwitterAuthClient();
    }

    public void loginToTwitter() {
        // The callback only shows a toast and keeps no session here; shareApp reads the session
        // back from the SDK's session manager.
        client.authorize(context, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> twitterSessionResult) {
                Toast.makeText(context, "success", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void failure(TwitterException e) {
                Toast.makeText(context, "failure", Toast.LENGTH_SHORT).show();
            }
        });
    }


    public void shareApp() {
        Card card = new Card.AppCardBuilder(context)
                .imageUri(Uri.parse(""))
                .googlePlayId("")
                .build();

        // Can be null if no sign-in has succeeded yet.
        final TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        Intent intent = new ComposerActivity.Builder(context)
                .session(session)
                .card(card)
                .createIntent();

        context.startActivity(intent);
    }
}
