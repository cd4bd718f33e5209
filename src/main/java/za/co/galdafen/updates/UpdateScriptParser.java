package za.co.galdafen.updates;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an update script: one task a line, blank lines and lines starting with # skipped.
 * The one task is
 * 
 * <pre>
 * extract ENTRY [TARGET]
 * </pre>
 * 
 * which extracts ENTRY from the package to TARGET, by default the entry's own path, relative to
 * the working folder.
 */
public final class UpdateScriptParser {

   private UpdateScriptParser() {
   }

   public static UpdateTask[] parse(InputStream script, UpdatePackage pkg, File workingDir) throws ParseException, IOException {

      List<UpdateTask> tasks = new ArrayList<UpdateTask>();

      try (BufferedReader reader = new BufferedReader(new InputStreamReader(script, StandardCharsets.UTF_8))) {
         String line;
         for (int lineNo = 1; (line = reader.readLine()) != null; lineNo++) {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#")) {
               continue;
            }
            String[] words = line.split("\\s+");
            if (!words[0].equals("extract") || words.length > 3 || words.length < 2) {
               throw new ParseException("Invalid task on line " + lineNo + ": " + line);
            }
            tasks.add(new UpdateTask(pkg, words[1], words.length == 3 ? words[2] : null));
         }
      }
      return tasks.toArray(new UpdateTask[tasks.size()]);
   }
}
