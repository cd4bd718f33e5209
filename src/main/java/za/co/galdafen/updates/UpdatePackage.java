/*
 * Reads an update package, a zip whose "update.script" entry carries a binary header in its extra
 * field, then checks installed versions in the system Preferences, runs the script's tasks and
 * records the new build. The constructor parses the header through extractInfo, so the version
 * getters and toString work as soon as the object exists. install then checks the format version,
 * the minimum installed build and any dependencies, in that order, before handing the script to
 * UpdateScriptParser and running the tasks it returns. One EventListenerList holds both install
 * listeners and extract progress listeners, and each fire method notifies only the listeners of
 * its own class. main runs the whole process from the command line.
 */
package za.co.galdafen.updates;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.event.EventListenerList;

/**
 * Processes an Application Updates Package
 * 
 */
public class UpdatePackage implements Update {

   /**
    * Highest header format install accepts; a package with a larger format version is refused with
    * an installError event.
    */
   private final static int PKG_VERSION = 4;

   /**
    * Kept open from construction until close(); executeScript, extract and getInputStream all read
    * their entries from it.
    */
   private ZipFile packageFile;

   /**
    * May be null; extract then resolves relative targets against the process's current directory.
    */
   private File workingDir;

   private int packageVersion;

   private String appName;

   private String versionName;

   private Date updateDate;

   /**
    * Build number from the header; install records it only when it is above zero.
    */
   private long version;

   private long minimumVersion;

   private String minimumVersionName;

   private ZipEntry scriptEntry;

   /**
    * Registrations are keyed by listener class, so install listeners and extract progress
    * listeners share this list without receiving each other's events.
    */
   private EventListenerList listenerList = new EventListenerList();

   /**
    * Created once and reused, so the instance executeScript removes from a task is the same one it
    * added.
    */
   private ProgressListener progressListener;

   /**
    * Overall percentage at which the running task starts. With 4 tasks, the third task (index 2)
    * starts at 50.
    */
   private double installProgress;

   /**
    * Each task's share of the 100 percent, for example 25 when there are 4 tasks.
    */
   private double installTaskLength;

   private int installTaskCount;

   /**
    * A required minimum build of another application, read from the package header.
    */
   public static final class Dependancy {

      public String appName;

      public long version;

      public String versionName;

      @Override
      public boolean equals(Object obj) {
         // Equality rests on appName alone, so two dependencies on the same application with
         // different builds compare equal; with a null appName it falls back to identity.
         if (obj == null || !(obj instanceof Dependancy)) {
            return false;
         } else if (appName != null) {
            return appName.equals(((Dependancy)obj).appName);
         } else {
            return super.equals(obj);
         }
      }

      @Override
      public int hashCode() {
         // Kept consistent with equals: the hash depends only on appName, or on identity when
         // appName is null.
         if (appName == null) {
            return super.hashCode();
         } else {
            return "Dependancy".hashCode() + appName.hashCode();
         }
      }

   }

   /**
    * Stays null when the format version is 1 or the header lists no dependencies.
    */
   private ArrayList<Dependancy> dependancies;

   /**
    * Set by install; when true, checkMinimumVersion lets an older build replace a newer one.
    */
   private boolean superUser = false;

   public UpdatePackage(String pkgFile) throws IOException {
      this(pkgFile, null);
   }

   public UpdatePackage(String pkgFile, File workingDir) throws IOException {
      this(new ZipFile(pkgFile), workingDir);
   }

   public UpdatePackage(ZipFile zipFile) throws IOException {
      this(zipFile, null);
   }

   public UpdatePackage(ZipFile zipFile, File workingDir) throws IOException {
      packageFile = zipFile;
      this.workingDir = workingDir;
      // A missing script entry or a malformed header makes the constructor throw IOException.
      scriptEntry = extractInfo();
   }

