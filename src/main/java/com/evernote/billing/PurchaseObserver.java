package com.evernote.billing;

import android.app.Activity;
import android.os.Handler;

import com.evernote.logging.LoggerFactory;

import org.a.a.m;

/**
 * Informed of purchase state changes and errors.
 */
public abstract class PurchaseObserver {
	private static final m LOGGER = LoggerFactory.getLogger(PurchaseObserver.class);

    /**
     * The observer hands itself to ResponseHandler.register and receives callbacks from it.
     */
    protected final Activity mActivity;
    private final Handler mHandler;

    public PurchaseObserver(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    /**
     * Called when the purchase state changes.
     */
    public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
            int quantity, long purchaseTime, String developerPayload, String responseCode);

    /**
     * Called when an error occurs.
     */
    public abstract void onError(Exception error);
    
    /**
     * Delivers the change on the handler's thread if there is a handler, else directly.
     */
    void postPurchaseStateChange(final Consts.PurchaseState purchaseState, final String itemId,
            final int quantity, final long purchaseTime, final String developerPayload, final String responseCode) {

        // With a handler the callback runs later on the handler's thread. Without one it runs at
        // once on the calling thread, which for ResponseHandler is a background thread, so
        // subclasses that touch views need a handler.
        if (mHandler != null) {
        	
            mHandler.post(new Runnable() {
                public void run() {
                    onPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime,
                            developerPayload, responseCode);
                }
            });
        } else {
			onPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime,
					developerPayload, responseCode);
        }
    }
}
