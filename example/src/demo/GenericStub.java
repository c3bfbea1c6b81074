package demo;

import java.util.Arrays;

/**
 * The example's generic stub: every Calculator stub forwards its calls here, and the answer is
 * computed from the arguments.
 */
public class GenericStub {
	public Object invoke(String methodName, String[] parameterNames, Object[] arguments, String returnType) {
		System.out.println("invoke " + methodName + Arrays.asList(parameterNames) + " returning " + returnType);
		if (methodName.equals("add"))
			return (Integer) arguments[0] + (Integer) arguments[1];
		if (methodName.equals("greet"))
			return "Hello, " + arguments[0] + "!";
		if (methodName.equals("words"))
			return Arrays.asList(((String) arguments[0]).split(" "));
		throw new UnsupportedOperationException(methodName);
	}
}
