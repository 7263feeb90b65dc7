/*
 * Two account kinds, each tied to a fixed lowercase string returned by getValue.
 */
package app.permission;

public enum AccountType {
    ADMIN("admin"),
    ASSOCIATED("associated");

    private final String value;

    AccountType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
