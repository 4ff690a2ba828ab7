/*
 * Shop window activity that adds nothing to ShopWindowTabletActivity.
 */
package com.evernote.market.shopwindow;

public class ShopWindowActivity extends ShopWindowTabletActivity {
}
