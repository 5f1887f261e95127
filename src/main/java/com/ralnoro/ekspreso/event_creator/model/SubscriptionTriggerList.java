package com.ralnoro.ekspreso.event_creator.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Subscriptions matched for one user. addTriggerListObject skips entries already in the list.
 */
public class SubscriptionTriggerList {
    private String user_name;
    List<TriggerListSubscriptionInfoObject> matched_subscriptions = new ArrayList<>();

    public SubscriptionTriggerList(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public List<TriggerListSubscriptionInfoObject> getMatched_subscriptions() {
        return matched_subscriptions;
    }

    public void setMatched_subscriptions(List<TriggerListSubscriptionInfoObject> matched_subscriptions) {
        this.matched_subscriptions = matched_subscriptions;
    }

    /**
     * Adds a subscription to the list
     * 
     * @param subscription_id id of the subscription
     * @param subscriptionViewUrl url to view the subscription
     * @param subscription_description description of the subscription
     */
    public void addTriggerListObject(String subscription_id, String subscriptionViewUrl, String subscription_description) {
        //Reject entries that are already there in the list

        for (TriggerListSubscriptionInfoObject object : matched_subscriptions) {
            // A duplicate needs the same id and view url, and the same description after trimming
            // both. For example, stored "Sales " matches a new "Sales" or " Sales ".
            if ((object.getSubscription_id().equals(subscription_id)) && (object.getSubscription_description().trim().equals(subscription_description.trim()))
                    && (object.getSubscription_view_url().equals(subscriptionViewUrl)))
                return;
        }

        TriggerListSubscriptionInfoObject object = new TriggerListSubscriptionInfoObject();
        object.setSubscription_id(subscription_id);
        object.setSubscription_view_url(subscriptionViewUrl);
        // The description is stored as given, without trimming.
        object.setSubscription_description(subscription_description);
        matched_subscriptions.add(object);
    }
}
