package za.co.galdafen.updates;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One task of an update script: extracts an entry of the package. While it runs, its listeners
 * receive the package's extract progress and errors.
 */
public class UpdateTask {

   private final UpdatePackage pkg;

   private final String entryName;

   private final String targetPath;

   private final List<ProgressListener> listeners = new ArrayList<ProgressListener>();

   UpdateTask(UpdatePackage pkg, String entryName, String targetPath) {
      this.pkg = pkg;
      this.entryName = entryName;
      this.targetPath = targetPath;
   }

   public String getDescription() {
      return "Extracting " + entryName;
   }

   public boolean execute() throws IOException {
      for (ProgressListener l : listeners) {
         pkg.addExtractProgressListener(l);
      }
      try {
         return pkg.extract(entryName, targetPath);
      } finally {
         for (ProgressListener l : listeners) {
            pkg.removeExtractProgressListener(l);
         }
      }
   }

   public void addProgressListener(ProgressListener l) {
      listeners.add(l);
   }

   public void removeProgressListener(ProgressListener l) {
      listeners.remove(l);
   }
}
