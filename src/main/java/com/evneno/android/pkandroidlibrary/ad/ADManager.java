package com.evneno.android.pkandroidlibrary.ad;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ADManager {

	/**
	 * Synchronized on the class, so calls run one at a time. The container is emptied first, so
	 * repeated calls leave only the newest banner in it.
	 */
	public synchronized static AdView loadSmartBannerAD(Context context, FrameLayout adContainer, String adUnitID) {
		adContainer.removeAllViews();
		// create adView
		final AdView adView = new AdView(context);
		adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		adView.setAdUnitId(adUnitID);
		adView.setAdSize(AdSize.SMART_BANNER);

		// Initiate a generic request to load it with an ad
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB") // Note 2 3G
				.addTestDevice("1F14B5C43D058DFA34784E8D5E5A6ACA") // Galaxy Tab 8
				.addTestDevice("5624128B7D2CD48249E19DEC4065FA38") // Z2
				.addTestDevice("750ED4806AD87AA70EAE6ECEBEDAFA60") // SG3
				.build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);
		// The view is attached after loading has started, so it appears only once an ad arrives.
		adContainer.addView(adView);
		return adView;
	}

	/**
	 * Returns right after loading starts; the returned interstitial holds no ad until that
	 * background load completes.
	 */
	public synchronized static InterstitialAd loadInterstitialBannerAD(Context context, String adUnitID) {

		// Create the interstitial.
		final InterstitialAd interstitial = new InterstitialAd(context);
		interstitial.setAdUnitId(adUnitID);

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB") // Note 2 3G
				.addTestDevice("B98DA9BC7A4F09B31712CC95B8F2A0D1") // 7in tablet
				.addTestDevice("5624128B7D2CD48249E19DEC4065FA38") // Z2
				.addTestDevice("750ED4806AD87AA70EAE6ECEBEDAFA60") // SG3
				.build();

		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);
		return interstitial;
	}
}
