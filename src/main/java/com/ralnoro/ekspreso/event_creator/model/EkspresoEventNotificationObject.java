package com.ralnoro.ekspreso.event_creator.model;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is the Event Notification Object for
 * an Ekspreso Event.  As a minimum, it must comprise of the following
 * fields:
 * </br>
 * notificationType - Email, etc...
 * </br>
 * to_recipients - Addresses to send the notification
 * 
 *
 */
public class EkspresoEventNotificationObject {

	/** This is the notification type */
	private String notificationType = "email";
	
	/** These are the recipients of the notification */
	private ArrayList<String> to_recipients = new ArrayList<String>();
	
	/** These are the cc recipients of a notification */
	private ArrayList<String> cc_recipients = new ArrayList<String>();
	
	/** The notification template name used for the notification. */
	private String notification_template_name = "";
	
	/** Sender of Notification. NOREPLY */
	private String sender_address = "";
	
	/** Reply address of Notification. NOREPLY */
	private String reply_address = "";
	
	/** The subject of the notification */
	private String subject = "";
	
	/** Gets the secret used for the webhook security */
	private String secret_id = "";

	/** Returns the host address of the notification */
	private String host_address;

	/** Gets a list of commands to be execute by the end notification source */
	private List<String> commands = new ArrayList<String>();
	
	/** Gets the list of subscriptions with notifications (emails) enabled */
	private List<SubscriptionTriggerList>  notification_trigger_list;
	
	/** Constructor */
	public EkspresoEventNotificationObject() {
		// The trigger list starts empty so addToNotification_trigger_list can iterate it.
		// Replacing it with null through the setter makes that method throw.
		notification_trigger_list = new ArrayList<SubscriptionTriggerList>();
	}
	
	/** Returns the notification type */
	public String getNotificationType() {
		return notificationType;
	}

	/** Sets the notification type */
	public void setNotificationType(String notificationType) {
		// Stores the lowercase form, and a null argument throws NullPointerException. Anything
		// that writes the field directly bypasses this step.
		this.notificationType = notificationType.toLowerCase();
	}

	/** Returns the recipients of the notification */
	public ArrayList<String> getTo_recipients() {
		// Returns the live list, so changes made through it affect this object.
		return to_recipients;
	}

	/** Sets the recipients of the notification */
	public void setTo_recipients(ArrayList<String> to_recipients) {
		// Keeps the caller's list itself, not a copy, so later changes to that list show here.
		this.to_recipients = to_recipients;
	}
	
	/** Sets the recipients of the notification */
	public void setTo_recipients(String...to_recipients) {
		// Empties and refills the current list in place instead of replacing it, so a list handed
		// in earlier or obtained from the getter changes too. Called with no arguments, it leaves
		// the list empty.
		this.to_recipients.clear();
		for(String recipient : to_recipients) {
			this.to_recipients.add(recipient);
		}
	}
	
	/** Returns the name of the notification message template */
	public String getNotification_template_name() {
		return notification_template_name;
	}

	/** Sets the name of the notification message template */
	public void setNotification_template_name(String notification_template_name) {
		this.notification_template_name = notification_template_name;
	}

	/** Returns the cc recipients of the notification */
	public ArrayList<String> getCc_recipients() {
		return cc_recipients;
	}

	/** Sets the cc recipients of the notification */
	public void setCc_recipients(ArrayList<String> cc_recipients) {
		this.cc_recipients = cc_recipients;
	}
	
	/** Sets the cc recipients of the notification */
	public void setCc_recipients(String... cc_recipients) {
		// The same in-place rule applies as for the varargs to_recipients setter.
		this.cc_recipients.clear();
		for(String recipient : cc_recipients) {
			this.cc_recipients.add(recipient);
		}
	}
	
	/** Returns the notification sender */
	public String getSender_address() {
		return sender_address;
	}

	/** Sets the notification sender */
	public void setSender_address(String sender_address) {
		this.sender_address = sender_address;
	}

	/** Returns the notification reply address */
	public String getReply_address() {
		return reply_address;
	}

	/** Sets the notification reply address */
	public void setReply_address(String reply_address) {
		this.reply_address = reply_address;
	}

	/** Returns the notification email subject */
	public String getSubject() {
		return subject;
	}

	/** Sets the notification email subject */
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/** Returns the secret id */
	public String getSecret_id() {
		return secret_id;
	}

	/** Sets the secret id */
	public void setSecret_id(String secret_id) {
		this.secret_id = secret_id;
	}
	
	/** Returns the host address/web hook */
	public String getHost_address() {
		// Unlike the other string fields, host_address has no default and stays null until set.
		return host_address;
	}
	
	/** Sets the host address/web hook url */
	public void setHost_address(String host_address) {
		this.host_address = host_address;
	}

	/** Returns the list of commands */
	public List<String> getCommands() {
		return commands;
	}
	
	/** Sets list of commands */
	public void setCommands(List<String> commands) {
		this.commands = commands;
	}

	/** Returns the list of subscriptions with notifications (emails) enabled */
	public List<SubscriptionTriggerList> getNotification_trigger_list() {
		return notification_trigger_list;
	}

	/** Sets the list of subscriptions with notifications (emails) enabled */
	public void setNotification_trigger_list(
			ArrayList<SubscriptionTriggerList> notification_trigger_list) {
		this.notification_trigger_list = notification_trigger_list;
	}
	
	/** 
	 * Adds a subscription trigger to the trigger list of the given user,
	 * creating that user's list if it does not exist yet.
	 */
	public void addToNotification_trigger_list(String user_name, String subscription_id, String subscription_view_url, String subscription_description) {

		// Check if there is already a list created for this user_name
		// and if so, adds the subscription id to it
		for(SubscriptionTriggerList item : notification_trigger_list) {
			// Stored names are trimmed but user_name is not, so " x " never matches a stored "x".
			// A null user_name never matches and always adds a new list. Only the first matching
			// list receives the subscription.
			if(item.getUser_name() !=null && item.getUser_name().trim().equals(user_name)) {
				
				item.addTriggerListObject(subscription_id, subscription_view_url, subscription_description);
				return;
			}
		}

		// Create a new subscription object
		SubscriptionTriggerList item = new SubscriptionTriggerList(user_name);
		item.addTriggerListObject(subscription_id, subscription_view_url, subscription_description);
		notification_trigger_list.add(item);
		
	}
}
