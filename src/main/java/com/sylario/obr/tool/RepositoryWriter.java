package com.sylario.obr.tool;

import java.io.IOException;
import java.io.Writer;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * This class writes the XML description of an OSGi Bundle Repository.
 * 
 */
public class RepositoryWriter extends XMLWriter
{
   // Indexing value for bundle repository
   // The root node of bundle repository
   public static final String       ROOT_NODE                     = "bundles";
   // The bundle markup in the bundle repository
   public static final String       BUNDLE_NODE                   = "bundle";
   // The repository name
   public static final String       REPOSITORY_NAME_NODE          = "repository-bundle-name";
   // The bundle name
   public static final String       NAME_NODE                     = "bundle-name";
   // The import packages markup
   public static final String       IMPORT_NODE                   = "import-package";
   // The export packages markup
   public static final String       EXPORT_NODE                   = "export-package";
   /**
    * The attribute of the markup <code>IMPORT_NODE</code> or
    * <code>EXPORT_NODE</code>
    */
   public static final String       PACKAGE_ATTRIBUTE             = "package";
   /**
    * The attribute of the markup <code>IMPORT_NODE</code> or
    * <code>EXPORT_NODE</code>
    */
   public static final String       VERSION_ATTRIBUTE             = "specification-version";

   // The update markup
   public static final String       UPDATE_NODE                   = "bundle-updatelocation";


   // The documentation url markup
   public static final String       DOC_NODE                      = "bundle-docurl";
   
   // The url of the source bundle
   public static final String       SOURCE_NODE                   = "bundle-sourceurl";
   private int                      indent                        = 0;



   /**
    * Default name of unknown bundle (without names)
    */
   static final String DEFAULT_NAME = "Unknown_Bundle_";
   
   /**
    * Number of Unknown Bundles
    */
   static int unknownBundleNumber = 0;
   // ///////////////////////////////////
   // Constructor
   // ///////////////////////////////////

   /**
    * Default constructor with a specified buffer length
    * 
    * @param w - The writer
    * @param sz - The buffer length
    */
   public RepositoryWriter(Writer w, int sz)
   {
      super(w, sz);
   }

   /**
    * Default constructor
    * 
    * @param w The writer
    */
   public RepositoryWriter(Writer w)
   {
      super(w);
   }

   // ///////////////////////////////////
   // Service
   // ///////////////////////////////////
   /**
    * Begin a root element
    * 
    * @param name the name of the repository
    * @throws IOException
    */
   public void begin(String name) throws IOException
   {
      // write the header
      super.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      super.newLine();
      super.write("<?xml-stylesheet type=\"text/xsl\" href=\"repository.xsl\"?>");
      super.newLine();

      // The root node stays open until finish(), which must be called to close it and to keep the
      // indentation balanced.
      writeOpeningNode(ROOT_NODE, null, false);
      // write the name of the repository
      writeCompleteTextNode(REPOSITORY_NAME_NODE, name, null);
      // write the date of the repository
      writeCompleteTextNode("date", Calendar.getInstance().getTime().toString(), null);

   }

   /**
    * Finish a root element
    * 
    * @throws IOException
    */
   public void finish() throws IOException
   {
      // Closing also closes the underlying writer, so nothing can be written after finish().
      writeClosingNode(ROOT_NODE);
      super.flush();
      super.close();
   }

   /*
    * ------- Bundle tree writing -------
    */

   /**
    * Write a manifest in the repository.xml file for a bundle
    * 
    * @param m the jar file manifest about the bundle
    * @throws IOException if the manifest does not exist
    */
   public void writeBundleTree(Manifest m, String urlString) throws IOException
   {
      writeBundleTree(m, urlString, null, null);
   }

