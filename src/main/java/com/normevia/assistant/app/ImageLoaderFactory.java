/*
 * Supplies the image loader manager with a factory; its shared instance builds a new
 * DefaultImageLoader on each createImageLoader call.
 */
package com.normevia.assistant.app;

import com.normevia.withu.imageloader.DefaultImageLoader;

import lib.kit.image.loader.ImageLoaderManager;

import org.jetbrains.annotations.NotNull;

final class ImageLoaderFactory implements ImageLoaderManager.Factory {
    public static final ImageLoaderFactory instance = new ImageLoaderFactory();

    @NotNull
    @Override
    public final DefaultImageLoader createImageLoader() {
        return new DefaultImageLoader();
    }
}
