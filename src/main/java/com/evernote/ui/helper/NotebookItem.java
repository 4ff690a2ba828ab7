/*
 * A list row for a linked notebook that adds sharing details to the base item built by
 * NotebookItem2. The full constructor stores cursor values, then copies the size and offline state
 * that NotebookListAdapter.getItems caches per guid in notebookStates. Those cached values only
 * appear if getItems has already seen that guid.
 */
package com.evernote.ui.helper;

public class NotebookItem extends NotebookItem2 {
	
	/**
	 * Hides a base field of the same name; this one keeps the adapter type so notebookStates can
	 * be reached.
	 */
	@SuppressWarnings("hiding")
	final NotebookListAdapter owner;
	
	public NotebookItem(final NotebookListAdapter owner) {
		super(owner);
		this.owner=owner;
	}

	public NotebookItem(
	        final NotebookListAdapter owner, 
			final String name, 
			final String guid, 
			final int count, 
			final boolean offline, 
			final String userName, 
			final int syncState, 
			final com.evernote.edam.type.NotebookRestrictions permissions, 
			final int usn, 
			final String notebookGuid, 
			final boolean dirty, 
			final int businessId) {
		// The offline and userName arguments are not passed up: the base always gets false and an
		// empty string, and the real user name goes into this class's own field.
		super(owner, 
		        name, 
		        guid, 
		        count, 
		        false, 
		        "", 
		        dirty);
		this.owner=owner;
		
		this.userName = userName;
		this.syncState = syncState;
		this.permissions = permissions;
		this.usn = usn;
		this.notebookGuid = notebookGuid;
		this.businessId = businessId;
		
        // Without a cached entry, size and cachedOffline keep whatever the base constructor left.
        if (owner.notebookStates.containsKey(this.guid)) {
            this.size = owner.notebookStates.get(this.guid).size;
            this.cachedOffline = owner.notebookStates.get(this.guid).offline;
        }
	}
	
	@Override
    public String toString() {
		return super.toString() + " syncState=" + syncState + 
				" usn=" + usn;
    }

	public com.evernote.edam.type.NotebookRestrictions permissions;
	public String notebookGuid;
	public int syncState;
	public int usn;
	public int businessId;
	public String userName;
}
