/*
 * Shows a match's ticker events in a list and keeps that list current. newInstance stores the
 * Ticker in the arguments, and onViewCreated reads it back and fills the adapter with its events.
 * A pull to refresh reloads the ticker through Api. While the fragment is started, each
 * EventTickerLiveLoaded replaces the list, but only when its match id is the same, so loads of
 * other matches leave it alone.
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

import de.galdabex.f95.R;
import de.galdabex.f95.adapter.AdapterTickerHighlights;
import de.galdabex.f95.api.Api;
import de.galdabex.f95.bus.EventTickerLiveLoaded;
import de.galdabex.f95.database.Ticker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The key events of a match (goals and cards), home team's on one side, away team's on the
 * other. It follows every ticker load of the match.
 */
public class FragmentTickerHighlights extends Fragment {
    private Ticker ticker;
    private AdapterTickerHighlights adapter;

    @BindView(R.id.ticker_swiptetorefresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.ticker_highlights_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.emptyViewHighlights)
    TextView emptyView;

    /**
     * The ticker travels as a Serializable under "TICKER", so a fragment recreated from its
     * arguments gets it back.
     */
    public static FragmentTickerHighlights newInstance(Ticker data) {
        FragmentTickerHighlights fragment = new FragmentTickerHighlights();
        Bundle bundle = new Bundle();
        bundle.putSerializable("TICKER", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ticker_highlights, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ticker = (Ticker) requireArguments().getSerializable("TICKER");
        adapter = new AdapterTickerHighlights(emptyView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // The first fill comes from the ticker passed in; each later fill comes from
        // onMessageEvent.
        adapter.setTickerEvents(ticker.getTickerEvents());
        swipeRefreshLayout.setOnRefreshListener(() -> Api.loadTicker(getActivity(), swipeRefreshLayout, ticker));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventTickerLiveLoaded event) {
        // isAdded drops events that arrive after the fragment has left its activity. The id check
        // keeps a load of match 12 from overwriting the list of match 7.
        if (isAdded() && ticker.getMatchId() == event.ticker.getMatchId()) {
            adapter.setTickerEvents(event.ticker.getTickerEvents());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws when a subscriber registers twice, hence the check. onStop unregisters,
        // so events arrive only between onStart and onStop.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
