package app.velrara.images;

import java.util.ArrayList;

/**
 * A named category holding short summaries of artist records.
 */
public final class Category {
    /**
     * Final list, created empty; callers add to it rather than replace it.
     */
    public final ArrayList<ImageFile> items;
    public String name;
    public String description;

    public Category() {
        items = new ArrayList<ImageFile>();
    }

}
