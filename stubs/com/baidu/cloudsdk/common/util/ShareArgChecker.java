// Replacement for the outside share SDK (not served): argument checks.
package com.baidu.cloudsdk.common.util;

public class ShareArgChecker {

    /** Throws IllegalArgumentException naming the argument when it is null. */
    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new IllegalArgumentException(name + " must not be null");
        }
    }
}
