package com.sylario.amigo.stubgen.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * String helpers used to cut class names and paths, and to turn type names into classes.
 */
public class Utilities {

	/**
	 * Cuts s into the pieces between the separators. Empty pieces are kept, so
	 * "/a/b" gives "", "a" and "b".
	 */
	public static String[] kSplit(String s, char separator) {
		List pieces = new ArrayList();
		int start = 0;
		int end;
		while ((end = s.indexOf(separator, start)) >= 0) {
			pieces.add(s.substring(start, end));
			start = end + 1;
		}
		pieces.add(s.substring(start));
		return (String[]) pieces.toArray(new String[pieces.size()]);
	}

	/**
	 * Joins all pieces but the last with the separator, e.g. the directory of a path
	 * or the package of a class name.
	 */
	public static String removeLast(String[] pieces, char separator) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < pieces.length - 1; i++) {
			if (i > 0) sb.append(separator);
			sb.append(pieces[i]);
		}
		return sb.toString();
	}

	/**
	 * Gives the class of a type written as javadoc prints it: "int",
	 * "java.lang.String", "java.lang.String[]", "int[][]".
	 */
	@SuppressWarnings("unchecked")
	public static Class stringToClass(String type) throws ClassNotFoundException {
		int dimensions = 0;
		while (type.endsWith("[]")) {
			type = type.substring(0, type.length() - 2);
			dimensions++;
		}
		Class base = primitive(type);
		if (base == null) base = Class.forName(type);
		if (dimensions == 0) return base;
		return Array.newInstance(base, new int[dimensions]).getClass();
	}

	/**
	 * Gives the wrapper class of a primitive type name: "int" gives java.lang.Integer.
	 */
	@SuppressWarnings("unchecked")
	public static Class wrapperClass(String type) throws ClassNotFoundException {
		Class primitive = primitive(type);
		if (primitive == null) throw new ClassNotFoundException(type + " is not a primitive type");
		if (primitive == int.class) return Integer.class;
		if (primitive == char.class) return Character.class;
		return Class.forName("java.lang." + Character.toUpperCase(type.charAt(0)) + type.substring(1));
	}

	/**
	 * @return the class of a primitive type name, or null
	 */
	@SuppressWarnings("unchecked")
	static Class primitive(String type) {
		Class[] primitives = { int.class, long.class, char.class, boolean.class, byte.class,
				short.class, float.class, double.class, void.class };
		for (int i = 0; i < primitives.length; i++) {
			if (primitives[i].getName().equals(type)) return primitives[i];
		}
		return null;
	}
}
