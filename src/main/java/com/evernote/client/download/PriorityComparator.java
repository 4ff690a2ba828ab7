/*
 * Orders queued Runnables for download scheduling, and only DownloadWorker pairs are ranked. The
 * order is higher userPriority first and then lower priority value first, and any other pair
 * compares as equal.
 */
package com.evernote.client.download;

import java.util.Comparator;

@SuppressWarnings("rawtypes")
final class PriorityComparator implements Comparator {
	
    @Override
    public int compare(Object left, Object right) {
        return comparePriority((Runnable)left, (Runnable)right);
    }
    
    @SuppressWarnings ( { "unchecked" } )
    private static int comparePriority( Runnable left, Runnable right) {
        final int result;

        // first compare on the user priority as it has a higher priority
        if ((left instanceof DownloadWorker) && (right instanceof DownloadWorker)) {
            final int leftUserPriority = ((DownloadWorker) left).request.userPriority;
            final int rightUserPriority  = ((DownloadWorker) right).request.userPriority;
            // Right minus left puts the larger userPriority first: left 5 and right 2 give -3, so
            // left sorts ahead.
            result = rightUserPriority - leftUserPriority;

            if (result == 0) {
                final int leftPriority = ((DownloadWorker) left).request.priority;
                final int rightPriority  = ((DownloadWorker) right).request.priority;
                // Ties fall back to priority in ascending order: left 1 and right 4 give -3, so
                // the smaller value runs first.
                return leftPriority - rightPriority;
            }   
            else {
                return result;
            }
        }
        
        // A pair where either side is not a DownloadWorker reports 0, so such items keep no
        // defined order.
        return 0;
    }
}
