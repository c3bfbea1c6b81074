package com.sylario.amigo.stubgen.tools;

import com.sylario.amigo.stubgen.StubGen;
import com.sylario.amigo.stubgen.StubGenImpl;
import com.sylario.amigo.stubgen.util.ClassDescription;
import com.sylario.amigo.stubgen.util.MethodDescription;
import com.sylario.amigo.stubgen.util.Utilities;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.tools.ant.AntClassLoader;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.Path;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

/**
 * Ant task generating stubs from a ".desc" file describing a service.
 * The ".desc" file is produced beforehand by the Java2ClassDescription doclet
 * and is read from the build directory, next to the service classes.
 * Depending on the type, the stub is either constructed directly as a class
 * or generated as Java source through a Velocity template.
 */



public class Description2StubTask extends Task{

	String buildDir; 
	 
	String classLocation;
    Properties properties; 
    String type; 
    String velocityDesc; 
     
    String srcPath;
    
    String genericStubClass;
    
    private Path classPath;
    
    // Method executed by Ant when the task is called
    public void execute() {
        log("Description2stub:");
        if(buildDir==null || classLocation==null)
           throw new BuildException("no build directory/classLocation set."); 
        
        // Every token is handled inside one try, so an exception on one class skips the classes
        // after it. Exceptions fail the Ant build.
        try { 
            // classLocation may list several class paths separated by commas or spaces, each
            // '/'-separated and relative to buildDir.
            StringTokenizer st = new StringTokenizer(classLocation,", ");             
            while (st.hasMoreTokens()) { 
            	 // A fresh object per class, so no setting carries over from the previous token.
            	 properties = new Properties();  
            	
            	classLocation=st.nextToken();
            	
            	// generate stubs for ...
            	System.out.println("generating stubs for "+classLocation);
            	           	
            	String className=classLocation.replace('/','.');//replace / by . and obtaining classname
            	String[] s=Utilities.kSplit(className,'.');//cut className into pieces separated by .
            	String realName=Utilities.removeLast(s,'.');
            	            	
            	properties.setProperty("buildDir",buildDir); 
            	// Only the source type reads the template; the class type may leave it unset.
            	if (velocityDesc != null) properties.setProperty("velocityDescription",velocityDesc); 
            	
            	String location = buildDir+"/"+classLocation;
            	String spath = srcPath+"/"+classLocation;
            	
            	// The .desc file is looked up in the directory holding the class under buildDir.
            	// Java2ClassDescription writes it there from the qualified class name, so both
            	// paths must agree.
            	String dirName=Utilities.removeLast(Utilities.kSplit(location,'/'),'/');
            	
            	// implementation class name
            	String name=Utilities.kSplit(realName,'.')[Utilities.kSplit(realName,'.').length-1];
            	
            	FileInputStream fis=null;   
                Properties serviceProperties=new Properties();  
                // The file name is the last '.'-piece of realName plus ".desc", the same name the
                // doclet stores.
                fis = new FileInputStream(dirName+"/"+name+".desc"); 
                serviceProperties.load(fis);
                
                if (fis != null ) fis.close();
                
                // instantiate a classloader to the methodDescription
                ClassLoader loader = new AntClassLoader(getProject(), classPath);
 
                // Any type starting with "c" builds the stub class directly into buildDir. Every
                // other value generates Java source through the template. type has to be set.
                if (type.startsWith("c")) {   
                	StubGen stubgen = StubGenImpl.getStubGen(loader);
                    stubgen.constructSpecificStubClass(serviceProperties, genericStubClass, buildDir);
            	} 
                else {
                	
                	// Create the velocity context and fill it                 	
                	String GEN_VM = properties.getProperty("velocityDescription"); 
                	
                	String packname = Utilities.removeLast(Utilities.kSplit(realName,'.'),'.');
                	                    	
                	Velocity.init();    
                    Template template = null; 
                    VelocityContext context = new VelocityContext();
                    context.put("implClassName", name);
                    context.put("packagename", packname);
                    // The class name given to the template must stay name + "_stub" to match the
                    // file written below, since a public Java class must live in a file of the
                    // same name.
                    context.put("className", name + "_stub");
                    context.put("genericStub", genericStubClass);
                    
                    List publicMethodsList = new ArrayList();
                    MethodDescription[] allMethodsList = ClassDescription.extractMethodsDescription(serviceProperties, loader);
                    for (int i = 0; i < allMethodsList.length; i++) {
                        publicMethodsList.add(allMethodsList[i]);
                    }
                    context.put("methods", publicMethodsList);
                    
                    // GEN_VM comes from the velocityDesc attribute and is resolved by Velocity's
                    // resource loader.
                    template = Velocity.getTemplate(GEN_VM);
                    
              
                    // The source goes under srcPath, in the directory matching the class path, not
                    // under buildDir. The directory is not created here, so it must already exist.
                    String generatedDir =Utilities.removeLast(Utilities.kSplit(spath,'/'),'/');
                    File outputFile = new File(generatedDir+"/"+name+"_stub.java"); 
                      
                    BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile));
                    
                    // process the template into the output file
                    if (template != null) 
                     template.merge(context,writer);  
                    // Closing moves the buffered text into the file; without it the output may
                    // stay empty.
                    writer.flush();
                    writer.close(); 
                    
                    log(name+"_stub.java successfuly created in generated directory:"+generatedDir);
                    		
                }
            	}
            
              
         } catch (FileNotFoundException e) { 
                throw new BuildException(e); 
         }catch (IOException e) {  
        	throw new BuildException(e);  
        }catch (ClassNotFoundException e) {  
        	throw new BuildException(e);
        } catch (Exception e) { 
        	 throw new BuildException(e);
		}
      return;  
    }

    /**
     * Ant calls each setter for the task attribute of the same name before execute.
     */
    public void setBuildDir(String dir) {
        this.buildDir = dir;
    }
     
    public String getType() { 
        return type;
    }

    public void setType(String type) {   
        this.type = type; 
    }
  
    public void setClassLocation(String classLocation){
        this.classLocation=classLocation;
    }
    
    public void setVelocityDesc(String vmfile){
        this.velocityDesc=vmfile;
    }
   
    public void setSrcPath(String srcPath) {
    	this.srcPath = srcPath;
    }
    public void setGenericStubClass(String genericStubClass){  
        this.genericStubClass=genericStubClass;
    }
    
  	/**
	 * Set the classpath used to load the service classes.
	 * 
	 * @param classPath
	 *            the classpath
	 */
	public void setClassPath(Path classPath) {
		// Used by execute to build the AntClassLoader.
		this.classPath = classPath;
	}
}
