// Stand-in for Twitter Kit's ComposerActivity: the composer is the system's plain-text share sheet.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;

import com.twitter.sdk.android.core.TwitterSession;

public class ComposerActivity {

    public static class Builder {
        private TwitterSession session;
        private Card card;

        public Builder(Context context) {
        }

        public Builder session(TwitterSession session) {
            this.session = session;
            return this;
        }

        public Builder card(Card card) {
            this.card = card;
            return this;
        }

        /** An ACTION_SEND intent whose text is the card's store link and whose stream is its image. */
        public Intent createIntent() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + card.googlePlayId);
            intent.putExtra(Intent.EXTRA_STREAM, card.imageUri);
            return intent;
        }
    }
}
