package cz.jalsalin.android.rem.free.filechooser.util;

import android.net.Uri;

import java.io.File;

/**
 * File name and URI helpers of the file chooser.
 */
public class FileUtils {

    /**
     * Extension of the file name with its leading dot, e.g. ".db" for "backup.db"; "" when the name
     * has no dot.
     */
    public static String getExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot >= 0 ? fileName.substring(dot) : "";
    }

    /**
     * File at the path of a file URI.
     */
    public static File getFile(Uri uri) {
        return new File(uri.getPath());
    }
}
