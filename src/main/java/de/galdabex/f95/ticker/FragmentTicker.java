/*
 * Shows one match's ticker screen: a collapsing score card with team logos, names and full- and
 * half-time scores, a tabbed pager of sub-fragments, an audio-stream play/pause control, a
 * per-match notification bell and an optional ad. onViewCreated reads the Ticker argument, finds
 * the Match in Realm by its id and listens for changes, so loadMatchDetails (and through it
 * styleAudioPlayerButton) redraws the card whenever the stored match changes. Audio and
 * notification state arrive as EventBus events on the main thread, received from onCreateView
 * until onDestroy. App bar offset changes shrink the score card, and onScroll, the
 * ObservableWebView callback, expands or collapses the bar.
 */
package de.galdabex.f95.ticker;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import de.galdabex.f95.ActivityMain;
import de.galdabex.f95.R;
import de.galdabex.f95.adapter.PageAdapterTicker;
import de.galdabex.f95.analytics.Analytics;
import de.galdabex.f95.audioplayer.AudioPlayerService;
import de.galdabex.f95.bus.EventAudioStreamError;
import de.galdabex.f95.bus.EventAudioStreamStatus;
import de.galdabex.f95.bus.EventAudioStreamUrl;
import de.galdabex.f95.bus.EventSettingsTickerNotificationChange;
import de.galdabex.f95.database.AdEntry;
import de.galdabex.f95.database.Match;
import de.galdabex.f95.database.Ticker;
import de.galdabex.f95.repository.RepositoryAudioStream;
import de.galdabex.f95.repository.RepositorySettings;
import de.galdabex.f95.views.ObservableWebView;
import de.galdabex.f95.views.ViewTabLayout;

import io.realm.ObjectChangeSet;
import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmObjectChangeListener;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.romancha.playpause.PlayPauseView;

public class FragmentTicker extends Fragment implements ObservableWebView.OnScrollChangedCallback {

    /**
     * Rebuilt on each onViewCreated from the argument Ticker and handed to the pager adapter.
     */
    public Ticker ticker;
    /**
     * Opened in onViewCreated and closed in onDestroy or when the view is recreated; match is read
     * from it, so match listeners are removed before it closes.
     */
    private Realm realm;
    /**
     * Realm-managed match found by the ticker's match id; null when no such row is stored, in
     * which case loadMatchDetails and styleAudioPlayerButton do nothing.
     */
    private Match match;

    @BindView(R.id.ticker_appbar)
    AppBarLayout appBar;
    @BindView(R.id.ticker_collapsing_container)
    LinearLayout collapsingContainer;
    @BindView(R.id.ticker_viewpager)
    ViewPager viewPager;
    @BindView(R.id.ticker_tabhost)
    ViewTabLayout tabHost;
    private PageAdapterTicker adapterTicker;
    @BindView(R.id.ticker_scoreview)
    View scoreView;
    @BindView(R.id.ticker_playpausebutton)
    org.romancha.playpause.PlayPauseView playPauseView;
    @BindView(R.id.ticker_playpausetext)
    TextView playPauseText;
    @BindView(R.id.ticker_livestream_container)
    FrameLayout liveStreamContainer;
    @BindView(R.id.ticker_match_round)
    TextView matchRound;
    @BindView(R.id.ticker_match_competition)
    TextView matchCompetition;
    @BindView(R.id.ticker_match_result_home)
    TextView matchResultHome;
    @BindView(R.id.ticker_match_result_away)
    TextView matchResultAway;
    @BindView(R.id.ticker_match_haltfime_away)
    TextView matchHalftimeAway;
    @BindView(R.id.ticker_match_halftime_home)
    TextView matchHalftimeHome;
    @BindView(R.id.ticker_match_team_home)
    ImageView matchResultTeamHome;
    @BindView(R.id.ticker_match_team_away)
    ImageView matchResultTeamAway;
    @BindView(R.id.ticker_match_team_home_name)
    TextView matchResultTeamHomeName;
    @BindView(R.id.ticker_match_team_away_name)
    TextView matchResultTeamAwayName;
    @BindView(R.id.ticker_match_notification)
    ImageView tickerNotification;
    @BindView(R.id.ticker_ad)
    ImageView livetickerAd;

    /**
     * Smallest scale the score card shrinks to while the app bar collapses; updateScoreView clamps
     * to it.
     */
    private static float globalScale = 0.55f;

