package lib.kit.image.loader;

/**
 * Holds the factory the app installs at start; every image request is made by it.
 */
public final class ImageLoaderManager {
    private static volatile Factory factory;

    private ImageLoaderManager() {
    }

    public static void setFactory(Factory imageLoaderFactory) {
        factory = imageLoaderFactory;
    }

    public static Factory getFactory() {
        return factory;
    }

    /**
     * A new request from the installed factory.
     *
     * @throws IllegalStateException when no factory has been installed
     */
    public static ImageLoader create() {
        Factory current = factory;
        if (current == null) {
            throw new IllegalStateException("No image loader factory: call ImageLoaderManager.setFactory at start");
        }
        return current.createImageLoader();
    }

    /**
     * Makes image requests.
     */
    public interface Factory {
        ImageLoader createImageLoader();
    }
}
