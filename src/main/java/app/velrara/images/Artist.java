/*
 * Plain record of one artist row: ID, name, birth and death dates, and link.
 */
package app.velrara.images;

import java.util.Date;

public final class Artist
{
    public int id;
    public String name;
    public Date born;
    public Date died;
    public String url;
}
