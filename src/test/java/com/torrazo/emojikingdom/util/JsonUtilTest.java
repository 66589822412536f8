/*
 * Pins the fallbacks of JsonUtil's readers on one object that holds each awkward case: numbers,
 * null, a boolean, numeric and non-numeric strings, and an object where an array is expected.
 */
package com.torrazo.emojikingdom.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The readers every screen parses server replies with: missing keys, nulls and wrong types. */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

    @Test
    public void readersFallBackOnMissingNullAndWrongTypes() throws Exception {
        JSONObject json = new JSONObject(
                "{\"id\":7,\"time\":1700000000000,\"price\":1.5,\"name\":\"cat\",\"gone\":null,\"num\":\"12\",\"bad\":\"x\",\"list\":{},\"fav\":true}");

        assertEquals("7", JsonUtil.optString(json, "id"));
        assertEquals("cat", JsonUtil.optString(json, "name"));
        // optString gives numbers as text, but gives "" for null, missing keys, booleans and a
        // null object.
        assertEquals("1700000000000", JsonUtil.optString(json, "time"));
        assertEquals("1.5", JsonUtil.optString(json, "price"));
        assertEquals("", JsonUtil.optString(json, "gone"));
        assertEquals("", JsonUtil.optString(json, "missing"));
        assertEquals("", JsonUtil.optString(json, "fav"));
        assertEquals("", JsonUtil.optString(null, "id"));

        // optInt parses a numeric string and gives 0 for text that is not a number or a missing
        // key.
        assertEquals(12, JsonUtil.optInt(json, "num"));
        assertEquals(0, JsonUtil.optInt(json, "bad"));
        assertEquals(0, JsonUtil.optInt(json, "missing"));

        // The container readers return null when the value has another type.
        assertNull(JsonUtil.optJSONArray(json, "list"));
        assertNull(JsonUtil.optJSONObject(json, "name"));
        assertEquals(true, JsonUtil.optBoolean(json, "fav"));
        assertFalse(JsonUtil.optBoolean(json, "missing"));
    }
}