   /**
    * Check failures are reported as installError events and give false; Preferences and I/O
    * failures propagate as exceptions. installCompleted fires only after the script succeeds and
    * the version is recorded.
    */
   public boolean install(boolean superUser) throws IOException, BackingStoreException {

      boolean installed = false;

      this.superUser = superUser;

      fireInstallStarted();

      if (packageVersion > PKG_VERSION) {

         fireInstallError("The Package file version is incompatible with the Update Manager.\nPlease install a newer version of the Update Manager.");

      } else if (checkMinimumVersion()) {
         installed = true;

         // Dependencies exist only in formats above 1. The first unmet dependency reports its
         // error and stops the loop.
         if (packageVersion > 1 && dependancies != null) {
            for (Dependancy d : dependancies) {
               if (!checkDependancy(d)) {
                  installed = false;
                  break;
               }
            }
         }

         if (installed) {
            installed = executeScript(scriptEntry);

            if (installed && version > 0) {
               recordVersionInfo();
            }

            if (installed) {
               fireInstallCompleted();
            }
         }
      }
      return installed;
   }

   /**
    * Looks up a preferences node named after the dependency under this package's system node. A
    * missing node counts as build 0. Example: a requirement of 120 with 118 installed gives an
    * error and false; 120 or higher passes.
    */
   private boolean checkDependancy(Dependancy d) throws BackingStoreException {

      boolean ok = false;

      long currentVersion = 0;
      String currentVersionName = null;

      Preferences sys = Preferences.systemNodeForPackage(getClass());

      if (sys.nodeExists(d.appName)) {
         Preferences pref = sys.node(d.appName);
         currentVersion = pref.getLong("version", 0);
         currentVersionName = pref.get("versionName", null);
      }

      if (currentVersion < d.version) {
         if (currentVersionName == null) {
            // With no stored name, the message shows the build number, for example "Build 0" when
            // nothing is installed.
            currentVersionName = "Build " + currentVersion;
         }
         fireInstallError("This update Package requires " + d.appName + " " + d.versionName + ".\nThe currently installed version is " + currentVersionName);
      } else {
         ok = true;
      }
      return ok;
   }

   /**
    * Writes the build and name that later checkMinimumVersion and checkDependancy calls read;
    * flush pushes them to the backing store at once.
    */
   private void recordVersionInfo() throws BackingStoreException {

      if (version > 0) {
         Preferences pref = Preferences.systemNodeForPackage(getClass()).node(appName);
         pref.putLong("version", version);
         pref.put("versionName", versionName);
         pref.flush();
      }
   }

   /**
    * Fifteen minutes in milliseconds, so the code below changes once per quarter hour.
    */
   private static final int SEGMENT_TIME = 15 * 60 * 1000;

   public static String generateAdminCode() {
      // Counts whole segments since the epoch. The code is the last six upper-case hex digits,
      // with adjacent pairs swapped in odd segments. Example: segment 0x1ABCDEF is odd, so
      // "ABCDEF" becomes "BADCFE".
      long lNow = System.currentTimeMillis() / SEGMENT_TIME;

      String code = Long.toString(lNow, 16).toUpperCase();

      int iStart = code.length() - 6;
      code = code.substring(iStart);
      char[] ca = code.toCharArray();
      char[] seg = new char[ca.length];

      // On odd time segments, swap each pair of adjacent characters
      if ((lNow % 2) != 0) {
         // The six characters form three pairs, so the step of 2 never reads past the end.
         for (iStart = 0; iStart < seg.length; iStart += 2) {
            seg[iStart] = ca[iStart + 1];
            seg[iStart + 1] = ca[iStart];
         }
         code = new String(seg);
      }
      return code;
   }

   /**
    * Rejects a downgrade unless superUser is set, then requires at least the minimum build; an
    * equal build passes as a reinstall. Example: with 50 installed, a package of build 40 is
    * refused as earlier; a package of build 60 with minimum 55 is refused as needing the minimum;
    * a minimum of 45 passes.
    */
   private boolean checkMinimumVersion() throws BackingStoreException {

      boolean ok = false;

      long currentVersion = 0;
      String currentVersionName = null;

      Preferences sys = Preferences.systemNodeForPackage(getClass());

      if (sys.nodeExists(appName)) {
         Preferences pref = sys.node(appName);
         currentVersion = pref.getLong("version", 0);
         currentVersionName = pref.get("versionName", null);
      }

      // superUser skips only the downgrade check; the minimum-build check below still applies.
      if (currentVersion > version && !superUser) {

         fireInstallError("You are trying to install a version that is Earlier than your current version of " + currentVersionName);

      } else if (currentVersion < minimumVersion) {

         if (currentVersionName == null) {
            currentVersionName = "Build " + currentVersion;
         }
         fireInstallError("This update Package requires " + appName + " " + minimumVersionName + ".\n The currently installed version is " + currentVersionName);

      } else {
         ok = true;
      }
      return ok;
   }

