/*
 * Builds a bundle directory and checks the repository.xml that RepositoryFactory.createRepository
 * writes there. The directory holds a jar with a manifest, a folder bundle B/B.jar with a doc
 * page, a jar without a manifest and a plain text file. The test expects only the two manifest
 * bundles to be listed, with their names, their import and export packages as attributes, and URLs
 * made from the base URL plus the path relative to the directory.
 */
package com.sylario.obr.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RepositoryFactoryTest
{
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   /**
    * Creates parent folders and writes a jar with one empty entry. A non-null manifest gets
    * "Manifest-Version: 1.0" put in front; with null the jar has no manifest.
    */
   private void jar(File file, String manifest) throws Exception
   {
      file.getParentFile().mkdirs();
      FileOutputStream out = new FileOutputStream(file);
      JarOutputStream jar;
      if (manifest == null)
         jar = new JarOutputStream(out);
      else
         jar = new JarOutputStream(out, new Manifest(new java.io.ByteArrayInputStream(
            ("Manifest-Version: 1.0\n" + manifest).getBytes("UTF-8"))));
      jar.putNextEntry(new JarEntry("x.txt"));
      jar.close();
   }

   @Test
   public void writesRepositoryForBundleFolder() throws Exception
   {
      File dir = tmp.getRoot();
      jar(new File(dir, "A.jar"), "Bundle-Name: Alpha\n"
         + "Import-Package: org.osgi.framework; specification-version=\"[1.3,2.0)\",javax.swing\n"
         + "Export-Package: com.alpha.api;specification-version=2.0\n");
      jar(new File(dir, "B/B.jar"), "Bundle-Name: Beta\n");
      new File(dir, "B/doc").mkdirs();
      new File(dir, "B/doc/index.html").createNewFile();
      jar(new File(dir, "C.jar"), null);
      new File(dir, "notes.txt").createNewFile();

      new RepositoryFactory().createRepository(dir.getPath(), "http://localhost/repo");

      String xml = new String(Files.readAllBytes(new File(dir, "repository.xml").toPath()), "UTF-8");
      // Splitting with limit -1 keeps trailing empty pieces, so pieces minus 1 counts the
      // occurrences of "<bundle>": 2 means A and B.
      assertEquals(2, xml.split("<bundle>", -1).length - 1);
      assertTrue(xml.contains("<bundle-name>\n\t\t\tAlpha\n"));
      assertTrue(xml.contains("<bundle-name>\n\t\t\tBeta\n"));
      // The alternation accepts the two attributes in either order.
      assertTrue(xml.matches("(?s).*<import-package (package=\"org.osgi.framework\" specification-version=\"\\[1.3,2.0\\)\""
         + "|specification-version=\"\\[1.3,2.0\\)\" package=\"org.osgi.framework\")/>.*"));
      assertTrue(xml.contains("<import-package package=\"javax.swing\"/>"));
      assertTrue(xml.matches("(?s).*<export-package (package=\"com.alpha.api\" specification-version=\"2.0\""
         + "|specification-version=\"2.0\" package=\"com.alpha.api\")/>.*"));
      assertTrue(xml.contains("http://localhost/repo/A.jar\n"));
      assertTrue(xml.contains("http://localhost/repo/B/B.jar\n"));
      // The page in B/doc is expected as the doc URL of B.
      assertTrue(xml.contains("<bundle-docurl>\n\t\t\thttp://localhost/repo/B/doc/index.html\n"));
      // A source URL B/B-src.jar is expected although no such file was made.
      assertTrue(xml.contains("<bundle-sourceurl>\n\t\t\thttp://localhost/repo/B/B-src.jar\n"));
      // C.jar has no manifest and is expected to be left out, and no placeholder name is expected
      // either.
      assertFalse(xml.contains("C.jar"));
      assertFalse(xml.contains("Unknown_Bundle_"));
      assertTrue(xml.trim().endsWith("</bundles>"));
   }
}
