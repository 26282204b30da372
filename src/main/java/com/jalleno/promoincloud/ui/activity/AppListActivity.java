/*
 * Fetches the seller's app list asynchronously on creation and shows each app's store name in a
 * list. Tapping a row writes that app's app id and store id into the EICApp statics, then opens
 * WelcomeActivity and finishes this screen, so the welcome screen sees the chosen ids. A network
 * failure or an unexpected body shows a network-error toast and leaves the list empty.
 */
package com.jalleno.promoincloud.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.jalleno.R;
import com.jalleno.promoincloud.app.EICApp;
import com.jalleno.promoincloud.domain.model.AppListResponse;
import com.jalleno.promoincloud.domain.repository.api.model.Response;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Seller build: the list of the seller's apps; picking one opens its welcome screen.
 */
public class AppListActivity extends AppCompatActivity {

    private ListView mAppsLV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);
        mAppsLV = (ListView) findViewById(R.id.lv_apps);

        Call<Response<List<AppListResponse>>> getApps = EICApp.getSellersRestClient().getSellersAPI().getAppList();
        getApps.enqueue(new Callback<Response<List<AppListResponse>>>() {
            @Override
            public void onResponse(Call<Response<List<AppListResponse>>> call, retrofit2.Response<Response<List<AppListResponse>>> response) {
                // Success is judged by the code inside the body envelope, which must be 201. A
                // body with code 200 is treated as an error and shows the toast.
                if (response.body() != null && response.body().getCode() == EICApp.HTTP_CREATED) {
                    showApps(response.body().getData());
                } else {
                    Toast.makeText(AppListActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Response<List<AppListResponse>>> call, Throwable t) {
                Toast.makeText(AppListActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showApps(final List<AppListResponse> apps) {
        List<String> names = new ArrayList<>();
        // Names are added in list order, so the row position clicked later indexes the same entry
        // in apps. A null data list throws NullPointerException here.
        for (AppListResponse app : apps) {
            names.add(app.store_name);
        }
        mAppsLV.setAdapter(new ArrayAdapter<>(this, R.layout.item_app, R.id.tv_app_name, names));
        mAppsLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // These statics are overwritten before the next screen starts, because it reads
                // them instead of receiving intent extras.
                EICApp.appID = apps.get(position).app_id;
                EICApp.storeID = apps.get(position).store_id;
                startActivity(new Intent(AppListActivity.this, WelcomeActivity.class));
                // Finishing removes the list from the back stack, so Back from the welcome screen
                // does not return here.
                finish();
            }
        });
    }
}
