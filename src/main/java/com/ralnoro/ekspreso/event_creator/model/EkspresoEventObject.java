package com.ralnoro.ekspreso.event_creator.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ralnoro.ekspreso.event_creator.utilities.DateTimeUtilities;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Future;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.clients.producer.RecordMetadata;
import org.apache.kafka.common.serialization.StringSerializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Event payload that is serialized to JSON with Gson and sent as a string to a Kafka topic. Field
 * names are the JSON keys, which is why they are in snake_case.
 */
public class EkspresoEventObject {

    private String event_namespace;
    private String event_source;
    private String event_user;
    private String event_group;
    private String event_type;
    private String event_datetime;
    /**
     * The collections start empty so the add methods can append without null checks. The replacing
     * setters can still store null.
     */
    private HashSet<String> failure_notification_recipients = new HashSet<>();
    private String event_expire_timestamp;
    /**
     * Defaults to false, so the flag is present in the JSON unless it is set to null.
     */
    private Boolean is_private_event = false;
    private HashMap<String, Object> event_info = new HashMap<>();
    private ArrayList<EkspresoEventNotificationObject> event_notifications = new ArrayList<>();

    static Logger log = LoggerFactory.getLogger("EkspresoEventObject");

    // system property for servers list
    public static final String PROP_KAFKA_SERVERS = "ekspreso.kafka.servers";

    // system property for Kafka hostname
    public static final String PROP_KAFKA_HOST = "ekspreso.kafka.host";

    // system property for Kafka port. Default value 9092 if not found
    public static final String PROP_KAFKA_PORT = "ekspreso.kafka.port";

    // system property for Kafka topic. Default value 'ekspreso-event-topic' if not found
    public static final String PROP_KAFKA_TOPIC = "ekspreso.kafka.topic";
    
    // Default Kafka port
    public static final String DEFAULT_KAFKA_PORT = "9092";

    // Default Kafka Authenticated port
    public static final String DEFAULT_KAFKA_AUTH_PORT = "9094";

    // Default Kafka topic
    public static final String DEFAULT_KAFKA_TOPIC = "ekspreso-event-topic";
    
    // constants for Kafka properties values
    public static final String KAFKA_SERVER_KEY = "bootstrap.servers";
    public static final String KAFKA_ACKS_KEY = "acks";
    public static final String KAFKA_ACKS_ALL = "all";
    public static final String KAFKA_KEYSERIALIZER_KEY = "key.serializer";
    public static final String KAFKA_VALUESERIALIZER_KEY = "value.serializer";

    /**
     * Builder class for EkspresoEventObject. Constructor requires event_group and event_type and rest can be set as desired.
     *
     */
    public static class Builder {
        private final String event_group;
        private final String event_type;
        static Logger log = LoggerFactory.getLogger("EkspresoEventObject.Builder");
        private String event_source;
        private String event_user;

        /**
         * Builder for EkspresoEventObject.
         */
        public Builder(String event_group, String event_type) throws IllegalArgumentException {
            super();
            // The null checks come first, so isEmpty is never called on null.
            if ((event_group == null) || (event_type == null) || (event_group.isEmpty() || event_type.isEmpty())) {
                log.error("Invalid event_group '" + event_group + "' and/or event_type '" + event_type + "' during initialization.");
                throw new IllegalArgumentException("event_group and event_type cannot be null or empty.");
            } else {
                this.event_group = event_group;
                this.event_type = event_type;

                log.info("Event '" + event_group + ":" + event_type + "' building.");
            }

        }
        
        /**
         * Set the source on which this event occurred.
         * 
         * @param event_source Event source which triggered this event
         */
        public Builder event_source(String event_source) {
            this.event_source = event_source;
            log.info("adding event_source '" + event_source + "'");
            return this;
        }

        /**
         * Set the user name associated with this event.
         */
        public Builder event_user(String event_user) {
            this.event_user = event_user;
            log.info("adding event_user '" + event_user + "'");
            return this;
        }


        /**
         * Returns the initialized EkspresoEventObject.
         * 
         * 
         * @return created and initialized EkspresoEventObject to be send to Ekspreso
         */
        public EkspresoEventObject build() {
            log.info("Initializing EkspresoEventObject");
            return new EkspresoEventObject(this);
        }

    }

