package com.evernote.billing;

import android.content.Context;

import com.evernote.Evernote;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.SyncMode;
import com.evernote.client.SyncService;
import com.evernote.client.SyncService.SyncOptions;
import com.evernote.logging.LoggerFactory;
import com.evernote.market.billing.BillingResponseCode;
import com.evernote.util.NotificationUtil;

import org.a.a.m;

/**
 * Passes purchase responses and errors on to the registered {@link PurchaseObserver}.
 */
public class ResponseHandler {
	final static m LOGGER = LoggerFactory.getLogger(ResponseHandler.class);
	
    /**
     * Single slot; registering replaces any earlier observer. It is guarded by the class lock in
     * register, unregister and purchaseResponse.
     */
    static PurchaseObserver sPurchaseObserver;

    /**
     * Registers the purchase state handler.
     * @param purchaseObserver The handler for handling purchase states.
     */
    public static synchronized void register(PurchaseObserver purchaseObserver) {
        sPurchaseObserver = purchaseObserver;
    }

    /**
     * Unregisters the current purchase state handler, whichever it is.
     */
    public static synchronized void unregister(PurchaseObserver purchaseObserver) {
        sPurchaseObserver = null;
    }
    
    /**
     * Passes a purchase response to the registered observer on a background thread.
     * When billing is not supported and the purchase is purchased or pending, records
     * the purchase time and starts a sync.
     */
    public static void purchaseResponse(final Context context, final Consts.PurchaseState purchaseState, final String productId, final String signedData,
            final long purchaseTime, final String developerPayload, final String responseCode) {
    	
    	// Every response gets its own thread, so two responses arriving close together may reach
    	// the observer in either order.
    	new Thread(new Runnable() {
			
			@Override
			public final void run() {
				// Holds the same lock as register and unregister, so the observer cannot be
				// swapped or cleared between the null check and the call.
				synchronized (ResponseHandler.class) {
					
					AccountInfo account = AccountManager2.getInstance().getActiveAccount();
					
				    if (sPurchaseObserver != null) {
				      // The quantity is always reported as 1.
				      sPurchaseObserver.postPurchaseStateChange(purchaseState, productId, 1, purchaseTime, developerPayload, responseCode);
				    }
				    // The completion time is recorded and a sync started only when billing is not
				    // supported for the account; PURCHASED and PENDING count as completed, other
				    // states do nothing.
				    if (!BillingUtil.isBillingSupported(context, account)) {
				    	if (Consts.PurchaseState.PURCHASED == purchaseState ||
				    			Consts.PurchaseState.PENDING == purchaseState) {
				    		LOGGER.d("purchase was successfully sent to server");
				    		AccountManager2.getInstance().getActiveAccount().setLastPurchaseCompleted(System.currentTimeMillis());
				    		SyncService.startSync(Evernote.getAppContext(), new SyncOptions(true, SyncMode.BY_APP_IMP));
				    	}
				    }
				}				
			}
		}).start();
    }
    
    /**
     * Passes an error to the registered observer. For an {@link ENPurchaseServiceException}
     * it also starts a sync if the account is already premium and notifies the user.
     */
    public static void handleError(final Context context, Exception e) { 
    	// The observer is told first, for every kind of exception, before any type-specific
    	// handling.
    	if (sPurchaseObserver != null) {
        sPurchaseObserver.onError(e);
      }
    	
    	if(e instanceof ENPurchaseServiceException) {
    		ENPurchaseServiceException se = (ENPurchaseServiceException)e;
    		// An account that is already premium gets a sync, presumably so that local state
    		// catches up. The failure notification below is still shown.
    		if(BillingResponseCode.ALREADY_PREMIUM.equals(se.getErrorCode())) {
    			SyncService.startSync(Evernote.getAppContext(), new SyncOptions(true, SyncMode.BY_APP_IMP));
    		}
    		
    		// Posted for every ENPurchaseServiceException, whatever the code.
    		NotificationUtil.notifyPurchaseFailure(context, e);
    	}
    }
}
