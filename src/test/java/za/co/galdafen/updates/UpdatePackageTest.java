/*
 * Writes update packages with UpdatePackageWriter and reads them back with UpdatePackage, both in
 * this JVM and through its main method in a child JVM. prepare runs once to reset the preferences
 * folder and to build the input files under target/update-test, where every package, script and
 * install target is also written. The version recorded by one install is what a later install
 * checks, so the packages in installRefusesWithTheReason depend on the order they are installed. A
 * Recorder keeps each install event with its progress so the tests can check both order and
 * values.
 */
package za.co.galdafen.updates;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.BeforeClass;
import org.junit.Test;

import za.co.galdafen.updates.UpdatePackage.Dependancy;

public class UpdatePackageTest {

   /**
    * Absolute test folder, set once in prepare. Paths built from it also serve as zip entry names
    * below.
    */
   private static File dir;

   /**
    * A fresh folder of files to pack and empty preferences (the build points the system root into
    * target/, and Java uses it only when its .systemPrefs folder exists).
    */
   @BeforeClass
   public static void prepare() throws IOException {
      // Deletes and recreates the .systemPrefs folder, so no entries from an earlier run remain. A
      // false result from mkdirs fails the setup.
      File prefs = new File(System.getProperty("java.util.prefs.systemRoot"), ".systemPrefs");
      delete(prefs);
      assertTrue(prefs.mkdirs());
      dir = new File("target/update-test").getAbsoluteFile();
      delete(dir);
      write("docs/readme.txt", "Version two of the practice program.\n");
      write("docs/notes.txt", "notes");
      // skip.bin exists so the *.txt pattern can be shown to leave it out.
      write("docs/skip.bin", "x");
      write("logo.png", "not really a picture");
   }

   /**
    * Deletes depth first, because File.delete fails on a folder that still has entries. A missing
    * file gives null children and a false delete, and both are ignored.
    */
   private static void delete(File f) {
      File[] children = f.listFiles();
      if (children != null) {
         for (File c : children) {
            delete(c);
         }
      }
      f.delete();
   }

   private static File write(String name, String text) throws IOException {
      File f = new File(dir, name);
      // Creates parent folders such as docs on demand. Files.write replaces any earlier content.
      f.getParentFile().mkdirs();
      Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
      return f;
   }

   private static UpdatePackageWriter writer(String app, long version, String script) throws IOException {
      // The 4 is reported by toString as Package Version : 4. The script goes into the test folder
      // under a name built from the app and version, e.g. Writer7.script.
      UpdatePackageWriter w = new UpdatePackageWriter(4, write(app + version + ".script", script));
      w.setAppName(app);
      w.setVersion(version);
      w.setVersionName(version + ".0");
      // A fixed date lets the header text be compared exactly.
      w.setUpdateDate(new Date(1700000000000L));
      return w;
   }

   private static File pack(UpdatePackageWriter w, String name) throws IOException {
      File f = new File(dir, name);
      // The stream is closed before returning, so the zip is complete when it is opened.
      try (OutputStream out = new FileOutputStream(f)) {
         w.write(out);
      }
      return f;
   }

   private static Dependancy dependancy(String app, long version) {
      Dependancy d = new Dependancy();
      d.appName = app;
      d.version = version;
      d.versionName = version + ".0";
      return d;
   }

   @Test
   public void writerPacksFilesScriptAndHeader() throws IOException {
      UpdatePackageWriter w = writer("Writer", 7, "extract docs/readme.txt\n");
      w.setMinVersion(5);
      w.setMinVersionName("5.0");
      // The second file names the entry: logo.png is stored as images/logo.png.
      w.addFile(new File(dir, "logo.png"), new File("images/logo.png"));
      // Files matched by the pattern keep their full path as the entry name, which the lookups
      // below rebuild with new File(dir, ...).getPath().
      w.addFiles(dir.getPath() + "/docs/*.txt");
      w.addDependancy(dependancy("Base", 3));
      File f = pack(w, "writer.pkg");

      try (ZipFile zip = new ZipFile(f)) {
         assertNotNull(zip.getEntry("images/logo.png"));
         assertNotNull(zip.getEntry(new File(dir, "docs/readme.txt").getPath()));
         assertNotNull(zip.getEntry(new File(dir, "docs/notes.txt").getPath()));
         assertNull(zip.getEntry(new File(dir, "docs/skip.bin").getPath()));
      }
      UpdatePackage pkg = new UpdatePackage(f.getPath());
      // Worked header: version 7 named 7.0 reads 7.0 (Build 7), and minimum 5 named 5.0 reads 5.0
      // (Build 5).
      assertEquals("Package Version : 4\nApplication : Writer\nVersion : 7.0 (Build 7)\nDate : " + new Date(1700000000000L)
            + "\nRequired Minimum Version : 5.0 (Build 5)\n", pkg.toString());
      pkg.close();
   }

