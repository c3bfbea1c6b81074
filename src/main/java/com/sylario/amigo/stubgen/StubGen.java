package com.sylario.amigo.stubgen;

import java.util.Properties;

/**
 * Interface that defines methods to be implemented by a stub generator
 **/
public interface StubGen {
	/**
	 * Stub generation.
	 * @param props a collection of service properties and its methods properties
	 * @return Class the stub class
	 */
	@SuppressWarnings("unchecked")
	public Class getSpecificStubClass(Properties props) ;
	
	
	/**
	 * @param classname represents the name of the service implemented class
	 * @param genericStub represents the name of the stub wrapper
	 * @param generateddir represents the place where generated class must be stored
	 */
	@SuppressWarnings({"unchecked"})
	public Class getSpecificStubClass(String classname, String genericStub, String generateddir);
	/**
	 * @param props represents the service properties (name, output and various methods properties), 
	 * 	name is the name of the service implemented class
	 * @param genericStub is the name of the stub wrapper
	 * @param generateddir is the place where generated class must be stored
	 */
	public void constructSpecificStubClass(Properties props, String genericStub, String generateddir);
}
