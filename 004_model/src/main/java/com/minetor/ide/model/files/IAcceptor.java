/*
 * Joins FileFilter and FilenameFilter so that one filter object fits either listFiles overload.
 */
package com.minetor.ide.model.files;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;

public interface IAcceptor
  extends FileFilter, FilenameFilter {
  public boolean accept(File pathname);
  public boolean accept(File dir, String name);
};
