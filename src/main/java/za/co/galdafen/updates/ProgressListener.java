package za.co.galdafen.updates;

import java.util.EventListener;

/**
 * Follows the progress of a long-running job.
 */
public interface ProgressListener extends EventListener {

   void progressStarted(ProgressEvent event);

   void progressUpdated(ProgressEvent event);

   void progressCompleted(ProgressEvent event);

   void progressError(ProgressEvent event);
}
