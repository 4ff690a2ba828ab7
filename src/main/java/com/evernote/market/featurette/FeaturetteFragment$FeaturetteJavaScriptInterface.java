package com.evernote.market.featurette;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.evernote.ui.helper.AbstractHelper;

public class FeaturetteFragment$FeaturetteJavaScriptInterface extends AbstractHelper {

	final FeaturetteFragment fragment;

	public FeaturetteFragment$FeaturetteJavaScriptInterface(
			FeaturetteFragment fragment) {
		this.fragment = fragment;
	}
	@JavascriptInterface
	public void updateBuyButton(final String sku, final boolean enable) {
		try {
			final Activity actvt = fragment.activity;
			if (actvt == null || actvt.isFinishing()) {
				return;
			}
			actvt.runOnUiThread(new UpdateBuyButtonRunnable(this,actvt,sku,enable));

		} catch (Exception e) {
			FeaturetteFragment.LOG.b("updateBuyButton", e);
		}
	}
}
