package models;

/** What an action points at: a typename ("LoanDoc", "CreditReport", "Loan", ...) and its data. */
public class LoanItem {
    private final String type;
    private final Object data;

    public LoanItem(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    public String getType() { return type; }
    public Object getData() { return data; }
}
