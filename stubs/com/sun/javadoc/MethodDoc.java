/*
 * Stand-in for the old doclet API (com.sun.javadoc), which left the JDK in version 13.
 * Only what Java2ClassDescription calls; LegacyDoclet fills it from JDK 17's javadoc.
 */
package com.sun.javadoc;

public class MethodDoc {
	private final String name;
	private final Parameter[] parameters;
	private final Type returnType;
	private final ClassDoc[] thrownExceptions;

	public MethodDoc(String name, Parameter[] parameters, Type returnType, ClassDoc[] thrownExceptions) {
		this.name = name;
		this.parameters = parameters;
		this.returnType = returnType;
		this.thrownExceptions = thrownExceptions;
	}

	public String name() {
		return name;
	}

	public Parameter[] parameters() {
		return parameters;
	}

	public Type returnType() {
		return returnType;
	}

	public ClassDoc[] thrownExceptions() {
		return thrownExceptions;
	}
}
