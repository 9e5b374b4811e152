/*
 * Immutable pair of a library name and a version that backs LibraryVersion, with value equality so
 * that equal pairs collapse into one entry in a set.
 */
package app.libversion;

import javax.annotation.Nonnull;

final class LibraryVersionValue extends LibraryVersion {
  private final String libraryName;
  private final String version;

  LibraryVersionValue(String libraryName, String version) {
    // The fields are checked in order, so a null name is reported before the version is looked at.
    if (libraryName == null) {
      throw new NullPointerException("Null libraryName");
    } else {
      this.libraryName = libraryName;
      if (version == null) {
        throw new NullPointerException("Null version");
      } else {
        this.version = version;
      }
    }
  }

  @Override
  @Nonnull
  public String getLibraryName() {
    return this.libraryName;
  }

  @Override
  @Nonnull
  public String getVersion() {
    return this.version;
  }

  /**
   * Compares against any LibraryVersion, not just this class, using both fields.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (o instanceof LibraryVersion) {
      LibraryVersion other = (LibraryVersion)o;
      return this.libraryName.equals(other.getLibraryName()) && this.version.equals(other.getVersion());
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Mixes both field hashes, so objects that are equal under equals get the same hash.
    return (this.libraryName.hashCode() ^ 1000003) * 1000003 ^ this.version.hashCode();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("LibraryVersion{libraryName=");
    sb.append(this.libraryName);
    sb.append(", version=");
    sb.append(this.version);
    sb.append("}");
    return sb.toString();
  }
}
