// Stand-in for the PictureSelector library (not served here): the file work of its picking screen.
package com.luck.picture.lib;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

/** The file work of the selector: cropping, compressing and copying pictures and videos. */
final class PictureFiles {
    private static final int CROP_MAX_SIDE = 2048;
    private static final int COMPRESS_MAX_SIDE = 1280;
    private static final int COMPRESS_QUALITY = 80;
    private static final AtomicInteger sCounter = new AtomicInteger();

    private PictureFiles() {
    }

    /**
     * Cuts the largest aspectX:aspectY part from the middle of the picture at path (the whole
     * picture for 0:0), turned upright, and writes it as a JPEG. Returns the new file's path.
     */
    static String crop(Context context, String path, int aspectX, int aspectY) throws IOException {
        Bitmap bitmap = decodeUpright(path, CROP_MAX_SIDE);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if (aspectX > 0 && aspectY > 0) {
            if ((long) width * aspectY > (long) height * aspectX) {
                cropWidth = (int) ((long) height * aspectX / aspectY);
            } else {
                cropHeight = (int) ((long) width * aspectY / aspectX);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2,
                Math.max(1, cropWidth), Math.max(1, cropHeight));
        try {
            return writeJpeg(context, cropped, "CROP_", 90);
        } finally {
            if (cropped != bitmap) {
                cropped.recycle();
            }
            bitmap.recycle();
        }
    }

    /**
     * Writes the picture at path, turned upright and scaled so neither side exceeds 1280 pixels, as
     * a JPEG of quality 80. Returns the new file's path.
     */
    static String compress(Context context, String path) throws IOException {
        Bitmap bitmap = decodeUpright(path, COMPRESS_MAX_SIDE);
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide > COMPRESS_MAX_SIDE) {
            float scale = (float) COMPRESS_MAX_SIDE / longSide;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        try {
            return writeJpeg(context, bitmap, "COMPRESS_", COMPRESS_QUALITY);
        } finally {
            bitmap.recycle();
        }
    }

    /** Writes bitmap as a JPEG into the selector's folder. Returns the new file's path. */
    static String writeJpeg(Context context, Bitmap bitmap, String prefix, int quality) throws IOException {
        File file = newFile(context, prefix, ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("Could not encode " + file);
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * A file path for the media at uri: its own file when the media store names a readable one,
     * otherwise a copy in the selector's folder.
     */
    static String pathOf(Context context, Uri uri, String suffix) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).length() > 0 && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            // No readable path column for this uri: fall back to a copy.
        }
        File file = newFile(context, "MEDIA_", suffix);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("Can't open " + uri);
            }
            byte[] buffer = new byte[16 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        return file.getAbsolutePath();
    }

    /** Decodes the picture at path at no more than about maxSide pixels a side, turned upright. */
    private static Bitmap decodeUpright(String path, int maxSide) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Not a picture: " + path);
        }
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (longSide / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("Could not decode " + path);
        }
        int degrees = rotationOf(path);
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    private static Bitmap decodeFile(String path, BitmapFactory.Options options) throws IOException {
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    private static int rotationOf(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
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

    private static File newFile(Context context, String prefix, String suffix) throws IOException {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, "picture_selector");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Can't create " + dir);
        }
        return new File(dir, prefix + System.currentTimeMillis() + "_" + sCounter.incrementAndGet() + suffix);
    }
}
