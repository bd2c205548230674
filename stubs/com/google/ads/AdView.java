/*
 * Stand-in for the ad service's banner view, which can't be had here. It shows a plain "Ad"
 * placeholder where a banner would be once loadAd is called, and fetches nothing.
 */
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void loadAd(AdRequest request) {
		setText("Ad");
		setTextColor(Color.DKGRAY);
		setBackgroundColor(Color.LTGRAY);
	}
}
