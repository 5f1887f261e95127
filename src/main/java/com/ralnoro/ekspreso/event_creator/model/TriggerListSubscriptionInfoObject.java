/*
 * Holds three strings for one matched subscription: its id, the address where it is viewed and its
 * description. Instances sit inside a SubscriptionTriggerList under a user name, as
 * EkspresoEventNotificationObjectTest shows. They travel unchanged through the event JSON and
 * back. Any field left unset stays null.
 */
package com.ralnoro.ekspreso.event_creator.model;

/**
 * One subscription matched for a user in a SubscriptionTriggerList. Field names are the JSON keys.
 */
public class TriggerListSubscriptionInfoObject {
    private String subscription_id;
    private String subscription_view_url;
    private String subscription_description;

    public String getSubscription_id() {
        return subscription_id;
    }

    public void setSubscription_id(String subscription_id) {
        this.subscription_id = subscription_id;
    }

    public String getSubscription_view_url() {
        return subscription_view_url;
    }

    public void setSubscription_view_url(String subscription_view_url) {
        this.subscription_view_url = subscription_view_url;
    }

    public String getSubscription_description() {
        return subscription_description;
    }

    public void setSubscription_description(String subscription_description) {
        this.subscription_description = subscription_description;
    }
}
