/*
 * Holds app-wide branding, module flags and menu data as static fields, and turns numeric menu
 * actions into screen changes. invalidateCache resets the fields, serialize writes them to Paper's
 * default book, and deserialize reads them back under the same keys. executeAction is the single
 * entry point for actions: it picks one goTo* helper by code, and each helper either swaps the
 * fragment in R.id.fragment_container, starts another activity, or shows a dialog. Two of the
 * paths run Retrofit calls first and navigate only from the response callback.
 */
package com.jalleno.promoincloud.builder;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.jalleno.R;
import com.jalleno.builder.model.BuilderCategory;
import com.jalleno.promoincloud.app.BaseActivity;
import com.jalleno.promoincloud.app.BeaconRangingService;
import com.jalleno.promoincloud.app.Config;
import com.jalleno.promoincloud.app.EICApp;
import com.jalleno.promoincloud.domain.model.v2.StoreV2;
import com.jalleno.promoincloud.domain.repository.api.model.ActivatorBody;
import com.jalleno.promoincloud.domain.repository.api.model.QRCodeStoreResponse;
import com.jalleno.promoincloud.domain.repository.api.model.Response;
import com.jalleno.promoincloud.domain.repository.api.model.v2.HistoryBody;
import com.jalleno.promoincloud.ui.activity.QRCodeActivity;
import com.jalleno.promoincloud.ui.fragment.CatalogFragment;
import com.jalleno.promoincloud.ui.fragment.IdentityFragment;
import com.jalleno.promoincloud.ui.fragment.LiveConsoleFragment;
import com.jalleno.promoincloud.ui.fragment.MainFragment;
import com.jalleno.promoincloud.ui.fragment.MinimalStartFragment;
import com.jalleno.promoincloud.ui.fragment.OfferFragment;
import com.jalleno.promoincloud.ui.fragment.OrderHistoryFragment;
import com.jalleno.promoincloud.ui.fragment.PageFragment;
import com.jalleno.promoincloud.ui.fragment.StartFragment;
import com.jalleno.promoincloud.ui.fragment.TOKKBudgetFragment;
import com.jalleno.promoincloud.ui.fragment.TutorialFragment;
import com.jalleno.promoincloud.util.MessageUtil;
import com.jalleno.promoincloud.util.Utils;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * All state is static, so every activity and fragment shares one copy, and changes made on one
 * screen are seen by every other reader until the next invalidateCache or deserialize.
 */
public class BuilderUtils {
    /**
     * Colors are kept as hex strings, and white is the default for every color field here;
     * invalidateCache restores exactly these initial values.
     */
    public static String primaryColor = "#ffffff";
    public static String secondaryColor =  "#ffffff";
    public static String appLogo = "";
    public static String welcomeBGColor = "#ffffff";
    public static String welcomeTextColor = "#ffffff";
    public static String welcomeText = "";
    public static String welcomeImage = "";
    public static boolean singleStoreApp = false;

    /**
     * Neither reset by invalidateCache nor written by serialize, so it keeps its value across
     * both.
     */
    public static BitmapDrawable welcomeImageDrawable;

    /**
     * Each flag is persisted under its own key (module_ml, module_om, module_bc, module_sl);
     * module_om_active is also passed on to the catalog and offer fragments when they are created.
     */
    public static boolean module_ml_active = false;
    public static boolean module_om_active = false;
    public static boolean module_bc_active = false;
    public static boolean module_sl_active = false;

    /**
     * May be null until assigned or deserialized; invalidateCache empties these lists in place
     * instead of replacing them, so any other holder of the same list sees it become empty.
     */
    public static List<BuilderCategory> categories;
    public static List<String> languages;

    /**
     * Passed as the beacon list to the page fragment for action 5, while addToHistory takes its
     * list from EICApp instead.
     */
    private static String lastBeaconId = "";
    private static String[] lastBeaconList;
    /**
     * These codes are what the launching activity receives in onActivityResult for the Bluetooth
     * prompt (1) and the QR scanner (2), so they must stay distinct.
     */
    public static final int REQUEST_CODE_ENABLE_BLUETOOTH = 1;
    public static final int REQUEST_CODE_QRCODE = 2;

