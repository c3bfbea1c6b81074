package com.sylario.amigo.stubgen;

/**
 * The service interface the stub tests generate stubs for.
 */
public interface Calc {
	int add(int a, int b);

	long twice(long value);

	char initial(String word);

	boolean negate(boolean flag);

	String[] names(String prefix, int count);

	String echo(String text);

	void log(String text) throws java.io.IOException;
}
