/*
 * Serializable holder of the customer's contact data. The support activity builds one at submit
 * time from the email field, account username and premium flag, and SupportTicketStore writes it
 * to disk ahead of the ticket.
 */
package com.evernote.support;

import java.io.Serializable;

import com.evernote.logging.LoggerFactory;

public class CustomerInfo implements Serializable {
    private static final org.a.a.m logger = LoggerFactory.getLogger(CustomerInfo.class);

    /**
     * Fixed serialization id; changing it makes files written with the old value fail to
     * deserialize into this class.
     */
    private static final long serialVersionUID = -2855662865660170802L;
    public boolean premium;
    public String firstName;
    public String lastName;
    public String email;
    public String username;

    /**
     * firstName and lastName are not set here and stay null unless assigned later, so toString
     * then prints "null null" as the name.
     */
    public CustomerInfo(String username, String email,
                        boolean isPremium) {
        this.username = username;
        this.email = email;
        this.premium = isPremium;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        String lineSeparator = System.getProperty("line.separator");

        sb.append("Customer {")
                .append(lineSeparator)
                .append("  username=").append(username)
                .append(lineSeparator)
                .append("  email=").append(email)
                .append(lineSeparator)
                .append("  name=").append(firstName).append(" ").append(lastName)
                .append(lineSeparator)
                .append("  premium=").append(premium)
                .append(lineSeparator)
                .append("  acct=").append(premium ? "8" : "9")
                .append("}");

        return sb.toString();
    }
}
