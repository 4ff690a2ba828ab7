/*
 * Checked exception that carries only a message, with no cause attached.
 */
package com.evernote.client;

final class ClientException extends Exception {

	public ClientException(String message) {
		super(message);
	}

}
