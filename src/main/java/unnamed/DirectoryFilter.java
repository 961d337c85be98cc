/*
 * File filter that accepts only paths naming an existing directory.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

public final class DirectoryFilter implements FileFilter {
   @Override
   public final boolean accept(File pathname) {
      return pathname.isDirectory();
   }
}
