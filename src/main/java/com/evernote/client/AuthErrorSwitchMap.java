/*
 * Declares an empty package-private final class with no fields or methods.
 */
package com.evernote.client;

final class AuthErrorSwitchMap  { }
