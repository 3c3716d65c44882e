/*
 * Decodes a photo file in two passes. The first reads only its bounds to pick a power-of-two
 * sample size; the second decodes the reduced bitmap, which is then rotated by the degrees read
 * from the EXIF orientation tag. The upload path reuses that decode at 200x200 and compresses the
 * result to JPEG at quality 80. The Base64 helpers turn byte arrays, or bitmaps compressed to
 * lossless PNG, into text, and null bytes become an empty string rather than an error.
 */
package sipl.atoexpress.basehelper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Loads camera photos at a reduced size, turned upright from their EXIF orientation, and turns
 * images into the Base64 text that the server takes.
 */
public class BitmapFactoryClass {

    public static final int REQUIRE_WIDTH = 400;
    public static final int REQUIRE_HEIGHT = 400;

    private static final int UPLOAD_WIDTH = 200;
    private static final int UPLOAD_HEIGHT = 200;

    public static Bitmap decodeSampledBitmapFromResourceRotated(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
        // no pixels, so the sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // This must be cleared again, or the second decode would also return no bitmap.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A missing or unreadable file gives null here, and the upload method passes that null on.
        return bitmap == null ? null : rotate(bitmap, getRotation(path));
    }

    /**
     * @return the JPEG bytes of a smaller upright copy of the photo, or null when it can't be read
     */
    public static byte[] decodeSampledBitmapFromResourceForUploadRotated(String path) {
        Bitmap bitmap = decodeSampledBitmapFromResourceRotated(path, UPLOAD_WIDTH, UPLOAD_HEIGHT);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        return stream.toByteArray();
    }

    public static String ByteToBase64StringConversion(byte[] bytes) {
        return bytes == null ? "" : Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    public static String BitmapToBase64StringConvertion(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return ByteToBase64StringConversion(stream.toByteArray());
    }

    /**
     * The largest power of two that keeps both sides at or above the requested size.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Example: a 3000x2000 photo asked at 400x400 accepts 2 (1500x1000) and 4 (750x500), then
        // stops at 8 because 375 is below 400. It returns 4, so the decoded image is 750x500,
        // never smaller than requested on either side.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    private static int getRotation(String path) {
        try {
            // Only the three pure rotations turn the image; mirrored or unknown orientations fall
            // to the default and stay as decoded. An unreadable file also yields 0 through the
            // catch.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Filtering smooths the rotated pixels. For 90 and 270 degrees the copy has width and
        // height swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
