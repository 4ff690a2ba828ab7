/*
 * Empty interface with no methods, so implementing it adds no behavior.
 */
package com.evernote.ui.landing;

public interface LandingEventListener {
}