    /**
     * Stores the ticker as a Serializable under "TICKER"; onViewCreated reads it back through
     * getArguments(), so instances are expected to come from here.
     */
    public static FragmentTicker newInstance(Ticker data) {

        FragmentTicker myFragment = new FragmentTicker();

        Bundle bundle = new Bundle();
        bundle.putSerializable("TICKER", data);
        myFragment.setArguments(bundle);

        return myFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_ticker, container, false);
        // Fills the @BindView fields from the inflated layout; every later view access depends on
        // this.
        ButterKnife.bind(this, view);

        // onCreateView runs again whenever the view is recreated, and EventBus rejects registering
        // the same subscriber twice, hence the check; unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        //return the needed view for the fragment
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Held until the view is recreated or the fragment is destroyed, and closed after the
        // match listeners are removed.
        if (match != null) {
            match.removeAllChangeListeners();
        }
        if (realm != null) {
            realm.close();
        }
        // A fresh instance for this view; match below is read from it.
        realm = Realm.getDefaultInstance();

        final Ticker argumentTicker;
        argumentTicker = (Ticker) getArguments().getSerializable("TICKER");

        // The fragment works on a new Ticker holding only the live flag, match id, etag and events
        // copied from the argument.
        ticker = new Ticker();
        ticker.setLiveGame(argumentTicker.getLiveGame());
        ticker.setMatchId(argumentTicker.getMatchId());
        ticker.setEtag(argumentTicker.getEtag());
        ticker.setTickerEvents(argumentTicker.getTickerEvents());

        // findFirst returns null if the match is not stored; then no listener is added and the
        // card keeps its layout defaults.
        match = realm.where(Match.class).equalTo("id", ticker.getMatchId()).findFirst();
        if (match != null) {
            match.addChangeListener(new RealmObjectChangeListener<RealmModel>() {
                @Override
                public void onChange(RealmModel realmModel, @Nullable ObjectChangeSet objectChangeSet) {
                    // Runs on each change to the stored match, redrawing scores, names and the
                    // audio button.
                    loadMatchDetails();
                }
            });
        }

        if (AdEntry.getLivetickerAd(realm) != null) {
            // copyFromRealm yields an unmanaged copy, so the click listener can still read the
            // ad's fields after the realm is closed.
            final AdEntry ad = realm.copyFromRealm(AdEntry.getLivetickerAd(realm));
            livetickerAd.setVisibility(View.VISIBLE);
            Glide.with(this).load(ad.getImageUrl()).into(livetickerAd);
            livetickerAd.setOnClickListener((u) -> ad.openLink(requireActivity()));
            Analytics.eventAdView(ad.getId());
        }

        // For non-live games, whose stream container styleAudioPlayerButton hides, the parallax
        // multiplier is read from a float dimen resource; any exception is swallowed and the
        // layout keeps its original parameters.
        try {
            if (!ticker.getLiveGame()) {
                ViewGroup.LayoutParams params = collapsingContainer.getLayoutParams();
                CollapsingToolbarLayout.LayoutParams appBarLayoutParams;
                // Reuses the params when they already are the collapsing-toolbar kind, otherwise
                // wraps them so setParallaxMultiplier is available.
                if (params instanceof CollapsingToolbarLayout.LayoutParams) {
                    appBarLayoutParams = (CollapsingToolbarLayout.LayoutParams) params;
                } else {
                    appBarLayoutParams = new CollapsingToolbarLayout.LayoutParams(params);
                }

                TypedValue typedValue = new TypedValue();
                getResources().getValue(R.dimen.ticker_smallview_multiplier_without_audiostream, typedValue, true);
                appBarLayoutParams.setParallaxMultiplier(typedValue.getFloat());
                collapsingContainer.setLayoutParams(appBarLayoutParams);
                collapsingContainer.requestLayout();
            }
        } catch (Exception ignored) {
        }