    public static final String MODULE_ML = "appml";
    public static final String MODULE_OM = "waom01";
    public static final String MODULE_BC = "appbc";
    public static final String MODULE_SL = "appsl";

    public static String google_analytics_id = "";

    // true: missing infos, false: all ok
    public static boolean checkInfoMissing() {
        // Reports missing data when the logo is null or empty, or when the welcome text is null;
        // an empty welcome text still counts as present. Right after invalidateCache, appLogo is
        // "", so this returns true.
        boolean res = false;
        if (appLogo == null || appLogo.equals("") || welcomeText == null)
            res = true;
        return res;
    }

    /**
     * Restores the same defaults the field initializers give; welcomeImageDrawable and
     * google_analytics_id are left as they are.
     */
    public static void invalidateCache() {
        primaryColor = "#ffffff";
        secondaryColor =  "#ffffff";
        appLogo = "";
        welcomeBGColor = "#ffffff";
        welcomeTextColor = "#ffffff";
        welcomeText = "";
        welcomeImage = "";
        singleStoreApp = false;
        module_ml_active = false;
        module_bc_active = false;
        module_om_active = false;
        module_sl_active = false;

        if (languages != null)
            languages.clear();
        if (categories != null)
            categories.clear();
    }

    /**
     * Null strings and lists are skipped, so the value stored earlier under that key stays in the
     * book; the five booleans are written on every call.
     */
    public static void serialize() {
        if (primaryColor != null) Paper.book().write("primary_color", primaryColor);
        if (secondaryColor != null) Paper.book().write("secondary_color", secondaryColor);
        if (appLogo != null) Paper.book().write("app_logo", appLogo);
        if (welcomeBGColor != null) Paper.book().write("welcome_bg_color", welcomeBGColor);
        if (welcomeTextColor != null) Paper.book().write("welcome_text_color", welcomeTextColor);
        if (welcomeText != null) Paper.book().write("welcome_text", welcomeText);
        if (welcomeImage != null) Paper.book().write("welcome_image", welcomeImage);
        if (categories != null) Paper.book().write("categories", categories);
        if (languages != null) Paper.book().write("languages", languages);
        Paper.book().write("module_ml", module_ml_active);
        Paper.book().write("module_om", module_om_active);
        Paper.book().write("module_bc", module_bc_active);
        Paper.book().write("module_sl", module_sl_active);
        Paper.book().write("single_app", singleStoreApp);
    }

    /**
     * Reads back the keys that serialize writes; Paper returns null for a key that was never
     * written, so the string and list fields can come back null. It expects serialize to have run
     * at least once before, so that every key exists.
     */
    public static void deserialize() {
        primaryColor = Paper.book().read("primary_color");
        secondaryColor = Paper.book().read("secondary_color");
        appLogo = Paper.book().read("app_logo");
        welcomeBGColor = Paper.book().read("welcome_bg_color");
        welcomeTextColor = Paper.book().read("welcome_text_color");
        welcomeText = Paper.book().read("welcome_text");
        welcomeImage = Paper.book().read("welcome_image");
        categories = Paper.book().read("categories");
        languages = Paper.book().read("languages");
        module_ml_active = Paper.book().read("module_ml");
        module_om_active = Paper.book().read("module_om");
        module_bc_active = Paper.book().read("module_bc");
        module_sl_active = Paper.book().read("module_sl");
        singleStoreApp = Paper.book().read("single_app");
    }