    /**
     * Only the Builder creates instances. Namespace, event_datetime and expiry stay null until
     * their setters are called, and so are left out of the JSON.
     */
    private EkspresoEventObject(Builder builder) {
        event_source = builder.event_source;
        event_user = builder.event_user;
        event_group = builder.event_group;
        event_type = builder.event_type;
    }

    public String getEvent_namespace() {
        return event_namespace;
    }

    /**
     * Set the namespace for the event.
     * 
     * @param event_namespace event_namespace for the event to set.
     */
    public void setEvent_namespace(String event_namespace) {
        this.event_namespace = event_namespace;
    }

    public String getEvent_source() {
        return event_source;
    }

    /**
     * 
     * Set the event source for the event.
     * 
     * @param event_source - Source which triggered the event
     */
    public void setEvent_source(String event_source) {
        this.event_source = event_source;
    }

    public String getEvent_user() {
        return event_user;
    }

    /**
     * Set the event user name.
     * 
     * @param event_user - Indicates user which is associated with the event
     */
    public void setEvent_user(String event_user) {
        this.event_user = event_user;
    }

    /**
     * Event group name.
     * 
     */
    public String getEvent_group() {
        return event_group;
    }

    /**
     * @return eventType Name of event type
     */
    public String getEvent_type() {
        return event_type;
    }

    /**
     * Set the group name this event belongs to. Example - user interactions on Website Application
     * 
     * @param event_group - Group name of this event to be associated with. Example - user interactions on Website Application
     */
    public void setEvent_group(String event_group) {
        this.event_group = event_group;
    }

    /**
     * Set the event type name for this event. Example - Log In Event, Purchase Items
     * 
     * @param event_type - Event type name for this event. Example - Log In Event, Purchase Items
     */
    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public HashSet<String> getFailure_notification_recipients() {
        return failure_notification_recipients;
    }

    public void setFailure_notification_recipients(ArrayList<String> failure_notification_recipients) {
        // Copies into a new set, dropping duplicate recipients. A null list throws
        // NullPointerException from the HashSet constructor.
        this.failure_notification_recipients = new HashSet<>(failure_notification_recipients);
    }

    public void setFailure_notification_recipients(String... failure_notification_recipients) {
        // Duplicates are dropped, and no arguments leaves an empty set.
        HashSet<String> recipients = new HashSet<>();
        for (String recipient : failure_notification_recipients) {
            recipients.add(recipient);
        }
        this.failure_notification_recipients = recipients;
    }

    public String getEvent_expire_timestamp() {
        return event_expire_timestamp;
    }

    /**
     * Set the expiration date for the event. A null value clears the expiration.
     * 
     * @param zdtDate - A ZonedDateTime object can be passed in the parameter
     */
    public void setEvent_expire_timestamp(ZonedDateTime zdtDate) throws IllegalArgumentException {
        if (zdtDate == null) {
            this.event_expire_timestamp = null;
            return;
        }
        try {
            this.event_expire_timestamp = DateTimeUtilities.toEkspresoFormat(zdtDate);
        } catch (IllegalArgumentException iax) {
            log.warn(iax.getClass().getSimpleName() + ": " + iax.getMessage());
            throw iax;
        }
    }

    /**
     * Set the expiration date for the event. A null value clears the expiration.
     * 
     * @param jdkDate - Set the parameter as a JDK Date object
     */
    public void setEvent_expire_timestamp(Date jdkDate) throws IllegalArgumentException {
        if (jdkDate == null) {
            this.event_expire_timestamp = null;
            return;
        }
        try {
            this.event_expire_timestamp = DateTimeUtilities.toUTCString(jdkDate);
        } catch (IllegalArgumentException iax) {
            log.warn(iax.getClass().getSimpleName() + ": " + iax.getMessage());
            throw iax;
        }
    }

    /**
     * Set the expiration date for the event. A null value clears the expiration.
     * 
     * @param event_datetime - A Java milliseconds Long object can be passed in the parameter
     */
    public void setEvent_expire_timestamp(Long event_datetime) throws IllegalArgumentException {
        if (event_datetime == null) {
            this.event_expire_timestamp = null;
            return;
        }
        try {
            this.event_expire_timestamp = DateTimeUtilities.toUTCString(event_datetime);
        } catch (IllegalArgumentException iax) {
            log.warn(iax.getClass().getSimpleName() + ": " + iax.getMessage());
            throw iax;
        }
    }

