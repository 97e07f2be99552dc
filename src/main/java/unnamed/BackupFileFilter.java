package unnamed;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts names ending in .jpg, .tmp, .m4a or .mp4. The match is case-sensitive, so "a.JPG" is
 * rejected.
 */
public final class BackupFileFilter implements FilenameFilter {
   @Override
   public final boolean accept(File file, String str) {
      return str.endsWith(".jpg") || str.endsWith(".tmp") || str.endsWith(".m4a") || str.endsWith(".mp4");
   }
}
