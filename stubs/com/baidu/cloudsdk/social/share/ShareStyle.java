// Replacement for the outside share SDK (not served): the looks of the share panel.
package com.baidu.cloudsdk.social.share;

public enum ShareStyle {
    DEFAULT, IOSLIKE
}