   /**
    * Write a manifest in the repository.xml file for a bundle
    * 
    * @param m the jar file manifest about the bundle
    * @param docurlString the doc for the bundle, url path to the java
    *           documentation
    * @param srcurlString the url path to the sources
    * @throws IOException if the manifest does not exist
    */
   public void writeBundleTree(Manifest m, String urlString, String docurlString, String srcurlString) throws IOException
   {
      // Throwing before the opening node keeps the output balanced when a jar has no manifest.
      if (m == null) throw new IOException("Manifest not included in this jar");

      // Create bundle markup
      writeOpeningNode(BUNDLE_NODE, null, false);

      Attributes mainAttributes = m.getMainAttributes();

      Set keys = mainAttributes.keySet();
      Iterator it = keys.iterator();

      boolean updatepresent = false;
      boolean docurlpresent = false;
      boolean sourceurlpresent = false;
      // Stays true until a bundle-name header is seen, and then a default name is added after the
      // headers.
      boolean nameMissing = true;
      while (it.hasNext())
      {

         Attributes.Name key = (Attributes.Name)it.next();
         String value = (String)mainAttributes.get(key);

         // Header names are matched case-insensitively, so the manifest header "Import-Package"
         // matches "import-package".
         if (key.toString().equalsIgnoreCase(IMPORT_NODE))
            writePackagesNode(IMPORT_NODE, value);
         else if (key.toString().equalsIgnoreCase(EXPORT_NODE))
            writePackagesNode(EXPORT_NODE, value);
         else
         {
            if (key.toString().equalsIgnoreCase(UPDATE_NODE)) updatepresent = true;
            else if (key.toString().equalsIgnoreCase(DOC_NODE)) docurlpresent = true;
            else if (key.toString().equalsIgnoreCase(SOURCE_NODE)) sourceurlpresent = true;
            else if (key.toString().equalsIgnoreCase(NAME_NODE)) nameMissing = false;
            
            // Every other header becomes an element named by its lower-cased header name. For
            // example, "Bundle-Version: 1.0" becomes <bundle-version>1.0</bundle-version>. Only
            // the value is passed through removeSpecialChars.
            writeCompleteTextNode(key.toString().toLowerCase(), removeSpecialChars(value), null);
         }
      }

      // A bundle-updatelocation header in the manifest takes precedence. The computed URL is
      // written only when the manifest has none, and the same applies to the doc and source URLs
      // below.
      if (!updatepresent && urlString != null)
      {
         writeCompleteTextNode(UPDATE_NODE, urlString, null);
      }

      if (!docurlpresent && docurlString != null)
      {
         writeCompleteTextNode(DOC_NODE, docurlString, null);
      }

      if (!sourceurlpresent && srcurlString != null)
      {
         writeCompleteTextNode(SOURCE_NODE, srcurlString, null);
      }

      if (nameMissing)
      {
    	  System.out.println("WARNING : no name for bundle in repository "+urlString);
    	  System.out.println("WARNING : taking this default name : "+DEFAULT_NAME+unknownBundleNumber);
    	  // The counter is static, so default names keep increasing across every writer in the
    	  // same JVM rather than restarting per repository.
    	  writeCompleteTextNode(NAME_NODE, DEFAULT_NAME+unknownBundleNumber, null);
    	  unknownBundleNumber++;
      }

      writeClosingNode(BUNDLE_NODE);
   }

