/*
 * Stand-in for the host's IInterstitialCallback: the host's side of an interstitial/native ad's
 * events, each naming the platform and a key (unit id or detail).
 */
package com.jalnoren.interfaces;

public interface IInterstitialCallback {
    void loadSuccess(String platform, String key);

    void loadFailure(String platform, String key);

    void sendShowCb(String platform, String key);

    void sendClickCb(String platform, String key);

    void sendCloseCb(String platform, String key);

    void sendUmAdKey(String platform, String key);
}
