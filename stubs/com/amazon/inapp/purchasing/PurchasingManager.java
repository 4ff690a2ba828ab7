// Stands in for Amazon's in-app purchasing entry point. It answers unpaid: every purchase request is
// reported FAILED to the registered observer on the main thread. A test sets a purchase by calling
// its observer's onPurchaseResponse itself.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;
import java.util.UUID;

public final class PurchasingManager {
    private static BasePurchasingObserver observer;

    private PurchasingManager() {}

    public static void registerObserver(BasePurchasingObserver o) { observer = o; }

    public static String initiatePurchaseRequest(String sku) {
        final String requestId = UUID.randomUUID().toString();
        final BasePurchasingObserver o = observer;
        if (o != null) {
            new Handler(Looper.getMainLooper()).post(() -> o.onPurchaseResponse(
                    new PurchaseResponse(requestId, null, PurchaseResponse.PurchaseRequestStatus.FAILED, null)));
        }
        return requestId;
    }
}
