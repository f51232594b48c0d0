package cz.jalsalin.android.rem.free.filechooser.util;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps file extensions to MIME types, as a fallback for extensions the platform MimeTypeMap does
 * not know.
 */
public class MimeTypes {
    private Map<String, String> mMimeTypes = new HashMap<String, String>();

    public void put(String mimetype, String extension) {
        // Keys are lower-cased here and at lookup, so "PDF" and "pdf" find the same entry.
        extension = extension.toLowerCase();
        // keyed by extension, as looked up in getMimeType
        mMimeTypes.put(extension, mimetype);
    }

    public String getMimeType(String fileName) {
        String mimetype;
        // Try to get MIME type from MimeTypeMap
        String extension = FileUtils.getExtension(fileName);
        if (extension.length() > 0) {
            // substring(1) drops the first character of the extension, so getExtension is expected
            // to return it with a leading dot.
            mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.substring(1));
            if (mimetype != null) {
                return mimetype;
            }
        }
        // Try to find mimetype in list of other mimeTypes
        extension = extension.toLowerCase();
        mimetype = mMimeTypes.get(extension);
        return mimetype == null ? "*/*" : mimetype;
    }

    public String getMimeType(Uri uri) {
        File file = FileUtils.getFile(uri);
        return getMimeType(file.getName());
    }

}