   /**
    * A parse error is reported and gives false. Tasks run in order, and the loop stops at the
    * first task whose execute returns false.
    */
   private boolean executeScript(ZipEntry script) throws IOException {

      boolean ok = true;

      UpdateTask[] tasks = null;

      try {
         tasks = UpdateScriptParser.parse(packageFile.getInputStream(script), this, workingDir);
      } catch (ParseException e) {
         fireInstallError("An error occured while executing the Update Script :" + e.getMessage());
         ok = false;
      }

      // A null or empty task array leaves ok unchanged, so a script with no tasks counts as
      // success.
      if (tasks != null && tasks.length > 0) {

         // Divides in double, so 3 tasks give 33.33 each rather than a truncated 33.
         installTaskLength = 100 / (double)tasks.length;
         installTaskCount = tasks.length;

         for (int i = 0; ok && i < tasks.length; i++) {
            installProgress = installTaskLength * i;
            // Removing the listener in finally stops forwarding even when execute throws.
            tasks[i].addProgressListener(getProgressListener());

            fireTaskStarted(tasks[i].getDescription(), null, installProgress);
            try {
               ok = tasks[i].execute();
            } finally {
               tasks[i].removeProgressListener(getProgressListener());
            }

            if (ok) {
               // Reports the overall share after this task, for example 50 after the second of 4
               // tasks.
               fireTaskCompleted(tasks[i].getDescription(), null, 100 * (((double)(i + 1)) / tasks.length));
            }
         }
      }

      return ok;
   }

   /**
    * Fields are read in exactly the order UpdatePackageWriter writes them. A short extra field
    * makes a DataInputStream read throw EOFException, which is an IOException.
    */
   private ZipEntry extractInfo() throws IOException {

      ZipEntry script = packageFile.getEntry("update.script");

      if (script == null) {
         throw new IOException("Invalid Package File. No Update Script found.");
      }

      if (script.getExtra() == null) {
         throw new IOException("Invalid Package File format.");
      }

      ByteArrayInputStream bis = new ByteArrayInputStream(script.getExtra());
      DataInputStream dis = new DataInputStream(bis);

      // A header that does not start with this marker is rejected before any field is read.
      if (!dis.readUTF().equals("MESPKG")) {
         throw new IOException("Invalid Package File format.");
      }

      packageVersion = dis.readInt();
      appName = dis.readUTF();
      updateDate = new Date(dis.readLong());
      versionName = dis.readUTF();
      version = dis.readLong();
      minimumVersion = dis.readLong();
      minimumVersionName = dis.readUTF();

      // Formats above 1 add a short count, then a name, build and version name for each
      // dependency. A count of zero or less leaves dependencies null.
      if (packageVersion > 1) {
         short dependancyCount = dis.readShort();
         if (dependancyCount > 0) {
            dependancies = new ArrayList<Dependancy>(dependancyCount);
            for (int i = 0; i < dependancyCount; i++) {
               Dependancy d = new Dependancy();
               d.appName = dis.readUTF();
               d.version = dis.readLong();
               d.versionName = dis.readUTF();
               dependancies.add(d);
            }
         }
      }

      return script;
   }

   public long getMinimumVersion() {
      return minimumVersion;
   }

   public int getPackageVersion() {
      return packageVersion;
   }

   public Date getUpdateDate() {
      return updateDate;
   }

   public long getVersion() {
      return version;
   }

   public String getVersionName() {
      return versionName;
   }

   /**
    * After this call, extract, getInputStream and install can no longer read entries.
    */
   public void close() throws IOException {
      packageFile.close();
   }

