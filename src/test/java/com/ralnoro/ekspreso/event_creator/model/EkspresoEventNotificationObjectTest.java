/*
 * Checks that addToNotification_trigger_list groups subscriptions under one entry per user name
 * and ignores a repeat of the same subscription for the same user. Users keep the order in which
 * they were first added. A helper flattens the lists into rows so that grouping and order can be
 * compared in one assertion. The same rows must survive toJson and a read back through the
 * deserializer.
 */
package com.ralnoro.ekspreso.event_creator.model;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnoro.ekspreso.event_creator.deserializer.EkspresoEventDeserializer;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class EkspresoEventNotificationObjectTest {

    /**
     * Emits one row per subscription as user, id, view URL and description, walking users and then
     * their subscriptions in list order.
     */
    private static List<List<String>> triggers(EkspresoEventNotificationObject note) {
        List<List<String>> rows = new ArrayList<>();
        for (SubscriptionTriggerList list : note.getNotification_trigger_list()) {
            for (TriggerListSubscriptionInfoObject s : list.getMatched_subscriptions()) {
                rows.add(List.of(list.getUser_name(), s.getSubscription_id(), s.getSubscription_view_url(),
                        s.getSubscription_description()));
            }
        }
        return rows;
    }

    @Test
    void triggersAreListedPerUserAndCarriedInTheEventJson() {
        EkspresoEventNotificationObject note = new EkspresoEventNotificationObject();
        note.addToNotification_trigger_list("ann", "s1", "http://view/1", "Sales");
        note.addToNotification_trigger_list("bob", "s1", "http://view/1", "Sales");
        // Repeats the first call exactly; the expected rows show it adds nothing.
        note.addToNotification_trigger_list("ann", "s1", "http://view/1", "Sales");
        note.addToNotification_trigger_list("ann", "s2", "http://view/2", "Stock");

        assertEquals(2, note.getNotification_trigger_list().size());
        // ann's second subscription joins her existing entry, so bob's row comes last even though
        // bob was added before it.
        List<List<String>> expected = List.of(List.of("ann", "s1", "http://view/1", "Sales"),
                List.of("ann", "s2", "http://view/2", "Stock"), List.of("bob", "s1", "http://view/1", "Sales"));
        assertEquals(expected, triggers(note));

        // The datetime is set to the epoch so the event has a fixed value before it is serialized.
        EkspresoEventObject event = new EkspresoEventObject.Builder("g", "t").build();
        event.setEvent_datetime(0L);
        event.addToEventNotifications(note);
        // Index 1 of the trigger list is bob's entry, because ann's entry was created first.
        JsonObject list = JsonParser.parseString(event.toJson()).getAsJsonObject().getAsJsonArray("event_notifications")
                .get(0).getAsJsonObject().getAsJsonArray("notification_trigger_list").get(1).getAsJsonObject();
        assertEquals("bob", list.get("user_name").getAsString());
        // JsonParser.parseString is lenient, so the expected array can use unquoted keys and
        // single quotes.
        assertEquals(JsonParser.parseString(
                "[{subscription_id:'s1',subscription_view_url:'http://view/1',subscription_description:'Sales'}]"),
                list.get("matched_subscriptions"));

        // note is the same object the event holds, so this recipient appears in the JSON that is
        // read back below.
        note.setTo_recipients("ann@alpha-corp.example");
        EkspresoEventObject read = new GsonBuilder()
                .registerTypeAdapter(EkspresoEventObject.class, new EkspresoEventDeserializer()).create()
                .fromJson(event.toJson(), EkspresoEventObject.class);
        assertEquals(expected, triggers(read.getEvent_notifications().get(0)));
    }
}