    /**
     * Set the expiration date for the event. The string is interpreted in the system default time zone.
     * 
     * @param event_datetime - Date-time string in the system default time zone
     */
    public void setEvent_expire_timestamp(String event_datetime) throws IllegalArgumentException {
        // The result depends on the JVM default zone, so the same string gives different UTC
        // values on hosts in different zones.
        setEvent_expire_timestamp(event_datetime, ZoneId.systemDefault().getId());
    }

    /**
     * Set the expiration date for the event. The string is interpreted in the given timeZone. A null value clears the expiration.
     * 
     * @param event_datetime - Date-time string in the given timeZone.
     * @param timeZone Time zone the datetime passed in the parameter is in
     */
    public void setEvent_expire_timestamp(String event_datetime, String timeZone) throws IllegalArgumentException {
        if (event_datetime == null) {
            this.event_expire_timestamp = null;
            return;
        }
        try {
            this.event_expire_timestamp = DateTimeUtilities.ekspresoDateTimeToUTC(event_datetime, timeZone);
        } catch (IllegalArgumentException iax) {
            log.warn(iax.getClass().getSimpleName() + ": " + iax.getMessage());
            throw iax;
        }
    }

    /**
     * Date-time of the event as a UTC string.
     * 
     */
    public String getEvent_datetime() {
        return event_datetime;
    }

    public Boolean getIs_private_event() {
        return is_private_event;
    }

    /**
     * Marks whether this event is private.
     * 
     * @param is_private_event - true for a private event
     */
    public void setIs_private_event(Boolean is_private_event) {
        this.is_private_event = is_private_event;
    }

    /**
     * Additional event information that is shared as part of the event.
     * 
     */
    public HashMap<String, Object> getEvent_info() {
        // Returns the live map, so changes made by the caller go into the sent event.
        return event_info;
    }

    /**
     * Set additional information that is shared as part of the event.
     * This replaces the existing event_info map, losing data added by populateEventInfoWithStringValues, addObjectToEventInfo or addArrayOfObjectsToEventInfo.
     * 
     * @param event_info - Map that replaces the existing event_info
     */
    public void setEvent_info(HashMap<String, Object> event_info) {
        this.event_info = event_info;
    }

    /**
     * Adds flat String key-value pairs to the event information.
     * Arguments are given as key1, value1, key2, value2, ... An odd number of arguments is rejected.
     * Existing entries with the same key are replaced.
     * 
     * @param event_info - key value pairs to be added to the event information
     * @throws IllegalArgumentException if an odd number of strings is passed
     */
    public void populateEventInfoWithStringValues(String... event_info) {
        List<String> ei = Arrays.asList(event_info);
        // The even count guarantees that the pair step below always finds a value. For ("a", "1",
        // "b", "2") the map gains a=1 and b=2. A later duplicate key replaces an earlier one, and
        // no arguments adds nothing.
        if (ei.size() % 2 != 0) {
            throw new IllegalArgumentException("Please enter even number of strings in the key1, value1, key2, value2 format");
        }


        for (int i = 0; i < ei.size(); i++) {
            String key = ei.get(i);
            String value = null;
            // i advances twice per pass, here and in the loop header, so keys are read at even
            // indexes and values at odd ones.
            if (ei.size() > (i + 1)) {
                i++;
                value = ei.get(i);
            }
            addToEventInfo(key, value);
        }
    }

    private void addToEventInfo(String key, Object value) {
        event_info.put(key, value);
    }

    /**
     * Adds an object under objectName to the event information, built from String key value pairs.
     * If an object by the same name is already present, the given key values are added to it and existing keys are replaced.
     * <br>
     * Example:
     * addObjectToEventInfo("objectName", "key1", "value1", "key2", "value2")
     * yields: "event_info" : { "objectName": { "key1":"value1", "key2":"value2" } }<br>
     * 
     * @param objectName - Name of the object in the event_info of EkspresoEventObject.
     * @param event_info - Details of the object given as key value pairs
     * @throws IllegalArgumentException if an odd number of strings is passed
     */
    public void addObjectToEventInfo(String objectName, String... event_info) {
        HashMap<String, String> objectDetails = new HashMap<>();

        List<String> ei = Arrays.asList(event_info);
        // Checked before the existing map is fetched, so an odd count leaves event_info untouched.
        if (ei.size() % 2 != 0) {
            throw new IllegalArgumentException("Please enter even number of strings in the key1, value1, key2, value2 format");
        }

        if (this.event_info.containsKey(objectName)) {
            // An existing entry under objectName must be a HashMap<String, String>, or this cast
            // throws ClassCastException. The stored map is changed in place and put back under the
            // same name.
            objectDetails = (HashMap<String, String>) this.event_info.get(objectName);
        }

        for (int i = 0; i < ei.size(); i++) {
            String key = ei.get(i);
            String value = null;
            if (ei.size() > (i + 1)) {
                i++;
                value = ei.get(i);
            }
            objectDetails.put(key, value);
        }
        addToEventInfo(objectName, objectDetails);
    }

