/*
 * Calls Utilities and ClassDescription directly with hand-built inputs, so the cases their callers
 * depend on are checked without javadoc or Ant. Each test covers one helper group: splitting and
 * joining, type names to classes, and reading a .desc into MethodDescription arrays, including the
 * failure for an unknown type.
 */
package com.sylario.amigo.stubgen.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Properties;

import org.junit.Test;

/**
 * The rules that the doclet, the Ant task and StubGenImpl rest on: cutting names and paths, type
 * names, and the reading of a .desc.
 */
public class DescriptionRulesTest {

	@Test
	public void splitsAndJoins() {
		// The leading separator yields an empty first piece, and a separator before each later
		// name yields one piece each.
		assertArrayEquals(new String[] { "", "data", "build", "demo", "Calc.class" },
				Utilities.kSplit("/data/build/demo/Calc.class", '/'));
		// The empty first piece is joined back, so the leading '/' returns.
		assertEquals("/data/build/demo", Utilities.removeLast(Utilities.kSplit("/data/build/demo/Calc.class", '/'), '/'));
		assertEquals("demo.sub", Utilities.removeLast(Utilities.kSplit("demo.sub.Calc", '.'), '.'));
		// With a single piece the join loop never runs, giving "" for a class without a package.
		assertEquals("", Utilities.removeLast(Utilities.kSplit("Calc", '.'), '.'));
	}

	@Test
	public void turnsTypeNamesIntoClasses() throws Exception {
		assertEquals(int.class, Utilities.stringToClass("int"));
		assertEquals(String[].class, Utilities.stringToClass("java.lang.String[]"));
		// Both "[]" are stripped, so there are 2 dimensions, and Array.newInstance(int.class, new
		// int[2]) builds an int[0][0] whose class is int[][].
		assertEquals(int[][].class, Utilities.stringToClass("int[][]"));
		assertEquals(Integer.class, Utilities.wrapperClass("int"));
		assertEquals(Character.class, Utilities.wrapperClass("char"));
		// boolean is not special-cased, so its wrapper comes from capitalising to
		// "java.lang.Boolean".
		assertEquals(Boolean.class, Utilities.wrapperClass("boolean"));
		try {
			// A name that is not primitive goes to Class.forName, which throws.
			Utilities.stringToClass("no.Such");
			fail();
		} catch (ClassNotFoundException e) {
		}
	}

	@Test
	public void readsDesc() {
		Properties p = new Properties();
		p.setProperty("className", "a.Svc");
		p.setProperty("methods", "run;sum;names");
		// An empty params value gives no parameters. sum has no exceptions key at all, and that
		// too gives none.
		p.setProperty("a.Svc.run.params", "");
		p.setProperty("a.Svc.run.returnType", "void");
		p.setProperty("a.Svc.run.exceptions", "java.io.IOException;java.lang.InterruptedException");
		// "[I" is the Class.getName form of int[], loaded by Class.forName.
		p.setProperty("a.Svc.sum.params", "[I*values-long*start");
		p.setProperty("a.Svc.sum.returnType", "long");
		p.setProperty("a.Svc.names.params", "[Ljava.lang.String;*in");
		p.setProperty("a.Svc.names.returnType", "java.lang.String");
		p.setProperty("a.Svc.names.exceptions", "");

		// Descriptions come back in the order of the "methods" key: run, sum, names.
		MethodDescription[] m = ClassDescription.extractMethodsDescription(p, getClass().getClassLoader());

		assertEquals(3, m.length);
		assertEquals("run", m[0].getName());
		assertEquals(0, m[0].getParameterTypes().length);
		assertEquals(void.class, m[0].getReturnType());
		assertArrayEquals(new Class[] { java.io.IOException.class, InterruptedException.class }, m[0].getExceptionList());
		assertArrayEquals(new String[] { "values", "start" }, m[1].getParameterNames());
		assertArrayEquals(new Class[] { int[].class, long.class }, m[1].getParameterTypes());
		assertEquals(long.class, m[1].getReturnType());
		assertEquals(0, m[1].getExceptionList().length);
		assertArrayEquals(new Class[] { String[].class }, m[2].getParameterTypes());
		assertEquals(String.class, m[2].getReturnType());
		assertEquals(0, m[2].getExceptionList().length);

		// toClass wraps the ClassNotFoundException in an IllegalArgumentException.
		p.setProperty("a.Svc.names.returnType", "no.Such");
		try {
			ClassDescription.extractMethodsDescription(p, getClass().getClassLoader());
			fail();
		} catch (IllegalArgumentException e) {
		}
	}
}