   /**
    * Write the imports or exports node in the XML file
    * 
    * @param node the import or export constant
    * @param packages the packages list
    * @throws IOException
    */
   private void writePackagesNode(String node, String packages) throws IOException
   {
      Properties attributes = new Properties();

      // Entries are comma-separated, each in the form "pkg[; specification-version=v]". For
      // example, "a.b; specification-version=\"1.2\",c.d" gives <import-package package="a.b"
      // specification-version="1.2"/> and <import-package package="c.d"/>. A comma inside quotes,
      // as in a version range, does not separate entries.
      String[] packagesArray = packages.split(",(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
      for (int i = 0; i < packagesArray.length; i++)
      {
         // spaces before the version attribute are allowed
         String[] packageAndVersion = packagesArray[i].split(";( *)" + VERSION_ATTRIBUTE + "=");
         // Blank entries, such as the one after a trailing comma, produce no element.
         if (!packageAndVersion[0].trim().equals(""))
         {

            attributes.setProperty(PACKAGE_ATTRIBUTE, packageAndVersion[0].trim());

            if (packageAndVersion.length > 1)
            {
               StringBuffer version = new StringBuffer(packageAndVersion[1].trim());
               // Can have this format --> ...; specification-version=1.2.3,
               // ...; specification-version="1.2.3"
               if (version.charAt(0) == '\"' && version.charAt(version.length() - 1) == '\"')
               {
                  version.deleteCharAt(0);
                  version.deleteCharAt(version.length() - 1);
               }
               attributes.setProperty(VERSION_ATTRIBUTE, version.toString());
            }

            // Written as a self-closing element, so the indentation level is unchanged.
            writeOpeningNode(node, attributes, true);
            // The same Properties object is reused for every package. The version is removed so it
            // cannot carry over to the next package, while the package value is simply
            // overwritten.
            attributes.remove(VERSION_ATTRIBUTE);
         }
      }
   }

   // ///////////////////////////////////
   // Tools
   // ///////////////////////////////////
   /**
    * Remove forbidden characters in xml file
    * 
    * @param st the text
    * @return the text encoding
    */
   private String removeSpecialChars(String st)
   {
      // Markup characters are replaced with "_" rather than escaped, and accented letters are
      // folded to ASCII. For example, "R&D <x>" becomes "R_D _x_".
      StringBuffer sb = new StringBuffer(st.length());
      for (int i = 0; i < st.length(); i++)
      {
         char c = st.charAt(i);
         switch (c)
         {
            case '<' :
               sb.append("_");
               break;
            case '>' :
               sb.append("_");
               break;
            case '&' :
               sb.append("_");
               break;
            case '\"' :
               sb.append("_");
               break;
            case '\u00c0' :
            case '\u00c2' :
            case '\u00c4' :
            case '\u00c5' :
            case '\u00c6' :
            case '\u00e0' :
            case '\u00e2' :
            case '\u00e4' :
            case '\u00e5' :
            case '\u00e6' :
               sb.append("a");
               break;
            case '\u00e7' :
            case '\u00c7' :
               sb.append("c");
               break;
            case '\u00e9' :
            case '\u00c8' :
            case '\u00ca' :
            case '\u00c9' :
            case '\u00cb' :
            case '\u00e8' :
            case '\u00ea' :
            case '\u00eb' :
               sb.append("e");
               break;
            case '\u00cf' :
            case '\u00ef' :
               sb.append("i");
               break;
            case '\u00d4' :
            case '\u00d6' :
            case '\u00d8' :
            case '\u00f6' :
            case '\u00f4' :
            case '\u00f8' :
               sb.append("o");
               break;
            case '\u00db' :
            case '\u00d9' :
            case '\u00dc' :
            case '\u00f9' :
            case '\u00fb' :
            case '\u00fc' :
               sb.append("u");
               break;
            case '\u00df' :
               sb.append("ss");
               break;
            case '\u00ae' :
               sb.append("registered");
               break;
            case '\u00a9' :
               sb.append("copyright");
               break;
            case '\u20ac' :
               sb.append("euros");
               break;
            default :
               sb.append(c);
         }
      }
      return sb.toString();
   }

   /**
    * Replace Unicode characters by XML Entities
    * 
    * @param st the text
    * @return the text encoding
    */
   private String replaceSpecialChars(String st)
   {
      StringBuffer sb = new StringBuffer(st.length());
      for (int i = 0; i < st.length(); i++)
      {
         char c = st.charAt(i);
         switch (c)
         {
            case '<' :
               sb.append("&lt;");
               break;
            case '>' :
               sb.append("&gt;");
               break;
            case '&' :
               sb.append("&amp;");
               break;
            case '\"' :
               sb.append("&quot;");
               break;
            default :
               sb.append(c);
         }
      }
      return sb.toString();
   }
}
