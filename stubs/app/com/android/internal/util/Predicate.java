// Stand-in for the host's hidden com.android.internal.util.Predicate: Fresco 1.3.0 calls it, the SDK 35 host no longer holds it.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
