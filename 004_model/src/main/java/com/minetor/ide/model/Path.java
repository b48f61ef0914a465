/*
 * Wraps an Eclipse IPath so that it can be serialized, and forwards each IPath method to the
 * wrapped value. The constructor is private, so instances come only from factory or from the EMPTY
 * and ROOT constants. Serialization stores the path as its portable string and rebuilds it with
 * fromPortableString on read. Methods that derive a new path return the wrapped object's result, a
 * plain IPath rather than a Path, so call factory again when a serializable value is needed.
 */
package com.minetor.ide.model;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.eclipse.core.runtime.IPath;

public class Path implements IPath, Serializable{
  /**
   * Both constants are built by empty() and root() during class initialisation and wrap the
   * Eclipse EMPTY and ROOT paths.
   */
  public static Path EMPTY = empty();
  public static Path ROOT = root();


  /**
   * Default serialization does not write this field; writeObject writes only the portable string,
   * and readObject rebuilds the field from it.
   */
  private IPath internals_;

  private Path() { }

  private static Path empty() {
    Path result = new Path();
    result.internals_ = org.eclipse.core.runtime.Path.EMPTY;
    return result;
  }

  private static Path root() {
    Path result = new Path();
    result.internals_ = org.eclipse.core.runtime.Path.ROOT;
    return result;
  }

  public static Path factory(String path) {
    Path result = new Path();
    result.internals_ = new org.eclipse.core.runtime.Path(path);
    return result;
  }

  /**
   * Copies the path through its OS string, so the result wraps a new Eclipse Path parsed from that
   * text.
   */
  public static Path factory(IPath path) {
    return factory(path.toOSString());
  }

  @Override
  public IPath addFileExtension(String extension) {
    return internals_.addFileExtension(extension);
  }
  @Override
  public IPath addTrailingSeparator() {
    return internals_.addTrailingSeparator();
  }
  @Override
  public IPath append(String path) {
    return internals_.append(path);
  }
  @Override
  public IPath append(IPath path) {
    return internals_.append(path);
  }
  /**
   * Returns a clone of the wrapped path, not a new instance of this wrapper class.
   */
  @Override
  public Object clone() {
    return internals_.clone();
  }
  /**
   * Another Path is compared by its wrapped path, so equal paths match in maps and sets.
   */
  @Override
  public boolean equals(Object obj) {
    return internals_.equals(obj instanceof Path ? ((Path)obj).internals_ : obj);
  }
  /**
   * Uses the wrapped path's hash, which agrees with equals comparing wrapped paths.
   */
  @Override
  public int hashCode() {
    return internals_.hashCode();
  }
  @Override
  public String getDevice() {
    return internals_.getDevice();
  }
  @Override
  public String getFileExtension() {
    return internals_.getFileExtension();
  }
  @Override
  public boolean hasTrailingSeparator() {
    return internals_.hasTrailingSeparator();
  }
  @Override
  public boolean isAbsolute() {
    return internals_.isAbsolute();
  }
  @Override
  public boolean isEmpty() {
    return internals_.isEmpty();
  }
  @Override
  public boolean isPrefixOf(IPath anotherPath) {
    return internals_.isPrefixOf(anotherPath);
  }
  @Override
  public boolean isRoot() {
    return internals_.isRoot();
  }
  @Override
  public boolean isUNC() {
    return internals_.isUNC();
  }
  @Override
  public boolean isValidPath(String path) {
    return internals_.isValidPath(path);
  }
  @Override
  public boolean isValidSegment(String segment) {
    return internals_.isValidSegment(segment);
  }
  @Override
  public String lastSegment() {
    return internals_.lastSegment();
  }
  @Override
  public IPath makeAbsolute() {
    return internals_.makeAbsolute();
  }
  @Override
  public IPath makeRelative() {
    return internals_.makeRelative();
  }
  @Override
  public IPath makeRelativeTo(IPath base) {
    return internals_.makeRelativeTo(base);
  }
  @Override
  public IPath makeUNC(boolean toUNC) {
    return internals_.makeUNC(toUNC);
  }
  @Override
  public int matchingFirstSegments(IPath anotherPath) {
    return internals_.matchingFirstSegments(anotherPath);
  }
  @Override
  public IPath removeFileExtension() {
    return internals_.removeFileExtension();
  }
  @Override
  public IPath removeFirstSegments(int count) {
    return internals_.removeFirstSegments(count);
  }
  @Override
  public IPath removeLastSegments(int count) {
    return internals_.removeLastSegments(count);
  }
  @Override
  public IPath removeTrailingSeparator() {
    return internals_.removeTrailingSeparator();
  }
  @Override
  public String segment(int index) {
    return internals_.segment(index);
  }
  @Override
  public int segmentCount() {
    return internals_.segmentCount();
  }
  @Override
  public String[] segments() {
    return internals_.segments();
  }
  @Override
  public IPath setDevice(String device) {
    return internals_.setDevice(device);
  }
  @SuppressWarnings("deprecation")
  @Override
  public File toFile() {
    return internals_.toFile();
  }
  @Override
  public String toOSString() {
    return internals_.toOSString();
  }
  @Override
  public String toPortableString() {
    return internals_.toPortableString();
  }
  @Override
  public String toString() {
    return internals_.toString();
  }
  @Override
  public IPath uptoSegment(int count) {
    return internals_.uptoSegment(count);
  }

  /**
   * Reads the single UTF string that writeObject wrote; the number and order of reads must match
   * the writes.
   */
  private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
    String path = ois.readUTF();
    internals_ = org.eclipse.core.runtime.Path.fromPortableString(path);
  }
  /**
   * Writes only the portable form, which uses forward slashes, so a path written on one OS can be
   * read on another. writeUTF accepts at most 65535 encoded bytes.
   */
  private void writeObject(ObjectOutputStream oos) throws IOException {
    String path = toPortableString();
    oos.writeUTF(path);
  }

}
