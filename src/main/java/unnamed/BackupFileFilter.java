/*
 * Accepts only file names ending in .jpg, .tmp, .m4a or .mp4; the directory is ignored.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public final class BackupFileFilter implements FilenameFilter {
   @Override
   public final boolean accept(File dir, String name) {
      return name.endsWith(".jpg") || name.endsWith(".tmp") || name.endsWith(".m4a") || name.endsWith(".mp4");
   }
}
