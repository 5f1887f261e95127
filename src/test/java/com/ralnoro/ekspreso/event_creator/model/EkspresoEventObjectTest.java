/*
 * Exercises EkspresoEventObject from start to end. The builder rejects a missing group or type.
 * Every datetime overload stores a UTC string, and null or bad input is handled differently for
 * the event time and the expire time. event_info, notifications and failure recipients are each
 * built up step by step, and the JSON output leaves out nulls. Kafka sends go to a broker named by
 * system properties. The send tests need a broker reachable at localhost:9092, and an @AfterEach
 * hook clears those properties so one test's settings never reach the next.
 */
package com.ralnoro.ekspreso.event_creator.model;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.*;
import java.util.function.Supplier;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.producer.RecordMetadata;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class EkspresoEventObjectTest {

    /**
     * Local zone for wall-clock inputs; in winter it is five hours behind UTC, so 09:30 there is
     * 14:30Z.
     */
    private static final String NY = "America/New_York";

    /**
     * Returns a fresh event for each call, because the tests mutate it.
     */
    private static EkspresoEventObject event() {
        return new EkspresoEventObject.Builder("web", "login").event_source("portal").event_user("ann").build();
    }

    @AfterEach
    void clearKafkaProperties() {
        System.clearProperty(EkspresoEventObject.PROP_KAFKA_SERVERS);
        System.clearProperty(EkspresoEventObject.PROP_KAFKA_HOST);
        System.clearProperty(EkspresoEventObject.PROP_KAFKA_TOPIC);
    }

    @Test
    void builderBuildsEventAndRejectsMissingGroupOrType() {
        EkspresoEventObject e = event();
        assertEquals(List.of("web", "login", "portal", "ann"),
                List.of(e.getEvent_group(), e.getEvent_type(), e.getEvent_source(), e.getEvent_user()));
        // Validation happens in the Builder constructor, so the exception comes before build() is
        // ever called.
        assertThrows(IllegalArgumentException.class, () -> new EkspresoEventObject.Builder(null, "t"));
        assertThrows(IllegalArgumentException.class, () -> new EkspresoEventObject.Builder("g", ""));
    }

    /**
     * Runs the setter and checks that the stored string falls between just before and just after
     * the call. The one-millisecond slack allows for the stored value being cut to milliseconds,
     * which can place it slightly before `before`.
     */
    private static void assertNowFallback(Supplier<String> set) {
        Instant before = Instant.now().minusMillis(1);
        Instant value = Instant.parse(set.get());
        assertFalse(value.isBefore(before) || value.isAfter(Instant.now().plusMillis(1)), value.toString());
    }

    @Test
    void eventDatetimeIsSetAsUtcFromEveryOverload() {
        EkspresoEventObject e = event();
        e.setEvent_datetime("2021-01-15 09:30", NY);
        assertEquals("2021-01-15T14:30:00.000Z", e.getEvent_datetime());
        e.setEvent_datetime(ZonedDateTime.of(2021, 1, 15, 14, 30, 0, 0, ZoneId.of("UTC")));
        assertEquals("2021-01-15T14:30:00.000Z", e.getEvent_datetime());
        // A Date and a long are both read as epoch milliseconds, so 1000L is one second past the
        // epoch.
        e.setEvent_datetime(new Date(0));
        assertEquals("1970-01-01T00:00:00.000Z", e.getEvent_datetime());
        e.setEvent_datetime(1000L);
        assertEquals("1970-01-01T00:00:01.000Z", e.getEvent_datetime());
        // A string that is already UTC is stored unchanged.
        e.setEvent_datetime("2021-01-15T14:30:00.000Z");
        assertEquals("2021-01-15T14:30:00.000Z", e.getEvent_datetime());
    }

    @Test
    void eventDatetimeFallsBackToNowForNullAndKeepsOldValueOnBadString() {
        EkspresoEventObject e = event();
        // The casts choose each overload; every null input falls back to the current time instead
        // of clearing the field.
        assertNowFallback(() -> { e.setEvent_datetime((String) null, NY); return e.getEvent_datetime(); });
        assertNowFallback(() -> { e.setEvent_datetime((ZonedDateTime) null); return e.getEvent_datetime(); });
        assertNowFallback(() -> { e.setEvent_datetime((Date) null); return e.getEvent_datetime(); });
        assertNowFallback(() -> { e.setEvent_datetime((Long) null); return e.getEvent_datetime(); });

        // Gives a known value so the check after the failed calls proves they left it alone.
        e.setEvent_datetime(0L);
        assertThrows(IllegalArgumentException.class, () -> e.setEvent_datetime("not a date", NY));
        // An unknown zone id is rejected with the same exception type as an unreadable date.
        assertThrows(IllegalArgumentException.class, () -> e.setEvent_datetime("2021-01-15", "Nowhere/City"));
        assertEquals("1970-01-01T00:00:00.000Z", e.getEvent_datetime());
    }

    @Test
    void expireTimestampIsSetClearedAndRejectsBadStrings() {
        EkspresoEventObject e = event();
        e.setEvent_expire_timestamp("2021-01-15 09:30", NY);
        assertEquals("2021-01-15T14:30:00.000Z", e.getEvent_expire_timestamp());
        e.setEvent_expire_timestamp(ZonedDateTime.of(2021, 1, 15, 14, 30, 0, 0, ZoneId.of("UTC")));
        assertEquals("2021-01-15T14:30:00.000Z", e.getEvent_expire_timestamp());
        e.setEvent_expire_timestamp(new Date(0));
        assertEquals("1970-01-01T00:00:00.000Z", e.getEvent_expire_timestamp());
        e.setEvent_expire_timestamp(1000L);
        assertEquals("1970-01-01T00:00:01.000Z", e.getEvent_expire_timestamp());
        e.setEvent_expire_timestamp("2021-01-15T14:30:00.000Z");
        assertEquals("2021-01-15T14:30:00.000Z", e.getEvent_expire_timestamp());

        // A bad string throws and keeps the earlier value.
        assertThrows(IllegalArgumentException.class, () -> e.setEvent_expire_timestamp("soon", NY));
        assertEquals("2021-01-15T14:30:00.000Z", e.getEvent_expire_timestamp());

        // Unlike event_datetime, a null expire timestamp clears the field.
        e.setEvent_expire_timestamp((String) null, NY);
        assertNull(e.getEvent_expire_timestamp());
        for (Runnable clear : List.<Runnable>of(() -> e.setEvent_expire_timestamp((Date) null),
                () -> e.setEvent_expire_timestamp((Long) null), () -> e.setEvent_expire_timestamp((ZonedDateTime) null))) {
            // Sets a value again before each null overload, so each clear is seen on its own.
            e.setEvent_expire_timestamp(0L);
            clear.run();
            assertNull(e.getEvent_expire_timestamp());
        }
    }

    @Test
    void eventInfoTakesPairsObjectsAndArrays() {
        EkspresoEventObject e = event();
        e.populateEventInfoWithStringValues("a", "1", "b", "2");
        e.addObjectToEventInfo("order", "id", "7");
        // Merges into the existing "order" map: id goes from 7 to 8 and total is added.
        e.addObjectToEventInfo("order", "total", "9.50", "id", "8");
        e.addArrayOfObjectsToEventInfo("items", "sku", "x");
        // Each call appends one more map to the "items" list, giving two entries.
        e.addArrayOfObjectsToEventInfo("items", "sku", "y");
        assertEquals(Map.of("a", "1", "b", "2", "order", Map.of("id", "8", "total", "9.50"),
                "items", List.of(Map.of("sku", "x"), Map.of("sku", "y"))), e.getEvent_info());

        HashMap<String, Object> replaced = new HashMap<>(Map.of("k", "v"));
        e.setEvent_info(replaced);
        assertEquals(replaced, e.getEvent_info());
    }

    @Test
    void eventInfoRejectsOddCountsAndStaysUntouched() {
        EkspresoEventObject e = event();
        e.addObjectToEventInfo("order", "id", "7");
        e.addArrayOfObjectsToEventInfo("items", "sku", "x");
        // The copy is shallow, so it shares the items list; the size check at 374 is what proves
        // the list did not grow.
        Map<String, Object> before = new HashMap<>(e.getEvent_info());
        // Each call gets an odd number of key and value strings and must fail without changing
        // event_info.
        assertThrows(IllegalArgumentException.class, () -> e.populateEventInfoWithStringValues("a", "1", "b"));
        assertThrows(IllegalArgumentException.class, () -> e.addObjectToEventInfo("order", "id"));
        assertThrows(IllegalArgumentException.class, () -> e.addArrayOfObjectsToEventInfo("items", "sku"));
        assertEquals(before, e.getEvent_info());
        assertEquals(1, ((List<?>) e.getEvent_info().get("items")).size());
    }

    @Test
    void notificationsAreAddedFromFieldsObjectsAndMaps() {
        EkspresoEventObject e = event();
        // Template, subject, sender and reply address come first; the remaining arguments become
        // the to-recipients.
        e.addToEventNotifications("welcome", "Hi", "from@x", "reply@x", "a@x", "b@x");
        EkspresoEventNotificationObject note = e.getEvent_notifications().get(0);
        assertEquals(List.of("welcome", "Hi", "from@x", "reply@x"), List.of(note.getNotification_template_name(),
                note.getSubject(), note.getSender_address(), note.getReply_address()));
        assertEquals(List.of("a@x", "b@x"), note.getTo_recipients());
        EkspresoEventNotificationObject own = new EkspresoEventNotificationObject();
        e.addToEventNotifications(own);
        // The object passed in is stored by reference, not copied.
        assertSame(own, e.getEvent_notifications().get(1));

        // Replaces the notification list. "a, b ,c" is split at commas with the spaces trimmed,
        // and the results below show two notifications, one with those recipients and template
        // "tpl" and one with no recipients and an empty template name.
        e.setEvent_notifications(new HashMap<>(Map.of("recipients", "a, b ,c", "notification_template", "tpl", "other", "x")));
        assertEquals(2, e.getEvent_notifications().size());
        Set<List<String>> recipientLists = new HashSet<>();
        Set<String> templates = new HashSet<>();
        for (EkspresoEventNotificationObject n : e.getEvent_notifications()) {
            recipientLists.add(n.getTo_recipients());
            templates.add(n.getNotification_template_name());
        }
        // Compared as sets because this test fixes no order for the two notifications.
        assertEquals(Set.of(List.of("a", "b", "c"), List.of()), recipientLists);
        assertEquals(Set.of("tpl", ""), templates);
    }

    @Test
    void failureRecipientsDropDuplicates() {
        EkspresoEventObject e = event();
        e.setFailure_notification_recipients(new ArrayList<>(List.of("a@x", "b@x", "a@x")));
        assertEquals(Set.of("a@x", "b@x"), e.getFailure_notification_recipients());
        // A second call replaces the set rather than adding to it, and duplicate arguments still
        // collapse.
        e.setFailure_notification_recipients("c@x", "c@x");
        assertEquals(Set.of("c@x"), e.getFailure_notification_recipients());
    }

    @Test
    void jsonUsesFieldNamesAndLeavesOutNulls() {
        EkspresoEventObject e = event();
        // With the datetime set and no namespace or expire timestamp, those two null fields are
        // absent from the nine expected keys, while empty collections and the boolean are still
        // written.
        e.setEvent_datetime(0L);
        e.populateEventInfoWithStringValues("a", "1");
        JsonObject json = JsonParser.parseString(e.toJson()).getAsJsonObject();
        assertEquals(Set.of("event_source", "event_user", "event_group", "event_type", "event_datetime",
                "failure_notification_recipients", "is_private_event", "event_info", "event_notifications"), json.keySet());
        assertEquals("login", json.get("event_type").getAsString());
        assertEquals("1", json.getAsJsonObject("event_info").get("a").getAsString());

        String pretty = e.toPrettyJson();
        // Pretty output puts each field on its own line with two-space indentation, and it parses
        // to the same object as the compact form.
        assertTrue(pretty.contains("\n  \"event_source\": \"portal\""), pretty);
        assertEquals(json, JsonParser.parseString(pretty));
    }

    /**
     * Assigns the consumer straight to the record's partition and seeks to its offset, so no
     * consumer group is needed and the first record polled is the one just sent. It polls in 500
     * ms steps for up to 30 seconds and fails if nothing arrives.
     */
    private static String readBack(RecordMetadata sent) {
        Properties props = new Properties();
        props.put("bootstrap.servers", "localhost:9092");
        props.put("key.deserializer", StringDeserializer.class.getName());
        props.put("value.deserializer", StringDeserializer.class.getName());
        try (KafkaConsumer<String, String> consumer = new KafkaConsumer<>(props)) {
            TopicPartition partition = new TopicPartition(sent.topic(), sent.partition());
            consumer.assign(List.of(partition));
            consumer.seek(partition, sent.offset());
            long deadline = System.currentTimeMillis() + 30000;
            while (System.currentTimeMillis() < deadline) {
                for (ConsumerRecord<String, String> record : consumer.poll(Duration.ofMillis(500))) {
                    return record.value();
                }
            }
        }
        return fail("record not read back");
    }

    @Test
    void sendToKafkaDeliversTheJsonToTheTopic() throws Exception {
        // A new topic name on each run keeps records from earlier runs out of the check.
        String topic = "ekspreso-test-" + System.nanoTime();
        System.setProperty(EkspresoEventObject.PROP_KAFKA_TOPIC, topic);
        EkspresoEventObject e = event();
        e.setEvent_datetime(0L);

        System.setProperty(EkspresoEventObject.PROP_KAFKA_SERVERS, "localhost:9092");
        // get() waits for the broker to acknowledge, so the metadata holds the real topic,
        // partition and offset.
        RecordMetadata sent = e.sendToKafka().get();
        assertEquals(topic, sent.topic());
        assertEquals(e.toJson(), readBack(sent));

        System.clearProperty(EkspresoEventObject.PROP_KAFKA_SERVERS);
        // With the server list cleared, the host property alone is enough to reach the same
        // broker.
        System.setProperty(EkspresoEventObject.PROP_KAFKA_HOST, "localhost");
        e.setEvent_user("bob");
        assertEquals(e.toJson(), readBack(e.sendToKafka().get()));
    }

    @Test
    void sendToKafkaRefusesEmptyGroupTypeOrNoServer() {
        EkspresoEventObject e = event();
        // With no server property, sendToKafka throws at once instead of returning a future that
        // fails later.
        assertThrows(IllegalStateException.class, e::sendToKafka);
        System.setProperty(EkspresoEventObject.PROP_KAFKA_SERVERS, "localhost:9092");
        // Even with a server set, an empty group or a null type is refused.
        e.setEvent_group("");
        assertThrows(IllegalStateException.class, e::sendToKafka);
        e.setEvent_group("web");
        e.setEvent_type(null);
        assertThrows(IllegalStateException.class, e::sendToKafka);
    }

    @Test
    void printsEveryTimeZoneOnALine() {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try {
            EkspresoEventObject.printAvailableTimeZones();
        } finally {
            // Restores standard output in finally so a failure does not leave it redirected.
            System.setOut(out);
        }
        List<String> lines = captured.toString().lines().toList();
        // Set equality shows that every zone id is printed, and the size check shows that each
        // appears on exactly one line.
        assertEquals(ZoneId.getAvailableZoneIds(), new HashSet<>(lines));
        assertEquals(ZoneId.getAvailableZoneIds().size(), lines.size());
    }
}