    /**
     * Adds an object, built from String key value pairs, to the array stored under objectName in the event information.
     * The array is created if it does not exist yet.
     * <br>
     * Example:
     * addArrayOfObjectsToEventInfo("objectName", "key1", "value1", "key2", "value2")
     * yields: "event_info" : { "objectName":[ { "key1":"value1", "key2":"value2" } ] }<br>
     * 
     * @param objectName - Name of the array in the event_info of EkspresoEventObject.
     * @param event_info - Details of the object given as key value pairs
     * @throws IllegalArgumentException if an odd number of strings is passed
     */
    public void addArrayOfObjectsToEventInfo(String objectName, String... event_info) {
        HashMap<String, String> objectDetails = new HashMap<>();

        List<String> ei = Arrays.asList(event_info);
        // Checked before anything is built, so an odd count leaves event_info untouched.
        if (ei.size() % 2 != 0) {
            throw new IllegalArgumentException("Please enter even number of strings in the key1, value1, key2, value2 format");
        }

        for (int i = 0; i < ei.size(); i++) {
            String key = ei.get(i);
            String value = null;
            if (ei.size() > (i + 1)) {
                i++;
                value = ei.get(i);
            }
            objectDetails.put(key, value);
        }
        ArrayList<HashMap<String, String>> objectArray = new ArrayList<HashMap<String, String>>();

        if (this.event_info.containsKey(objectName)) {
            // An existing entry under objectName must be an ArrayList of maps, or this cast throws
            // ClassCastException. Each call appends one more object to it.
            objectArray = (ArrayList<HashMap<String, String>>) this.event_info.get(objectName);
        }


        objectArray.add(objectDetails);
        addToEventInfo(objectName, objectArray);
    }

    private void addToEventNotification(EkspresoEventNotificationObject note) {
        this.event_notifications.add(note);
    }

    public ArrayList<EkspresoEventNotificationObject> getEvent_notifications() {
        return event_notifications;
    }

    public void setEvent_notifications(ArrayList<EkspresoEventNotificationObject> event_notifications) {
        this.event_notifications = event_notifications;
    }

    /**
     * Adds event notifications that are related to this event
     * 
     * @param templateName name of the notification template that needs to be triggered for this event
     * @param subject subject of the message to be triggered as part of this event notification
     * @param recipientList list of recipients to be send the notification. Can be multiple
     * @param senderAddress sender address to be set for the notification email
     * @param replyToAddress reply to address to be configured for the notification mail on send
     */
    public void addToEventNotifications(String templateName, String subject, String senderAddress, String replyToAddress, String... recipientList) {
        // Recipients are copied into a new mutable list in the given order, with duplicates kept.
        ArrayList<String> rl = new ArrayList<>(Arrays.asList(recipientList));
        EkspresoEventNotificationObject note = new EkspresoEventNotificationObject();
        note.setNotification_template_name(templateName);
        note.setTo_recipients(rl);
        note.setSender_address(senderAddress);
        note.setReply_address(replyToAddress);
        note.setSubject(subject);
        addToEventNotification(note);
    }

    /**
     * Adds event notifications that are related to this event
     * 
     * @param note event notification object that is required to be added
     */
    public void addToEventNotifications(EkspresoEventNotificationObject note) {
        addToEventNotification(note);
    }

    /**
     * Sets the date-time of the event. If the date cannot be converted, the current UTC time is set instead.
     * 
     * @param zdtDate Date for the event that needs to be passed
     */
    public void setEvent_datetime(ZonedDateTime zdtDate) {
        // Any exception from the conversion, not only IllegalArgumentException, is caught and
        // replaced by the current instant in UTC, so a bad date never reaches the caller.
        try {
            this.event_datetime = DateTimeUtilities.toEkspresoFormat(zdtDate);
        } catch (Exception iax) {
            log.warn("Setting eventDateTime=NOW due to date-time " + iax.getClass().getSimpleName() + ": " + iax.getMessage());
            this.event_datetime = DateTimeUtilities.toEkspresoFormat(ZonedDateTime.now().withZoneSameInstant(DateTimeUtilities.UTC));
        }
    }

