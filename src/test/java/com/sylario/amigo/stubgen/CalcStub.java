/*
 * Plays the generic stub for Calc in the tests. Generated Calc stubs call invoke with the method
 * name, parameter names, boxed arguments and return type name; invoke answers from the arguments
 * and keeps the call in lastCall. desc builds the .desc keys of an interface by reflection, which
 * the tests hand to the stub generator or store as a file.
 */
package com.sylario.amigo.stubgen;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * A generic stub for Calc: it computes each answer from the arguments and keeps the last call.
 */
public class CalcStub {
	public String lastCall;

	public Object invoke(String method, String[] names, Object[] args, String returnType) {
		// Lists and the return type name are joined without separators, so add(2, 3) gives "add[a,
		// b][2, 3]int".
		lastCall = method + Arrays.asList(names) + Arrays.asList(args) + returnType;
		if (method.equals("add")) return (Integer) args[0] + (Integer) args[1];
		if (method.equals("twice")) return 2 * (Long) args[0];
		if (method.equals("initial")) return args[0];
		if (method.equals("negate")) return !(Boolean) args[0];
		if (method.equals("names")) {
			List list = new ArrayList();
			// The count arrives as a boxed Integer. Prefix "n" with count 2 gives the List [n0,
			// n1], although the Calc method declares String[].
			for (int i = 0; i < (Integer) args[1]; i++) list.add(args[0] + "" + i);
			return list;
		}
		// A null argument makes toString throw a NullPointerException here.
		if (method.equals("echo")) return args[0].toString();
		// Every other method, log among them, gets null.
		return null;
	}

	/**
	 * The .desc keys of an interface, as Java2ClassDescription.copyto writes them.
	 */
	public static Properties desc(Class iface) {
		Properties p = new Properties();
		String c = iface.getName();
		p.setProperty("className", c);
		String methods = "";
		// Reflection returns the methods in no set order, so the order of the "methods" key is not
		// fixed either.
		for (Method m : iface.getMethods()) {
			methods += (methods.length() == 0 ? "" : ";") + m.getName();
			String params = "";
			for (int i = 0; i < m.getParameterTypes().length; i++)
				params += (i == 0 ? "" : "-") + m.getParameterTypes()[i].getName() + "*" + m.getParameters()[i].getName();
			p.setProperty(c + "." + m.getName() + ".params", params);
			p.setProperty(c + "." + m.getName() + ".returnType", m.getReturnType().getName());
			String exceptions = "";
			for (Class e : m.getExceptionTypes()) exceptions += (exceptions.length() == 0 ? "" : ";") + e.getName();
			// The key is written even when empty; ClassDescription reads an empty value as no
			// exceptions.
			p.setProperty(c + "." + m.getName() + ".exceptions", exceptions);
		}
		p.setProperty("methods", methods);
		return p;
	}
}
