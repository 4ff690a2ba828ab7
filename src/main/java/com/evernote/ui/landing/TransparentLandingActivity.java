/*
 * Subclass of LandingActivity that adds nothing, so it behaves the same way.
 */
package com.evernote.ui.landing;

public class TransparentLandingActivity extends LandingActivity {

}
