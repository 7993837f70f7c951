// Stands in for the SDK 36 class that Robolectric 4.18.1's ShadowWallpaperManager names; the SDK 35
// android-all jar that the tests run on lacks it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
