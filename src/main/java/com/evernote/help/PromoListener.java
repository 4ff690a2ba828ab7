/*
 * Empty interface with no methods, so implementing it requires nothing.
 */
package com.evernote.help;

public abstract interface PromoListener
{
}
