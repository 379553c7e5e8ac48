/*
 * Builds one DrinkListFragment per DrinkList when constructed, passing each list's id under
 * "catId", and serves them as pager pages titled by list name. updateDrink pushes a changed drink
 * to every page that is currently attached.
 */
package com.telvinia.yeba.module.innear.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telvinia.yeba.module.innear.fragment.DrinkListFragment;
import com.obdanex.yebabase.bean.gsonbean.Drink;
import com.obdanex.yebabase.bean.gsonbean.DrinkList;

import java.util.ArrayList;
import java.util.List;

public class DrinkPagerAdapter extends FragmentPagerAdapter {
    private List<DrinkListFragment> fragments = new ArrayList<>();
    private List<DrinkList> drinkLists;
    /**
     * Fixed at construction; it equals fragments.size() because exactly one fragment is made per
     * list.
     */
    private int count;

    public DrinkPagerAdapter(FragmentManager fm, List<DrinkList> drinkLists) {
        super(fm);
        this.drinkLists = drinkLists;
        count = drinkLists.size();

        for (DrinkList list : drinkLists) {
            DrinkListFragment fragment = new DrinkListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("catId", list.getId());
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    public DrinkListFragment getFragment(int position){
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes drinkLists directly, which works because fragments were added in the same order,
        // so page i and list i always correspond.
        return drinkLists.get(position).getName();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void updateDrink(Drink drink) {
        // Offers the drink to every page rather than finding the one that holds it; pages not
        // currently attached are skipped.
        for(int i = 0; i < count; ++i) {
            if(getFragment(i).isAdded()){ // the drink's page is among the shown ones
                getFragment(i).refreshDrink(drink);
            }
        }
    }
}