   /**
    * Accepts "-f <package>" and "-d <working dir>", stripping one pair of surrounding quotes from
    * each. It calls install(false), so downgrades are refused, and it exits with 1 on a missing
    * package, a bad directory, a failed install or an exception.
    */
   public static void main(String[] args) {

      UpdatePackage pkg = null;

      File workingDir = null;
      String pkgFile = "";

      for (int i = 0; i < args.length; i++) {
         if (args[i].equalsIgnoreCase("-f")) {
            // A trailing "-f" with no value leaves pkgFile empty, which the check below turns into
            // an error exit.
            if (++i < args.length) {
               pkgFile = args[i];

               if (pkgFile.length() > 1) {
                  if (pkgFile.startsWith("\"") && pkgFile.endsWith("\"")) {
                     pkgFile = pkgFile.substring(1, pkgFile.length() - 1);
                  }
               }
            }
         } else if ((args[i].equals("-d")) && (args.length > (i + 1))) {
            i++;
            String s = args[i].trim();

            if (s.length() > 1) {
               if (s.startsWith("\"") && s.endsWith("\"")) {
                  s = s.substring(1, s.length() - 1);
               }
            }

            if (s.length() > 0) {
               try {
                  // The path is made canonical so later relative targets resolve against a fixed
                  // absolute directory.
                  workingDir = (new File(s)).getCanonicalFile();
               } catch (IOException ex) {
                  System.err.println("Invalid Working Directory " + s);
                  System.exit(1);
               }
            }
         }
      }

      if (pkgFile.length() == 0) {
         System.err.println("Package file not specified.");
         System.exit(1);
      }

      System.out.println("MES Update Manager");
      System.out.println("------------------");
      System.out.println("Backing up Files");

      int exitCode = 0;

      DataCenterUpdater dcu = new DataCenterUpdater(workingDir);
      dcu.addProgressListener(new ConsoleProgressAdapter());

      try {
         pkg = new UpdatePackage(pkgFile, workingDir);
         if (!pkg.install(false)) {
            System.err.println("Update Failed");
            exitCode = 1;
         }
      } catch (Exception ex) {
         ex.printStackTrace();
         exitCode = 1;
      } finally {
         if (pkg != null) {
            try {
               pkg.close();
            } catch (IOException ignore) {
            }
         }
      }

      // Blocks until one byte arrives on standard input before exiting with the computed code.
      System.out.println("Press [ENTER] to continue.");
      try {
         System.in.read();
      } catch (IOException ex) {
         ex.printStackTrace();
      }

      System.exit(exitCode);
   }

   public String getAppName() {
      return appName;
   }

   /**
    * Resolves the target path, creates missing parent directories and copies the entry byte by
    * byte. Example: entry "lib/a.jar" with target "lib" and working directory /opt/app gives
    * /opt/app/lib; if that is an existing directory, the file goes to /opt/app/lib/lib/a.jar. A
    * missing entry or a failed mkdirs fires an extract error and returns false; copy errors
    * propagate.
    */
   public boolean extract(String entryName, String targetPath) throws IOException {

      ZipEntry entry = packageFile.getEntry(entryName);

      if (entry == null) {
         fireExtractError("Cannot find '" + entryName + "' in this update package.");
         return false;
      }

      // With no target path, the entry name itself becomes the relative destination.
      File target = new File(targetPath == null ? entryName : targetPath);

      if (!target.isAbsolute() && workingDir != null) {
         target = new File(workingDir, target.getPath());
      }

      if (target.isDirectory()) {
         target = new File(target, entryName);
      }

      File parent = target.getParentFile();

      if (parent != null && !parent.exists()) {
         if (!parent.mkdirs()) {
            fireExtractError("Failed to create destination path '" + targetPath + "'");
            return false;
         }
      }

      InputStream in = null;
      OutputStream out = null;

      try {

         long bytesToRead = entry.getSize();
         long bytesRead = 0;

         int progressOld = 0;
         int progress = 0;

         in = new BufferedInputStream(packageFile.getInputStream(entry));
         out = new BufferedOutputStream(new FileOutputStream(target));

         for (int i = 0; (i = in.read()) >= 0; bytesRead++) {
            out.write(i);

            // Percent is computed from the bytes copied before the current one, and an event fires
            // only when the whole number changes, so there is at most one per percent.
            progress = (int)(100 * (bytesRead / (double)bytesToRead));

            if (progress != progressOld) {
               progressOld = progress;
               fireExtractProgressUpdated(null, progress);
            }
         }
         // Closed here, so a failure to write the last buffered bytes is not taken for success.
         out.close();

      } finally {

         // Both streams are closed even after an exception, and close errors are swallowed so the
         // original exception is the one that propagates.
         if (in != null) {
            try {
               in.close();
            } catch (IOException ignore) {
            }
            in = null;
         }
         if (out != null) {
            try {
               out.close();
            } catch (IOException ignore) {
            }
            out = null;
         }
      }
      return true;
   }

