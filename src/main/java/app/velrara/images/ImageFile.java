/*
 * Record of one downloadable data file: name, local path, MD5, size, download flag and state.
 */
package app.velrara.images;

public final class ImageFile {
    public String name;
    public boolean downloaded;
    public String filePath;
    public String md5;
    public long     fileSize;
    public int state;

    public ImageFile() {
        state = 3;
    }
}
