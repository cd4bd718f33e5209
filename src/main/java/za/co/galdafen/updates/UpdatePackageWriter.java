package za.co.galdafen.updates;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import za.co.galdafen.tools.common.WildcardFilter;
import za.co.galdafen.updates.UpdatePackage.Dependancy;
import za.co.galdafen.utils.HashPair;

/**
 * Create Application Update Packages
 */
public class UpdatePackageWriter {

   private String appName;

   private Date updateDate;

   private String versionName;

   private long version;

   private long minVersion;

   private String minVersionName;

   private File scriptFile;
   
   private List<HashPair<File, File>> files;
   
   private HashSet<Dependancy> dependancies;
   
   private int pkgVersion;
   
   /**
    * Creates an UpdatePackage writer.
    * 
    * @param pkgVersion The version of the Package file format
    * @param scriptPath The String path to the Update Script file
    */ 
   public UpdatePackageWriter(int pkgVersion, String scriptPath) {
      this(pkgVersion, new File(scriptPath));
   }
   
   /**
    * Creates an UpdatePackage writer.
    * 
    * @param pkgVersion The version of the Package file format
    * @param scriptFile The Update Script file
    */
   public UpdatePackageWriter(int pkgVersion, File scriptFile) {
      this.pkgVersion = pkgVersion;
      this.scriptFile = scriptFile;
   }

   /**
    * Sets the version number of the Minimum version of the program the package
    * can be installed under.
    * 
    * @param minVersion A version number
    */
   public void setMinVersion(long minVersion) {
      this.minVersion = minVersion;
   }

   /**
    * Sets the version string of the Minimum version of the program the package
    * can be installed under.
    * 
    * @param minVersionName A version string
    */
   public void setMinVersionName(String minVersionName) {
      this.minVersionName = minVersionName;
   }

   /**
    * Sets the update date for this package. Usually when it was created.
    * 
    * @param updateDate The localtime of the Update's creation
    */
   public void setUpdateDate(Date updateDate) {
      this.updateDate = updateDate;
   }

   /**
    * Sets the version number of the Package created by this writer
    * 
    * @param version A version number 
    */
   public void setVersion(long version) {
      this.version = version;
   }

   /**
    * The Name of the program this package will update
    * 
    * @param appName The name of the program
    */
   public void setAppName(String appName) {
      this.appName = appName;
   }

   /**
    * The version name string of the next version of the program
    * 
    * @param versionName A version string
    */
   public void setVersionName(String versionName) {
      this.versionName = versionName;
   }
   
   public void addFiles(String searchPattern) {
     
     File theFile = new File(searchPattern);
     File path = new File(searchPattern).getParentFile();
     
     File[] fileList;
     
     if (path == null) {
        path = new File(".");
        String[] fileNames = path.list(new WildcardFilter(theFile.getName()));
        fileList = new File[fileNames.length];
        
        for (int i=0; i<fileList.length; i++) {
           fileList[i] = new File(fileNames[i]);
        }
        
        addFiles(fileList);
        
     } else {
        fileList = path.listFiles(new WildcardFilter(theFile.getName()));
        addFiles(fileList);
     }
   }
   
   public void addFiles(File[] files) {
     
     if (this.files == null) {
       this.files = new ArrayList<HashPair<File,File>>(files.length);
     }
     
     for (int i=0; i<files.length; i++) {
       this.files.add(new HashPair<File, File>(files[i], files[i]));
     }
   }
   
   public void addDependancy(Dependancy d) {
      if (dependancies == null) dependancies = new HashSet<Dependancy>();
      dependancies.add(d);
   }

   /**
    * Writes all the data for the Update Package to an OutputStream
    * 
    * @param stream The output stream the Package will be written to
    */
   public void write(OutputStream stream) throws IOException {

      if (appName == null || appName.length() == 0) {
         throw new IOException("Application Name not specified.");
      }
      if (version == 0) {
         throw new IOException("Update Package version number not specified.");
      }
      if (versionName == null) {
         throw new IOException("Update Package version name not specified.");
      }
      if (updateDate == null) {
         throw new IOException("Update Package Date not specified.");
      }
      if (scriptFile == null) {
         throw new IOException("Update Package Script File not specified.");
      }

      ZipOutputStream zout = new ZipOutputStream(stream);
      zout.setLevel(java.util.zip.Deflater.BEST_COMPRESSION);

      addScriptFile(zout);
      
      if (files != null) {
         Iterator<HashPair<File, File>> i = files.iterator();
         HashPair<File, File> fp;
         while (i.hasNext()) {
            fp = i.next();
            addZipEntry(zout, fp.getFirst(), fp.getSecond().getPath());
         }
      }

      zout.finish();
   }

   private void addScriptFile(ZipOutputStream zout) throws IOException {

      System.out.print("Adding update.script ...");

      InputStream in = new BufferedInputStream(new FileInputStream(scriptFile));
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bos);

      // Package header, stored in the extra field of the script entry
      out.writeUTF("MESPKG");
      out.writeInt(pkgVersion);
      out.writeUTF(appName);
      out.writeLong(updateDate.getTime());
      out.writeUTF(versionName);
      out.writeLong(version);
      out.writeLong(minVersion);
      out.writeUTF(minVersionName == null ? "" : minVersionName);
      
      if (pkgVersion > 1) {
         if (dependancies != null) {
            out.writeShort(dependancies.size());
            Iterator<Dependancy> i = dependancies.iterator();
            Dependancy d;
            while (i.hasNext()) {
               d = i.next();
               out.writeUTF(d.appName);
               out.writeLong(d.version);
               out.writeUTF(d.versionName);
            }
         } else {
            out.writeShort(0);
         }
      }

      out.close();

      ZipEntry entry = new ZipEntry("update.script");
      entry.setExtra(bos.toByteArray());

      zout.putNextEntry(entry);

      int i;

      try {
         while ((i = in.read()) >= 0) {
            zout.write(i);
         }
      } finally {
         in.close();
      }

      zout.closeEntry();

      System.out.println("Done.");
   }

   private void addZipEntry(ZipOutputStream zout, File file, String zipPath)
         throws IOException {

      if (zipPath == null) {
         zipPath = file.getPath();
      }

      System.out.print("Adding " + zipPath + " ...");

      InputStream in = null;

      try {
         in = new BufferedInputStream(new FileInputStream(file), 16 * 1024);
         int i;
         zout.putNextEntry(new ZipEntry(zipPath));
         while ((i = in.read()) >= 0) {
            zout.write(i);
         }

      } finally {
         if (in != null) {
            in.close();
         }
      }
      
      zout.closeEntry();

      System.out.println("Done.");
   }
   
   public void addFile(File file, File targetPath) {
     
     if (files == null) {
        files = new ArrayList<HashPair<File,File>>(10);
     }
     
     files.add(new HashPair<File, File>(file, targetPath));
   }
   
}
