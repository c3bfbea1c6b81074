/*
 * Stand-in for the old doclet API (com.sun.javadoc), which left the JDK in version 13.
 * Only what Java2ClassDescription calls; LegacyDoclet fills it from JDK 17's javadoc.
 */
package com.sun.javadoc;

public class RootDoc implements DocErrorReporter {
	private final ClassDoc[] classes;
	private final String[][] options;
	private final DocErrorReporter reporter;

	public RootDoc(ClassDoc[] classes, String[][] options, DocErrorReporter reporter) {
		this.classes = classes;
		this.options = options;
		this.reporter = reporter;
	}

	/** The included classes and interfaces. */
	public ClassDoc[] classes() {
		return classes;
	}

	/** The doclet's options, each as the option followed by its values. */
	public String[][] options() {
		return options;
	}

	public void printError(String msg) {
		reporter.printError(msg);
	}
}
