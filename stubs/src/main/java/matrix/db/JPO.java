/* Stand-in for the host PLM database server's program runner: packs arguments into strings and runs a program,
 * a class of package matrix.db.jpo named after it, built with (Context, String[]) and called as method(Context, String[]). */
package matrix.db;

import matrix.util.MatrixException;

import java.io.*;
import java.lang.reflect.InvocationTargetException;
import java.util.Base64;

public final class JPO {
	public static final String PROGRAM_PACKAGE = "matrix.db.jpo.";

	private JPO() {}

	/** Serialises the argument object into a one-element string array. */
	public static String[] packArgs(Object args) throws MatrixException {
		try {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			try (ObjectOutputStream o = new ObjectOutputStream(b)) { o.writeObject(args); }
			return new String[] {Base64.getEncoder().encodeToString(b.toByteArray())};
		} catch (IOException e) {
			throw new MatrixException("Cannot pack program arguments: " + e);
		}
	}

	/** Reads back what packArgs made. */
	public static Object unpackArgs(String[] packed) throws MatrixException {
		if (packed == null || packed.length == 0) throw new MatrixException("No packed arguments");
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(packed[0])))) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
			throw new MatrixException("Cannot unpack program arguments: " + e);
		}
	}

	public static Object invoke(Context ctx, String program, String[] initArgs, String method, String[] args, Class<?> returnType) throws MatrixException {
		Class<?> c;
		try {
			c = Class.forName(PROGRAM_PACKAGE + program);
		} catch (ClassNotFoundException e) {
			throw new MatrixException("Program '" + program + "' does not exist");
		}
		Object result;
		try {
			Object p = c.getConstructor(Context.class, String[].class).newInstance(ctx, initArgs);
			result = c.getMethod(method, Context.class, String[].class).invoke(p, ctx, args);
		} catch (InvocationTargetException e) {
			throw new MatrixException("Program '" + program + "' method '" + method + "' failed: " + e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new MatrixException("Program '" + program + "' has no method '" + method + "': " + e);
		}
		if (returnType != null && result != null && !returnType.isInstance(result))
			throw new MatrixException("Program '" + program + "' method '" + method + "' returned a " + result.getClass().getName() + ", not a " + returnType.getName());
		return result;
	}
}
