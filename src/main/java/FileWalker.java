import java.io.File;
import java.util.Observable;

class FileWalker extends Observable {

  // //////////////////////////////////////////////////////////////
  //
  // walk navigates a directory. It expects three arguments: the
  // File object representing the current point of the walk, the
  // base path where the walk started, and a boolean which
  // signifies whether or not to descend into subdirectories.
  //
  // //////////////////////////////////////////////////////////////
  void walk(File path, File basePath, boolean includeSubdirs) {

    if (path.isDirectory()) {
      int testNestLevel = 0;
      // The match is by exact path string, so basePath must be spelled the same way as the
      // starting path.
      if (!includeSubdirs && basePath.getPath().equals(path.getPath())) {
        // Without subdirectory descent, only the base path itself is listed
        testNestLevel=1;
      }
      // Directories, including the base, are reported to observers as well as files.
      setChanged();
      notifyObservers(path);
      String list[] = path.list();
      // Without includeSubdirs, only the base's children are visited. Nested directories are
      // reported but not entered. A null list (unreadable directory) is skipped.
      if (list != null && (includeSubdirs || testNestLevel==1)) {
        for (int i = 0; i < list.length; i++)
          walk(new File(path, list[i]),basePath, includeSubdirs);
      }
    }
    else {
      setChanged();
      notifyObservers(path);
    }
  }

}
