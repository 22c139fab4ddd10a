// Stand-in for the image chooser library com.kbeanie.imagechooser (not served here): a small working
// replacement. choose() starts the system's image picker (ACTION_GET_CONTENT, image/*) from the
// fragment; submit() copies the picked image into a file of the folder and hands it to the listener.
package com.kbeanie.imagechooser.api;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class ImageChooserManager {

    private final Fragment fragment;
    private final int type;
    private final String folderName;
    private String folderPath;
    private ImageChooserListener listener;

    /**
     * @param type       the request code the picker is started for (ChooserType.REQUEST_PICK_PICTURE)
     * @param folderName folder, under the app's files folder, that picked images are copied into
     * @param unused     the callers pass false; this replacement has no use for it
     */
    public ImageChooserManager(Fragment fragment, int type, String folderName, boolean unused) {
        this.fragment = fragment;
        this.type = type;
        this.folderName = folderName;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    /** Starts the image picker; returns the folder path the picked image will be copied into. */
    public String choose() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, type);
        return folder().getAbsolutePath();
    }

    /** Uses the folder that an earlier choose() returned (after the screen was made anew). */
    public void reinitialize(String path) {
        if (path != null) {
            folderPath = path;
        }
    }

    /** Deletes the images copied by earlier picks. */
    public void clearOldFiles() {
        File[] files = folder().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public void onError(String reason) {
        if (listener != null) {
            listener.onError(reason);
        }
    }

    /** Takes the picker's result: copies the picked image into the folder and reports it. */
    public void submit(int requestCode, Intent data) {
        Uri uri = data != null ? data.getData() : null;
        if (uri == null) {
            onError("No image was picked");
            return;
        }
        ContentResolver resolver = fragment.requireContext().getContentResolver();
        String extension = extensionOf(resolver, uri);
        File dir = folder();
        dir.mkdirs();
        File file = new File(dir, "image_" + System.currentTimeMillis()
                + (extension.isEmpty() ? "" : "." + extension));
        try (InputStream in = resolver.openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("cannot read " + uri);
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException | SecurityException e) {
            file.delete();
            onError("Could not read the picked image: " + e.getMessage());
            return;
        }
        if (listener != null) {
            listener.onImageChosen(new ChosenImage(file.getAbsolutePath(), extension));
        }
    }

    private File folder() {
        if (folderPath != null) {
            return new File(folderPath);
        }
        Context context = fragment.requireContext();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, folderName);
    }

    /** Lower-case extension from the picked item's name, else from its image MIME type. */
    private static String extensionOf(ContentResolver resolver, Uri uri) {
        String name = uri.getLastPathSegment();
        String mimeType = null;
        try {
            if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME},
                        null, null, null)) {
                    if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                        name = cursor.getString(0);
                    }
                }
            }
            mimeType = resolver.getType(uri);
        } catch (RuntimeException e) {
            // the provider cannot describe the item: go by the Uri alone
        }
        int dot = name != null ? name.lastIndexOf('.') : -1;
        String extension = "";
        if (dot >= 0) {
            extension = name.substring(dot + 1);
        } else if (mimeType != null && mimeType.startsWith("image/")) {
            extension = mimeType.substring("image/".length());
        }
        return extension.toLowerCase(Locale.US);
    }
}
