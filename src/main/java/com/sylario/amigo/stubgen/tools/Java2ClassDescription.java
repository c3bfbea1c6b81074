/*
 * Javadoc doclet that writes one properties file per documented class, named after the class with
 * a .desc suffix and stored under a directory built from -destdir and the package path. The file
 * lists the class name, its method names, and for each method the parameter types and names,
 * return type and thrown exceptions. Javadoc first calls optionLength and validOptions, which
 * accept exactly one -destdir, then start. For each class, start sets the shared static class and
 * name, builds MethodDescription objects with getMethodsInfo and flattens them into properties
 * with copyto. A type that cannot be resolved to a Class stops the run.
 */
package com.sylario.amigo.stubgen.tools;

import com.sylario.amigo.stubgen.util.MethodDescription;
import com.sylario.amigo.stubgen.util.Utilities;
import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.DocErrorReporter;
import com.sun.javadoc.MethodDoc;
import com.sun.javadoc.Parameter;
import com.sun.javadoc.RootDoc;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Doclet implementation used by Javadoc.
 */
public class Java2ClassDescription
{
	  /**
	   * State shared between start, getMethodsInfo and copyto: start sets classe and className
	   * before calling the other two, and copyto uses className as the prefix of every per-method
	   * key.
	   */
	  private static ClassDoc classe = null;
	  private static MethodDescription[] minfo = null;
	  private static String className = null;
	  
	  //called before start
      public static int optionLength(String option){ 
        // Javadoc asks how many tokens an option takes: 2 means -destdir plus its value, and 0
        // marks any other option as unknown to this doclet.
        if(option.equals("-destdir"))
          return 2;
        else
          return 0;     
      }

      //called after optionLength
      public static boolean validOptions(String options[][],
    		  DocErrorReporter reporter){
        boolean foundTagOption = false;
         
        // Each options entry starts with the option name, so only the first element is checked; a
        // second -destdir fails at once.
        for (int i = 0; i < options.length; i++) {
            String[] opt = options[i];
            if (opt[0].equals("-destdir")) {
              if (foundTagOption) {
                reporter.printError("Only one -destdir option allowed.");
                return false;
              } else {
                foundTagOption = true;
              }
            }
          }
          // A missing -destdir prints the usage error and returns false, so Javadoc does not go on
          // to start.
          if (!foundTagOption) {
            reporter.printError("Usage: destdir param is required ...");
          } 
          return foundTagOption;  
      }

      //called with "javadoc options classes ..."
      public static boolean start(RootDoc rd){
    	// differents classes
        ClassDoc[]     classes = rd.classes(); 
        //store all properties
        Properties     properties =new Properties();   
        
        //parse doclet options
      	String[][] options = rd.options();
      	// If -destdir appears more than once, the last one wins here, although validOptions
      	// already rejects that case.
      	String buildDir = null;  

          System.out.println("Options: ");
          for(int i=0;i<options.length;i++) {
              if (options[i][0].equalsIgnoreCase("-destdir")) 
               buildDir = options[i][1];
              for(int j=0;j<options[i].length;j++) {
                  System.out.println("option["+i+"]["+j+"]:"+options[i][j]);
              }
          }
         // The error is only reported and generation continues with the relative directory
         // "classes".
         if (buildDir == null) { 
               rd.printError("No build directory defined !");  
               buildDir = "classes";
         }
        
        try{
        // One Properties object is reused for every class, so a later class's file also holds the
        // per-method keys of earlier classes; copyto clears only "methods".
        for (int i=0; i<classes.length; i++){
            classe = classes[i];
            className = classe.qualifiedTypeName();
            /*--store className--*/
            properties.setProperty("className",className);
            minfo = getMethodsInfo();
            properties = copyto(properties, minfo);
            
            String classLoc = className.replace('.','/');
            
            classLoc = Utilities.removeLast(Utilities.kSplit(classLoc,'/'),'/');
            
            // The directory is derived from the qualified name with dots turned into slashes, so
            // the .desc file sits under buildDir at the package's path.
            String dirName = buildDir + '/' + classLoc; 
            
            
            // mkdirs creates any missing parent directories; its result is ignored, and a failure
            // shows up as a FileNotFoundException when the file is opened.
            new File(dirName).mkdirs();//create dir dirName if needed
            
            properties.setProperty("dirName",dirName);
            
        	String[] s=Utilities.kSplit(className,'.');            
            // The last dot-separated piece is the simple name, so for a.b.Svc the file is
            // Svc.desc.
            String name=s[s.length-1];
            
            /*---store effective className---*/
            properties.setProperty("effectiveClassName", name);
              
            //creation of the descriptionFile
        	File file = new File(dirName + "/"+name+".desc");
        	FileOutputStream out = new FileOutputStream(file);
        	properties.store(out, "nothing");
        	out.close();

            }   
        }
    	catch (FileNotFoundException e1) 
    	{
			// An I/O failure stops the loop and returns false; .desc files already written for
			// earlier classes remain.
			e1.printStackTrace();
			return false;
		} 
    	catch (IOException e1) 
    	{ 
    		e1.printStackTrace();
    		return false;
    	}
    	catch (IllegalArgumentException e1) 
    	{ 
    		// a type of the class could not be loaded, so no .desc is written for it
    		rd.printError(e1.getMessage());
    		// Comes from getMethodsInfo when a return, parameter or exception type cannot be
    		// loaded as a Class.
    		return false;
    	}
          
        return true; 
      }

      
	  //copies class information to the property file
	  public static Properties copyto(Properties prop, MethodDescription[] methodDescription){    
	   	     // Method names are joined with ";" and no separator after the last, e.g.
	   	     // "open;close".
	   	     String methods ="";
	   	     // the list of a previous class must not stay for a class without methods
	   	     prop.remove("methods");
		 for (int i = 0; i < methodDescription.length ; i++){
				 /*---store methods---*/
	        	if (i!=methodDescription.length-1) methods = methods + methodDescription[i].getName() + ";";
	            else methods = methods + methodDescription[i].getName();
	            // Set on every pass with the growing list, so after the loop it holds the full
	            // list.
	            prop.setProperty("methods", methods);
	            
	            /*---store method---*/
		        prop.setProperty(className +"."+methodDescription[i].getName(),methodDescription[i].getName());
		        	        
	            /*---store method parameters---*/
		        String[] pnames = methodDescription[i].getParameterNames();
		        // Each parameter is written as type*name and joined with "-", e.g. foo(int x,
		        // String s) gives "int*x-java.lang.String*s"; a method with no parameters gets an
		        // empty string.
		        Class[] ptypes = methodDescription[i].getParameterTypes();
		        String params = "";
		        	        
		        for ( int j = 0; j < pnames.length ; j++){
		            /*---store method parameters name and type---*/
		            if (j!=pnames.length-1)	 params = params + ptypes[j].getName() + "*" +pnames[j] + "-";
		            else params = params + ptypes[j].getName() + "*" +pnames[j];
		        }
		        
		         // Keys are built from the method name only, so for overloaded methods the values
		         // written last replace the earlier ones.
		         prop.setProperty(className +"."+methodDescription[i].getName()+".params", params);
		            
		         /*---store return type---*/
		            if (methodDescription[i].getReturnType()==void.class)
		            	prop.setProperty(className +"."+methodDescription[i].getName()+".returnType", "void");
		            else       	
		            	prop.setProperty(className +"."+methodDescription[i].getName()+".returnType", methodDescription[i].getReturnType().getName());
		         /*---store throwns exceptions (if there is)---*/
	            Class [] exceptions = methodDescription[i].getExceptionList();
	            // params is reused to build the ";"-separated exception list; a non-null empty
	            // array stores an empty value.
	            params = "";
	            if (exceptions!=null){
	            	/*---store method exceptions---*/
	            	 for (int j=0; j < exceptions.length; j++)
		        	 {
	            		 
	            		if (j!=exceptions.length-1)	 params = params + exceptions[j].getName() + ";";
	    		        else params = params + exceptions[j].getName();
		        	 }
	            	 /*----store method exceptions---*/
	            	 prop.setProperty(className +"."+methodDescription[i].getName()+".exceptions",params);
	            	}
		    
		    }
		    return prop;
	}
     
