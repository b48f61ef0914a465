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

  /**
   * Depth-first: matches from subdirectories come before those of directory itself.
   */
  public static File[] recursive(File directory, FilenameFilter filter) {
    List<File> files = new ArrayList<File>();

    // directory must exist and be readable, because listFiles returns null otherwise.
    for ( File subdirectory : directory.listFiles(directories_) ) {
      files.addAll(Arrays.asList(recursive(subdirectory, filter)));
    }

    files.addAll(Arrays.asList(directory.listFiles(filter)));
    return files.toArray(new File[0]);
  }
};
