/*
 * Saves bitmaps as files in folders under external storage, and deletes or names files by path.
 * root is read once, when the class loads; the two save methods first call makeDirectory to create
 * their folder under it on demand, then write the bitmap, and report failure as a null result
 * rather than an exception.
 */
package com.mellatix.shuttleservice.core.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.mellatix.shuttleservice.core.constants.Constants;
import com.mellatix.shuttleservice.ui.utils.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtils {
    public static String root = Environment.getExternalStorageDirectory()
            .toString();

    private static String TAG="FileUtils";
    public static String makeDirectory(String folderName) {
        File myDir = new File(root + "/" + folderName);

        // mkdirs also creates any missing parent folders; the absolute path is returned whether or
        // not creation worked.
        if(!myDir.exists()){
            Log.i(TAG, "Making Folder ->"+myDir.getName());
            myDir.mkdirs();
        }
        return myDir.getAbsolutePath();
    }

    public static String saveFileInSDCard(Bitmap finalBitmap, String folderName, String fileName, Bitmap.CompressFormat compressFormat) {
        String path = null;

        String APP_FOLDER = makeDirectory(folderName);
        File file = new File(APP_FOLDER + File.separator+fileName);
        if(file.exists())
        {
            // The delete runs inside the log message, so removing this log line would also stop
            // the old file from being deleted.
            Log.i("fileUtils", "Exists?? "+file.exists()+" && "+file.delete());
            Log.i("fileUtils", "Exists?? "+file.exists());
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            finalBitmap.compress(compressFormat, 90, out);
            out.flush();

            Log.i(TAG, "Saved: "+file.getAbsolutePath());
            path = file.getAbsolutePath();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Error: "+e.getMessage());
        }
        return path;
    }

    public static File uploadImage(String imagePath, String folderName, String fileName, Bitmap.CompressFormat compressFormat)
    {
        String APP_FOLDER = makeDirectory(folderName);
        File file = new File(APP_FOLDER + File.separator+fileName);
        if(file.exists()) {
            file.delete();
        }
        Log.i(TAG, "Compressing...");
        // Decodes a reduced copy of the source image and compresses it again, both with
        // Constants.IMG_COMPRESSION_RATIO, before writing it at quality 50.
        Bitmap bmpSampled = BitmapUtils.decodeSampledBitmapFromFile(imagePath, Constants.IMG_COMPRESSION_RATIO, Constants.IMG_COMPRESSION_RATIO);
        Bitmap bmpfinal = BitmapUtils.compressSampleBitmap(bmpSampled, Constants.IMG_COMPRESSION_RATIO);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmpfinal.compress(compressFormat, 50, out);
            out.flush();

            Log.i(TAG, "compression done "+file.getAbsolutePath());
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "error "+e.getMessage());
            // Tells the caller the write failed; the partly written file is not removed here.
            file = null;
        }
        return file;
    }

    public static void deleteFileFromPath(String filePath){
        String localPath = filePath.replace("file://", "");
        File tempFile = new File(localPath);
        if (tempFile.exists() && tempFile.isFile()) {
            Log.i(TAG, "deleted file: "+tempFile);
            tempFile.delete();
        }
        else{
            Log.i(TAG, "File not Exist");
        }
    }


    public String getFileNameFromURL(String url){
        // Returns everything after the last '/'; with no '/', lastIndexOf gives -1 and the whole
        // string comes back, and "a/b/c.png" gives "c.png".
        return url.substring(url.lastIndexOf('/')+1);
    }

    public String getFileNameWithoutExtension(String fileName){
        // Removes only the last dot and what follows it: "photo.v2.jpg" gives "photo.v2", while
        // "name." and "README" are unchanged, because at least one non-dot character must follow
        // the dot.
        return fileName.replaceFirst("[.][^.]+$", "");
    }
}
