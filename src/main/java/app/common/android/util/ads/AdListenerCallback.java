/*
 * Callbacks that ProgrammaticAdLoader forwards when its banner loads, finally fails or closes.
 */
package app.common.android.util.ads;

/** What became of an ad that a ProgrammaticAdLoader loaded. */
public interface AdListenerCallback {
    void onAdClosed();

    void onAdFailedToLoad(int errorCode);

    void onAdLoaded();
}
