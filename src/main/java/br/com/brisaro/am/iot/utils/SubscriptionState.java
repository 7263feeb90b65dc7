/*
 * Holds one account's subscription record: an email and its list of subscriptions. Gson fills it
 * from JSON through the no-argument constructor and the serialized field names, since no setters
 * exist.
 */
package br.com.brisaro.am.iot.utils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SubscriptionState {

    @SerializedName("email")
    private String email;

    @SerializedName("subscriptions")
    private List<String> subscriptions;


    /**
     * Compares both fields null-safely; hashCode combines the same two fields, so equal states
     * hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof SubscriptionState)) return false;

        SubscriptionState that = (SubscriptionState) o;

        if (getEmail() != null ? !getEmail().equals(that.getEmail()) : that.getEmail() != null)
            return false;
        return getSubscriptions() != null ? getSubscriptions().equals(that.getSubscriptions()) : that.getSubscriptions() == null;
    }

    @Override
    public int hashCode() {
        int result = getEmail() != null ? getEmail().hashCode() : 0;
        result = 31 * result + (getSubscriptions() != null ? getSubscriptions().hashCode() : 0);
        return result;
    }

    public SubscriptionState() {
    }


    public String getEmail() {
        return email;
    }

    public List<String> getSubscriptions() {
        return subscriptions;
    }

    /**
     * StringUtils.join returns null for a null list, which then prints as "null".
     */
    @Override
    public String toString() {
        return "SubscriptionState{" +
                "email='" + email + '\'' +
                ", subscriptions=" + StringUtils.join(subscriptions, ",") +
                '}';
    }
}
