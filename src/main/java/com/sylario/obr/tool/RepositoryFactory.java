package com.sylario.obr.tool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * This class allows to build a OSGi Bundle Repository from a local directory.
 * To build a OSGi Bundle Repository, simply use the following command :
 * 
 * <pre>
 * java -cp repositoryfactory.jar com.sylario.obr.tool.RepositoryFactory my-bundle-dir base-url
 * </pre>
 * 
 * With my-bundle-dir the path of your bundle repository. Each entry of this
 * directory is either a bundle jar or a directory containing a jar of the same
 * name :
 * 
 * <pre>
 *                  my-bundle-dir/
 *                  +-- A
 *                  | +-- A.jar
 *                  | +-- doc
 *                  +-- B.jar
 * </pre>
 * 
 * RepositoryFactory will create &quot;my-bundle-dir/repository.xml&quot;.
 * 
 * RepositoryFactory will automatically put the base url followed by the
 * bundle location in each bundle-updatelocation field.
 * 
 */
public class RepositoryFactory
{
   public static final String REPOSITORY_FILE="repository.xml";

   /**
    * Creates or overwrites repository.xml in the directory. Each bundle entry is written in
    * listing order, and finish() closes the file.
    */
   public void createRepository(String directory, String baseUrl) throws FileNotFoundException, IOException
   {
      File dir = new File(directory);

      // When a file path is given, repository.xml is written into that file's parent directory
      // instead.
      if (dir.isFile())
         dir = dir.getParentFile();

      // create FileWriter
      FileWriter file = new FileWriter(dir.getPath()+File.separator+REPOSITORY_FILE);
      // create a repositoryWriter
      RepositoryWriter repository = new RepositoryWriter(file);
      // list the bundle files and directories
      File[] listFiles = dir.listFiles(new FileFilter());

      // write the beginning of the root node
      repository.begin("AmICom Bundle Repository");

      System.out.println("Number of bundles: "+listFiles.length);

      for (int i = 0; i < listFiles.length; i++)
      {
         try
         {
            /*
             * if the bundle is in a file, eg
             * ./run/org.apache.felix.shell-0.8.0.jar
             * ./run/org.apache.felix.shell.tui-0.8.0.jar
             */
            if (listFiles[i].isFile())
            {
               System.out.println("Bundle File : "+listFiles[i]);
               // writes the bundle entry
               JarFile jar = new JarFile(listFiles[i]);
               Manifest manifest = jar.getManifest();
               jar.close();
               repository.writeBundleTree(manifest, baseUrl+"/"+listFiles[i].getName());
            }
            /*
             * otherwise the bundle is in a directory, eg
             * [org.apache.felix.shell]/org.apache.felix.shell.jar
             * [org.apache.felix.shell]/doc/index.html
             * [org.apache.felix.shell]/doc/api/index.html
             */
            else
            {
               System.out.println("Bundle Directory : "+listFiles[i]);
               String root = listFiles[i].getName();
               String jarpath = listFiles[i].getAbsolutePath()+File.separator+root+".jar";
               String bundleUrlString = baseUrl+"/"+root+"/";
               String javadocUrlString = bundleUrlString+"index.html";
               
               // if index.html does not exist in the bundle directory, try the doc directory
               if (!new File(listFiles[i], "index.html").exists())
               {
                  // The doc location falls back in this order: index.html, then doc/index.html,
                  // then doc/api/. The last one is used without any check.
                  javadocUrlString = bundleUrlString+"doc/index.html";
                  if (!new File(listFiles[i], "doc/index.html").exists())
                     // try common javadoc format
                     javadocUrlString = bundleUrlString+"doc/api/";
               }

               // writes the bundle entry
               JarFile jar = new JarFile(jarpath);
               Manifest manifest = jar.getManifest();
               jar.close();
               repository.writeBundleTree(manifest,
                                          bundleUrlString+root+".jar",
                                          javadocUrlString,
                                          bundleUrlString+root+"-src.jar");
            }
         }
         catch (IOException e)
         {
            // A failing entry is logged and skipped, so the other bundles are still written. The
            // writer throws before opening a bundle node, so a skipped entry leaves no partial
            // element.
            System.out.println("\tError concerning the following file: " + listFiles[i] + ": ");
            System.out.println("\t" + e.getMessage());
         }

      }
      // write the end of root node
      repository.finish();
   }

   /**
    * 
    * @param args :[0] --> bundle repository path
    *             :[1] --> bundle repository url
    */
   public static void main(String[] args)
   {
      try
      {
         RepositoryFactory factory = new RepositoryFactory();
         // When arguments are given, the path and the base URL are read from them; without a base
         // URL the default one is used.
         if (args != null && args.length != 0)
         {
            factory.createRepository(args[0], args.length > 1 ? args[1] : "http://localhost/notdefined");
         }
         else
         {
            factory.createRepository("./run", "http://localhost/notdefined");
            
         }
         System.out.println("Finished !");
      }
      catch (Exception e)
      {
         // Errors are only printed, and main still returns normally.
         e.printStackTrace();
      }
   }
}
