/*
 * Decides once per account whether to flag a desktop-client upsell. The check runs only while the
 * account's done flag is unset and wifi is connected, and then queries the notes count URI twice:
 * once for all notes, and once for notes with null source, source_app and content_class. It
 * returns early without setting the flag when there is no wifi, when there are fewer than two
 * notes or when a query fails, so a later call retries. Otherwise it marks the check done and, if
 * at most one such note exists, marks the upsell active.
 */
package com.evernote.util;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.evernote.Evernote;
import com.evernote.client.AccountInfo;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.Notes;
import org.a.a.m;

public class UpsellUtil {

    private static final m logger = LoggerFactory.getLogger(UpsellUtil.class);

    /**
     * upsell desktop client once per account
     * show only if at most one note was created from a non-mobile client
     * @param accountInfo
     */
    public static void checkDesktopUpsell(AccountInfo accountInfo) {
        Context context = Evernote.getAppContext();
        boolean isDesktopUpsellDone = accountInfo.isDesktopUpsellCheckDone();
        Cursor cursor = null;
        if(!isDesktopUpsellDone) {
            // Only upsell desktop if note count > 1
            logger.info("UpsellUtil:upsell check not done");

            //Check if wifi is available. We will try later if not
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Returning here leaves the flag unset, so the next call retries the check.
            if(!mWifi.isConnected()) {
                logger.warn("UpsellUtil:wifi is not connected, cannot upsell deskstop client at this time");
                return ;
            }

            Uri countUri = Notes.notesUri.buildUpon().appendPath("count").build();

            int totalNotesCount = 0;
            try {
                cursor = context.getContentResolver().query(countUri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst() ) {
                    totalNotesCount = cursor.getInt(0);
                }
                // This check sits inside the try so the finally block still closes the cursor;
                // with 0 or 1 notes the check is not marked done and runs again later.
                if(totalNotesCount < 2) {
                    logger.error("UpsellUtil:less than 2 notes, will check later...");
                    return;
                }
            } catch (Exception e) {
                logger.error("UpsellUtil:check count not be completed,"+e);
                return;
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch(Exception e) {
                        //NoOp
                    }
                }
            }


            int nonMobileCount = 0;
            try {
                cursor = context.getContentResolver()
                        .query(countUri, null, "source IS NULL AND source_app IS NULL AND content_class IS NULL", null, null);
                if (cursor != null && cursor.moveToFirst() ) {
                    nonMobileCount = cursor.getInt(0);
                }
            } catch (Exception e) {
                logger.error("UpsellUtil:check could not be completed,"+e);
                return;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // mark the check as done for this account
            accountInfo.markDesktopUpsellCheckDone();

            logger.info("UpsellUtil:non mobile client note count = " + nonMobileCount);
            // This is reached only after the check is marked done, so the decision is final: for
            // example, 3 such notes ends without marking the upsell active, while 1 marks it.
            if (nonMobileCount > 1) {
                logger.info("UpsellUtil:user has more than one non-mobile notes, not showing desktop upsell");
                return;
            }
            logger.info("UpsellUtil:showing desktop upsell");
            accountInfo.markDesktopUpsellCheckActive();
        }
        else{
            logger.info("UpsellUtil:upsell check already done");
        }

    }


}
