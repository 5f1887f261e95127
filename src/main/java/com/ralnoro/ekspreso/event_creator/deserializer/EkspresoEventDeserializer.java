package com.ralnoro.ekspreso.event_creator.deserializer;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.ralnoro.ekspreso.event_creator.model.EkspresoEventNotificationObject;
import com.ralnoro.ekspreso.event_creator.model.EkspresoEventObject;
import com.ralnoro.ekspreso.event_creator.utilities.EmailUtilities;
import com.ralnoro.ekspreso.event_creator.utilities.PhoneNumberUtilitites;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used to deserialize a string (in a valid JSON format)
 * to a EkspresoEventObject.  Events without any of the source, user, type,
 * group or datetime fields are treated as raw events whose text is kept
 * in the event info.
 *
 */
public class EkspresoEventDeserializer implements JsonDeserializer<EkspresoEventObject> {
	/**
	 * The logger is named by a plain string rather than the class, so log configuration has to use
	 * exactly "EkspresoEventDeserializer".
	 */
	static Logger log = LoggerFactory.getLogger("EkspresoEventDeserializer");
	
	

	/**
	 * Reads an event from a JSON object that may be wrapped in an "ekspreso_event" node. Absent or
	 * JSON-null fields become null. Only when source, user, type, group and datetime are all null
	 * or empty is the result a raw event; a namespace alone does not prevent that.
	 */
	@Override
	public EkspresoEventObject deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		
		Gson gson = new GsonBuilder().serializeNulls().create();
		
		// The element must be a JSON object; Gson throws IllegalStateException for an array or a
		// primitive.
		JsonObject ekspreso_event_json = json.getAsJsonObject();
		
		// Used to handle scenario where there may or may not be a root node calles ekspreso_event
		// The root node contains all the fields of the ekspreso_event
		JsonObject ekspreso_event_node = ekspreso_event_json.getAsJsonObject("ekspreso_event");
		
		// No ekspreso event node was found, so reset the root node to the entire JSON object...
		if (ekspreso_event_node == null) {
			ekspreso_event_node = ekspreso_event_json;
		}
		
		// event namespace
		String event_namespace = null;
		if(ekspreso_event_node.get("event_namespace") != null &&
				!ekspreso_event_node.get("event_namespace").isJsonNull()) {
			// getAsString also accepts numbers and booleans, so 5 becomes "5"; an array or object
			// value throws here and in the field reads below.
			event_namespace = ekspreso_event_node.get("event_namespace").getAsString();
		}

		// event source
		String event_source = null;
		if(ekspreso_event_node.get("event_source") != null &&
				!ekspreso_event_node.get("event_source").isJsonNull()) {
			event_source = ekspreso_event_node.get("event_source").getAsString();
		}
		
		// event user
		String event_user = null;
		if(ekspreso_event_node.get("event_user") != null &&
				!ekspreso_event_node.get("event_user").isJsonNull()) {
			event_user = ekspreso_event_node.get("event_user").getAsString();
		}
		
		// event group
		String event_group = null;
		if(ekspreso_event_node.get("event_group") != null && 
				!ekspreso_event_node.get("event_group").isJsonNull()) {
			event_group = ekspreso_event_node.get("event_group").getAsString();
		}
		  
		// event type
		String event_type = null;
		if(ekspreso_event_node.get("event_type") != null &&
				!ekspreso_event_node.get("event_type").isJsonNull()) {
			event_type = ekspreso_event_node.get("event_type").getAsString();
		}
		
		// This is the timestamp when the ekspreso event was instantiated.
		String event_datetime = null;
		if(ekspreso_event_node.get("event_datetime") != null &&
				!ekspreso_event_node.get("event_datetime").isJsonNull()) {
			event_datetime = ekspreso_event_node.get("event_datetime").getAsString();
		}
		
		// This is the timestamp when the ekspreso event will expire
		String event_expire_timestamp = null;
		if(ekspreso_event_node.get("event_expire_timestamp") != null &&
				!ekspreso_event_node.get("event_expire_timestamp").isJsonNull()) {
			event_expire_timestamp = ekspreso_event_node.get("event_expire_timestamp").getAsString();
		}
		
		// Indicated if this is a private event
		String is_private_event = null;
		if(ekspreso_event_node.get("is_private_event") != null &&
				!ekspreso_event_node.get("is_private_event").isJsonNull()) {
			is_private_event = ekspreso_event_node.get("is_private_event").getAsString();
		}

		// Recipients to notify when the event fails
		ArrayList<String> failure_notification_recipients = null;
		if(ekspreso_event_node.get("failure_notification_recipients") != null &&
				!ekspreso_event_node.get("failure_notification_recipients").isJsonNull()) {
			
			// The raw ArrayList target keeps Gson's untyped mapping: strings stay strings, but a
			// number such as 3 arrives as the Double 3.0.
			JsonArray failure_notification_recipients_node = ekspreso_event_node.getAsJsonArray("failure_notification_recipients");
			
			// Convert the Json array to an ArrayList of Strings
			failure_notification_recipients = gson.fromJson(failure_notification_recipients_node.toString(), ArrayList.class);	
		}

		EkspresoEventObject unmarshalled_object;