   @Test
   public void writerRefusesAMissingHeaderValue() {
      // The messages follow the value each round leaves out: round 0 skips the app name, 1 the
      // version number, 2 the version name and 3 the date.
      String[] missing = { "Application Name not specified.", "Update Package version number not specified.",
            "Update Package version name not specified.", "Update Package Date not specified." };
      for (int i = 0; i < missing.length; i++) {
         // A new writer each round, so each one lacks exactly one header value.
         UpdatePackageWriter w = new UpdatePackageWriter(4, "update.script");
         if (i != 0) w.setAppName("App");
         if (i != 1) w.setVersion(1);
         if (i != 2) w.setVersionName("1.0");
         if (i != 3) w.setUpdateDate(new Date());
         try {
            // Writes to memory because only the thrown IOException matters.
            w.write(new ByteArrayOutputStream());
            fail(missing[i]);
         } catch (IOException e) {
            assertEquals(missing[i], e.getMessage());
         }
      }
   }

   private static Process run(String... args) throws IOException {
      // Runs java from the same JDK with the same class path and preferences root, so the child
      // sees the versions already installed.
      List<String> command = new ArrayList<String>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-Djdk.util.zip.disableZip64ExtraFieldValidation=true", "-Djava.util.prefs.systemRoot=" + System.getProperty("java.util.prefs.systemRoot"),
            "-cp", System.getProperty("java.class.path"), UpdatePackage.class.getName()));
      command.addAll(List.of(args));
      // Standard input comes from /dev/null, so any read from it in the child ends at once instead
      // of waiting.
      return new ProcessBuilder(command).redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
   }

   private static String finish(Process p) throws Exception {
      // Reads all of stdout, then stderr. The result starts with the exit code and a space, e.g.
      // "0 " followed by the output.
      String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8) + new String(p.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
      return p.waitFor() + " " + out;
   }

   @Test
   public void commandLineInstallsAPackageAndRefusesAnOlderOne() throws Exception {
      // The script mixes a comment line, a blank line and an extract that gives a target name, so
      // notes.txt lands at the top of the target folder.
      UpdatePackageWriter w = writer("Command", 2, "# the new notes\nextract docs/readme.txt\n\nextract docs/notes.txt notes.txt\n");
      w.addFile(new File(dir, "docs/readme.txt"), new File("docs/readme.txt"));
      w.addFile(new File(dir, "docs/notes.txt"), new File("docs/notes.txt"));
      File target = new File(dir, "installed");

      String out = finish(run("-f", pack(w, "command2.pkg").getPath(), "-d", target.getPath()));
      assertTrue(out, out.startsWith("0 MES Update Manager"));
      assertEquals("Version two of the practice program.\n", Files.readString(new File(target, "docs/readme.txt").toPath()));
      assertEquals("notes", Files.readString(new File(target, "notes.txt").toPath()));

      // Version 1 of the same app, after version 2, is expected to fail with exit code 1.
      out = finish(run("-f", pack(writer("Command", 1, ""), "command1.pkg").getPath(), "-d", target.getPath()));
      assertTrue(out, out.startsWith("1 ") && out.contains("Update Failed"));

      // Without -f the command exits with 1 and prints only this message.
      out = finish(run("-d", target.getPath()));
      assertEquals("1 Package file not specified.\n", out);
   }

   /** Records what an installation reports. */
   private static final class Recorder implements UpdateInstallListener {
      final List<String> events = new ArrayList<String>();
      final List<Double> progress = new ArrayList<Double>();

      private void add(String kind, UpdateInstallEvent e) {
         // An event with no task is recorded by its kind alone, e.g. a bare "taskUpdated".
         events.add(kind + (e.getTask() == null ? "" : " " + e.getTask()));
         progress.add(e.getProgress());
      }
      public void installStarted(UpdateInstallEvent e) { add("installStarted", e); }
      public void installCompleted(UpdateInstallEvent e) { add("installCompleted", e); }
      public void taskStarted(UpdateInstallEvent e) { add("taskStarted", e); }
      public void taskUpdated(UpdateInstallEvent e) { add("taskUpdated", e); }
      public void taskCompleted(UpdateInstallEvent e) { add("taskCompleted", e); }
      /**
       * An error records its message and adds no progress entry, so the events and progress lists
       * can differ in length.
       */
      public void installError(UpdateInstallEvent e) { events.add("installError " + e.getMessage()); }
   }

   private static Recorder install(UpdatePackageWriter w, String name) throws Exception {
      // Installs into the api folder inside the test folder, with the recorder attached before
      // install is called.
      UpdatePackage pkg = new UpdatePackage(pack(w, name).getPath(), new File(dir, "api"));
      Recorder recorder = new Recorder();
      pkg.addInstallListener(recorder);
      boolean installed = pkg.install(false);
      pkg.close();
      // The result of install must be true exactly when the last event is not an error. On a
      // mismatch, the message lists all events.
      assertEquals(recorder.events.toString(), !recorder.events.get(recorder.events.size() - 1).startsWith("installError"), installed);
      return recorder;
   }

   @Test
   public void installReportsEachStepWithRisingProgress() throws Exception {
      UpdatePackageWriter w = writer("Api", 3, "extract docs/readme.txt\nextract docs/notes.txt\n");
      w.addFile(new File(dir, "docs/readme.txt"), new File("docs/readme.txt"));
      w.addFile(new File(dir, "docs/notes.txt"), new File("docs/notes.txt"));
      Recorder r = install(w, "api3.pkg");

      assertEquals("installStarted Installing Api 3.0", r.events.get(0));
      assertEquals("taskStarted Extracting docs/readme.txt", r.events.get(1));
      assertTrue(r.events.contains("taskUpdated"));
      assertTrue(r.events.contains("taskCompleted Extracting docs/notes.txt"));
      assertEquals("installCompleted Update Package installed", r.events.get(r.events.size() - 1));
      // Progress must never fall from one event to the next.
      for (int i = 1; i < r.progress.size(); i++) {
         assertTrue(r.progress.toString(), r.progress.get(i) >= r.progress.get(i - 1));
      }
      // With two extract steps, finishing the first gives 50.
      assertEquals(Double.valueOf(50), r.progress.get(r.events.indexOf("taskCompleted Extracting docs/readme.txt")));
      assertTrue(new File(dir, "api/docs/notes.txt").isFile());
   }

   @Test
   public void installRefusesWithTheReason() throws Exception {
      // Version 3 is installed first, and each later package is judged against it.
      install(writer("Refused", 3, ""), "refused3.pkg");

      List<String> older = install(writer("Refused", 2, ""), "refused2.pkg").events;
      // The error is the second event, right after the start.
      assertEquals("installError You are trying to install a version that is Earlier than your current version of 3.0", older.get(1));

      UpdatePackageWriter w = writer("Refused", 5, "");
      w.setMinVersion(4);
      w.setMinVersionName("4.0");
      // The minimum of 4 is above the installed 3, so version 5 is refused, and the message names
      // both versions.
      assertEquals("installError This update Package requires Refused 4.0.\n The currently installed version is 3.0", install(w, "refused5.pkg").events.get(1));

      w = writer("Refused", 4, "");
      w.addDependancy(dependancy("Missing", 2));
      // An app that was never installed is reported as Build 0.
      assertEquals("installError This update Package requires Missing 2.0.\nThe currently installed version is Build 0", install(w, "refused4.pkg").events.get(1));

      String error = install(writer("Refused", 6, "extract docs/readme.txt\nrun setup.exe\n"), "refused6.pkg").events.get(1);
      assertTrue(error, error.startsWith("installError An error occured while executing the Update Script :") && error.contains("line 2"));

      // Here the error is the third event, so one more event comes before it than in the header
      // refusals above.
      error = install(writer("Refused", 7, "extract nowhere.txt\n"), "refused7.pkg").events.get(2);
      assertEquals("installError Cannot find 'nowhere.txt' in this update package.", error);

      // A full disk: the file's last buffered bytes cannot be written.
      w = writer("Refused", 8, "extract docs/readme.txt /dev/full\n");
      w.addFile(new File(dir, "docs/readme.txt"), new File("docs/readme.txt"));
      try {
         // /dev/full opens but fails on write, so the IOException is expected to escape install
         // instead of arriving as an event.
         install(w, "refused8.pkg");
         fail("a file that was not written is not installed");
      } catch (IOException expected) {
      }
   }

   @Test
   public void adminCodeComesFromTheQuarterHour() {
      // Number of whole quarter hours since the epoch.
      long quarter = System.currentTimeMillis() / (15 * 60 * 1000);
      String code = UpdatePackage.generateAdminCode();
      String hex = Long.toString(quarter, 16).toUpperCase();
      // Keeps the last six hex digits, e.g. 123ABCD gives 23ABCD.
      hex = hex.substring(hex.length() - 6);
      if (quarter % 2 != 0) {
         // For an odd quarter, each pair of digits is swapped, so 23ABCD becomes 32BADC.
         hex = "" + hex.charAt(1) + hex.charAt(0) + hex.charAt(3) + hex.charAt(2) + hex.charAt(5) + hex.charAt(4);
      }
      assertEquals(hex, code);
   }
}