    /**
     * Sets the date-time of the event as a UTC string. If the date cannot be converted, the current UTC time is set instead.
     * 
     * @param jdkDate JDK Date of the event
     */
    public void setEvent_datetime(Date jdkDate) {
        // Same fallback as the ZonedDateTime setter: any conversion failure stores the current UTC
        // time.
        try {
            this.event_datetime = DateTimeUtilities.toUTCString(jdkDate);
        } catch (Exception iax) {
            log.warn("Setting eventDateTime=NOW due to date-time " + iax.getClass().getSimpleName() + ": " + iax.getMessage());
            this.event_datetime = DateTimeUtilities.toEkspresoFormat(ZonedDateTime.now().withZoneSameInstant(DateTimeUtilities.UTC));
        }
    }

    /**
     * Sets the date-time of the event as a UTC string. If the value cannot be converted, the current UTC time is set instead.
     * 
     * @param event_datetime time of the event in milliseconds
     */
    public void setEvent_datetime(Long event_datetime) {
        // Same fallback: any conversion failure stores the current UTC time.
        try {
            this.event_datetime = DateTimeUtilities.toUTCString(event_datetime);
        } catch (Exception iax) {
            log.warn("Setting eventDateTime=NOW due to date-time " + iax.getClass().getSimpleName() + ": " + iax.getMessage());
            this.event_datetime = DateTimeUtilities.toEkspresoFormat(ZonedDateTime.now().withZoneSameInstant(DateTimeUtilities.UTC));
        }
    }

    /**
     * Sets the date-time of the event from a string in the system default time zone, see setEvent_datetime(String, String).
     * 
     * @param event_datetime date-time string of the event
     */
    public void setEvent_datetime(String event_datetime) {
        // The result depends on the JVM default zone, so the same string gives different UTC
        // values on hosts in different zones.
        setEvent_datetime(event_datetime, ZoneId.systemDefault().getId());
    }

    /**
     * Sets the date-time of the event from a string in the given time zone, converted to UTC.<br>
     * If the string is null and cannot be converted, the current UTC time is set; an invalid non-null string throws IllegalArgumentException.
     * 
     * @param event_datetime date-time string of the event
     * @param timeZone Time zone id of the string. To obtain all the available timezones, call EkspresoEventObject.printAvailableTimeZones() function
     */
    public void setEvent_datetime(String event_datetime, String timeZone) throws IllegalArgumentException {
        try {
            this.event_datetime = DateTimeUtilities.ekspresoDateTimeToUTC(event_datetime, timeZone);
        } catch (Exception iax) {
            // Only a null string falls back to the current time. A non-null string that fails to
            // convert is rethrown as IllegalArgumentException with the original as cause, and
            // event_datetime keeps its previous value.
            if (event_datetime != null) {
                log.error(iax.getClass().getSimpleName() + ": " + iax.getMessage());
                throw new IllegalArgumentException(iax.getMessage(), iax);
            } else {
                log.warn("Setting eventDateTime=NOW due to date-time " + iax.getClass().getSimpleName() + ": " + iax.getMessage());
                this.event_datetime = DateTimeUtilities.toEkspresoFormat(ZonedDateTime.now().withZoneSameInstant(DateTimeUtilities.UTC));
            }

        }
    }

    /**
     * Replaces the event notifications. Entry "recipients" adds a notification with the comma delimited recipients of its value,
     * entry "notification_template" adds a notification with its value as template name; other entries are ignored.
     * 
     * @param event_notifications HashMap of the event notifications that need to be included
     */
    public void setEvent_notifications(HashMap<String, String> event_notifications) {
        ArrayList<EkspresoEventNotificationObject> eos = new ArrayList<>();

        // Each recognised entry produces its own notification, so a recipients entry and a
        // template entry from the same map end up in two separate objects. Their order follows
        // HashMap iteration order. A null map or a null "recipients" value throws
        // NullPointerException.
        for (Map.Entry<String, String> entry : event_notifications.entrySet()) {
            EkspresoEventNotificationObject eo = new EkspresoEventNotificationObject();
            String key = entry.getKey();
            String value = entry.getValue();

            if (key.equals("recipients")) {
                // The split also trims whitespace around commas: "u1, u2 ,u3" gives ["u1", "u2",
                // "u3"].
                eo.setTo_recipients(new ArrayList<String>(Arrays.asList(value.split("\\s*,\\s*"))));
            } else if (key.equals("notification_template")) {
                eo.setNotification_template_name(value);
            } else {
                continue;
            }

            eos.add(eo);
        }

        this.event_notifications = eos;
    }

