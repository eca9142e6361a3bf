package com.jalvaza.sdk.h.image;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import com.jalvaza.sdk.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Renders a View into a bitmap sized to fit the free heap, writes it as a JPEG next to the given
 * path and registers it with the media store. The result is reported through the callback.
 */
public class ScreenshotSaver {
    private String path;
    private ScreenshotCallback callback;

    /**
     * fraction of the free memory the bitmap may use
     */
    float memoryFraction = 0.5f;

    private View view;

    /**
     * path is the target file path without extension; ".jpg" is appended when saving.
     */
    public ScreenshotSaver(View view, float memoryFraction, String path) {
        this.path = path;
        this.view = view;
        // values outside 0.1..0.9 fall back to 0.5
        this.memoryFraction = memoryFraction > 0.9f || memoryFraction < 0.1f ? 0.5f : memoryFraction;
    }

    public ScreenshotSaver(View view, String path) {
        this(view, 0.5f, path);
    }

    /**
     * Draws the view into a bitmap and saves it; the callback reports the result.
     *
     * @param callback receives the saved file or the failure
     */
    public void capture(Context context, ScreenshotCallback callback) {
        BitmapSpec bitmapSpec = sizeFor(view);
        // With no callback nothing is drawn or saved, so the caller gets no result at all.
        if (bitmapSpec == null || callback == null) {
            return;
        }
        this.callback = callback;
        Bitmap bitmap = Bitmap.createBitmap(bitmapSpec.width, bitmapSpec.height, bitmapSpec.config);
        Canvas canvas = new Canvas(bitmap);
        // When the spec reduced the width, the canvas is scaled by the same ratio so the whole
        // view still fits. For example, 1080 reduced to 720 draws at scale 0.667.
        if (bitmapSpec.width != bitmapSpec.originalWidth) {
            float scale = 1f * bitmapSpec.width / bitmapSpec.originalWidth;
            canvas.scale(scale, scale);
        }
        view.draw(canvas);
        saveBitmap(context, bitmap);
    }

    BitmapSpec sizeFor(View view) {
        return computeSpec(view.getWidth(), view.getHeight());
    }

    /**
     * Picks a bitmap config and size that fit into the allowed memory,
     * scaling the view down if needed.
     *
     * @param w width of the view
     * @param h height of the view
     * @return the bitmap config and size to use
     */
    BitmapSpec computeSpec(int w, int h) {
        // The budget is the heap not yet claimed (max minus total) times the fraction. For
        // example, 512 MB max, 200 MB total and 0.5 give 156 MB.
        long screenMemory = (long) ((Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory()) * memoryFraction);
        /**
         *the count of bytes of:ARGB_8888 is the 4 times of screen;
         *after ARGB_8888 then will have the change for other Bitmap.Config...
         */
        int bitmapWidth, bitmapHeight;
        bitmapWidth = w;
        bitmapHeight = h;
        while (true) {
            // ARGB_8888 costs 4 bytes per pixel and RGB_565 costs 2.
            long screenMemoryRequired = 4 * bitmapWidth * bitmapHeight;
            // ARGB_8888 is chosen only when it takes at most a third of the budget; the first
            // check always holds when the second does.
            if (screenMemoryRequired <= screenMemory && screenMemoryRequired <= (screenMemory / 3)) {
                return new BitmapSpec(Bitmap.Config.ARGB_8888, bitmapWidth, bitmapHeight, w, h);
            } else if (2 * bitmapWidth * bitmapHeight <= screenMemory) {
                return new BitmapSpec(Bitmap.Config.RGB_565, bitmapWidth, bitmapHeight, w, h);
            } else if (bitmapWidth % 3 == 0) {
                bitmapWidth = 2 * bitmapWidth / 3;
                bitmapHeight = 2 * bitmapHeight / 3;
            } else {
                break;
            }
        }
        // Keeps the last width and takes as many RGB_565 rows as fit: budget / 2 bytes / width.
        long pixCount = screenMemory / 2 / bitmapWidth;
        // round the height down to an even number
        bitmapHeight = ((int) pixCount) / 2 * 2;
        return new BitmapSpec(Bitmap.Config.RGB_565, bitmapWidth, bitmapHeight, w, h);
    }


