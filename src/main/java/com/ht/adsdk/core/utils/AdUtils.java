package com.ht.adsdk.core.utils;

import com.ht.adsdk.core.config.AdConfigHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

public class AdUtils {

    /**
     * The n-th trigger of a scene gets element (n-1) of the scene's array, modulo its length; 0
     * (no ad) when there is no scene config or the scene is absent.
     */
    public static int getComplexAdTypeByScene(String scene, int times, Map<String, Integer> counts) {
        JSONObject sceneConfig = AdConfigHolder.gmUnitIdConfig.getSceneConfig();
        if (sceneConfig == null) {
            return 0;
        }
        JSONArray adTypes = sceneConfig.optJSONArray(scene);
        if (adTypes == null || adTypes.length() == 0) {
            return 0;
        }
        // With 3 types, times 4 gives index 0; times below 1 gives a negative index, which optInt
        // reads as 0.
        return adTypes.optInt((times - 1) % adTypes.length());
    }
}
