/*
 * Six callbacks follow an installation, each receiving an UpdateInstallEvent that carries the
 * task, a message and both the overall and the per-task percentages.
 */
package za.co.galdafen.updates;

import java.util.EventListener;

/**
 * Follows the installation of an update package.
 */
public interface UpdateInstallListener extends EventListener {

   void installStarted(UpdateInstallEvent event);

   void installCompleted(UpdateInstallEvent event);

   void taskStarted(UpdateInstallEvent event);

   void taskUpdated(UpdateInstallEvent event);

   void taskCompleted(UpdateInstallEvent event);

   void installError(UpdateInstallEvent event);
}
