/*
 * Tests StubGenImpl.getSpecificStubClass. Each test builds a Calc stub class, either from desc
 * properties or from a .desc file in a directory, and constructs it with the generic stub. The
 * tests expect each call to reach invoke with names, boxed arguments and the return type name, and
 * the answer to be converted back to the declared type. A three-argument invoke and a generic stub
 * that is an interface are also expected to work, and exceptions thrown by invoke are expected to
 * reach the caller unchanged.
 */
package com.sylario.amigo.stubgen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StubGenImplTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A generic stub with only the three-argument invoke. */
	public static class ThreeArgStub {
		public Object invoke(String method, String[] names, Object[] args) {
			return method + ":" + args[0];
		}
	}

	/** A generic stub that is an interface. */
	public interface GenericStub {
		Object invoke(String method, String[] names, Object[] args, String returnType);
	}

	/**
	 * The stub class must have a public constructor whose single parameter is exactly the generic
	 * stub class named in the "genericStub" key.
	 */
	private Calc stub(Class generic, Object genericStub) throws Exception {
		Properties props = CalcStub.desc(Calc.class);
		props.setProperty("genericStub", generic.getName());
		Class stubClass = StubGenImpl.getStubGen(getClass().getClassLoader()).getSpecificStubClass(props);
		return (Calc) stubClass.getConstructor(generic).newInstance(genericStub);
	}

	@Test
	public void stubClassFromProperties() throws Exception {
		CalcStub generic = new CalcStub();
		Calc calc = stub(CalcStub.class, generic);
		assertEquals(5, calc.add(2, 3));
		// Shows what the stub passed: parameter names [a, b], boxed arguments [2, 3], and "int" as
		// the return type name.
		assertEquals("add[a, b][2, 3]int", generic.lastCall);
		assertEquals("hi", calc.echo("hi"));
	}

	@Test
	public void stubClassFromDescFile() throws Exception {
		Properties props = CalcStub.desc(Calc.class);
		File dir = tmp.getRoot();
		// The file is named after the qualified class name and put directly in the directory that
		// is given to the three-string overload.
		props.store(new FileOutputStream(new File(dir, Calc.class.getName() + ".desc")), null);
		Class stubClass = StubGenImpl.getStubGen(getClass().getClassLoader())
				.getSpecificStubClass(Calc.class.getName(), CalcStub.class.getName(), dir.getPath());
		Calc calc = (Calc) stubClass.getConstructor(CalcStub.class).newInstance(new CalcStub());
		assertEquals(7, calc.add(3, 4));
		assertEquals("ok", calc.echo("ok"));
	}

	@Test
	public void convertsPrimitivesAndArrays() throws Exception {
		CalcStub generic = new CalcStub();
		Calc calc = stub(CalcStub.class, generic);
		assertEquals(84L, calc.twice(42L));
		assertEquals("twice[value][42]long", generic.lastCall);
		assertEquals('w', calc.initial("word"));
		assertEquals(false, calc.negate(true));
		assertEquals("negate[flag][true]boolean", generic.lastCall);
		assertArrayEquals(new String[] { "n0", "n1" }, calc.names("n", 2));
		calc.log("x");
		assertEquals("log[text][x]void", generic.lastCall);
	}

	@Test
	public void threeArgumentAndInterfaceGenericStubs() throws Exception {
		assertEquals("echo:hi", stub(ThreeArgStub.class, new ThreeArgStub()).echo("hi"));
		// The lambda returns the return type name, so echo yields "java.lang.String".
		GenericStub iface = (m, n, a, r) -> r;
		assertEquals("java.lang.String", stub(GenericStub.class, iface).echo("hi"));
		// Here invoke returns a String[] directly rather than a List.
		assertArrayEquals(new String[] { "a" }, stub(GenericStub.class, (GenericStub) (m, n, a, r) -> new String[] { "a" }).names("x", 1));
	}

	@Test
	public void throwingInvokeReachesCaller() throws Exception {
		// The lambda throws for any method, with the method name as message, so the catch below
		// can check that add was the call.
		GenericStub failing = (m, n, a, r) -> { throw new IllegalStateException(m); };
		Calc calc = stub(GenericStub.class, failing);
		try {
			calc.add(1, 2);
			fail();
		} catch (IllegalStateException e) {
			assertEquals("add", e.getMessage());
		}
	}
}
