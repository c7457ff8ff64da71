/*
 * Pager adapter whose pages are the fragments added in order through addFragment; the page count
 * is the list size.
 */
package app.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Simple page adapter backed by a list of fragments.
 */
public class PageFragmentAdapter extends FragmentPagerAdapter {

    public ArrayList<Fragment> fragments = new ArrayList<>();

    public PageFragmentAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void addFragment(Fragment fragment){
        // This doesn't notify the pager, so once the adapter is attached the caller must call
        // notifyDataSetChanged for a new page to appear.
        fragments.add(fragment);
    }
}