    /**
     * Writes the JPEG at quality 50. On an IOException the partial file is deleted and
     * onSaveFailed is reported.
     */
    private void saveBitmap(Context context, Bitmap b) {
        if (b == null) {
            return;
        }
        File extFile = new File(path);

        File file = null;
        File appDir = extFile.getParentFile();
        // Creates the parent folders so that createNewFile can create the file in them.
        appDir.mkdirs();
        file = new File(appDir, extFile.getName() + ".jpg");

        String fileName = file.getAbsolutePath();
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            b.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.close();

        } catch (IOException e) {
            e.printStackTrace();
            if (file != null) {
                file.delete();
            }
            file = null;
        }
        // A media row is inserted first; a null uri from the resolver reports failure.
        Uri insert = null;
        if (file != null && file.exists()) {
            int width = b.getWidth();
            int height = b.getHeight();
            insert = insertMediaRecord(context, file, file.getName(), "",
                    width, height);
        }
        if (insert == null) {
            if (callback != null) {
                callback.onSaveFailed();
            }
            return;
        }
        try {

            // The row inserted above is the image's one media store entry. From Android 10 it
            // holds no path of ours, so the JPEG is written into the row's own file. The row's
            // DATA path is broadcast for a media scan.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                OutputStream out = context.getContentResolver().openOutputStream(insert);
                b.compress(Bitmap.CompressFormat.JPEG, 50, out);
                out.close();
            }
            File mediaFile = new File(queryDataPath(insert, context));
            scanFile(mediaFile, context);
            if (callback != null) {
                // The callback receives the JPEG written above.
                callback.onSaved(file);
            }
        } catch (IOException e) {
            ToastUtils.showMessage(context, e.getMessage() + "saveFile:" + fileName);
            if (callback != null) {
                callback.onSaveFailed();
            }
            e.printStackTrace();
        }


    }

    /**
     * Builds the MediaStore row by hand. DATE_TAKEN is in milliseconds, while DATE_ADDED and
     * DATE_MODIFIED are in seconds: 1700000000123 ms becomes 1700000000 s.
     */
    private final Uri insertMediaRecord(Context context, File file,
                                        String imageTitle, String imageDescription, int width, int height) {
        ContentValues values = new ContentValues();
        ContentResolver resolver = context.getContentResolver();
        long dateTaken = file.lastModified();

        final long dateSeconds = dateTaken / 1000;
        values.put(MediaStore.Images.ImageColumns.TITLE, imageTitle);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imageTitle);
        values.put(MediaStore.Images.ImageColumns.DESCRIPTION,
                imageDescription);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.WIDTH, width);
        values.put(MediaStore.Images.ImageColumns.HEIGHT, height);
        values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
        // From Android 10 the media store refuses a written _data path ("Mutation of _data is not
        // allowed"); it files the row itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.ImageColumns.DATA,
                    file.getAbsolutePath());
        }
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, dateSeconds);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, dateSeconds);
        Uri insert = resolver
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (insert == null)
            return null;
        // Requesting the mini thumbnail makes the provider generate it. The returned bitmap itself
        // is not needed, so it is recycled.
        Bitmap miniThumb = MediaStore.Images.Thumbnails.getThumbnail(resolver,
                ContentUris.parseId(insert),
                MediaStore.Images.Thumbnails.MINI_KIND, null);
        if (miniThumb != null) {
            miniThumb.recycle();
        }
        return insert;
    }


    private static void scanFile(File file, Context context) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The scanner reads a file path, on every version; this legacy action may carry a file uri.
        Uri data = Uri.fromFile(file);
        intent.setData(data);
        context.sendBroadcast(intent);
    }

    /**
     * 获取文件的地址
     *
     * @param contentUri content uri of the image
     * @return the file path stored for the image
     */
    private static String queryDataPath(Uri contentUri, Context context) {
        // Reads the DATA column of the first row; the query must return a non-null cursor with at
        // least one row.
        String filePath;
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, filePathColumn, null, null, null);
        int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
        cursor.moveToFirst();
        filePath = cursor.getString(columnIndex);
        cursor.close();

        return filePath;
    }

    /**
     * width and height are the bitmap size. originalWidth and originalHeight are the view size,
     * used to derive the draw scale.
     */
    public final static class BitmapSpec {
        Bitmap.Config config;
        int width;
        int height;
        int originalWidth;
        int originalHeight;

        BitmapSpec(Bitmap.Config config, int width, int height, int originalWidth, int originalHeight) {
            this.config = config;
            this.width = width;
            this.height = height;
            this.originalWidth = originalWidth;
            this.originalHeight = originalHeight;
        }
    }

}
