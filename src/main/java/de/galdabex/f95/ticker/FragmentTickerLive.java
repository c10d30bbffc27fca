/*
 * Lists one match's live ticker events in a RecyclerView with pull-to-refresh. Events from the
 * Ticker argument fill the adapter first, and if there are none Api.loadTicker is called at once.
 * Loaded events and refresh requests arrive as EventBus events, handled only while the fragment is
 * started and only for its own match id.
 */
package de.galdabex.f95.ticker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import de.galdabex.f95.R;
import de.galdabex.f95.adapter.AdapterTickerLive;
import de.galdabex.f95.api.Api;
import de.galdabex.f95.bus.EventRefreshTicker;
import de.galdabex.f95.bus.EventTickerLiveLoaded;
import de.galdabex.f95.database.Ticker;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentTickerLive extends Fragment {

    private Realm realm;
    private LinearLayoutManager layoutManager;
    private AdapterTickerLive adapterTickerLive;
    private Ticker ticker;
    /**
     * False until the first onStart, which skips reloading because initLiveTicker has just run;
     * each later onStart reloads.
     */
    private Boolean isInit = false;

    @BindView(R.id.ticker_live_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.ticker_swiptetorefresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.emptyViewTicker)
    TextView emptyView;

    public static FragmentTickerLive newInstance(Ticker data) {

        FragmentTickerLive myFragment = new FragmentTickerLive();

        Bundle bundle = new Bundle();
        bundle.putSerializable("TICKER", data);
        myFragment.setArguments(bundle);

        return myFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_ticker_live, container, false);
        ButterKnife.bind(this, v);

        //return the needed view for the fragment
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Closes an instance still open from an earlier view before opening a new one, so at most
        // one is held; onDestroy closes the last.
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
        realm = Realm.getDefaultInstance();

        final Ticker argumentTicker;
        // Requires the arguments set by newInstance.
        argumentTicker = (Ticker) getArguments().getSerializable("TICKER");

        ticker = new Ticker();
        ticker.setLiveGame(argumentTicker.getLiveGame());
        ticker.setMatchId(argumentTicker.getMatchId());
        ticker.setEtag(argumentTicker.getEtag());
        ticker.setTickerEvents(argumentTicker.getTickerEvents());

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadTicker(true);
            }
        });
        initLiveTicker();
    }

    private void initLiveTicker() {
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        adapterTickerLive = new AdapterTickerLive(this, Glide.with(this), emptyView);
        // Tells RecyclerView that items keep their ids across updates, which relies on the
        // adapter's getItemId.
        adapterTickerLive.setHasStableIds(true);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapterTickerLive);

        adapterTickerLive.addTickerEvents(ticker.getTickerEvents());

        // An empty event list from the argument triggers a load with the refresh spinner.
        if (ticker.getTickerEvents().size() <= 0) {
            reloadTicker(true);
        }
    }

    /**
     * true hands the SwipeRefreshLayout to Api.loadTicker, false passes null instead; every call
     * in this class passes true.
     */
    private void reloadTicker(Boolean turnOnLoader) {
        if (!turnOnLoader) {
            Api.loadTicker(getActivity(), null, ticker);
        } else {
            Api.loadTicker(getActivity(), swipeRefreshLayout, ticker);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventTickerLiveLoaded event) {
        // Skips events for other matches: a ticker for match 7 ignores an event whose ticker has
        // id 9. Matching events go to addTickerEvents.
        if (getActivity() != null && isAdded() && ticker.getMatchId() == event.ticker.getMatchId()) {
            adapterTickerLive.addTickerEvents(event.ticker.getTickerEvents());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventRefreshTicker event) {
        // Same match-id filter as above; a matching refresh request reloads with the spinner.
        if (getActivity() != null && isAdded() && ticker.getMatchId() == event.matchId) {
            reloadTicker(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered from start to stop, so events posted while stopped are missed; the reload
        // below on later starts fetches the ticker again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (isInit) {
            reloadTicker(true);
        } else {
            isInit = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (realm != null) {
            realm.close();
        }
    }
}
