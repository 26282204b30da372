/*
 * Shows the user's wearables for the current store with each one's credit, fetched through a
 * strict chain of asynchronous calls. requestToken stores an access token, then requestWearables
 * posts the list on a private Otto bus; onUserWearables draws the rows and starts
 * requestNextCredit, and each onBudget stores one credit, redraws and asks for the next.
 * mWearables and mCreditIndex are the state shared along that chain. Any failed or empty reply
 * posts TOKKNetworkErrorEvent, which shows a message and ends the chain, because nothing there
 * requests further data.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalleno.R;
import com.jalleno.promoincloud.app.EICApp;
import com.jalleno.tokk.events.TOKKBudgetEvent;
import com.jalleno.tokk.events.TOKKNetworkErrorEvent;
import com.jalleno.tokk.events.TOKKUserWearablesEvent;
import com.jalleno.tokk.model.TOKKAccessToken;
import com.jalleno.tokk.model.UserWearablesResponse;
import com.jalleno.tokk.retrofit.RetrofitTOKKRepository;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's wearables in this store and their credit: TOKK token, then the wearables, then each one's credit.
 */
public class TOKKBudgetFragment extends Fragment {

    /**
     * Each fragment has its own bus, so these events reach only this instance; a Bus built with no
     * arguments expects posts on the main thread, where Retrofit delivers enqueue callbacks on
     * Android.
     */
    private Bus mBus = new Bus();

    private LinearLayout mWearablesLL;
    private TextView mMessageTV;
    private ProgressBar mProgressPB;
    private LayoutInflater mInflater;

    private List<UserWearablesResponse> mWearables;
    /**
     * Index of the wearable whose credit is being requested; each budget event is applied to this
     * entry, so credits are requested one at a time to keep every reply matched to its wearable.
     */
    private int mCreditIndex;

    public static TOKKBudgetFragment newInstance() {
        return new TOKKBudgetFragment();
    }

    public TOKKBudgetFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tokk_budget, container, false);
        mInflater = inflater;
        mWearablesLL = (LinearLayout) v.findViewById(R.id.ll_wearables);
        mMessageTV = (TextView) v.findViewById(R.id.tv_tokk_message);
        mProgressPB = (ProgressBar) v.findViewById(R.id.pb_tokk);

        // Registers before the first request so the events it leads to have a subscriber;
        // onDestroyView unregisters, pairing each view creation with one registration.
        mBus.register(this);
        requestToken();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBus.unregister(this);
    }

    private void requestToken() {
        Call<TOKKAccessToken> token = EICApp.getTOKKRestClient().getTOKKAuthAPI().requestToken(EICApp.storeID + "");
        token.enqueue(new Callback<TOKKAccessToken>() {
            @Override
            public void onResponse(Call<TOKKAccessToken> call, Response<TOKKAccessToken> response) {
                if (response.body() != null && response.body().b_token != null) {
                    // The token is stored before the wearables request is made, so
                    // requestWearables runs only after a token was received.
                    RetrofitTOKKRepository.setTOKKToken(response.body().b_token.message);
                    requestWearables();
                } else {
                    mBus.post(new TOKKNetworkErrorEvent());
                }
            }

            @Override
            public void onFailure(Call<TOKKAccessToken> call, Throwable t) {
                mBus.post(new TOKKNetworkErrorEvent());
            }
        });
    }

    private void requestWearables() {
        Call<List<UserWearablesResponse>> wearables = EICApp.getTOKKRestClient().getTOKKAPI().requestWearables(EICApp.storeID, EICApp.userID);
        wearables.enqueue(new Callback<List<UserWearablesResponse>>() {
            @Override
            public void onResponse(Call<List<UserWearablesResponse>> call, Response<List<UserWearablesResponse>> response) {
                if (response.body() != null) {
                    mBus.post(new TOKKUserWearablesEvent(response.body()));
                } else {
                    mBus.post(new TOKKNetworkErrorEvent());
                }
            }

            @Override
            public void onFailure(Call<List<UserWearablesResponse>> call, Throwable t) {
                mBus.post(new TOKKNetworkErrorEvent());
            }
        });
    }

    private void requestNextCredit() {
        // Stops once every wearable has a credit; for three wearables the requests use indexes 0,
        // 1 and 2, and after the third reply the index is 3, so the progress bar is hidden.
        if (mCreditIndex >= mWearables.size()) {
            mProgressPB.setVisibility(View.GONE);
            return;
        }
        Call<Integer> credit = EICApp.getTOKKRestClient().getTOKKAPI().requestCredit(mWearables.get(mCreditIndex).id_wear);
        credit.enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                if (response.body() != null) {
                    mBus.post(new TOKKBudgetEvent(response.body()));
                } else {
                    mBus.post(new TOKKNetworkErrorEvent());
                }
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                mBus.post(new TOKKNetworkErrorEvent());
            }
        });
    }

    @Subscribe
    public void onUserWearables(TOKKUserWearablesEvent event) {
        mWearables = event.getList();
        // A new list restarts credit fetching from the first wearable.
        mCreditIndex = 0;
        if (mWearables.isEmpty()) {
            mProgressPB.setVisibility(View.GONE);
            mMessageTV.setText(getString(R.string.tokk_no_wearables));
            mMessageTV.setVisibility(View.VISIBLE);
        } else {
            showWearables();
            requestNextCredit();
        }
    }

    @Subscribe
    public void onBudget(TOKKBudgetEvent event) {
        // The credit is stored as text on the wearable, so showWearables formats it like the id
        // string.
        mWearables.get(mCreditIndex).budget = event.getBudget() + "";
        mCreditIndex++;
        // All rows are rebuilt after every credit, so n wearables are drawn n + 1 times in total.
        showWearables();
        requestNextCredit();
    }

    @Subscribe
    public void onNetworkError(TOKKNetworkErrorEvent event) {
        mProgressPB.setVisibility(View.GONE);
        mMessageTV.setText(getString(R.string.network_error));
        mMessageTV.setVisibility(View.VISIBLE);
    }

    private void showWearables() {
        // Clearing first keeps exactly one row per wearable, since this method runs again after
        // each credit.
        mWearablesLL.removeAllViews();
        for (UserWearablesResponse wearable : mWearables) {
            View row = mInflater.inflate(R.layout.item_wearable, mWearablesLL, false);
            ((TextView) row.findViewById(R.id.tv_wearable_id)).setText(getString(R.string.tokk_wearable, wearable.id_wear));
            ((TextView) row.findViewById(R.id.tv_wearable_budget)).setText(getString(R.string.tokk_budget, wearable.budget));
            mWearablesLL.addView(row);
        }
    }
}
