package com.sylario.amigo.stubgen.util;

/**
 * Description of one method of a service: its name, its parameters, the
 * exceptions it declares and its return type.
 * Java2ClassDescription fills it from javadoc, ClassDescription from a ".desc" file.
 */
public class MethodDescription {

	private String name;
	private String[] parameterNames;
	@SuppressWarnings("unchecked")
	private Class[] parameterTypes;
	@SuppressWarnings("unchecked")
	private Class[] exceptions;
	@SuppressWarnings("unchecked")
	private Class returnType;

	/**
	 * @param className the qualified name of the class declaring the method
	 * @param name the method name
	 * @param parameterNames the parameter names, in declaration order
	 * @param parameterTypes the parameter types, in the same order
	 * @param exceptions the declared exceptions
	 * @param returnType the return type, void.class for none
	 */
	@SuppressWarnings("unchecked")
	public MethodDescription(String className, String name, String[] parameterNames, Class[] parameterTypes, Class[] exceptions, Class returnType) {
		this.name = name;
		this.parameterNames = parameterNames;
		this.parameterTypes = parameterTypes;
		this.exceptions = exceptions;
		this.returnType = returnType;
	}

	public String getName() {
		return name;
	}

	public String[] getParameterNames() {
		return parameterNames;
	}

	@SuppressWarnings("unchecked")
	public Class[] getParameterTypes() {
		return parameterTypes;
	}

	@SuppressWarnings("unchecked")
	public Class getReturnType() {
		return returnType;
	}

	@SuppressWarnings("unchecked")
	public Class[] getExceptionList() {
		return exceptions;
	}
}
