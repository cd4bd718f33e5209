package za.co.galdafen.updates;

import java.util.EventObject;

/**
 * A step of an installation: the task, a message, the progress of the whole installation and of
 * the task, in percent.
 */
public class UpdateInstallEvent extends EventObject {

   private final String task;

   private final String message;

   private final double progress;

   private final double taskProgress;

   public UpdateInstallEvent(Object source, String task, String message, double progress, double taskProgress) {
      super(source);
      this.task = task;
      this.message = message;
      this.progress = progress;
      this.taskProgress = taskProgress;
   }

   public String getTask() {
      return task;
   }

   public String getMessage() {
      return message;
   }

   public double getProgress() {
      return progress;
   }

   public double getTaskProgress() {
      return taskProgress;
   }
}
