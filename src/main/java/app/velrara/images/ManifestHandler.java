/*
 * A SAX handler that turns manifest XML into ImageFile entries on a Category stored in the
 * helper's directory field. A manifest element records the server url. Each file or db element is
 * validated and, if complete, appended to the category's items. Entries with a missing name, md5
 * or size, or a size that is not an integer, are logged and dropped.
 */
package app.velrara.images;

import android.util.Log;

import java.io.File;
import java.util.Objects;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class ManifestHandler extends DefaultHandler {
    public final ImageFileHelper helper;
    /**
     * Holds the most recently parsed element, even when that entry was rejected.
     */
    public ImageFile currentFile = null;

    public ManifestHandler(ImageFileHelper helper) {
        super();
        this.helper = helper;
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attrs) {
        if (localName.equals("manifest")) {
            ((Category) helper.directory).url = attrs.getValue("url");
        } else if (localName.equals("file") || localName.equals("db")) {
            // Throws NullPointerException if no Category has been placed in directory yet.
            Objects.requireNonNull(helper.directory);
            currentFile = new ImageFile();
            currentFile.name = attrs.getValue("name");
            // Only the last path component is kept, e.g. data/images3.zip becomes images3.zip.
            currentFile.filePath = currentFile.name == null ? null : new File(currentFile.name).getName();
            currentFile.md5 = attrs.getValue("md5");
            String sizeStr = attrs.getValue("size");
            if (currentFile.filePath == null || currentFile.md5 == null || sizeStr == null) {
                Log.e("ManifestLoader", "malformed file entry: " +
                        "name: " + currentFile.filePath +
                        ", md5: " + currentFile.md5 +
                        ", size: " + sizeStr);
                return;
            }
            try {
                currentFile.fileSize = Integer.parseInt(sizeStr);
            } catch (Exception e) {
                Log.e("ManifestLoader", "bad size for file " + currentFile.filePath + ": " + sizeStr);
                return;
            }
            // db entries start marked as downloaded; file entries do not.
            currentFile.downloaded = localName.equals("db");
            ((Category) helper.directory).items.add(currentFile);
        }
    }
}
