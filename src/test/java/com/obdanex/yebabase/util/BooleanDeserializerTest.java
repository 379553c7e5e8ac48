/*
 * Checks that BooleanDeserializer, registered for primitive boolean, reads 1 and "1" as true, "0"
 * as false, and JSON true as true.
 */
package com.obdanex.yebabase.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BooleanDeserializerTest {

    static class Flags {
        boolean a;
        boolean b;
        boolean c;
        boolean d;
    }

    @Test
    public void numbersStringsAndBooleansAllRead() {
        // Only boolean.class is registered, so Boolean fields would still use Gson's own adapter.
        Gson gson = new GsonBuilder().registerTypeAdapter(boolean.class, new BooleanDeserializer()).create();

        Flags flags = gson.fromJson("{\"a\":1,\"b\":\"0\",\"c\":true,\"d\":\"1\"}", Flags.class);

        assertTrue(flags.a);
        assertFalse(flags.b);
        assertTrue(flags.c);
        assertTrue(flags.d);
    }
}
