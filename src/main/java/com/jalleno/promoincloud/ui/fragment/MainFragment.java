/*
 * Hosts a three-tab screen (map, store list, history) and a floating menu that filters all three
 * tabs by store category. onCreateView inflates the layout, binds the views, registers the tabs
 * under the tags "map", "list" and "history", and fills the menu from the shared category list in
 * BuilderUtils. onViewCreated then selects the tab named by the type argument. A category click
 * looks up each tab's fragment by those same tags and passes the category name to its filter, with
 * "default" used for the all-categories button.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.jalleno.R;
import com.jalleno.builder.model.BuilderCategory;
import com.jalleno.promoincloud.app.BaseActivity;
import com.jalleno.promoincloud.builder.BuilderUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends Fragment {

    private static final String TYPE = "TYPE";
    @InjectView(R.id.fth_tabhost)
    FragmentTabHost tabHostFTH;
    @InjectView(R.id.menu)
    FloatingActionMenu menuFab;
    @InjectView(R.id.fab_all)
    FloatingActionButton fabAll;
    @InjectView(R.id.fab_1)
    FloatingActionButton fab1;
    @InjectView(R.id.fab_2)
    FloatingActionButton fab2;
    @InjectView(R.id.fab_3)
    FloatingActionButton fab3;
    @InjectView(R.id.fab_4)
    FloatingActionButton fab4;
    @InjectView(R.id.fab_5)
    FloatingActionButton fab5;
    private String type;

    private boolean registeredToBuilder;

    public MainFragment() {
        // Required empty public constructor
    }

    /**
     * The type is stored in the arguments bundle, so it is read back in onCreate even after the
     * fragment is recreated.
     */
    public static MainFragment newInstance(String type) {
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        args.putString(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString(TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main, container, false);
        ButterKnife.inject(this, v);

        // setup must come before addTab; the tab specs' tags are the same strings that
        // onViewCreated selects and onClickCategory uses to find child fragments.
        tabHostFTH.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);
        tabHostFTH.addTab(tabHostFTH.newTabSpec("map").setIndicator(getString(R.string.main_map), null), GoogleMapFragment.class, null);
        tabHostFTH.addTab(tabHostFTH.newTabSpec("list").setIndicator(getString(R.string.main_list), null), StoreListFragment.class, null);
        tabHostFTH.addTab(tabHostFTH.newTabSpec("history").setIndicator(getString(R.string.main_history), null), StoreHistoryFragment.class, null);

        /**
         * CATEGORIES
         */
        setCategories();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only "map", "list" or "history" match a tab here, so newInstance must be given one of
        // those tags.
        tabHostFTH.setCurrentTabByTag(type);

        ((BaseActivity) getActivity()).showFooter();
    }

    @OnClick(R.id.fab_all)
    protected void onClickCategoryAll() {
        onClickCategory("default");
    }

    /**
     * Each child lookup can come back null, for example for a tab whose fragment is not in the
     * child manager yet, so every tab is checked and skipped on its own.
     */
    private void onClickCategory(String category) {
        GoogleMapFragment map = ((GoogleMapFragment) getChildFragmentManager().findFragmentByTag("map"));
        if (map != null) {
            map.filterCategory(category);
        }

        StoreListFragment storeList = ((StoreListFragment) getChildFragmentManager().findFragmentByTag("list"));
        // The list and history tabs filter through their adapters, which are also checked for
        // null.
        if (storeList != null && storeList.getAdapter() != null) {
            storeList.getAdapter().filterCategory(category);
        }

        StoreHistoryFragment historyList = ((StoreHistoryFragment) getChildFragmentManager().findFragmentByTag("history"));
        if (historyList != null && historyList.getAdapter() != null) {
            historyList.getAdapter().filterCategory(category);
        }
    }

    public FloatingActionMenu getMenuFab() {
        return menuFab;
    }

    public void setCategories() {
        List<BuilderCategory> categories = BuilderUtils.categories;

        // With a null or empty list the menu and buttons are left as the layout defines them and
        // no click handlers are set.
        if (categories != null && !categories.isEmpty()) {

            menuFab.setVisibility(View.VISIBLE);

            fabAll.setVisibility(View.VISIBLE);
            // Color.parseColor throws on an unparseable string, so secondaryColor and each
            // category colour must be valid colour strings.
            menuFab.setMenuButtonColorNormal(Color.parseColor(BuilderUtils.secondaryColor));
            menuFab.setMenuButtonColorPressed(Color.parseColor(BuilderUtils.secondaryColor));

            List<FloatingActionButton> fabs = new ArrayList<>();
            fabs.add(fab1);
            fabs.add(fab2);
            fabs.add(fab3);
            fabs.add(fab4);
            fabs.add(fab5);

            // At most five categories get a button: with 7 categories the loop stops at i = 5 and
            // the last two are not shown; with 3 categories fab4 and fab5 are not made visible
            // here.
            for (int i = 0; i < categories.size() && i < fabs.size(); i++) {

                final BuilderCategory category = categories.get(i);
                FloatingActionButton fab = fabs.get(i);

                fab.setVisibility(View.VISIBLE);
                fab.setColorNormal(Color.parseColor(category.color));

                Picasso.with(getActivity())
                        .load(category.image)
                        .into(fab);

                // The listener captures this iteration's category, so each button filters by its
                // own category name.
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickCategory(category.name);
                    }
                });
            }
        }
    }

}
