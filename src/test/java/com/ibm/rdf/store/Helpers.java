package com.ibm.rdf.store;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** What several tests share: the standard output of a piece of code or of a command's main. */
public class Helpers {

	/** Test code that may throw. */
	public interface Body {
		void run() throws Exception;
	}

	/** What body prints on System.out, as UTF-8; an exception it throws fails the test. */
	public static String out(Body body) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			body.run();
		} catch (Exception e) {
			throw new AssertionError(e);
		} finally {
			System.setOut(old);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	/** prefix followed by args. */
	public static String[] args(String[] prefix, String... args) {
		String[] a = Arrays.copyOf(prefix, prefix.length + args.length);
		System.arraycopy(args, 0, a, prefix.length, args.length);
		return a;
	}

	/** What the main of c prints when given prefix followed by args. */
	public static String main(Class<?> c, String[] prefix, String... args) {
		return out(() -> c.getMethod("main", String[].class).invoke(null, (Object) args(prefix, args)));
	}
}
