/*
 * Gathers every entry in a directory tree whose name the filter accepts. Matches in subdirectories
 * come before the directory's own matches. The tree is walked depth-first by recursion, one call
 * per directory.
 */
package com.minetor.ide.model.files;

import com.minetor.ide.model.files.acceptors.Directory;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Search {
  private static final FileFilter directories_ = Directory.factory();

  public static File[] recursive(File directory, FilenameFilter filter) {
    List<File> files = new ArrayList<File>();

    // listFiles returns null for a directory that can't be read, which then adds nothing.
    File[] subdirectories = directory.listFiles(directories_);
    // The name filter also sees directory names, so a directory whose name matches is returned as
    // well.
    File[] found = directory.listFiles(filter);
    if (subdirectories == null || found == null) {
      return new File[0];
    }
    for ( File subdirectory : subdirectories ) {
      files.addAll(Arrays.asList(recursive(subdirectory, filter)));
    }

    // Adding after the recursion is why deeper matches come first in the result.
    files.addAll(Arrays.asList(found));
    return files.toArray(new File[0]);
  }
};
