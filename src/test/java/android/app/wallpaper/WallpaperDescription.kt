// Fills a gap of the test host, not of the app: Robolectric 4.18.1's ShadowWallpaperManager names
// this Android 16 class, which SDK 35's android-all lacks, and without it WallpaperManager can't load.
package android.app.wallpaper

/**
 * Needs no members: ShadowWallpaperManager only has to find a class by this name.
 */
class WallpaperDescription
