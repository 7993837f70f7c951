package app.velrara.images;

import java.util.ArrayList;

/**
 * The data manifest: the base URL of its files, the files it lists, and the error of their
 * download, if any.
 */
public final class Category {
    /**
     * Final list, created empty; callers add to it rather than replace it.
     */
    public final ArrayList<ImageFile> items;
    public String url;
    public String error;

    public Category() {
        items = new ArrayList<ImageFile>();
    }

}
