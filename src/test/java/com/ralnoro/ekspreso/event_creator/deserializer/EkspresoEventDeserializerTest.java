/*
 * Checks how the registered EkspresoEventDeserializer turns JSON into an EkspresoEventObject. A
 * plain event and one nested under ekspreso_event must give the same values. JSON with no event
 * field becomes a raw event that carries its text in event_info. SMS recipients are rewritten to
 * E.164, and numbers that do not parse are dropped with a message on standard error.
 */
package com.ralnoro.ekspreso.event_creator.deserializer;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralnoro.ekspreso.event_creator.model.EkspresoEventObject;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.jupiter.api.Test;

class EkspresoEventDeserializerTest {

    /**
     * Built once and shared by every test; it keeps no per-test state.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(EkspresoEventObject.class, new EkspresoEventDeserializer()).create();

    private static EkspresoEventObject read(String json) {
        // Turns single quotes into double quotes so the fixtures need no escaping, so no fixture
        // value may contain an apostrophe.
        return GSON.fromJson(json.replace('\'', '"'), EkspresoEventObject.class);
    }

    /**
     * The fixture repeats one failure recipient, lists an email recipient on a domain that is not
     * accepted, and writes the notification type in mixed case; the assertions below rely on each
     * of these.
     */
    private static final String EVENT = "{'event_namespace':'ns','event_source':'portal','event_user':'ann',"
            + "'event_group':'web','event_type':'login','event_datetime':'2021-01-15T14:30:00.000Z',"
            + "'event_expire_timestamp':'2021-02-15T14:30:00.000Z','is_private_event':'TRUE',"
            + "'failure_notification_recipients':['ops@alpha-corp.example','ops@alpha-corp.example'],"
            + "'event_info':{'order':'7'},'event_notifications':[{'notificationType':'Email','subject':'Hi',"
            + "'to_recipients':['ann@beta-soft.example','ann@other.example']}]}";

    @Test
    void readsAnEventWrappedOrNot() {
        // The same fixture is read bare and wrapped, and both reads must give identical values.
        for (String json : List.of(EVENT, "{'ekspreso_event':" + EVENT + "}")) {
            EkspresoEventObject e = read(json);
            assertEquals(List.of("ns", "portal", "ann", "web", "login", "2021-01-15T14:30:00.000Z", "2021-02-15T14:30:00.000Z"),
                    List.of(e.getEvent_namespace(), e.getEvent_source(), e.getEvent_user(), e.getEvent_group(),
                            e.getEvent_type(), e.getEvent_datetime(), e.getEvent_expire_timestamp()));
            // The string "TRUE" reads as boolean true.
            assertTrue(e.getIs_private_event());
            // The duplicate failure recipient collapses because the getter returns a Set.
            assertEquals(Set.of("ops@alpha-corp.example"), e.getFailure_notification_recipients());
            assertEquals(Map.of("order", "7"), e.getEvent_info());
            assertEquals("Hi", e.getEvent_notifications().get(0).getSubject());
            // Only the address on an accepted domain is kept; the other one is dropped.
            assertEquals(List.of("ann@beta-soft.example"), e.getEvent_notifications().get(0).getTo_recipients());
        }
        // Null event_info and event_notifications come back as an empty map and an empty list, not
        // null, and a missing is_private_event reads as false.
        EkspresoEventObject bare = read("{'event_group':'web','event_type':'login','event_info':null,'event_notifications':null}");
        assertFalse(bare.getIs_private_event());
        assertEquals(Map.of(), bare.getEvent_info());
        assertEquals(List.of(), bare.getEvent_notifications());
    }

    @Test
    void readsARawEventWhenNoEventFieldIsSet() {
        // With none of the event fields present, the group and type take fixed raw values and
        // "text" is stored under event_text. The expire timestamp is kept, and a datetime is
        // filled in.
        EkspresoEventObject e = read("{'text':'disk full','event_expire_timestamp':'2021-02-15T14:30:00.000Z'}");
        assertEquals(List.of("ekspreso-raw", "ekspreso-raw-event"), List.of(e.getEvent_group(), e.getEvent_type()));
        assertEquals(Map.of("event_text", "disk full"), e.getEvent_info());
        assertEquals("2021-02-15T14:30:00.000Z", e.getEvent_expire_timestamp());
        assertNotNull(e.getEvent_datetime());

        // An event_user given as an empty string does not count as set, so the whole wrapped
        // object is stored as compact JSON text under event_text.
        assertEquals(Map.of("event_text", "{\"level\":3,\"event_user\":\"\"}"),
                read("{'ekspreso_event':{'level':3,'event_user':''}}").getEvent_info());
    }

    @Test
    void convertsSmsRecipientsAndDropsUnsupportedOnes() {
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Captures System.err to read the rejection message; the finally block restores it even if
        // the read throws, so later tests are unaffected.
        System.setErr(new PrintStream(captured, true));
        EkspresoEventObject e;
        try {
            e = read("{'event_group':'web','event_type':'alert','event_notifications':[{'notificationType':'SMS',"
                    + "'to_recipients':['(201) 555-0123','12','201.555.0142']}]}");
        } finally {
            System.setErr(err);
        }
        // Numbers without a country code are read as US numbers, so both formatted inputs become
        // +1 numbers in their original order, and "12" is removed.
        assertEquals(List.of("+12015550123", "+12015550142"), e.getEvent_notifications().get(0).getTo_recipients());
        assertTrue(captured.toString().contains("12 is not a supported phone number format."), captured.toString());
    }
}
