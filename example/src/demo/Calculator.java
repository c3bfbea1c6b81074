package demo;

/**
 * The example's service interface.
 */
public interface Calculator {
	int add(int a, int b);

	String greet(String name);

	String[] words(String text);
}
