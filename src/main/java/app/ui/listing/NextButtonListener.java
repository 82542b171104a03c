/*
 * Advances the how-to pager one page per click, keeping the activity's page counter and the pager
 * in step. On the last page it hands over to the install screen.
 */
package app.ui.listing;

import android.view.View;

import java.util.ArrayList;

import my.first.app.onepostapp.HowToInstallActivity;

/**
 * Next: shows the following page, or opens the install screen from the last one.
 */
public final class NextButtonListener implements View.OnClickListener {
    public final HowToInstallActivity activity;
    public final ArrayList<String> instructions;

    public NextButtonListener(HowToInstallActivity activity, ArrayList<String> instructions) {
        this.activity = activity;
        this.instructions = instructions;
    }

    @Override
    public void onClick(View v) {
        // With 4 instructions, pages 0 to 2 advance and a click on page 3 opens the install
        // screen.
        if (activity.getCurrentPage() < instructions.size() - 1) {
            activity.setCurrentPage(activity.getCurrentPage() + 1);
            activity.getPager().setCurrentItem(activity.getCurrentPage());
        } else {
            activity.openInstallScreen();
        }
    }
}
