/*
 * Callback that receives a purchase progress event with an optional payload object.
 */
package com.evernote.market.billing2;

public interface ProgressListener
{
    void onProgress(ProgressEvent event, Object object);
}
