/*
 * Declares a one-method String callback, so a lambda or method reference can implement it.
 */
package app.ui.listing;

public interface StringCallback {
    void accept(String value);
}