   public ZipFile getPackageFile() {
      return packageFile;
   }

   /**
    * Returns null when the entry does not exist; the caller owns the returned stream and must
    * close it.
    */
   public InputStream getInputStream(String entryName) throws IOException {

      InputStream in = null;

      ZipEntry entry = packageFile.getEntry(entryName);

      if (entry != null) {
         in = packageFile.getInputStream(entry);
      }
      return in;
   }

   public String getMinimumVersionName() {
      return minimumVersionName;
   }

   /**
    * The summary covers the header fields only; dependencies are not listed.
    */
   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder(256);

      sb.append("Package Version : ");
      sb.append(packageVersion);
      sb.append("\n");

      sb.append("Application : ");
      sb.append(appName);
      sb.append("\n");

      sb.append("Version : ");
      sb.append(versionName);
      sb.append(" (Build ");
      sb.append(version);
      sb.append(")\n");

      sb.append("Date : ");
      sb.append(updateDate);
      sb.append("\n");

      sb.append("Required Minimum Version : ");
      sb.append(minimumVersionName);
      sb.append(" (Build ");
      sb.append(minimumVersion);
      sb.append(")\n");

      return sb.toString();
   }

   public void addInstallListener(UpdateInstallListener listener) {
      listenerList.add(UpdateInstallListener.class, listener);
   }

   public void removeInstallListener(UpdateInstallListener listener) {
      listenerList.remove(UpdateInstallListener.class, listener);
   }

   protected void fireInstallStarted() {

      Object[] listeners = this.listenerList.getListenerList();
      UpdateInstallEvent event = null;

      // The list stores class and listener pairs, so the step is 2, and walking from the end
      // notifies the most recently added listener first. The event is built once and shared by all
      // listeners.
      for (int i = listeners.length - 2; i >= 0; i -= 2) {

         if (event == null) {
            event = new UpdateInstallEvent(this, "Installing " + appName + " " + versionName, null, 0, 0);
         }

         if (listeners[i] == UpdateInstallListener.class) {
            ((UpdateInstallListener)listeners[i + 1]).installStarted(event);
         }
      }
   }

   protected void fireInstallCompleted() {

      Object[] listeners = this.listenerList.getListenerList();
      UpdateInstallEvent event = null;

      for (int i = listeners.length - 2; i >= 0; i -= 2) {
         if (event == null) {
            event = new UpdateInstallEvent(this, "Update Package installed", null, 100, 100);
         }

         if (listeners[i] == UpdateInstallListener.class) {
            ((UpdateInstallListener)listeners[i + 1]).installCompleted(event);
         }
      }
   }

   /**
    * A progress of -1 passes on a negative value reported by the task, as produced by
    * getProgressListener.
    */
   protected void fireTaskUpdated(String message, double progress, double taskProgress) {

      Object[] listeners = this.listenerList.getListenerList();
      UpdateInstallEvent event = null;

      for (int i = listeners.length - 2; i >= 0; i -= 2) {
         if (event == null) {
            event = new UpdateInstallEvent(this, null, message, progress, taskProgress);
         }

         if (listeners[i] == UpdateInstallListener.class) {
            ((UpdateInstallListener)listeners[i + 1]).taskUpdated(event);
         }
      }
   }

   protected void fireTaskStarted(String task, String message, double progress) {

      Object[] listeners = this.listenerList.getListenerList();
      UpdateInstallEvent event = null;

      for (int i = listeners.length - 2; i >= 0; i -= 2) {
         if (event == null) {
            event = new UpdateInstallEvent(this, task, message, progress, 0);
         }

         if (listeners[i] == UpdateInstallListener.class) {
            ((UpdateInstallListener)listeners[i + 1]).taskStarted(event);
         }
      }
   }

   protected void fireTaskCompleted(String task, String message, double progress) {

      Object[] listeners = this.listenerList.getListenerList();
      UpdateInstallEvent event = null;

      for (int i = listeners.length - 2; i >= 0; i -= 2) {
         if (event == null) {
            event = new UpdateInstallEvent(this, task, message, progress, 100);
         }

         if (listeners[i] == UpdateInstallListener.class) {
            ((UpdateInstallListener)listeners[i + 1]).taskCompleted(event);
         }
      }
   }

   protected void fireInstallError(String message) {

      Object[] listeners = this.listenerList.getListenerList();
      UpdateInstallEvent event = null;

      for (int i = listeners.length - 2; i >= 0; i -= 2) {
         if (event == null) {
            // A value of -1 for both progress fields marks the event as an error rather than a
            // progress point.
            event = new UpdateInstallEvent(this, null, message, -1, -1);
         }

         if (listeners[i] == UpdateInstallListener.class) {
            ((UpdateInstallListener)listeners[i + 1]).installError(event);
         }
      }
   }

   /**
    * Maps a task's own 0–100 progress onto the overall range. Example: with 4 tasks, a task
    * starting at 50 that reports 40 gives 50 + 40/4 = 60 overall. A task error becomes an
    * installError event but does not stop the task; only its execute result does.
    */
   private ProgressListener getProgressListener() {

      if (progressListener == null) {

         progressListener = new ProgressListener() {

            public void progressStarted(ProgressEvent event) {
               fireTaskUpdated(event.getText(), installProgress, 0);
            }

            public void progressUpdated(ProgressEvent event) {
               if (event.getValue() < 0) {
                  fireTaskUpdated(event.getText(), -1, event.getValue());
               } else {
                  fireTaskUpdated(event.getText(), installProgress + event.getValue() / installTaskCount, event.getValue());
               }
            }

            public void progressCompleted(ProgressEvent event) {
               fireTaskUpdated(event.getText(), installProgress + installTaskLength, 100);
            }

            public void progressError(ProgressEvent event) {
               fireInstallError(event.getText());
            }
         };
      }
      return progressListener;
   }

   /**
    * These listeners are registered under ProgressListener.class, so they receive only extract
    * events.
    */
   void addExtractProgressListener(ProgressListener l) {
      listenerList.add(ProgressListener.class, l);
   }

   void removeExtractProgressListener(ProgressListener l) {
      listenerList.remove(ProgressListener.class, l);
   }

   /**
    * Called by extract with whole-number percentages.
    */
   protected void fireExtractProgressUpdated(String text, double value) {

      Object[] listeners = this.listenerList.getListenerList();
      ProgressEvent event = null;

      for (int i = listeners.length - 2; i >= 0; i -= 2) {
         if (event == null) {
            event = new ProgressEvent(this, text, value);
         }

         if (listeners[i] == ProgressListener.class) {
            ((ProgressListener)listeners[i + 1]).progressUpdated(event);
         }
      }
   }

   /**
    * Fires progressError with a value of -1 when extract cannot find the entry or create the
    * target directory.
    */
   protected void fireExtractError(String text) {

      Object[] listeners = this.listenerList.getListenerList();
      ProgressEvent event = null;

      for (int i = listeners.length - 2; i >= 0; i -= 2) {
         if (event == null) {
            event = new ProgressEvent(this, text, -1);
         }

         if (listeners[i] == ProgressListener.class) {
            ((ProgressListener)listeners[i + 1]).progressError(event);
         }
      }
   }
}
