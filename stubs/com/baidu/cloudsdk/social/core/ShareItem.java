// Replacement for the outside share SDK (not served): the networks (media types) it knows.
package com.baidu.cloudsdk.social.core;

import java.util.Locale;

public enum ShareItem {
    BAIDU, SINAWEIBO, QQWEIBO, RENREN, KAIXIN, QZONE;

    /** The lower-case name, as the SDK's tables and views key the networks. */
    @Override
    public String toString() {
        return name().toLowerCase(Locale.US);
    }

    /** The network named by toString(); an unknown name throws IllegalArgumentException. */
    public static ShareItem fromString(String type) {
        return valueOf(type.toUpperCase(Locale.US));
    }
}
