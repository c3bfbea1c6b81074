/*
 * Stand-in for the old doclet API (com.sun.javadoc), which left the JDK in version 13.
 * Only what Java2ClassDescription calls; LegacyDoclet fills it from JDK 17's javadoc.
 */
package com.sun.javadoc;

public interface DocErrorReporter {
	void printError(String msg);
}
