/*
 * Stand-in for Google Mobile Ads' banner view (an ad service, not rebuilt). loadAd reports, on the main
 * thread, loaded for a request with a non-empty unit id and a positive size, and failed (ERROR_CODE_INVALID_REQUEST)
 * otherwise; a loaded banner shows a plain placeholder of its size. Like a real banner, it measures to its AdSize
 * in dp, bounded by the parent's spec.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Extends View, so unlike Google Mobile Ads' AdView, which is a ViewGroup holding the rendered ad,
 * this banner has no children and shows only a background colour.
 */
public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean paused;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        final boolean valid = request != null && adUnitId != null && !adUnitId.isEmpty()
                && adSize != null && adSize.getWidth() > 0 && adSize.getHeight() > 0;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) return;
            if (valid) {
                setBackgroundColor(Color.LTGRAY);
                setMinimumWidth(dp(adSize.getWidth()));
                setMinimumHeight(dp(adSize.getHeight()));
            }
            if (adListener == null) return;
            if (valid) adListener.onAdLoaded();
            else adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(adSize == null ? 0 : dp(adSize.getWidth()), widthMeasureSpec),
                resolveSize(adSize == null ? 0 : dp(adSize.getHeight()), heightMeasureSpec));
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
    }
}
