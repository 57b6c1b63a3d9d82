package models;

/** A servicer link as the target of a LINK_CLICK action. */
public class LinkContact extends LoanItem {
    public LinkContact(String type, Object link) {
        super(type, link);
    }
}
