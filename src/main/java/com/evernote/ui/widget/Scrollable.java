/*
 * An empty public marker interface that declares no methods.
 */
package com.evernote.ui.widget;

public interface Scrollable {

}
