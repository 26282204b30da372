/*
 * Shows the items of one catalog either as a list grouped by section or as a two-span staggered
 * grid, and shows an empty-catalog message when there is nothing to show. The fragment reads the
 * catalog id and two flags from its arguments. It builds a presenter over a use case with two
 * executors and a Retrofit repository, binds its views with ButterKnife and asks the presenter for
 * the catalog. The presenter then calls back through the CatalogView methods to fill the list or
 * grid, set up the filter menu, show errors or progress, and open an item. Adding an item to the
 * cart may first need an email-validation check against the server. State is shared through static
 * EICApp fields such as the options menu, user and store ids, the selected store and the
 * master-catalog flag.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jalleno.R;
import com.jalleno.promoincloud.app.BaseActivity;
import com.jalleno.promoincloud.app.Config;
import com.jalleno.promoincloud.app.EICApp;
import com.jalleno.promoincloud.app.Endpoints;
import com.jalleno.promoincloud.app.OrderManagement;
import com.jalleno.promoincloud.domain.interactor.GetCatalogListImpl;
import com.jalleno.promoincloud.domain.model.Item;
import com.jalleno.promoincloud.domain.model.Section;
import com.jalleno.promoincloud.domain.repository.api.model.Response;
import com.jalleno.promoincloud.domain.repository.api.model.UserControlResponse;
import com.jalleno.promoincloud.domain.repository.api.retrofit.RetrofitBeaconAPIRepository;
import com.jalleno.promoincloud.executor.MainThreadExecutorImp;
import com.jalleno.promoincloud.executor.ThreadExecutor;
import com.jalleno.promoincloud.ui.adapter.CatalogAdapter;
import com.jalleno.promoincloud.ui.adapter.ItemListSectionAdapter;
import com.jalleno.promoincloud.ui.presenter.CatalogPresenter;
import com.jalleno.promoincloud.ui.presenter.CatalogPresenterImpl;
import com.jalleno.promoincloud.ui.view.CatalogView;
import com.jalleno.promoincloud.util.DialogUtil;
import com.jalleno.promoincloud.util.MessageUtil;
import com.jalleno.promoincloud.util.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Implements CatalogView so the presenter can drive the screen. The injected fields are not
 * private because the view injector assigns them directly.
 */
public class CatalogFragment extends Fragment implements CatalogView {

    /**
     * The grid (categoryListRV) and the list (menuListLV) live in the same layout, and the load
     * methods switch which one is visible.
     */
    @InjectView(R.id.rv_catalog_list) RecyclerView categoryListRV;
    @InjectView(R.id.lv_menu_list) ListView menuListLV;
    @InjectView(R.id.spn_section) Spinner sectionSPN;
    @InjectView(R.id.ib_filter) ImageButton filterIB;
    @InjectView(R.id.tv_message_catalog_void) TextView messageCatalogVoidTV;
    @InjectView(R.id.rl_catalog_void) RelativeLayout catalogVoidRL;

    /**
     * Bundle keys that newInstance writes and that onCreate and loadItemsInMenu read back.
     */
    private static final String CATALOG_ID = "catalogId";
    private static final String IS_MASTER = "IS_MASTER";
    private static final String SHOW_PLUS_BUTTON = "show_plus_button";

    /**
     * Created in onCreateView, so it is null until the view has been created. The list listeners,
     * the filter dialog and the grid adapter all call back into it.
     */
    CatalogPresenter catalogPresenter;
    /**
     * Set by showProgressDialog and passed to DialogUtil.removeProgressDialog by
     * hideProgressDialog. It is a different dialog from the local pd used in the plus-button
     * listener.
     */
    ProgressDialog pd;

    /**
     * Assigned only when loadItemsInGrid receives a non-empty list. filterSection relies on it
     * being set.
     */
    CatalogAdapter catalogAdapter;
    StaggeredGridLayoutManager catalogManager;

    private int catalogId;
    private boolean isMaster;
    private boolean showPlusButton;

    /**
     * The framework recreates fragments through a public no-argument constructor, so the values
     * travel through the arguments bundle set up by newInstance.
     */
    public CatalogFragment() { }

