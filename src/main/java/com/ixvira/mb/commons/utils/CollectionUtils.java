/*
 * Small helpers: a varargs list builder and a null-safe emptiness check.
 */
package com.ixvira.mb.commons.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class CollectionUtils {

    public static <T> List<T> asList(T... t) {
        // Returns a growable ArrayList, unlike the fixed-size Arrays.asList, and no arguments give
        // an empty list.
        List<T> result = new ArrayList<T>();
        Collections.addAll(result, t);
        return result;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.size() == 0;
    }

}
