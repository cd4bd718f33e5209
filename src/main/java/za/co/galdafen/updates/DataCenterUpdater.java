package za.co.galdafen.updates;

import java.io.File;

import javax.swing.event.EventListenerList;

/**
 * Updates the data centre in the working folder. UpdatePackage.main creates one and hands it a
 * listener that prints its progress; nothing more is asked of it in this code base.
 */
public class DataCenterUpdater {

   private final File workingDir;

   private final EventListenerList listenerList = new EventListenerList();

   public DataCenterUpdater(File workingDir) {
      this.workingDir = workingDir;
   }

   public void addProgressListener(ProgressListener l) {
      listenerList.add(ProgressListener.class, l);
   }
}
