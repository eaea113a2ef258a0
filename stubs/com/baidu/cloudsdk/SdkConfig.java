// Replacement for the outside share SDK (not served): its debug switch.
package com.baidu.cloudsdk;

public class SdkConfig {

    /** When true the SDK's callers log the answers they get. */
    public static boolean DEBUG = false;
}