    /**
     * Sends the event to Kafka. If a servers list is passed as Java System property -D ekspreso.kafka.servers, it is used as the servers parameter.
     * <br><b>Else</b>,<br>
     * the host name from the system property ekspreso.kafka.host is used together with the port from ekspreso.kafka.port,
     * 9092 if the port is not specified.
     * <br>
     * Topic Name can be set using JVM -D ekspreso.kafka.topic, else "ekspreso-event-topic" is used.
     * 
     * @return Future of the RecordMetadata of the sent record
     * @throws IllegalStateException thrown if the event_group or event_type are empty, or no servers list and no host name is set
     */
    public Future<RecordMetadata> sendToKafka() throws IllegalStateException {
        // check to make sure event_group and event_type is not null
        if ((getEvent_group() == null) || (getEvent_group().length() == 0)) {
            // The Builder rejects a null or empty group and type, but setEvent_group and
            // setEvent_type can still clear them afterwards, so both are checked again before
            // sending.
            throw new IllegalStateException("event_group cannot be null or empty.");
        }

        if ((getEvent_type() == null) || (getEvent_type().length() == 0)) {
            throw new IllegalStateException("event_type cannot be null or empty.");
        }

        String servers = null; //Servers list
        String hostname = null;

        servers = System.getProperty(PROP_KAFKA_SERVERS);
        // A servers value shorter than 5 characters counts as unset, and hostname and port are
        // used instead; for example "a:1" is ignored.
        if ((servers == null) || (servers.length() < 5)) // fall back to host and port if no usable servers list is set
        {
            // check for system property for the Kafka host name
            hostname = System.getProperty(PROP_KAFKA_HOST);
            if ((hostname == null) || (hostname.length() == 0)) {
                throw new IllegalStateException("Kafka hostname cannot be null or empty.");
            }
            // check for port, default to 9092 as Kafka nonsecure port
            String hostport = System.getProperty(PROP_KAFKA_PORT, DEFAULT_KAFKA_PORT);

            // Without a port property, host "kafka1" gives "kafka1:9092".
            servers = hostname + ":" + hostport;
        }

        // get Topic name
        String topic = System.getProperty(PROP_KAFKA_TOPIC, DEFAULT_KAFKA_TOPIC);

        Properties props = new Properties();
        props.put(KAFKA_SERVER_KEY, servers);
        // With acks=all the send is acknowledged only after all in-sync replicas have the record.
        props.put(KAFKA_ACKS_KEY, KAFKA_ACKS_ALL);
        props.put(KAFKA_KEYSERIALIZER_KEY, StringSerializer.class.getName());
        props.put(KAFKA_VALUESERIALIZER_KEY, StringSerializer.class.getName());

        Producer<String, String> producer = new KafkaProducer<String, String>(props);
        Future<RecordMetadata> async;
        try {
            // The record has no key, so Kafka's partitioner chooses the partition. The value is the
            // compact JSON from toJson.
            async = producer.send(new ProducerRecord<String, String>(topic, toJson())); //Async Send
        } finally {
            // close() waits for previously sent records to complete, so the returned Future is already
            // done when this method returns. A new producer is created and closed on every call, also
            // when send throws, so nothing is shared between sends.
            producer.close();
        }

        return async;
    }
    
    /**
     * Serialize the object to JSON as POJO
     */
    public String toJson() {
        // Gson writes every non-static, non-transient field under its Java name and leaves out
        // null fields, so renaming a field changes the JSON payload. The static logger and
        // constants are not included.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
    
    /**
     * Serialize the object to a pretty-printed JSON String.
     */
    public String toPrettyJson() {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        JsonParser jp = new JsonParser();
        // The object is serialized, parsed into a tree and written again with indentation. Fields
        // and null handling match toJson.
        JsonElement je = jp.parse(gson.toJson(this));
        return gson.toJson(je);
    }

    /**
     * Prints a list of all the available time zones for the application for debugging purposes.
     */
    public static void printAvailableTimeZones() {
        for (String d : ZoneId.getAvailableZoneIds()) {
            System.out.println(d);
        }
    }


}
