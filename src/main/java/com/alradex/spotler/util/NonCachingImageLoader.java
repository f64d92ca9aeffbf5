package com.alradex.spotler.util;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A second ImageLoader, for images of brands that are not followed: it keeps them in memory only.
 * Its own singleton, set up apart from ImageLoader.getInstance() through init() with a
 * configuration whose display options do not cache on disk.
 */
public class NonCachingImageLoader extends ImageLoader {

    private static volatile NonCachingImageLoader instance;

    protected NonCachingImageLoader() {
    }

    public static NonCachingImageLoader getInstance() {
        if (instance == null) {
            synchronized (NonCachingImageLoader.class) {
                if (instance == null) {
                    instance = new NonCachingImageLoader();
                }
            }
        }
        return instance;
    }
}
