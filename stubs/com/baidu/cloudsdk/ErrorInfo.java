// Replacement for the outside share SDK (not served): why a call failed.
package com.baidu.cloudsdk;

public class ErrorInfo extends Exception {

    public ErrorInfo(String message) {
        super(message);
    }
}
