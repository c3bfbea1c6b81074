package com.sylario.obr.tool;

import java.io.File;

/**
 * Accepts the bundle entries of a bundle directory: a bundle jar, or a
 * directory holding a jar of its own name (A/A.jar).
 */
public class FileFilter implements java.io.FileFilter
{
   public boolean accept(File file)
   {
      if (file.isDirectory())
         return new File(file, file.getName()+".jar").isFile();
      return file.isFile() && file.getName().endsWith(".jar");
   }
}
