// Replacement for the outside share SDK (not served): how the share panel's icon pages look.
package com.baidu.cloudsdk.social.share.dialog;

public class IconPanelConfig {

    /** Height in pixels of the icon pages; it sets how many rows of icons a page holds. */
    public int panelHeight;
    /** Height in pixels of the page indicator row below the pages. */
    public int indicatorHeight;
    public int textColor;
    /** Whether the icon names get a one-pixel shadow in shadowColor. */
    public boolean textShadow;
    public int shadowColor;
    /** Image keys (ShareManager.getImage) of the indicator dot for the page shown and the others. */
    public String currentPageIcon;
    public String otherPageIcon;
}