	  /**
	     * Returns the descriptions of the methods of the current class.
	     *
	     * @return one MethodDescription per method of the class
	  	*/
	  public static MethodDescription[] getMethodsInfo(){
		  // Reads the static classe and className, so start must set them before calling this.
		  String[] argNames = null;
		  Class[] argValues = null;
		  Class[] exceptions = null;
		  Class retType = null;
		  MethodDescription[] mdesc=null;
		   
		  MethodDoc[] methods = classe.methods(); 
	      
		  // One entry per method returned by classe.methods(), in that order.
		  mdesc = new MethodDescription[methods.length];		   
		  
		  for (int j=0; j<methods.length; j++){
			  MethodDoc method = methods[j]; 
			  Parameter[] parameters = method.parameters();
		      
			  argNames = new String[parameters.length];
			  argValues = new Class[parameters.length];
			  
		      try { 
		    	// void has no loadable class name, so it is mapped to void.class directly; every
		    	// other return type goes through Utilities.stringToClass.
		    	if ((method.returnType().qualifiedTypeName().equalsIgnoreCase("void"))) retType = void.class;
		    	else retType = Utilities.stringToClass(method.returnType().toString());
		    	  
		      } catch (ClassNotFoundException e) {
				  
				// The checked exception is wrapped as unchecked so it passes through copyto's
				// caller; start catches it and reports the message.
				throw new IllegalArgumentException("Unknown type " + e.getMessage(), e);
			}
		      
		      for (int k=0 ;k<parameters.length; k++){   
				  argNames[k] = parameters[k].name();  
				  try { 
					  // Parameter types are resolved the same way.
					  argValues[k] = Utilities.stringToClass(parameters[k].type().toString()); 
				} catch (ClassNotFoundException e) {
					 
					throw new IllegalArgumentException("Unknown type " + e.getMessage(), e);
				}
		      }
		      
		     ClassDoc[] cd = method.thrownExceptions();
		     exceptions = new Class[cd.length];
		     for (int k=0 ;k<cd.length; k++){   
				  try { 
					  // Exception types are resolved from the qualified name of their class
					  // documentation.
					  exceptions[k] = Utilities.stringToClass(cd[k].qualifiedTypeName()); 
				} catch (ClassNotFoundException e) {
					 
					throw new IllegalArgumentException("Unknown type " + e.getMessage(), e);  
				}
		      }
		    
		     mdesc[j]=(new MethodDescription(className, method.name(), 
	            		 argNames, argValues, exceptions, retType));  
		    
		  }//end for
		  return mdesc;
	  }

}
