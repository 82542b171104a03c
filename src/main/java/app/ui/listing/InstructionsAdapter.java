/*
 * Feeds a ViewPager one inflated page per instruction, filling its topic and instruction text
 * views from the two lists at the same position. The instructions list decides the page count, so
 * topics must be at least as long. Each page view is its own key: instantiateItem adds and returns
 * it, isViewFromObject matches by identity, and destroyItem removes it.
 */
package app.ui.listing;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import app.swords.supermod.R;

import java.util.ArrayList;

import my.first.app.onepostapp.HowToInstallActivity;

/**
 * One page per instruction, each with its topic above it.
 */
public final class InstructionsAdapter extends PagerAdapter {
    public final HowToInstallActivity activity;
    public final ArrayList<String> instructions;
    public final ArrayList<String> topics;

    public InstructionsAdapter(HowToInstallActivity activity, ArrayList<String> instructions, ArrayList<String> topics) {
        this.activity = activity;
        this.instructions = instructions;
        this.topics = topics;
    }

    @Override
    public int getCount() {
        return instructions.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated without attaching because the pager expects instantiateItem to add
        // the view itself.
        View page = LayoutInflater.from(activity).inflate(R.layout.pager_item, container, false);
        ((TextView) page.findViewById(ViewIds.pager_topics)).setText(topics.get(position));
        ((TextView) page.findViewById(ViewIds.pager_instruction)).setText(instructions.get(position));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object page) {
        container.removeView((View) page);
    }

    @Override
    public boolean isViewFromObject(View view, Object page) {
        return view == page;
    }
}
