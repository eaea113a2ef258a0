/*
 * Builds report text by appending complete JSON objects to the buffer, in the order reset, begin,
 * addField calls, end, getResult.
 */
package com.brivarix.feiji.data;

public class ReportBuilder extends ReportBuffer {
    JsonBuilder json = null;

    public void reset() {
        this.buffer = null;
        this.buffer = new StringBuffer();
    }

    public void addField(String key, String value) {
        try {
            this.json.putPair(key, value);
        } catch (Exception e) {
        }
    }

    public void begin() {
        this.json = null;
        this.json = new JsonBuilder();
        this.json.startObject();
    }

    /**
     * Each begin and end cycle appends one more object, so repeated cycles concatenate objects in
     * the same buffer.
     */
    public void end() {
        this.json.endObject();
        this.buffer.append(this.json.toString());
    }

    public void clear() {
        this.buffer = null;
        this.json = null;
    }

    public String getResult() {
        return this.buffer.toString();
    }
}
