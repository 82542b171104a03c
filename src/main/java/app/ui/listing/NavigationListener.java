/*
 * Declares the single step a screen uses to move on to installing.
 */
package app.ui.listing;

/**
 * A screen that can hand its post on to the install screen.
 */
public interface NavigationListener {
    void openInstallScreen();
}
