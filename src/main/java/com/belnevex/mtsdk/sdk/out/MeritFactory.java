/*
 * Chooses the IMerit implementation. The class-path check runs once, in the static initializer, so
 * a channel class that appears later does not change the choice.
 */
package com.belnevex.mtsdk.sdk.out;

import com.belnevex.mtsdk.core.base.ObjFactory;

/**
 * Picks the IMerit the SDK runs: MeritRhManager when a channel implementation is on the class
 * path, else the default MeritPtImp.
 */
public class MeritFactory {
    private static final boolean HAS_CHANNEL_IMP = ObjFactory.isHaveClass("com.belnevex.rhsdk.MeritRhImp")
            || ObjFactory.isHaveClass("com.eyugamesdk.eyudomesticsdk.sdk.out.EyuRhImp");

    public static IMerit getInstance() {
        if (HAS_CHANNEL_IMP) {
            return MeritRhManager.getInstance();
        }
        return MeritPtImp.getInstance();
    }
}
