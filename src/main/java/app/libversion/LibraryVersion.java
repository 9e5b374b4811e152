/*
 * Value type whose only creator is the package-private create, which returns a
 * LibraryVersionValue; VersionSource stores these in a set.
 */
package app.libversion;

/**
 * A library's name and version, one entry of the user agent.
 */
public abstract class LibraryVersion {
  static LibraryVersion create(String libraryName, String version) {
    return new LibraryVersionValue(libraryName, version);
  }

  public abstract String getLibraryName();

  public abstract String getVersion();
}