		// Every one of these five must be null or empty for the raw path. A single non-empty
		// field, even just the source, selects the structured path.
		if( (Strings.isNullOrEmpty(event_source)) && (Strings.isNullOrEmpty(event_user)) && (Strings.isNullOrEmpty(event_type)) &&
		    (Strings.isNullOrEmpty(event_group)) && (Strings.isNullOrEmpty(event_datetime)) ) { 
			
			// Generate an unmarshalled ekspreso-event from this raw ekspreso event 
			unmarshalled_object = new EkspresoEventObject.Builder("ekspreso-raw", "ekspreso-raw-event").build();
			
			// Update some fields
			unmarshalled_object.setEvent_datetime(event_datetime);
			// On this path datetime is always null or empty, so only the expiry timestamp carries
			// over. The namespace, private flag, failure recipients and notifications are dropped.
			unmarshalled_object.setEvent_expire_timestamp(event_expire_timestamp);
			HashMap<String, Object> event_info = new HashMap<String, Object>();
			// Without a "text" field the event text is the whole node as JSON, which is the inner
			// node when the input is wrapped.
			String event_text = ekspreso_event_node.toString();
			if(ekspreso_event_node.get("text") != null &&
					!ekspreso_event_node.get("text").isJsonNull()) {
				event_text = ekspreso_event_node.get("text").getAsString();
			}
			event_info.put("event_text", event_text);
			unmarshalled_object.setEvent_info(event_info);
			
		}
		else { 			
			unmarshalled_object= new EkspresoEventObject.Builder(event_group, event_type)
								 .event_source(event_source) 
						         .event_user(event_user) 
						         .build();
			// Boolean.valueOf is true only for "true" in any letter case; a missing flag, "yes" or
			// "1" all give false.
			unmarshalled_object.setIs_private_event(Boolean.valueOf(is_private_event));
			if(failure_notification_recipients != null){
				unmarshalled_object.setFailure_notification_recipients(failure_notification_recipients);
			}
			
			// Gets the event info
			JsonElement event_info_node = ekspreso_event_node.get("event_info");
			if(event_info_node != null && !event_info_node.isJsonNull()){
				// Untyped map: nested objects become maps and numbers become Doubles.
				HashMap<String, Object> eventInfo = gson.fromJson(event_info_node.toString(), HashMap.class);
				unmarshalled_object.setEvent_info(eventInfo);
			}
			
			// Get the event notifications and set
			JsonElement event_notifications_node = ekspreso_event_node.get("event_notifications");
			// When "event_notifications" is absent or null, no notifications are set on the event.
			if(event_notifications_node != null && !event_notifications_node.isJsonNull()){
				
				ArrayList<EkspresoEventNotificationObject> event_notifications = gson.fromJson(event_notifications_node.toString(), 
						new TypeToken<List<EkspresoEventNotificationObject>>() {}.getType());
				
				// Gson writes fields directly, skipping setNotificationType, so the type keeps its
				// original case; hence the case-insensitive checks. Because Gson uses the no-arg
				// constructor, a notification whose JSON has no type keeps "email".
				for(EkspresoEventNotificationObject note : event_notifications) {
				
					// Clean all phone numbers...
					if(note.getNotificationType().equalsIgnoreCase("sms")) { 
						// The recipient list is rebuilt. A number is kept only in its converted,
						// non-empty form. One rejected with IllegalArgumentException is logged and
						// dropped, and any other exception aborts deserialization. If nothing
						// converts, the list ends up empty.
						ArrayList<String> convertedNumberlist = new ArrayList<String>();
						String convertedNum = "";
						for(String phoneNum : note.getTo_recipients())
						{	
							try {
								// Convert the phone number to the supported format.
								convertedNum = PhoneNumberUtilitites.convertPhoneNumber(phoneNum);
								if(!Strings.isNullOrEmpty(convertedNum)) {
									convertedNumberlist.add(convertedNum);
								}
							}
							catch(IllegalArgumentException ie) {
									log.warn(phoneNum + " is not a supported phone number format.");
								}
							catch (Exception e) {
								throw e;
							}
						}
						note.setTo_recipients(convertedNumberlist);
						
					}
					
					// Validate all Email addresses...
					if(note.getNotificationType().equalsIgnoreCase("email")) { 
						// An address is kept only when validation returns true. A false result
						// drops it silently, and IllegalArgumentException drops it with a warning.
						ArrayList<String> convertedEmaillist = new ArrayList<String>();
						for(String email : note.getTo_recipients())
						{	
							try {
								// Basically validate email address.
								if(EmailUtilities.validateEmailAddress(email)) {
									convertedEmaillist.add(email);
								}
							}
							catch(IllegalArgumentException ie) {
									log.warn(email + " is not a supported email format.\nEkspreso currently only supports Acme internal/subsidiary email addresses.");
								}
							catch (Exception e) {
								throw e;
							}
						}
						note.setTo_recipients(convertedEmaillist);
						
						}
					
				}
				
				// Set the notification for the entire event
				unmarshalled_object.setEvent_notifications(event_notifications);
			
			}

			// Set event_namespace
			unmarshalled_object.setEvent_namespace(event_namespace);
			
			// Sets the time when the event becomes active
			unmarshalled_object.setEvent_datetime(event_datetime);

			// Sets the time when the event expires
			unmarshalled_object.setEvent_expire_timestamp(event_expire_timestamp);

			}
		
			return unmarshalled_object;
		
	}
}
