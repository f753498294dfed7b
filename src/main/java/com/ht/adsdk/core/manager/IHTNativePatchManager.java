package com.ht.adsdk.core.manager;

import com.ht.adsdk.core.manager.callback.HTNativePatchCallback;
import com.ht.adsdk.core.model.Position;

public interface IHTNativePatchManager {

    /**
     * Loads a native ad, and the flag states whether the container width is known.
     */
    void loadNativeAd(boolean hasViewContainerWidth);

    void showPatchAd(HTNativePatchCallback callback);

    void showPatchAdOnNative(Position position, boolean sandbox);

    void closePatchAd();

    void destroy();

}
