package lib.media.picker.helper;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;

/**
 * Opens PictureSelector's gallery for one picture, cropped to an aspect ratio: the caller starts it with
 * {@code forResult(requestCode)} and reads the pick in onActivityResult with
 * {@code PictureSelector.obtainMultipleResult(data)} (the crop is the first item's cutPath).
 */
public final class PictureSelectorLauncher {

    private PictureSelectorLauncher() {
    }

    /**
     * The selection for one item of mimeType (PictureMimeType.ofImage(), ...), cropped to aspectX:aspectY
     * (e.g. 9:16, or a screen's width and height) when crop; compress also compresses the result, showCamera
     * puts a camera tile first in the gallery.
     */
    @NonNull
    public static PictureSelectionModel open(@NonNull Activity activity, int mimeType, int aspectX, int aspectY,
                                             boolean crop, boolean compress, boolean showCamera) {
        return PictureSelector.create(activity)
                .openGallery(mimeType)
                .imageEngine(GlideImageEngine.INSTANCE)
                .selectionMode(PictureConfig.SINGLE)
                .maxSelectNum(1)
                .isSingleDirectReturn(true)
                .isCamera(showCamera)
                .isEnableCrop(crop)
                .withAspectRatio(aspectX, aspectY)
                .freeStyleCropEnabled(false)
                .isCompress(compress);
    }

    /**
     * Same as {@link #open}.
     */
    @NonNull
    public static PictureSelectionModel pick(@NonNull Activity activity, int mimeType, int aspectX, int aspectY,
                                             boolean crop, boolean compress, boolean showCamera) {
        return open(activity, mimeType, aspectX, aspectY, crop, compress, showCamera);
    }
}