    /**
     * Dispatches on the numeric action code; a code with no case (17, or anything above 18) does
     * nothing except close the drawer. Codes 3, 4, 5, 7, 9 and 16 read actionParams[0] and code 8
     * reads [0] and [1], so the list must hold that many entries.
     */
    public static void executeAction(int actionType, List<String> actionParams, BaseActivity activity) {
        switch (actionType) {
            case 1: // bluetooth activation
                goToBluetooth(activity);
                break;
            case 2: // qr code activation
                goToQRCode(activity);
                break;
            case 3: // catalog
                goToCatalog(actionParams, activity);
                break;
            case 4: // offer
                goToOffer(actionParams, activity);
                break;
            case 5: // page
                // Opens the page on top of the back stack without popping the current entry.
                goToPage(actionParams, lastBeaconList, activity, true, false);
                break;
            case 6: // profile
                goToProfile(activity);
                break;
            case 7: // link
                goToLink(actionParams, activity);
                break;
            case 8: // email
                goToEmail(actionParams, activity);
                break;
            case 9:// phone number
                goToPhone(activity, actionParams);
                break;
            case 10: // fixed link
                goToHome(activity);
                break;
            case 11: // map
                goToMap(activity);
                break;
            case 12: // store list
                goToStoreList(activity);
                break;
            case 13: // history
                goToHistory(activity);
                break;
            case 14: // live console
                goToBeacon(activity);
                break;
            case 15: // promoin credit
                goToCredit(activity);
                break;
            case 16: // popup
                goToPopup(activity, actionParams);
                break;
            case 18: // order history
                goToOrderHistory(activity);
                break;
        }

        // closing the drawer after executing
        if (activity.findViewById(R.id.drawerLayout) != null) {
            DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
            drawer.closeDrawers();
        }
    }