    /**
     * Puts the three values in the arguments bundle, which is kept when the fragment is recreated,
     * unlike constructor parameters.
     */
    public static CatalogFragment newInstance(int catalogId, boolean isMaster, boolean showPlusButton) {
        CatalogFragment fragment = new CatalogFragment();
        Bundle args = new Bundle();
        args.putInt(CATALOG_ID, catalogId);
        args.putBoolean(IS_MASTER, isMaster);
        args.putBoolean(SHOW_PLUS_BUTTON, showPlusButton);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            catalogId = getArguments().getInt(CATALOG_ID);
            isMaster = getArguments().getBoolean(IS_MASTER);
            // Copies the flag into a static field on EICApp, so the fragment created most recently
            // decides its value for all readers.
            EICApp.isMasterCatalog = isMaster;
        }
        showPlusButton = getArguments().getBoolean(SHOW_PLUS_BUTTON);
    }

    /**
     * The presenter is given this view and a use case built from a background ThreadExecutor, a
     * MainThreadExecutorImp, a repository for Endpoints.endpoint and the catalog id, so the
     * presenter must exist before the catalog request is made.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_catalog, container, false);
        catalogPresenter = new CatalogPresenterImpl(this,
                                                    new GetCatalogListImpl(new ThreadExecutor(),
                                                    new MainThreadExecutorImp(),
                                                    new RetrofitBeaconAPIRepository(Endpoints.endpoint),
                                                    catalogId));
        // Views are bound before the catalog request starts, so the fields are set before any
        // presenter callback can use them.
        ButterKnife.inject(this, v);
        // Starts loading and passes the localized all-sections string to the presenter.
        catalogPresenter.getCatalogFromRepository(getString(R.string.allSections));
        return v;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The next line casts the host activity to BaseActivity, so this fragment must be hosted
        // by one.
        super.onViewCreated(view, savedInstanceState);
        ((BaseActivity) getActivity()).showFooter();
    }

    /**
     * Builds one adapter that holds a header row for each section followed by that section's
     * items, so list positions mix headers and items. The info listener opens the clicked item
     * through the presenter, and the plus listener adds it to the cart, possibly after a server
     * check.
     */
    @Override public void loadItemsInMenu(List<Section> sections) {
        OnClickListener additionalInfoClickListener = new OnClickListener() {
            @Override public void onClick(View v) {
                // getPositionForView maps the tapped child view back to its row. A click whose
                // view no longer maps to a row returns INVALID_POSITION and is ignored.
                int position = menuListLV.getPositionForView(v);
                if (position != ListView.INVALID_POSITION) {
                    Item item = (Item) menuListLV.getAdapter().getItem(position);
                    catalogPresenter.onClickCatalog(item.getId());
                }
            }
        };

        OnClickListener plusClickListener = new OnClickListener() {
            @Override public void onClick(final View v) {
                // Seller builds, and users whose email is already marked as validated, skip the
                // server check and add the item at once.
                if (Config.SELLER_APP || EICApp.emailValidated) {
                    onClickPlusButton(v);
                } else {
                    // This local dialog is separate from the field pd, and both server callbacks
                    // dismiss it.
                    final ProgressDialog pd = Utils.createProgressDialog(getActivity(), getActivity().getString(R.string.loading));

                    Call<Response<UserControlResponse>> userControl = EICApp
                            .getV2RestClient()
                            .getv2API()
                            .getUserControl(EICApp.userID, EICApp.storeID);
                    // The request runs asynchronously, so the fragment may have left its activity
                    // by the time it answers. Each callback therefore returns early when
                    // getActivity() is null.
                    userControl.enqueue(new Callback<Response<UserControlResponse>>() {
                        @Override public void onResponse(Call<Response<UserControlResponse>> call,
                                                         retrofit2.Response<Response<UserControlResponse>> response) {
                            if (getActivity() == null) return;
                            pd.dismiss();
                            // Only a body whose code equals HTTP_CREATED counts as an answer. A
                            // null body or any other code shows the network-error toast and adds
                            // nothing.
                            if (response.body() != null && response.body().getCode() == EICApp.HTTP_CREATED) {
                                // A num_day_validation of zero or more shows the resend-validation
                                // popup instead of adding the item, and only a negative value lets
                                // the add go ahead. For example, 0 shows the popup, while -1 adds
                                // the item.
                                if (response.body().getData().num_day_validation >= 0) {
                                    final SweetAlertDialog dialog = Utils.createPopup(getString(R.string.warning),
                                                                                         getString(R
                                                                                                 .string.control_validate_email),
                                                                                         getString(
                                                                                                 R.string.resend_validation_email),
                                                                                         getActivity());
                                    // Confirming the popup sends a request to resend the
                                    // validation email. The popup stays open until that request
                                    // answers or fails.
                                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            Call<Response<Void>> call = EICApp.getV2RestClient().getv2API()
                                                                              .resendValidationEmail(EICApp.userID, EICApp.storeID);
                                            call.enqueue(new Callback<Response<Void>>() {

                                                @Override public void onResponse(Call<Response<Void>> call,
                                                                                 retrofit2.Response<Response<Void>> response) {
                                                    if (getActivity() == null) return;
                                                    dialog.dismiss();
                                                    // A failed resend shows only a toast. On success the
                                                    // popup just closes and the item is still not added.
                                                    if (response.body() == null || response.body().getCode() != EICApp.HTTP_CREATED) {
                                                        Toast.makeText(getActivity(),
                                                                       getActivity().getString(R.string.network_error),
                                                                       Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                @Override public void onFailure(Call<Response<Void>> call, Throwable t) {
                                                    if (getActivity() == null) return;
                                                    dialog.dismiss();
                                                    Toast.makeText(getActivity(),
                                                                   getActivity().getString(R.string.network_error),
                                                                   Toast.LENGTH_SHORT).show();
                                                }
                                            });

                                        }
                                    });
                                    dialog.show();

                                } else {
                                    onClickPlusButton(v);
                                }

                            } else {
                                Toast.makeText(getActivity(), getActivity().getString(R.string.network_error),
                                               Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override public void onFailure(Call<Response<UserControlResponse>> call, Throwable t) {
                            if (getActivity() == null) return;
                            pd.dismiss();
                            Toast.makeText(getActivity(), getActivity().getString(R.string.network_error),
                                           Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        };

        // Read again from the arguments. When the flag is false, the adapter receives a null plus
        // listener.
        showPlusButton = getArguments().getBoolean(SHOW_PLUS_BUTTON);
        if (!showPlusButton) {
            plusClickListener = null;
        }

        ItemListSectionAdapter adapter = new ItemListSectionAdapter(getActivity(), additionalInfoClickListener, plusClickListener);
        // Sections A with two items and B with none give the adapter four rows: header A, its two
        // items, then header B.
        for (Section s : sections) {
            Item sectionItem = new Item();
            sectionItem.setName(s.getName());
            adapter.addSectionHeaderItem(sectionItem);
            for (Item i : s.getItems()) {
                adapter.addItem(i);
            }
        }

        // When the adapter is empty, the grid is hidden and the empty-catalog message is shown.
        // Otherwise the list gets the adapter and replaces the grid.
        if (adapter.getSize() == 0) {
            categoryListRV.setVisibility(RecyclerView.GONE);
            messageCatalogVoidTV.setText(getString(R.string.catalog_void));
            catalogVoidRL.setVisibility(View.VISIBLE);
        } else {
            menuListLV.setAdapter(adapter);
            categoryListRV.setVisibility(RecyclerView.GONE);
            menuListLV.setVisibility(ListView.VISIBLE);
        }
    }

    /**
     * Adds the item on the tapped row to the cart of EICApp.selectedStore and raises the cart
     * badge by one. The count is parsed from the badge's own text, so that text must be a plain
     * integer: "3" becomes "4", while any other text makes parseInt throw.
     */
    private void onClickPlusButton(View v) {
        int position = menuListLV.getPositionForView(v);
        if (position != ListView.INVALID_POSITION) {
            Item item = (Item) menuListLV.getAdapter().getItem(position);
            OrderManagement om = OrderManagement.getInstance();
            om.getCart(EICApp.selectedStore).getCartItem().addItem(item);
            // Depends on EICApp.menu holding the activity's options menu with a cart action that
            // has a custom action view.
            MenuItem actionCart = EICApp.menu.findItem(R.id.action_cart);
            TextView itemCountTV = (TextView) actionCart.getActionView().findViewById(R.id.tv_item_count);
            itemCountTV.setText("" + (Integer.parseInt(itemCountTV.getText().toString()) + 1));
            Toast.makeText(getActivity(), getString(R.string.element_added), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the items in a vertical staggered grid with two spans and hides the list. An empty
     * list shows the empty-catalog message instead and leaves catalogAdapter as it was.
     */
    @Override public void loadItemsInGrid(List<Item> items, int numColumns) {
        if (items.size() == 0) {
            categoryListRV.setVisibility(RecyclerView.GONE);
            messageCatalogVoidTV.setText(getString(R.string.catalog_void));
            catalogVoidRL.setVisibility(View.VISIBLE);
        } else {
            // The adapter receives the presenter and the isMaster flag directly, and filterSection
            // later filters through it.
            catalogAdapter = new CatalogAdapter(items, getActivity(), isMaster, catalogPresenter);

            menuListLV.setVisibility(ListView.GONE);

            catalogManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

            // Tells RecyclerView that changes to the adapter's contents do not change the size of
            // the RecyclerView itself, so those changes do not need a layout pass of the whole
            // view.
            categoryListRV.setHasFixedSize(true);
            categoryListRV.setLayoutManager(catalogManager);
            categoryListRV.setAdapter(catalogAdapter);
            categoryListRV.setVisibility(RecyclerView.VISIBLE);

            // The filter action becomes visible only once there is a grid to filter.
            setFilter();
        }
    }

    /**
     * Depends on EICApp.menu already holding the options menu that contains the filter action.
     */
    private void setFilter() {
        MenuItem actionFilter = EICApp.menu.findItem(R.id.action_filter);
        actionFilter.setVisible(true);
    }

    /**
     * Makes the filter action visible and sets what a tap does: it opens a dialog that lists the
     * sections. Picking one changes the filter icon and asks the presenter to filter by that
     * section's id.
     */
    @Override public void loadSectionInFilter(final List<Section> sections) {
        MenuItem actionFilter = EICApp.menu.findItem(R.id.action_filter);
        actionFilter.setVisible(true);
        actionFilter.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override public boolean onMenuItemClick(MenuItem item) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                View convertView = getActivity().getLayoutInflater().inflate(R.layout.filter_list, null);
                builder.setView(convertView);
                final AlertDialog alertDialog = builder.create();

                ListView lv = (ListView) convertView.findViewById(R.id.lv);
                // simple_list_item_1 shows each Section through its toString.
                ArrayAdapter<Section> adapter =
                        new ArrayAdapter<Section>(getActivity(), android.R.layout.simple_list_item_1, sections);
                lv.setAdapter(adapter);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Section section = (Section) parent.getAdapter().getItem(position);
                        // Position 0 restores the plain filter icon, and any other position shows
                        // the remove-filter icon. In both cases the chosen section's id goes to
                        // the presenter.
                        if (position == 0) {
                            filterIB.setImageResource(R.drawable.ic_filter);
                        } else {
                            filterIB.setImageResource(R.drawable.ic_filter_remove);
                        }
                        catalogPresenter.onFilter(section.getId());
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
                // Returning true marks the menu click as handled, so it is not passed on further.
                return true;
            }
        });
    }

    /**
     * Filters the grid adapter by the section id written as a decimal string, so 7 becomes "7".
     * The listener ignores the resulting count. catalogAdapter must already have been created by
     * loadItemsInGrid.
     */
    @Override public void filterSection(int sectionId) {
        catalogAdapter.getFilter().filter(Long.toString(sectionId), new Filter.FilterListener() {
            @Override public void onFilterComplete(int count) { }
        });
    }

    /**
     * Tapping the filter button resets the section spinner to its first entry, but only when
     * another entry is selected.
     */
    @OnClick(R.id.ib_filter)
    protected void onClickFilter() {
        int position = sectionSPN.getSelectedItemPosition();
        if (position != 0) {
            sectionSPN.setSelection(0);
        }
    }

    /**
     * Replaces the contents of fragment_container with the item screen and adds this step to the
     * back stack, so Back returns to the catalog. showPlusButton is passed on so the item screen
     * gets the same flag.
     */
    @Override public void navigateToItem(int itemId) {
        ItemFragment itemFragment = ItemFragment.newInstance(itemId, showPlusButton);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, itemFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * isAdded skips the message when a result arrives after the fragment has left its activity,
     * because getString would throw at that point.
     */
    @Override public void showError() {
        if (isAdded()) {
            MessageUtil.showShortMessage(getActivity(), getString(R.string.network_error));
        }
    }

    /**
     * Each call replaces pd, so hideProgressDialog removes only the dialog created most recently.
     */
    @Override public void showProgressDialog() {
        pd = DialogUtil.createProgressDialog(getActivity(), getString(R.string.loading_catalog));
    }

    @Override public void hideProgressDialog() {
        DialogUtil.removeProgressDialog(pd);
    }

    /**
     * The filter action belongs to the activity's shared menu, so it is hidden when this fragment
     * pauses. It becomes visible again only when loadItemsInGrid or loadSectionInFilter runs.
     */
    @Override public void onPause() {
        super.onPause();
        MenuItem actionFilter = EICApp.menu.findItem(R.id.action_filter);
        actionFilter.setVisible(false);
    }
}
