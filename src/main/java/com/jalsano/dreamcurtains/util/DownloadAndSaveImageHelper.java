package com.jalsano.dreamcurtains.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import io.reactivex.Observable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;

/**
 * Writes what a view shows as a JPEG, to a file or to the media store for sharing. The work runs
 * when the caller subscribes, on the caller's thread, which must be the main thread because the
 * view is drawn. Failures reach onError.
 */
public class DownloadAndSaveImageHelper {

    private Context context;

    public DownloadAndSaveImageHelper(Context context) {
        this.context = context;
    }

    /**
     * quality is the JPEG quality 0-100; dpi above 0 is stored as the image's resolution. The
     * target's folder is created when missing, and the file is handed to the media scanner.
     */
    public Observable<Boolean> saveImage(final View view, final File target, final int quality, final int dpi) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                byte[] jpeg = getJpeg(view, quality, dpi);
                File folder = target.getParentFile();
                if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
                    throw new IOException("Folder not created: " + folder);
                }
                FileOutputStream out = new FileOutputStream(target);
                try {
                    out.write(jpeg);
                } finally {
                    out.close();
                }
                MediaScannerConnection.scanFile(context, new String[]{target.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
                return true;
            }
        });
    }

    /**
     * Adds the image to the media store under fileName and gives its content Uri, which other apps
     * can read once the share intent grants it.
     */
    public Observable<Uri> shareBitmap(final ContentResolver contentResolver, final View view, final String fileName, final int quality, final int dpi) {
        return Observable.fromCallable(new Callable<Uri>() {
            @Override
            public Uri call() throws Exception {
                byte[] jpeg = getJpeg(view, quality, dpi);
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, fileName);
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                OutputStream out = contentResolver.openOutputStream(uri);
                try {
                    out.write(jpeg);
                } finally {
                    out.close();
                }
                return uri;
            }
        });
    }

    /**
     * JPEG has no transparency, so the view is drawn on white.
     */
    private static byte[] getJpeg(View view, int quality, int dpi) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        bitmap.recycle();
        byte[] jpeg = stream.toByteArray();
        setJfifDensity(jpeg, dpi);
        return jpeg;
    }

    /**
     * Android's encoder starts a JPEG with a JFIF header: FF D8, FF E0, two length bytes, "JFIF\0",
     * two version bytes, the density unit, then the x and y density as 16-bit numbers. It writes
     * 1:1 with no unit; a dpi of 1-65535 is written as dots per inch. 0 leaves the header as it is.
     */
    private static void setJfifDensity(byte[] jpeg, int dpi) {
        if (dpi <= 0 || dpi > 0xFFFF || jpeg.length < 18) {
            return;
        }
        if ((jpeg[0] & 0xFF) != 0xFF || (jpeg[1] & 0xFF) != 0xD8 || (jpeg[2] & 0xFF) != 0xFF || (jpeg[3] & 0xFF) != 0xE0
                || jpeg[6] != 'J' || jpeg[7] != 'F' || jpeg[8] != 'I' || jpeg[9] != 'F' || jpeg[10] != 0) {
            return;
        }
        jpeg[13] = 1;
        jpeg[14] = (byte) (dpi >> 8);
        jpeg[15] = (byte) dpi;
        jpeg[16] = (byte) (dpi >> 8);
        jpeg[17] = (byte) dpi;
    }
}
