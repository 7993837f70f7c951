/*
 * Lightweight id and display-name pair that fills the artist picker list.
 */
package app.velrara.images;

public final class ArtistSummary
{
    public int    id;
    public String name;
}
