/*
 * Holds the one shared MarketTaskManager, created when this class initializes.
 */
package com.evernote.market.task;

final class TaskManagerHolder
{
    static final MarketTaskManager instance;
    
    static {
        instance = new MarketTaskManager();
    }
}
