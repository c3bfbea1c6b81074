/*
 * Stand-in for the old doclet API (com.sun.javadoc), which left the JDK in version 13.
 * Only what Java2ClassDescription calls; LegacyDoclet fills it from JDK 17's javadoc.
 */
package com.sun.javadoc;

public class Type {
	private final String qualifiedTypeName;
	private final String text;

	public Type(String qualifiedTypeName, String text) {
		this.qualifiedTypeName = qualifiedTypeName;
		this.text = text;
	}

	/** The type name without dimensions, "void" for void. */
	public String qualifiedTypeName() {
		return qualifiedTypeName;
	}

	/** The type as javadoc prints it: "int", "java.lang.String[]". */
	public String toString() {
		return text;
	}
}
