// Stand-in for Google's ads SDK, which no registry here serves; an ad service is not rebuilt.
// It shows a plain "AD" banner in the place the real AdView would take.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private String adUnitId;

	public AdView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.DKGRAY);
		setTextColor(Color.WHITE);
	}

	public void setAdSize(AdSize adSize) {
		setHeight((int) (adSize.getHeight() * getResources().getDisplayMetrics().density));
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/**
	 * The request is ignored and nothing is fetched; the real AdView loads an ad asynchronously.
	 */
	public void loadAd(AdRequest request) {
		setText("AD");
	}

	public void destroy() {
		setText("");
	}
}
