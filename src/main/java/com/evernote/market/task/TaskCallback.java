/*
 * Receives a task's outcome: onResult with values, or onError with the failure.
 */
package com.evernote.market.task;

public interface TaskCallback
{
    void onResult(Object[] p0);
    
    void onError(Exception p0);
}
