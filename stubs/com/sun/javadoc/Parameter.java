/*
 * Stand-in for the old doclet API (com.sun.javadoc), which left the JDK in version 13.
 * Only what Java2ClassDescription calls; LegacyDoclet fills it from JDK 17's javadoc.
 */
package com.sun.javadoc;

public class Parameter {
	private final String name;
	private final Type type;

	public Parameter(String name, Type type) {
		this.name = name;
		this.type = type;
	}

	public String name() {
		return name;
	}

	public Type type() {
		return type;
	}
}
