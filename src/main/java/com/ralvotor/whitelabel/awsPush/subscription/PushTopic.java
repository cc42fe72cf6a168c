/*
 * Holds one push topic's ARN together with this device's subscription ARN. The subscription is
 * always kept as a non-null string, so an empty value alone means "not subscribed". The short name
 * and toString are both derived from the topic ARN.
 */
package com.ralvotor.whitelabel.awsPush.subscription;

/** A push topic (its ARN) and this device's subscription to it (its ARN, "" when not subscribed). */
public class PushTopic {
    private final String topicArn;
    private String subscriptionArn;

    public PushTopic(String topicArn, String subscriptionArn) {
        this.topicArn = topicArn;
        // A null subscription ARN becomes "", so isSubscribed never has to handle null.
        this.subscriptionArn = subscriptionArn == null ? "" : subscriptionArn;
    }

    public String getTopicArn() {
        return topicArn;
    }

    /** The last segment of the ARN, e.g. "ralvotor-titleid-12". */
    public String getTopicName() {
        // With no colon, lastIndexOf returns -1 and the whole ARN is returned. For "a:b:topic" the
        // result is "topic".
        return topicArn.substring(topicArn.lastIndexOf(':') + 1);
    }

    public boolean isSubscribed() {
        return !subscriptionArn.isEmpty();
    }

    /**
     * Package-private, so only code in this package records a subscribe or unsubscribe result. A
     * null argument clears the subscription.
     */
    void setSubscriptionArn(String subscriptionArn) {
        this.subscriptionArn = subscriptionArn == null ? "" : subscriptionArn;
    }

    @Override
    public String toString() {
        return getTopicName() + (isSubscribed() ? " (subscribed)" : "");
    }
}
