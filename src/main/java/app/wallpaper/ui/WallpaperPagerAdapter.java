/*
 * Pager adapter that creates one CategoryListFragment for each entry in categories, passing it the
 * category and pagerName as arguments. Each page is titled with either the category's category or
 * its name field. Both fields are public and start empty, so the pager has no pages until
 * categories is filled.
 */
package app.wallpaper.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import config.AppConfig;

import com.telnerex.magicwidgets.retrofit.response.wallpaper.Category;

import java.util.ArrayList;

import wallpaper.detail.CategoryListFragment;

public final class WallpaperPagerAdapter extends FragmentPagerAdapter {
    public ArrayList<Category> categories;
    public String pagerName;
    public WallpaperPagerAdapter(FragmentManager fm) {
        // Behavior 0 is BEHAVIOR_SET_USER_VISIBLE_HINT, the mode in which fragments receive
        // setUserVisibleHint calls.
        super(fm, 0);
        this.categories = null;
        this.pagerName = "";
        this.categories = new ArrayList<>();
        this.pagerName = "";
    }
    @Override
    public final Fragment getItem(int position) {
        Bundle args = new Bundle();
        // The fragment receives the category under "category" and the pager name under "pager" in
        // its arguments.
        args.putParcelable("category", categories.get(position));
        args.putString("pager", pagerName);
        Fragment fragment = new CategoryListFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public final CharSequence getPageTitle(int position) {
        // When AppConfig.w() returns true the title comes from getCategory(); otherwise it comes
        // from getName().
        return AppConfig.w() ? categories.get(position).getCategory() :
                categories.get(position).getName();
    }
    @Override
    public final int getCount() {
        return categories.size();
    }
}
