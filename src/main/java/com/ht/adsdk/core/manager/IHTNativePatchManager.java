package com.ht.adsdk.core.manager;

import com.ht.adsdk.core.manager.callback.HTNativePatchCallback;
import com.ht.adsdk.core.model.Position;

public interface IHTNativePatchManager {

    /**
     * Loads a native ad, and the flag states whether it is shown once loaded.
     */
    void loadNativeAd(boolean showWhenLoaded);

    void showPatchAd(HTNativePatchCallback callback);

    void showPatchAdOnNative(Position position, boolean hasTip);

    void closePatchAd();

    void destroy();

}
