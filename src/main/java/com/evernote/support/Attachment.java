/*
 * Holds one attachment's guid and file name, which SupportTicket.toString prints for each
 * attachment.
 */
package com.evernote.support;

final class Attachment {
	public String guid;
	public String fileName;
}
