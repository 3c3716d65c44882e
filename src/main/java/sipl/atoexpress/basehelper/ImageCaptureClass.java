/*
 * Builds a File under Pictures/AtoExpress on the external storage root, creating the folder when
 * needed, and names it IMG_ plus a timestamp to the second. The Uri method wraps that file with
 * Uri.fromFile and passes a null file through as a null Uri.
 */
package sipl.atoexpress.basehelper;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names the files that the camera app writes the delivery photos to: a new time-stamped .jpg in the
 * app's folder under the public Pictures folder.
 */
public class ImageCaptureClass {

    public static final int MEDIA_TYPE_IMAGE = 1;

    private static final String IMAGE_DIRECTORY_NAME = "AtoExpress";

    public Uri getOutputMediaFileUri(int type) {
        File file = getOutputMediaFile(type);
        return file == null ? null : Uri.fromFile(file);
    }

    /**
     * @return the file for a new image, or null for another media type or when the folder can't be made
     */
    public File getOutputMediaFile(int type) {
        // The public Pictures folder, named from the storage root that the FileProvider's external-path shares.
        File mediaStorageDir = new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);
        // The folder is created even when the type is then refused, because the type is checked
        // after it.
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            return null;
        }
        if (type != MEDIA_TYPE_IMAGE) {
            return null;
        }
        // With a pattern that stops at seconds, two calls within the same second return the same
        // path. Locale.ENGLISH keeps the digits ASCII whatever the device language.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        return new File(mediaStorageDir, "IMG_" + timeStamp + ".jpg");
    }
}
