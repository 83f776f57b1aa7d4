// Stand-in for the in-app billing service: the store answers unpaid; only a test may replace it.
package billing;

import android.app.Activity;
import android.os.Handler;

public final class BillingStandIn {

    public interface Store {
        boolean buy(String productId);
    }

    public interface PurchaseListener {
        void onPurchaseResult(String productId, boolean paid);
    }

    public static Store store = new Store() {
        @Override
        public boolean buy(String productId) {
            return false;
        }
    };

    private BillingStandIn() {
    }

    /** The store's answer comes back to the listener on the main looper, as a purchase flow's result would. */
    public static void purchase(Activity activity, final String productId, final PurchaseListener listener) {
        new Handler(activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseResult(productId, store.buy(productId));
            }
        });
    }
}
