/*
 * Checks a server reply and stores the returned customer serial as the client serial.
 */
package com.brivarix.feiji.data;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
    String customSn = null;

    String type = null;

    /**
     * Returns false only when type differs from data_received_success; a missing field is
     * swallowed and still yields true.
     */
    public boolean parseResponse(JSONObject json) {
        try {
            this.type = json.getString("type");
            if (!this.type.equals("data_received_success")) {
                return false;
            }
            this.customSn = json.getString("customsn");
            DeviceInfo.setClientSn(this.customSn);
        } catch (JSONException e) {
        }
        return true;
    }
}
