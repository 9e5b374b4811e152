/*
 * Null until FilterAssets.copyAll sets it to the filter folder inside the app's files directory.
 */
package app.filter;

/**
 * Where the filter catalogue's files are, once FilterAssets.copyAll has put them there.
 */
public class FilterPaths {
    public static String baseDir;
}
