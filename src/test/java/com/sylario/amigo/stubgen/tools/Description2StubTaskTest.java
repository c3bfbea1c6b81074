/*
 * Runs the Description2StubTask Ant task on a Calc.desc placed in a temporary build tree. The
 * "class" type is expected to write Calc_stub.class into the build directory. The "velocity" type
 * is expected to write Calc_stub.java, which must compile with the system compiler. Both stubs are
 * loaded and called through CalcStub. Setup failures are expected to end as BuildException.
 */
package com.sylario.amigo.stubgen.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;

import javax.tools.ToolProvider;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.Path;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sylario.amigo.stubgen.Calc;
import com.sylario.amigo.stubgen.CalcStub;

public class Description2StubTaskTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes Calc.desc under the package path of the build directory, next to where classLocation
	 * points. The class path is the test JVM's own, and the template path is resolved against the
	 * working directory.
	 */
	private Description2StubTask task(String type) throws Exception {
		Project project = new Project();
		project.init();
		Description2StubTask task = new Description2StubTask();
		task.setProject(project);
		File build = tmp.newFolder("build");
		new File(build, "com/sylario/amigo/stubgen").mkdirs();
		CalcStub.desc(Calc.class).store(new FileOutputStream(new File(build, "com/sylario/amigo/stubgen/Calc.desc")), null);
		task.setBuildDir(build.getPath());
		task.setClassLocation("com/sylario/amigo/stubgen/Calc.class");
		task.setGenericStubClass(CalcStub.class.getName());
		task.setClassPath(new Path(project, System.getProperty("java.class.path")));
		task.setVelocityDesc("src/main/resources/stub.vm");
		task.setType(type);
		return task;
	}

	/**
	 * The test loader is the parent, and class loaders ask the parent first. Calc and CalcStub
	 * therefore resolve to the test's own classes and the casts hold; only Calc_stub comes from
	 * dir.
	 */
	private Calc stub(File dir) throws Exception {
		ClassLoader loader = new URLClassLoader(new URL[] { dir.toURI().toURL() }, getClass().getClassLoader());
		Class stubClass = loader.loadClass("com.sylario.amigo.stubgen.Calc_stub");
		return (Calc) stubClass.getConstructor(CalcStub.class).newInstance(new CalcStub());
	}

	@Test
	public void writesStubClass() throws Exception {
		Description2StubTask task = task("class");
		// The template is cleared, so this run relies on the "class" type alone.
		task.setVelocityDesc(null);
		task.execute();
		Calc calc = stub(new File(tmp.getRoot(), "build"));
		assertEquals(9, calc.add(4, 5));
		assertArrayEquals(new String[] { "x0" }, calc.names("x", 1));
	}

	@Test
	public void writesStubSourceThatCompiles() throws Exception {
		Description2StubTask task = task("velocity");
		File src = tmp.newFolder("src");
		new File(src, "com/sylario/amigo/stubgen").mkdirs();
		task.setSrcPath(src.getPath());
		task.execute();

		File out = tmp.newFolder("out");
		// A return code of 0 means the generated source compiled against the test class path.
		int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", out.getPath(),
				"-cp", System.getProperty("java.class.path"),
				new File(src, "com/sylario/amigo/stubgen/Calc_stub.java").getPath());
		assertEquals(0, rc);
		Calc calc = stub(out);
		assertEquals(9, calc.add(4, 5));
		assertEquals(12L, calc.twice(6L));
		assertEquals('w', calc.initial("word"));
		assertEquals(true, calc.negate(false));
		assertArrayEquals(new String[] { "x0", "x1" }, calc.names("x", 2));
		assertEquals("hi", calc.echo("hi"));
		calc.log("x");
		try {
			// CalcStub.echo calls toString on its argument, so a null must come back as a
			// NullPointerException.
			calc.echo(null);
			fail();
		} catch (NullPointerException e) {
		}
	}

	@Test
	public void failuresFailTheBuild() throws Exception {
		Description2StubTask task = task("class");
		// With no build directory, the expected message names both settings the task checks.
		task.setBuildDir(null);
		try {
			task.execute();
			fail();
		} catch (BuildException e) {
			assertEquals("no build directory/classLocation set.", e.getMessage());
		}
		// The temporary root has no com/sylario/amigo/stubgen/Calc.desc (it lies under build/), so
		// the failure is expected to name that file.
		task.setBuildDir(tmp.getRoot().getPath());
		try {
			task.execute();
			fail();
		} catch (BuildException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Calc.desc"));
		}
	}
}
