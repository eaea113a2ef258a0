// Replacement for the outside share SDK (not served): whether a network may be shared to.
package com.baidu.cloudsdk.social.core;

public class ShareStatus {

    private final boolean enabled;

    ShareStatus(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
