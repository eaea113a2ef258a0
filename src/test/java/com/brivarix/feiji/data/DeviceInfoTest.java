/*
 * Builds a bare Activity and constructs a DeviceInfo with it before each test, after which the
 * static getters and savers work against files under the activity's files directory.
 * ResponseParser stores a serial only from a success answer. setClientSn keeps the first serial
 * and writes it XOR-ciphered. saveFeeModel overwrites its file, and the getters return meta-data
 * defaults until a save writes a value.
 */
package com.brivarix.feiji.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The object is dropped; only the construction's effect on the static methods matters.
        new DeviceInfo(activity);
    }

    @Test
    public void parserStoresSerialOnlyFromSuccess() throws Exception {
        ResponseParser parser = new ResponseParser();
        // An error answer returns false even when it carries a customsn, and no serial is stored.
        assertFalse(parser.parseResponse(new JSONObject("{\"type\":\"data_received_error\",\"customsn\":\"8\"}")));
        assertTrue(parser.parseResponse(new JSONObject("{\"type\":\"data_received_success\"}")));
        // A success without customsn leaves the default "0".
        assertEquals("0", DeviceInfo.getClientSn());
        assertTrue(parser.parseResponse(new JSONObject("{\"type\":\"data_received_success\",\"customsn\":\"42\"}")));
        assertEquals("42", DeviceInfo.getClientSn());
    }

    @Test
    public void firstSerialKeptAndFilesHoldXorText() throws Exception {
        DeviceInfo.setClientSn("17");
        DeviceInfo.setClientSn("18");
        // Once a serial exists, a second set is ignored.
        assertEquals("17", DeviceInfo.getClientSn());
        String onDisk = new String(Files.readAllBytes(new File(activity.getFilesDir(), "record_clientsn.txt").toPath()));
        // The file does not hold the plain serial, but encrypting it again with the same key gives
        // it back, because XOR with a key undoes itself.
        assertNotEquals("17", onDisk);
        assertEquals("17", XorCipher.encrypt(onDisk, "(#)!@&$^*%"));
        // The fee model file is overwritten, not kept.
        DeviceInfo.saveFeeModel("5");
        DeviceInfo.saveFeeModel("6");
        assertEquals("6", DeviceInfo.loadFeeModel());
    }

    @Test
    public void metaDataFillsInUntilAFileHoldsAValue() {
        assertEquals("0", DeviceInfo.getAppStandard());
        // Defaults before any save: getMoreGame gives 1 while the others give 0.
        assertEquals("1", DeviceInfo.getMoreGame());
        assertEquals("0", DeviceInfo.getPayAppSn());
        assertEquals("0", DeviceInfo.getProduceSn());
        assertEquals("0", DeviceInfo.getChannelSn());
        assertEquals("1.0", DeviceInfo.getVersionInfo());
        DeviceInfo.saveAppStandard("3");
        assertEquals("3", DeviceInfo.getAppStandard());
        assertEquals("the more-games flag is not the app standard", "1", DeviceInfo.getMoreGame());
    }
}
