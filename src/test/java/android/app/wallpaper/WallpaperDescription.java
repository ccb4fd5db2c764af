package android.app.wallpaper;

/**
 * Test class path only: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 type in
 * its method signatures, which the Android 15 (SDK 35) jar lacks, so WallpaperManager could not
 * be shadowed at all. This empty type lets the shadow load; nothing calls it on SDK 35.
 */
public final class WallpaperDescription {
}