        // Collapsing ScoreCard on scroll
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when fully expanded and grows negative as the bar collapses.
                updateScoreView(verticalOffset);
            }
        });

        // Must run before the page listener below, which reads adapterTicker.
        initViewPager();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Reports the chosen tab and brings the bottom navigation back into view when
                // hosted by ActivityMain.
                Analytics.eventLiveTab(adapterTicker.getFragment(i));
                if (getActivity() != null && getActivity() instanceof ActivityMain)
                    ((ActivityMain)getActivity()).slideUpBottomNavigationView();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // First fill of the card; later fills come from the Realm listener.
        loadMatchDetails();

        // Runs after loadMatchDetails has styled the button; this also wires the click handler and
        // asks for the current player status.
        initAudioPlayer();

        if (!ticker.getLiveGame()) {
            tickerNotification.setVisibility(View.GONE);
        } else {
            tickerNotification.setVisibility(View.VISIBLE);
            initTickerNotification();
            tickerNotification.setOnClickListener((v) -> {
                if (isAdded() && getActivity() != null && ticker != null) {
                    // The new value is the negation of the stored one, so a match with
                    // notifications on is switched off and vice versa.
                    boolean notificationActive = !RepositorySettings.getINSTANCE().getNotificationTickerForMatch(ticker.getMatchId());

                    RepositorySettings.getINSTANCE().setNotificationTickerForMatch(notificationActive, ticker.getMatchId());

                    if (notificationActive) {
                        Toast.makeText(requireContext(), R.string.ticker_notification_activate, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(requireContext(), R.string.ticker_notification_deactivate, Toast.LENGTH_SHORT).show();
                    }
                    Analytics.eventMatchNotificationChanged(this.match, notificationActive);
                    // Redraws the bell from the newly stored setting.
                    initTickerNotification();
                }
            });
        }

        // Sent even when match is null.
        Analytics.eventViewLiveTicker(this.match, ticker.getLiveGame());
    }

    /**
     * Redraws the card from match; guarded because the Realm listener can fire while the fragment
     * is not attached. Competition name and round are set only when a competition exists, and all
     * four score fields show "-" until hasScore is true. Ends by restyling the audio button, since
     * the live-stream flag is read from the same match.
     */
    private void loadMatchDetails() {
        if (getActivity() != null && isAdded() && match != null) {
            if (match.getCompetition() != null) {
                matchCompetition.setText(match.getCompetition().getName());
                matchRound.setText(match.getRoundFromCompetition(getActivity(), match.getCompetition()));
            }
            Glide.with(this)
                    .load(match.getTeamHome().getLogo())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(matchResultTeamHome);
            Glide.with(this)
                    .load(match.getTeamAway().getLogo())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(matchResultTeamAway);
            matchResultTeamHomeName.setText(match.getTeamHome().getShortNameOrName());
            matchResultTeamAwayName.setText(match.getTeamAway().getShortNameOrName());
            if (match.hasScore()) {
                matchResultHome.setText(String.valueOf(match.getScoreFullHome()));
                matchResultAway.setText(String.valueOf(match.getScoreFullAway()));
                matchHalftimeHome.setText(String.valueOf(match.getScoreHalfHome()));
                matchHalftimeAway.setText(String.valueOf(match.getScoreHalfAway()));
            } else {
                matchResultHome.setText("-");
                matchResultAway.setText("-");
                matchHalftimeHome.setText("-");
                matchHalftimeAway.setText("-");
            }

            styleAudioPlayerButton();
        }
    }

    private void initViewPager() {
        adapterTicker = new PageAdapterTicker(getActivity(), getChildFragmentManager(), match, ticker, this);
        viewPager.setAdapter(adapterTicker);
        // A limit equal to the page count keeps every tab's fragment alive while swiping; with 3
        // tabs the limit is 3.
        viewPager.setOffscreenPageLimit(adapterTicker.getCount());
        tabHost.setViewPager(viewPager);

        if (adapterTicker.getCount() > 0) {
            // Only the first tab is coloured here; the count check ensures tab 0 exists.
            tabHost.getTabAt(0).setBackgroundColor(getResources().getColor(R.color.redDarker));
        }
    }

    /**
     * A stream request's reply comes back as EventAudioStreamUrl or EventAudioStreamError, handled
     * below.
     */
    private void initAudioPlayer() {
        styleAudioPlayerButton();

        playPauseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the view reports onPlaying, a stream load is started asynchronously;
                // otherwise the player service is stopped. Either way the icon toggles right away,
                // before any result arrives.
                if (playPauseView.onPlaying()) {
                    RepositoryAudioStream.INSTANCE.loadAudioStreamAsync();
                } else {
                    AudioPlayerService.stopService(getActivity());
                }
                playPauseView.toggle(false);
            }
        });

        // Asks AudioPlayerService to post its status, which the EventAudioStreamStatus handler
        // turns into the button state.
        AudioPlayerService.postPlayerStatus();
    }

    /**
     * Three states: a non-live game hides the stream container; a live game with a stream shows an
     * enabled button on the primary colour; a live game without one hides and disables the button
     * on a light background and picks the text by the home team's getFortunaFirst flag.
     */
    private void styleAudioPlayerButton() {
        if (getActivity() != null && isAdded() && match != null) {

            if (!ticker.getLiveGame()) {
                liveStreamContainer.setVisibility(View.GONE);
            } else {
                liveStreamContainer.setVisibility(View.VISIBLE);

                if (match.getHasLiveStream()) {
                    liveStreamContainer.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    playPauseView.setVisibility(View.VISIBLE);
                    playPauseView.setEnabled(true);
                    playPauseText.setText(R.string.ticker_live_audiostream);
                } else {
                    liveStreamContainer.setBackgroundColor(getResources().getColor(R.color.font_light));
                    playPauseView.setVisibility(View.GONE);
                    playPauseView.setEnabled(false);
                    if (match.getTeamHome() != null && match.getTeamHome().getFortunaFirst()) {
                        playPauseText.setText(R.string.ticker_live_audiostream_notstarted);
                    } else {
                        playPauseText.setText(R.string.ticker_live_audiostream_notrunning);
                    }
                }
            }
        }
    }

    /**
     * Applies only to live games with bound views. If the global ticker setting is off the bell is
     * hidden; otherwise its icon shows the per-match setting. Called at setup, after each toggle
     * and on settings-change events.
     */
    private void initTickerNotification() {
        if (isAdded() && getActivity() != null && tickerNotification != null && ticker != null && ticker.getLiveGame()) {
            boolean tickerGlobalActive = RepositorySettings.getINSTANCE().getTickerGlobalNotifications().get();
            if (!tickerGlobalActive) {
                tickerNotification.setVisibility(View.GONE);
            } else {
                tickerNotification.setVisibility(View.VISIBLE);
                if (RepositorySettings.getINSTANCE().getNotificationTickerForMatch(ticker.getMatchId())) {
                    tickerNotification.setImageResource(R.drawable.ic_notifications_on);
                } else {
                    tickerNotification.setImageResource(R.drawable.ic_notifications_off);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventAudioStreamUrl event) {
        if (getActivity() != null && isAdded()) {
            // A null URL resets the icon with change(true, true), the same as an
            // EventAudioStreamError.
            if (event.audioStreamUrl == null) {
                playPauseView.change(true, true);
            } else {
                // The player title has the form "Home - Away", built from the full team names.
                AudioPlayerService.startService(getActivity(), event.audioStreamUrl, match.getTeamHome().getName() + " - " + match.getTeamAway().getName());
                Analytics.eventStartAudioStream(match);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventAudioStreamError event) {
        if (getActivity() != null && isAdded()) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_audiostream), Toast.LENGTH_SHORT).show();
            playPauseView.change(true, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventAudioStreamStatus event) {
        if (getActivity() != null && isAdded()) {
            // change gets the negation of isRunning, so a stopped player gives change(true,
            // false), the same first argument used after an error.
            playPauseView.change(!event.isRunning, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventSettingsTickerNotificationChange event) {
        if (getActivity() != null && isAdded()) {
            initTickerNotification();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.eventScreenView("live_during_game");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView; listeners are removed before the realm
        // closes because match is read from it.
        EventBus.getDefault().unregister(this);
        if (match != null) {
            match.removeAllChangeListeners();
        }
        if (realm != null) {
            realm.close();
        }
    }

    @Override
    public void onScroll(int x, int y, int oldX, int oldY) {
        // A position below 300 expands the app bar and anything else collapses it; y = 299
        // expands, y = 300 collapses.
        if (y < 300) {
            appBar.setExpanded(true, true);
        } else {
            appBar.setExpanded(false, true);
        }
    }

    // zum Zusammenfahren der ScoreView
    private void updateScoreView(int verticalOffset) {
        // Maps the offset to a scale falling from 1 when expanded: with a range of 200, an offset
        // of -40 gives 1 - 40/200 = 0.8, applied directly, while -100 gives 0.5, below
        // globalScale, so the card is pinned at 0.55 and set only once. A zero range with zero
        // offset makes the ratio NaN, which fails both tests and leaves the scale unchanged.
        int scroll = appBar.getTotalScrollRange();
        float scrollOffset = (1f - (float) Math.abs(verticalOffset) / scroll);
        if (scrollOffset >= globalScale) {
            scoreView.setScaleX(scrollOffset);
            scoreView.setScaleY(scrollOffset);
        } else if (scrollOffset < globalScale && scoreView.getScaleX() != globalScale) {
            scoreView.setScaleX(globalScale);
            scoreView.setScaleY(globalScale);
        }
    }
}