    // open the bluetooth activation dialog
    private static void requestBluetooth(Activity activity) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {

            if (!mBluetoothAdapter.isEnabled()) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                activity.startActivityForResult(intent, REQUEST_CODE_ENABLE_BLUETOOTH);
            } else {
                startBeaconService(activity);
            }
        }
    }

    // start the service that checks the presence in range of a beacon
    private static void startBeaconService(Activity activity) {
        // An explicit intent targets BeaconRangingService directly.
        Intent intent = new Intent(activity, BeaconRangingService.class);
        activity.startService(intent);
    }

    /**
     * Add a new beacon history record.
     */
    public static void addToHistory(final String beaconId, final BaseActivity activity) {

        HistoryBody body = new HistoryBody();
        body.beacon_id = beaconId;
        body.manager_id = EICApp.storeID;

        body.user_id = EICApp.userID;
        body.app_id = EICApp.appID;
        // A null or empty beacon id sends no request and only shows the no-beacons message.
        if (beaconId != null && !beaconId.equals("")) {

            Call<Response<String>> addHistory = EICApp.getAppRestClient().getPicAPI().addHistory(body);


            addHistory.enqueue(new Callback<Response<String>>() {
                @Override
                public void onResponse(Call<Response<String>> call, retrofit2.Response<Response<String>> response) {
                    // The check is on the code inside the response envelope, not on the HTTP
                    // status of the Retrofit response.
                    if (response.body() != null && response.body().getCode() == EICApp.HTTP_CREATED) {
                        ActivatorBody body = new ActivatorBody();
                        body.beacon_id = beaconId;
                        Call<Response<QRCodeStoreResponse>> storeResponse = EICApp.getAppRestClient().getPicAPI().getStoreByActivatorID(Config.LANGUAGE, EICApp.storeID, body);

                        storeResponse.enqueue(new Callback<Response<QRCodeStoreResponse>>() {
                            @Override
                            public void onResponse(Call<Response<QRCodeStoreResponse>> call, retrofit2.Response<Response<QRCodeStoreResponse>> response) {

                                // The activator lookup is also expected to answer with the created
                                // code; any other outcome shows the page error.
                                if (response.body() != null && response.body().getCode() == EICApp.HTTP_CREATED) {
                                    List<String> params = new ArrayList<>();

                                    // The numeric page id is turned into a string because goToPage
                                    // takes string params and parses the first one back into an
                                    // int.
                                    params.add(response.body().getData().page_id + "");
                                    goToPage(params, EICApp.getLastBeaconList(), activity, true, false);
                                } else {
                                    Toast.makeText(activity.getApplicationContext(), R.string.page_error, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<Response<QRCodeStoreResponse>> call, Throwable t) {
                                Toast.makeText(activity.getApplicationContext(), R.string.page_error, Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                }

                @Override
                public void onFailure(Call<Response<String>> call, Throwable t) {
                    Toast.makeText(activity.getApplicationContext(), R.string.page_error, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(activity.getApplicationContext(), R.string.no_beacons, Toast.LENGTH_SHORT).show();
        }
    }

    // goes to the page defined in the params list
    private static void goToPage(List<String> params, String[] beacons, BaseActivity activity, boolean addToBackStack, boolean popBackStack) {

        EICApp.selectedStore = EICApp.managerStore;

        int pageId = Integer.parseInt(params.get(0));
        if (pageId > 0) {
            if (popBackStack)
                activity.getSupportFragmentManager().popBackStack();

            PageFragment pageFragment = PageFragment.newInstance(pageId, beacons);
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, pageFragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            if (addToBackStack)
                transaction.addToBackStack(null);
            // commitAllowingStateLoss lets the transaction go through even after the activity has
            // saved its state, which can happen when this runs from a network callback; the price
            // is that the change may be lost if the activity is restored.
            transaction.commitAllowingStateLoss();
        }
    }

    // go to profile page
    private static void goToProfile(BaseActivity activity) {
        // Like every fragment helper here, it replaces the content container with a fade and adds
        // the change to the back stack, so Back returns to the previous screen.
        IdentityFragment identityFragment = IdentityFragment.newInstance();

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, identityFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    // opens the email screen of the smartphone
    private static void goToEmail(List<String> params, BaseActivity activity) {
        // Needs an address in params[0] and a subject in params[1]; both are read before the store
        // check, so the list must hold two entries even when EICApp.store is null and nothing is
        // sent.
        String email = params.get(0);
        String subject = params.get(1);

        if (EICApp.store != null) {
            Intent i = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type narrows the chooser to apps that handle mail; if none
            // exists, the exception below shows a toast instead of crashing.
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            i.putExtra(Intent.EXTRA_SUBJECT, subject);
            try {
                activity.startActivity(Intent.createChooser(i, "Send mail..."));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(activity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // opens the phone screen of the smartphone
    private static void goToPhone(BaseActivity activity, List<String> params) {
        //Open the phone screen
        String num = params.get(0);
        if (EICApp.store != null) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", num, null));
            activity.startActivity(intent);
        }
    }

    // opens the website of the manager in the browser
    private static void goToWebsite(BaseActivity activity) {
        if (EICApp.store != null) {
            String url = EICApp.store.getWebsite();
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "http://" + url;
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            activity.startActivity(i);
        }
    }

    // go to store locator
    private static void goToMap(BaseActivity activity) {
        // Map, history and store list all use MainFragment and differ only in the mode string
        // passed in ("map", "history", "list").
        MainFragment mainFragment = MainFragment.newInstance("map");
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, mainFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    // open the QR code scanner
    private static void goToQRCode(BaseActivity activity) {

        // If camera permission was denied earlier, a warning popup is shown instead of the
        // scanner. Otherwise the scanner opens in scan mode and its result returns under
        // REQUEST_CODE_QRCODE.
        if (EICApp.cameraPermissionDenied) {
            Utils.createPopup(
                    activity.getString(R.string.warning),
                    activity.getString(R.string.camera_permission_denied),
                    activity.getString(R.string.dialog_ok),
                    activity);
        } else {
            Intent intent = new Intent(activity, QRCodeActivity.class);
            Bundle b = new Bundle();
            b.putInt("action", QRCodeActivity.QRCodeAction.ACTION_SCAN.getValue());
            intent.putExtras(b);
            activity.startActivityForResult(intent, REQUEST_CODE_QRCODE);
        }
    }

    // go to bluetooth activation
    private static void goToBluetooth(BaseActivity activity) {
        // Unlike requestBluetooth, this does not start the ranging service when Bluetooth is
        // already on; it only tells the user so.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                activity.startActivityForResult(intent, REQUEST_CODE_ENABLE_BLUETOOTH);
            } else {
                Toast.makeText(activity, activity.getString(R.string.start_beacon_already_enabled), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // go to history
    private static void goToHistory(BaseActivity activity) {
        MainFragment mainFragment = MainFragment.newInstance("history");
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, mainFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    // go to store list
    private static void goToStoreList(BaseActivity activity) {
        MainFragment mainFragment = MainFragment.newInstance("list");
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, mainFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    // opens the link given in the params list, either as an app page or in the browser
    private static void goToLink(List<String> params, BaseActivity activity) {
        String url = params.get(0);

        if (EICApp.store != null) {
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "http://" + url;

            if (url.contains("page") && url.contains("promoincloud")) {
                // it's a request to display a page, we need to get the page ID from the server
                // getting the token name from the url
                String[] elems = url.split("/");
                String token = elems[elems.length - 1];

                // The page-id lookup goes through getRestClient().getBicAPI(), not the app client
                // used by addToHistory.
                Call<Response<Integer>> getPageID = EICApp.getRestClient().getBicAPI().getPageId(token);

                getPageID.enqueue(new Callback<Response<Integer>>() {
                    @Override
                    public void onResponse(Call<Response<Integer>> call, retrofit2.Response<Response<Integer>> response) {
                        // A missing body or missing data ends with the page error. Otherwise the
                        // id is opened with no beacon list and added to the back stack.
                        if (response.body() == null || response.body().getData() == null) {
                            MessageUtil.showShortMessage(activity, activity.getString(R.string.page_error));
                            return;
                        }
                        List<String> params = new ArrayList<>();
                        params.add(String.valueOf(response.body().getData()));
                        goToPage(params, null, activity, true, false);
                    }

                    @Override
                    public void onFailure(Call<Response<Integer>> call, Throwable t) {
                        MessageUtil.showShortMessage(activity, activity.getString(R.string.page_error));
                    }
                });
            } else {
                // plain old website
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                activity.startActivity(i);
            }
        }
    }

    /**
     * Opens the budget fragment as a new back-stack entry.
     */
    private static void goToCredit(BaseActivity activity) {
        TOKKBudgetFragment budgetFragment = TOKKBudgetFragment.newInstance();
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, budgetFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    // go to fixed link (default: home)
    private static void goToHome(BaseActivity activity) {
        if (EICApp.store != null) {
            if (Paper.book().read("home_skin").equals("button_grid")) {
                StartFragment startFragment = StartFragment.newInstance();
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, startFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();
            } else if (Paper.book().read("home_skin").equals("full")) {
                MinimalStartFragment startFragment = MinimalStartFragment.newInstance();
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, startFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    // show a simple popup with some text
    private static void goToPopup(BaseActivity activity, List<String> params) {
        String descr = params.get(0);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(descr);
        builder.setCancelable(true);
        AlertDialog alert = builder.create();
        alert.show();
    }

    // go to last consulted beacon
    private static void goToBeacon(BaseActivity activity) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        String[] lastBeaconList = EICApp.getLastBeaconList();

        if (mBluetoothAdapter != null) {
            if (lastBeaconList.length > 0) {
                String lastBeacon = lastBeaconList[lastBeaconList.length - 1];
                activity.getPresenter().goToLiveConsole(lastBeacon);
                return;
            } else if (!mBluetoothAdapter.isEnabled() && EICApp.physicalStore == null) {
                goToTutorial(activity);
                return;
            }
        }

        // going to the physical store
        if (EICApp.physicalStore == null) {
            goToTutorial(activity);
        } else {
            goToLiveConsole(activity, EICApp.physicalStore);
        }
    }

    /**
     * The store id is held as a string and parsed to an int here, so a non-numeric id throws
     * NumberFormatException; image, name and address are passed along for the console header.
     */
    public static void goToLiveConsole(BaseActivity activity, StoreV2 store) {
        LiveConsoleFragment fragment = LiveConsoleFragment.newInstance(
                Integer.parseInt(store.getId()),
                store.getImage(),
                store.getName(),
                store.getAddress());

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    // go to bluetooth activation tutorial
    public static void goToTutorial(BaseActivity activity) {
        TutorialFragment fragment = TutorialFragment.newInstance();

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    // go to catalog
    public static void goToCatalog(List<String> params, BaseActivity activity) {
        EICApp.selectedStore = EICApp.managerStore;
        CatalogFragment catalogFragment = CatalogFragment.newInstance(Integer.parseInt(params.get(0)), false, module_om_active);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, catalogFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    // go to offer
    public static void goToOffer(List<String> params, BaseActivity activity) {
        EICApp.selectedStore = EICApp.managerStore;
        OfferFragment offerFragment = OfferFragment.newInstance(Integer.parseInt(params.get(0)), module_om_active);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, offerFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    // go to order history
    public static void goToOrderHistory(BaseActivity activity) {
        OrderHistoryFragment fragment = OrderHistoryFragment.newInstance();

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }
}
