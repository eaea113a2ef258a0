/*
 * Base holding the text buffer that ReportBuilder fills; it stays null until reset is called.
 */
package com.brivarix.feiji.data;

public class ReportBuffer {
    public StringBuffer buffer;
}
