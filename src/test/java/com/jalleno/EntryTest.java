package com.jalleno;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalleno.promoincloud.app.BaseActivity;
import com.jalleno.promoincloud.app.Config;
import com.jalleno.promoincloud.app.EICApp;
import com.jalleno.promoincloud.app.OrderManagement;
import com.jalleno.promoincloud.builder.BuilderUtils;
import com.jalleno.promoincloud.ui.activity.AppListActivity;
import com.jalleno.promoincloud.ui.activity.RegisterActivity;
import com.jalleno.promoincloud.ui.activity.StartActivity;
import com.jalleno.promoincloud.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

import io.paperdb.Paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EntryTest extends AppHarness {

    private WelcomeActivity welcome() {
        WelcomeActivity welcome = launch(WelcomeActivity.class, null);
        waitUntil(() -> EICApp.managerStore != null && !BuilderUtils.welcomeText.isEmpty());
        return welcome;
    }

    private Activity begin() {
        WelcomeActivity welcome = welcome();
        welcome.findViewById(R.id.btn_begin).performClick();
        assertTrue(welcome.isFinishing());
        Activity start = next(welcome);
        assertTrue(start instanceof StartActivity);
        waitUntil(start::isFinishing);
        return next(start);
    }

    @Test
    public void welcomeShowsTheBuilderWelcomeOnTheNextStart() {
        assertTrue(begin() instanceof RegisterActivity);
        assertEquals("1", EICApp.managerStore.getId());
        WelcomeActivity again = launch(WelcomeActivity.class, null);
        assertEquals("Benvenuto da LikeStore! Scopri offerte, cataloghi e negozi vicino a te.",
                ((TextView) again.findViewById(R.id.tv_welcome_title)).getText().toString());
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // Picasso batches its answers for 200 ms
            return again.findViewById(R.id.ll_welcome_main).getBackground() instanceof BitmapDrawable
                    && ((ImageView) again.findViewById(R.id.iv_logo_welcome)).getDrawable() != null;
        });
    }

    @Test
    public void welcomeClosesOnANetworkError() {
        EICApp.storeID = 999;
        WelcomeActivity welcome = launch(WelcomeActivity.class, null);
        waitUntil(welcome::isFinishing);
        assertEquals(welcome.getString(R.string.network_error), lastToast());
        assertNull(EICApp.managerStore);
    }

    @Test
    public void welcomePermissionAnswersAreStored() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WelcomeActivity welcome = welcome();
        answer(welcome, Manifest.permission.ACCESS_FINE_LOCATION, false);
        assertTrue(EICApp.locationPermissionDenied);
        answer(welcome, Manifest.permission.CAMERA, true);
        answer(welcome, Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        assertEquals(true, Paper.book().read("location_permission_denied"));
        assertEquals(false, Paper.book().read("camera_permission_denied"));
        assertEquals(true, Paper.book().read("write_permission_denied"));
    }

    private void answer(Activity activity, String permission, boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(permission, request.requestedPermissions[0]);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, data));
    }

    @Test
    public void beginOpensRegisterForANewUserAndTheMainScreenForAKnownOne() {
        Activity first = begin();
        assertTrue(first instanceof RegisterActivity);
        assertEquals("1", EICApp.store.getId());
        Paper.book().write("user_id", 1);
        Activity known = begin();
        assertTrue(known instanceof BaseActivity);
        assertEquals(1, EICApp.userID);
    }

    @Test
    public void backOnWelcomeFinishesOrReturnsToTheSellerAppList() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WelcomeActivity welcome = welcome();
        welcome.onBackPressed();
        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());

        Config.SELLER_APP = true;
        WelcomeActivity seller = welcome();
        OrderManagement.getInstance().getCart(EICApp.managerStore);
        seller.onBackPressed();
        assertTrue(seller.isFinishing());
        assertTrue(next(seller) instanceof AppListActivity);
        assertTrue(OrderManagement.getInstance().getCartMap().isEmpty());
        assertEquals("", BuilderUtils.welcomeText);
    }

    @Test
    public void pickingAnAppOpensItsWelcome() {
        AppListActivity list = launch(AppListActivity.class, null);
        ListView apps = (ListView) list.findViewById(R.id.lv_apps);
        waitUntil(() -> apps.getAdapter() != null);
        assertEquals("LikeStore Roma Centro", apps.getAdapter().getItem(0));
        assertEquals(2, apps.getAdapter().getCount());
        shadowOf(apps).performItemClick(1);
        assertEquals(2, EICApp.appID);
        assertEquals(5, EICApp.storeID);
        Activity welcome = next(list);
        assertTrue(welcome instanceof WelcomeActivity);
        waitUntil(() -> EICApp.managerStore != null);
        assertEquals("5", EICApp.managerStore.getId());
        assertFalse(welcome.isFinishing());
    }
}
