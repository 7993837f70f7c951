/*
 * One painting row as ArtistEngine loads it; the three URL fields are filled only for version 3
 * schemas.
 */
package app.velrara.images;

import java.util.Locale;

public final class ImageInfo
{
    public int    id;
    public Artist artist;
    public String name;
    public int fileId;
    public int archiveId;
    public int artistId;

    public String workUrl;
    public String fullImageUrl;
    public String filename;

    @Override
    public final String toString() {
        // Locale.US keeps the digits Latin in logs whatever the device locale.
        return String.format(Locale.US, "<ImageInfo ID %d, archive %d, file %d, artist %d '%s'>",
                id, archiveId, fileId, artistId, name);
    }
}
