/*
 * Builds flat JSON objects of string pairs, hiding the checked exceptions of JSONStringer.
 */
package com.brivarix.feiji.data;

import org.json.JSONStringer;

public class JsonBuilder {
    private JSONStringer stringer = new JSONStringer();

    public void startObject() {
        try {
            this.stringer.object();
        } catch (Exception e) {
        }
    }

    /**
     * Values are always written as JSON strings; a call out of order is silently ignored instead
     * of raising.
     */
    public void putPair(String key, String value) {
        try {
            this.stringer.key(key);
            this.stringer.value(value);
        } catch (Exception e) {
        }
    }

    public void endObject() {
        try {
            this.stringer.endObject();
        } catch (Exception e) {
        }
    }

    @Override
    public String toString() {
        return this.stringer.toString();
    }
}
