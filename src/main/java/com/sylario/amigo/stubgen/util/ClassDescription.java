package com.sylario.amigo.stubgen.util;

import java.util.Properties;

/**
 * Reads the method descriptions of a ".desc" file, as Java2ClassDescription.copyto writes it.
 */
public class ClassDescription {

	/**
	 * @param props the ".desc" properties
	 * @param loader the loader that resolves the type names (Class.getName form)
	 * @return one description per name of the "methods" key, in that order
	 * @throws IllegalArgumentException when a type cannot be loaded
	 */
	@SuppressWarnings("unchecked")
	public static MethodDescription[] extractMethodsDescription(Properties props, ClassLoader loader) {
		String className = props.getProperty("className");
		String[] names = pieces(props.getProperty("methods"), ';');
		MethodDescription[] mdesc = new MethodDescription[names.length];
		for (int i = 0; i < names.length; i++) {
			String key = className + "." + names[i];
			String[] pieces = pieces(props.getProperty(key + ".params"), '-');
			String[] parameterNames = new String[pieces.length];
			Class[] parameterTypes = new Class[pieces.length];
			for (int j = 0; j < pieces.length; j++) {
				String[] typeAndName = Utilities.kSplit(pieces[j], '*');
				parameterTypes[j] = toClass(typeAndName[0], loader);
				parameterNames[j] = typeAndName[1];
			}
			String[] exceptionNames = pieces(props.getProperty(key + ".exceptions"), ';');
			Class[] exceptionList = new Class[exceptionNames.length];
			for (int j = 0; j < exceptionNames.length; j++) {
				exceptionList[j] = toClass(exceptionNames[j], loader);
			}
			mdesc[i] = new MethodDescription(className, names[i], parameterNames, parameterTypes,
					exceptionList, toClass(props.getProperty(key + ".returnType", "void"), loader));
		}
		return mdesc;
	}

	/**
	 * @return the pieces of a joined value, none for an absent or empty one
	 */
	private static String[] pieces(String value, char separator) {
		return value == null || value.length() == 0 ? new String[0] : Utilities.kSplit(value, separator);
	}

	@SuppressWarnings("unchecked")
	private static Class toClass(String name, ClassLoader loader) {
		Class primitive = Utilities.primitive(name);
		if (primitive != null) return primitive;
		try {
			return Class.forName(name, false, loader);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("Unknown type " + name, e);
		}
	}
}
