package demo;

import com.sylario.amigo.stubgen.StubGenImpl;

import java.util.Arrays;
import java.util.Properties;

/**
 * Calls the Calculator service through a stub. With no argument, the stub class is generated at
 * run time from the .desc keys below; with a class name (as build.xml does), that stub class is
 * loaded instead.
 */
public class Main {
	public static void main(String[] args) throws Exception {
		Class stubClass;
		if (args.length > 0) {
			stubClass = Class.forName(args[0]);
		} else {
			Properties desc = new Properties();
			desc.setProperty("className", "demo.Calculator");
			desc.setProperty("genericStub", "demo.GenericStub");
			desc.setProperty("methods", "add;greet;words");
			desc.setProperty("demo.Calculator.add.params", "int*a-int*b");
			desc.setProperty("demo.Calculator.add.returnType", "int");
			desc.setProperty("demo.Calculator.greet.params", "java.lang.String*name");
			desc.setProperty("demo.Calculator.greet.returnType", "java.lang.String");
			desc.setProperty("demo.Calculator.words.params", "java.lang.String*text");
			desc.setProperty("demo.Calculator.words.returnType", "[Ljava.lang.String;");
			stubClass = StubGenImpl.getStubGen(Main.class.getClassLoader()).getSpecificStubClass(desc);
		}
		Calculator calculator = (Calculator) stubClass.getConstructor(GenericStub.class).newInstance(new GenericStub());
		System.out.println(stubClass.getName() + ": add(2, 3) = " + calculator.add(2, 3));
		System.out.println(stubClass.getName() + ": greet(\"Ada\") = " + calculator.greet("Ada"));
		System.out.println(stubClass.getName() + ": words(\"stubs forward calls\") = " + Arrays.asList(calculator.words("stubs forward calls")));
	}
}
