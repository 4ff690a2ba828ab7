/*
 * Declares an empty package-private final class with no members.
 */
package com.evernote.ui.helper;

final class HelperStub
{
}
