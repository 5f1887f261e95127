/*
 * Checks that ekStringify turns every scalar into a string, writes JSON null as the "__ek_null__"
 * marker and leaves out nulls at excluded paths, and that prettyJson keeps nulls as written.
 */
package com.ralnoro.ekspreso.event_creator.utilities;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class JsonUtilitiesTest {

    @Test
    void stringifiesEveryScalar() throws Exception {
        // The number keeps its written form, so 1.50 becomes "1.50", and the top-level
        // event_expire_timestamp null disappears when no exclusion list has been set.
        String json = "{\"a\":1.50,\"b\":[true,null,\"x\"],\"c\":{\"d\":-2},\"event_expire_timestamp\":null}";
        assertEquals("{\"a\":\"1.50\",\"b\":[\"true\",\"__ek_null__\",\"x\"],\"c\":{\"d\":\"-2\"}}",
                new JsonUtilities().ekStringify(json));
    }

    @Test
    void dropsNullsOnlyAtExcludedPaths() throws Exception {
        JsonUtilities utilities = new JsonUtilities();
        // The expected output keeps event_expire_timestamp as the marker, so the list given here
        // replaces the default exclusion rather than adding to it.
        utilities.setExcludeIfNull(List.of("$.c.d"));
        assertEquals("{\"c\":{\"e\":\"1\"},\"event_expire_timestamp\":\"__ek_null__\",\"f\":\"__ek_null__\"}",
                utilities.ekStringify("{\"c\":{\"d\":null,\"e\":1},\"event_expire_timestamp\":null,\"f\":null}"));
    }

    @Test
    void prettyPrintsWithNullsKept() {
        assertEquals("{\n  \"a\": null,\n  \"b\": [\n    1\n  ]\n}", JsonUtilities.prettyJson("{\"a\":null,\"b\":[1]}"));
    }
}
