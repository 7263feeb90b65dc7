package b.b.i;

import b.b.c_2;
import b.b.e.e_2;
import b.b.f.b_2;
import b.b.f.d_2;

public final class a_2 {
	
	/**
	 * Optional error handler. b(Throwable) reads it once into a local, so one call uses one
	 * handler even if the field changes meanwhile.
	 */
	static volatile d_2<? super Throwable> a;
	
	static volatile b_2<? super b.b.a_2, ? super c_2, ? extends c_2> b_4;
	
	// Errors of these types are reported as they are; any other error gets wrapped first.
	static boolean a(Throwable error) {
		if (error instanceof b.b.e.c_2) {
			return true;
		}
		if (error instanceof IllegalStateException) {
			return true;
		}
		if (error instanceof NullPointerException) {
			return true;
		}
		if (error instanceof IllegalArgumentException) {
			return true;
		}
		if (error instanceof b.b.e.a_2) {
			return true;
		}
		return false;
	}
		
	/**
	 * A null error becomes a NullPointerException, and types not listed in a(Throwable) are
	 * wrapped in e_2. If the handler itself throws, that failure is printed and passed on first,
	 * and then the original error is too.
	 */
	public static void b(Throwable error) {
		d_2<? super Throwable> f = a;
		
		if (error == null) {
			error = new NullPointerException("onError called with null. "
					+ "Null values are generally not allowed in 2.x operators and sources.");
		} else {
			if (!a(error)) {
				error = new e_2(error);
			}
		}
		
		if (f != null) {
			try {
				f.accept(error);
				return;
			} catch (Throwable e) {
				e.printStackTrace(); // NOPMD
				c(e);
			}
		}
		
		error.printStackTrace(); // NOPMD
		c(error);
	}
	
	/**
	 * Hands the error to the current thread's uncaught-exception handler instead of throwing it
	 * back to the caller.
	 */
	static void c(Throwable error) {
		Thread thread = Thread.currentThread();
		Thread.UncaughtExceptionHandler handler = thread.getUncaughtExceptionHandler();
		handler.uncaughtException(thread, error);
	}

	
	
	public static <T> c_2<? super T> a(b.b.a_2<T> operator, c_2<? super T> o) {
		// Without a hook, the given c_2 is returned unchanged.
		b_2<? super b.b.a_2, ? super c_2, ? extends c_2> hook = b_4;
		if (hook != null) {
			return (c_2<? super T>)a(hook, operator, o);
		}
		return o;
	}
	
	
	/**
	 * Applies a two-argument function to the given values.
	 * @param <T> the first value type
	 * @param <U> the second value type
	 * @param <R> the result type
	 * @param f the function to apply
	 * @param t the first value
	 * @param u the second value
	 * @return the resulting value
	 */
	static <T, U, R> R a(b_2<T, U, R> f, T t, U u) {
		try {
			return f.a(t, u);
		} catch (Throwable ex) {
			throw b.b.g.d.a_2.a(ex);
		}
	}
	
}
