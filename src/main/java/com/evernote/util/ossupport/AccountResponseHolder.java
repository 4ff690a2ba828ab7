package com.evernote.util.ossupport;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.os.Parcelable;

/**
 * Holds the account authenticator response so that results can be sent back to the caller.
 */
public final class AccountResponseHolder {

    /**
     * The singleton instance
     */
    private static AccountResponseHolder sInstance = null;
    
    /**
     * The holder for passing the response of the authenticator back to the caller  
     */
    private AccountAuthenticatorResponse mResponse = null;

    
    /**
     * Get the instance of this singleton class
     * @return
     */
    public static synchronized AccountResponseHolder getInstance() {
        // Lazy creation under the class lock, so concurrent callers always share one instance.
        if (sInstance == null) {
            sInstance = new AccountResponseHolder();
        }
        return sInstance;
    }
    
    /**
     * Call this method to establish the response for sending result information back to the 
     * client
     * @param response
     */
    public final void setResponse(Parcelable response) {
        // The cast throws ClassCastException for any Parcelable that is not an
        // AccountAuthenticatorResponse; null is accepted and acts like clearResponse.
        mResponse = (AccountAuthenticatorResponse)response;
    }
    
    /**
     * Call this method to clear the response. Failure to clear the response means that the response
     * will be used on all subsequence messages
     */
    public final void clearResponse() {
        mResponse = null;
    }
    
    /**
     * Notify that the request is being continued
     */
    public final void notifyRequestContinued() {
        // Using AccountAuthenticatorResponse methods
        if (mResponse != null) {
            // Every notify and send method is a silent no-op when no response is held.
            mResponse.onRequestContinued();
        }
    }
    
    /**
     * Send the result back to the response
     * @param result
     */
    public final void sendResult(Bundle result) {
        // Using AccountAuthenticatorResponse methods
        if (mResponse != null) {
            mResponse.onResult(result);
        }
    }
    
    /**
     * Errors are always reported with the canceled code, whatever the message says.
     */
    public final void sendError(String message) {
        // Using AccountAuthenticatorResponse methods
        if (mResponse != null) {
            // The response stays held after an error, so clearResponse is still needed afterwards.
            mResponse.onError(AccountManager.ERROR_CODE_CANCELED, message);
        }
    }
    
    /**
     * Check to see if there is a response to send results.
     * @return true if there is a response
     */
    public final boolean hasResponse() {
        return (mResponse != null);
    }
    
}
