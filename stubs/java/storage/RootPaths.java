// Stands in for the androidx FileProvider's path strategy: the provider's authority and the
// folders it may share, by name (canonical files).
package storage;

import java.io.File;
import java.util.Collections;
import java.util.Map;

public final class RootPaths {
    public final String authority;
    public final Map<String, File> roots;

    public RootPaths(String authority, Map<String, File> roots) {
        this.authority = authority;
        this.roots = Collections.unmodifiableMap(roots);
    }
}
