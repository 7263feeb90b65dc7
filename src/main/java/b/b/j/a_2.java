/*
 * Multicasts items and terminal signals to the current observers and replays only the terminal
 * signal to later subscribers. Observers sit in a copy-on-write array in c, swapped by
 * compare-and-set, and termination swaps in sentinel f for good, with d holding any error.
 */
package b.b.j;

import b.b.c_2;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class a_2<T> extends b_2<T> {

	final AtomicReference<a_3<T>[]> c;
	
	// Marks a subject that has already terminated.
	@SuppressWarnings("rawtypes")
	static final a_3[] f = new a_3[0];
	
	// Marks a subject without any observers.
	@SuppressWarnings("rawtypes")
	static final a_3[] g = new a_3[0];
	
	Throwable d;
	
	@SuppressWarnings("unchecked")
	a_2() {
		c = new AtomicReference<a_3<T>[]>(g);
	}
	
	public static <T> a_2<T> a() {
		return new a_2<T>();
	}
	
	@Override
	protected void b(c_2<? super T> s) {
		// The handle goes to the observer before it is added, so the observer may dispose it at
		// once; the g() check then removes a handle disposed during the add.
		a_3<T> ps = new a_3<>(s, this);
		s.a(ps);
		if (a(ps)) {
			if (ps.g()) {
				b(ps);
			}
		} else {
			// Reached only after termination; d was written before c was swapped to f, so the
			// error is visible here.
			Throwable ex = d;
			if (ex != null) {
				s.onError(ex);
			} else {
				s.onComplete();
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onComplete() {
		if (c.get() == f) {
			return;
		}
		for (a_3<T> pd : c.getAndSet(f)) {
			pd.e();
		}
	}

	
	@SuppressWarnings("unchecked")
	@Override
	public void onError(Throwable t) {
		b.b.g.b.b_2.a(t, 
				"onError called with null. Null values are generally not allowed in 2.x operators and sources.");
			
		if (c.get() == f) {
			b.b.i.a_2.b(t);
			return;
		}
		
		// Must be set before the swap below, or a subscriber that sees f could miss the error and
		// complete instead.
		d = t;
		
		for (a_3<T> pd : c.getAndSet(f)) {
			pd.a(t);
		}
	}

	
	@Override
	public void onNext(T t) {
		b.b.g.b.b_2.a(t, 
		"onNext called with null. Null values are generally not allowed in 2.x operators and sources.");
		
		
		// Iterates a snapshot, so observers added or removed meanwhile don't affect this item.
		for (a_3<T> ps : c.get()) {
			ps.a(t);
		}
	}


	boolean a(a_3<T> ps) {
		for (;;) {
			a_3<T>[] a = c.get();
			if (a == f) {
				return false;
			}
			
			int n = a.length;
			
			@SuppressWarnings("unchecked")
			a_3<T>[] b = new a_3[n + 1];
			System.arraycopy(a, 0, b, 0, n);
			b[n] = ps;
			
			if (c.compareAndSet(a, b)) {
				return true;
			}
		}
	}
	
	
	@Override
	public void a(b.b.d.a_2 d) {
		if (c.get() == f) {
			d.f();
		}
	}
	
	void b(a_3<T> ps) {
		for (;;) {
			a_3<T>[] a = c.get();
			if (a == f || a == g) {
				return;
			}
			
			int n = a.length;
			int j = -1;
			
			for (int i = 0; i < n; i++) {
				if (a[i] == ps) {
					j = i;
					break;
				}
			}
			
			if (j < 0) {
				return;
			}
			
			a_3<T>[] b;
			
			if (n == 1) {
				b = g;
			} else {
				// Example: n = 3, j = 1 copies a[0], then a[2] into b[1].
				b = new a_3[n - 1];
				System.arraycopy(a, 0, b, 0, j);
				System.arraycopy(a, j + 1, b, j, n - j - 1);
			}
			
			if (c.compareAndSet(a, b)) {
				return;
			}
		}
	}
	
	// Handle of one observer; the flag is set once the observer has been disposed.
	static final class a_3<T> extends AtomicBoolean implements b.b.d.a_2 {

		final c_2<? super T> c;
		final a_2<T> d;
		
		a_3(c_2<? super T> c, a_2<T> d) {
			this.c = c;
			this.d = d;
		}
		
		public void a(T t) {
			if (!get()) {
				c.onNext(t);
			}
		}
		
		public void a(Throwable t) {
			if (get()) {
				b.b.i.a_2.b(t);
			} else {
				c.onError(t);
			}
		}
				
		public void e() {
			if (!get()) {
				c.onComplete();
			}
		}
		
		@Override
		public void f() {
			if (compareAndSet(false, true)) {
				d.b(this);
			}
		}

		@Override
		public boolean g() {
			return get();
		}
		
	}
}
