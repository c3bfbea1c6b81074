/*
 * Runs the system javadoc with LegacyDoclet over interfaces written to a temporary folder. It
 * checks the .desc properties written under -destdir: types in Class.getName form, generic types
 * erased, empty values for no parameters or exceptions, and no "methods" key for an empty
 * interface. It also checks that a type which cannot be loaded is reported and its .desc is not
 * written, and that running without -destdir writes nothing.
 */
package com.sylario.amigo.stubgen.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.tools.DocumentationTool;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.javadoc.LegacyDoclet;

public class Java2ClassDescriptionTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes shop/Name.java under the temporary root as a public interface of package shop, with
	 * body holding the method lines.
	 */
	private File source(String name, String body) throws Exception {
		File source = new File(tmp.getRoot(), "shop/" + name + ".java");
		source.getParentFile().mkdirs();
		Files.write(source.toPath(), ("package shop;\npublic interface " + name + " {\n" + body + "}\n").getBytes("UTF-8"));
		return source;
	}

	/**
	 * Returns the text javadoc wrote to out. The result of call() is ignored, so tests judge
	 * failures by their messages.
	 */
	private String javadoc(List<String> options, File... sources) throws Exception {
		DocumentationTool tool = ToolProvider.getSystemDocumentationTool();
		StandardJavaFileManager files = tool.getStandardFileManager(null, null, null);
		Iterable<? extends JavaFileObject> units = files.getJavaFileObjects(sources);
		StringWriter out = new StringWriter();
		// The options go to LegacyDoclet, whose only option is -destdir with one argument.
		tool.getTask(out, files, null, LegacyDoclet.class, options, units).call();
		return out.toString();
	}

	@Test
	public void writesDescOfInterface() throws Exception {
		File dest = new File(tmp.getRoot(), "build");
		javadoc(Arrays.asList("-destdir", dest.getPath()), source("Shop", ""
				+ "  int count(String[] names, long limit);\n"
				+ "  void clear() throws java.io.IOException, InterruptedException;\n"
				+ "  java.util.List<String> find(int[][] grid, char c);\n"), source("Empty", ""));

		Properties p = new Properties();
		p.load(new FileInputStream(new File(dest, "shop/Shop.desc")));
		assertEquals("shop.Shop", p.getProperty("className"));
		assertEquals("count;clear;find", p.getProperty("methods"));
		// Parameters are joined by '-', and type and name by '*'; String[] is written as
		// "[Ljava.lang.String;".
		assertEquals("[Ljava.lang.String;*names-long*limit", p.getProperty("shop.Shop.count.params"));
		assertEquals("int", p.getProperty("shop.Shop.count.returnType"));
		assertEquals("", p.getProperty("shop.Shop.count.exceptions"));
		assertEquals("", p.getProperty("shop.Shop.clear.params"));
		assertEquals("void", p.getProperty("shop.Shop.clear.returnType"));
		assertEquals("java.io.IOException;java.lang.InterruptedException", p.getProperty("shop.Shop.clear.exceptions"));
		// int[][] is written as "[[I".
		assertEquals("[[I*grid-char*c", p.getProperty("shop.Shop.find.params"));
		// List<String> loses its type argument by erasure.
		assertEquals("java.util.List", p.getProperty("shop.Shop.find.returnType"));

		p = new Properties();
		p.load(new FileInputStream(new File(dest, "shop/Empty.desc")));
		assertEquals("shop.Empty", p.getProperty("className"));
		// For an empty interface the "methods" key is absent altogether, not set to an empty
		// value.
		assertEquals(null, p.getProperty("methods"));
	}

	@Test
	public void reportsTypeThatCannotBeLoaded() throws Exception {
		File dest = new File(tmp.getRoot(), "build");
		// Item exists only as a source in the temporary folder, so taking shop.Item as a return
		// type is expected to fail while loading it.
		String out = javadoc(Arrays.asList("-destdir", dest.getPath()),
				source("Broken", "  int size();\n  Item take();\n"), source("Item", ""));
		assertTrue(out, out.contains("Unknown type shop.Item"));
		assertFalse(new File(dest, "shop/Broken.desc").exists());
	}

	@Test
	public void requiresDestdir() throws Exception {
		String out = javadoc(Arrays.<String>asList(), source("Shop", ""));
		assertTrue(out, out.contains("Usage: destdir param is required ..."));
		// Checks both a classes/ folder under the working directory and the temporary root.
		assertFalse(new File("classes/shop/Shop.desc").exists());
		assertFalse(new File(tmp.getRoot(), "shop/Shop.desc").exists());
	}
}
