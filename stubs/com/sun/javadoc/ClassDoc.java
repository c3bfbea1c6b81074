/*
 * Stand-in for the old doclet API (com.sun.javadoc), which left the JDK in version 13.
 * Only what Java2ClassDescription calls; LegacyDoclet fills it from JDK 17's javadoc.
 */
package com.sun.javadoc;

public class ClassDoc extends Type {
	private final MethodDoc[] methods;

	public ClassDoc(String qualifiedName, MethodDoc[] methods) {
		super(qualifiedName, qualifiedName);
		this.methods = methods;
	}

	/** The included methods, in source order. */
	public MethodDoc[] methods() {
		return methods;
	}
}
