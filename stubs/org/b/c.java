// Stands in for the scrambled logger factory org.b.c (a logging library).
package org.b;

public final class c {
    public static b_2 a(Class<?> cls) { return new b_2(cls.getSimpleName()); }
}
