/*
 * Hosts the app's main screen. A drawer and a bottom bar both feed onNavigationItemSelected, which
 * keeps one cached fragment per tab in fields, hides the others and shows or adds the chosen one
 * in a single transaction; entries that open other activities skip that switch. onCreate must open
 * Realm first, and the stored Member object then drives the drawer header and the badge through a
 * change listener until Realm is closed in onDestroy. Intents from notifications or with a
 * START_MODE extra are routed to a tab by handleIntentExtras, on creation and again in
 * onNewIntent. When onCreate's intent routed nowhere, a geo intro or a location permission flow
 * follows; it is split by API level, and each grant is fed back into handlePermissions to reach
 * the next step.
 */
package de.galdabex.f95;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelProvider;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.galdabex.f95.analytics.Analytics;
import de.galdabex.f95.analytics.ScheduleOpenLocation;
import de.galdabex.f95.analytics.TicketShopStartLocation;
import de.galdabex.f95.privatra.ActivityPrivatra;
import de.galdabex.f95.bus.EventOpenShop;
import de.galdabex.f95.bus.EventShowLive;
import de.galdabex.f95.bus.EventShowTable;
import de.galdabex.f95.database.Member;
import de.galdabex.f95.databinding.ActivityMainBinding;
import de.galdabex.f95.intro.ActivityIntro;
import de.galdabex.f95.login.ActivityLogin;
import de.galdabex.f95.member.ActivityMemberCard;
import de.galdabex.f95.member.FragmentMemberTierSheet;
import de.galdabex.f95.notification.NotificationOrigin;
import de.galdabex.f95.notification.geo.GeoNotificationService;
import de.galdabex.f95.notification.types.FortunaNotification;
import de.galdabex.f95.notification.types.FortunaNotificationKt;
import de.galdabex.f95.notification.types.MessageNotification;
import de.galdabex.f95.notification.types.NavigationNotification;
import de.galdabex.f95.notification.types.NewsNotification;
import de.galdabex.f95.notification.types.TickerNotification;
import de.galdabex.f95.notification.types.WebViewNotification;
import de.galdabex.f95.push.FirebaseHelper;
import de.galdabex.f95.repository.RepositoryMatches;
import de.galdabex.f95.repository.RepositoryMember;
import de.galdabex.f95.repository.RepositoryMemberKt;
import de.galdabex.f95.repository.RepositorySettings;
import de.galdabex.f95.repository.RepositoryTickets;
import de.galdabex.f95.settings.FragmentSettings;
import de.galdabex.f95.tickets.FragmentTickets;
import de.galdabex.f95.utils.BottomNavigationViewHelper;
import de.galdabex.f95.utils.TextViewClickMovement;
import de.galdabex.f95.utils.Utils;
import de.galdabex.f95.utils.UtilsKt;
import de.galdabex.f95.views.ViewButton;
import de.galdabex.f95.work.QrWorkManagerPreloader;
import de.galdabex.utils.extensions.ActivityKt;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmModel;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.coroutines.EmptyCoroutineContext;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.tajchert.nammu.Nammu;

import timber.log.Timber;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.widget.Toast.LENGTH_SHORT;
import static com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade;

/**
 * Both listener interfaces resolve to the one onNavigationItemSelected below, so a menu id selects
 * the same screen whether it was tapped in the drawer or in the bottom bar.
 */
public class ActivityMain extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Bundle key for menuItemId; written in onSaveInstanceState and read back in onCreate to
     * reselect the last screen after recreation.
     */
    private static final String SAVED_STATE_KEY_MENU_POSITION = "saved_state_key_menu_position";
    /**
     * Only ids in this array are stored in menuItemId. Entries that open another activity
     * (privatra, podcast, betting game, fortuna_latest) are left out, so restoring state never
     * relaunches them.
     */
    private static final int[] SAVABLE_POSITIONS = new int[]{R.id.menu_news, R.id.menu_live, R.id.menu_ticket, R.id.menu_member, R.id.menu_shop, R.id.menu_standing, R.id.menu_fixture, R.id.menu_squad, R.id.menu_second, R.id.menu_settings};
    /**
     * Compared with the int extra "START_MODE" in handleIntentExtras: 1 selects the live tab and 2
     * the member tab. Any other value, or the missing-extra default of 0, matches neither.
     */
    public static int START_MODE_LIVE = 1;
    public static int START_MODE_SURVEY = 2;
    /**
     * Codes for a web page chosen in the drawer while it was still open. They are written in
     * onNavigationItemSelected and consumed by the drawer's onDrawerClosed callback. Being static,
     * the pending value is shared by every instance of this activity in the process.
     */
    private static int NEXT_ACTION_PODCAST = 2;
    private static int NEXT_ACTION_FORTUNA_LATEST = 3;
    private static int NEXT_ACTION_BETTING_GAME = 4;
    /**
     * null means no page is pending; onDrawerClosed resets it to null after opening one.
     */
    private static Integer NEXT_ACTION = null;

    /**
     * Registered as a field initializer because AndroidX requires registerForActivityResult before
     * the activity is started. The callback re-enters handlePermissions only if some location
     * permission was granted or the system would still show a rationale. After a denial that
     * leaves neither, it stops instead of asking again. Example on API 30: the user grants fine
     * location, handlePermissions runs again, finds fine granted and moves on to the background
     * step.
     */
    private final ActivityResultLauncher<String[]> requestPermissionsLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    (Map<String, Boolean> map) -> {
                        // ACCESS_BACKGROUND_LOCATION exists only from API 29 (Q), so below that it
                        // counts as not granted. getOrDefault also yields false for any permission
                        // that was not part of this request.
                        boolean backgroundPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                                ? map.getOrDefault(Manifest.permission.ACCESS_BACKGROUND_LOCATION, false)
                                : false;

                        // Any one granted location permission is enough, so a background-only
                        // request that succeeds also triggers the next round.
                        boolean preciseOrApproximately = map.getOrDefault(Manifest.permission.ACCESS_FINE_LOCATION, false)
                                || map.getOrDefault(Manifest.permission.ACCESS_COARSE_LOCATION, false)
                                || backgroundPermission;

                        // True after an earlier denial when the system still allows asking again;
                        // this keeps the flow going so the rationale dialog can appear.
                        boolean rationale = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
                                || shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION);

                        if (preciseOrApproximately || rationale) {
                            handlePermissions();
                        }
                    }
            );

    /**
     * Launched from onCreate for the geo intro. The intro's result code is ignored, and the
     * permission flow starts whatever the user did there.
     */
    ActivityResultLauncher<Intent> geoIntroLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> handlePermissions());

    /**
     * Keeps the toolbar's drawer icon in step with the drawer; created in onCreate and registered
     * as a drawer listener.
     */
    private ActionBarDrawerToggle toggle;
    /**
     * Last selected id that is in SAVABLE_POSITIONS. It stays 0 until such an item is chosen, and
     * 0 finds no menu item on restore, so news is shown then.
     */
    private int menuItemId;

    /**
     * One cached instance per screen. After recreation they are re-bound by type and tag in
     * onCreate; otherwise they are created lazily in onNavigationItemSelected, which hides every
     * non-null one except the target.
     */
    private FragmentNews fragmentNews;
    private FragmentTickets fragmentTickets;
    private FragmentLive fragmentLive;
    private FragmentMember fragmentMember;
    private FragmentWebView fragmentShop;
    private FragmentWebView fragmentSecond;
    private FragmentWebView fragmentSquad;
    private FragmentLeagueTable fragmentLeagueTable;
    private FragmentMatches fragmentMatches;
    private FragmentSettings fragmentSettings;
    /**
     * Fragment made visible last. onNavigationItemSelected compares it by identity to skip a
     * transaction when the same screen is chosen again, and onBackPressed reads it.
     */
    private Fragment fragmentShowing;

    /**
     * Managed Realm object from the instance opened in onCreate. It becomes invalid once realm is
     * closed in onDestroy, which is why loadSidemenu and loadSidemenuLoggedIn check isValid before
     * use.
     */
    private Member member;


    /**
     * Opened first in onCreate and closed in onDestroy; it stays null when opening failed, which
     * onDestroy checks.
     */
    private Realm realm;

    /**
     * Drawer header views, looked up from header 0 in onCreate before loadSidemenu first runs. The
     * load methods switch between the logged-in and logged-out groups.
     */
    private ImageView sidemenuBgLoggedIn;
    private ImageView sidemenuBgLoggedOut;
    private ViewButton sidemenuLogin;
    private ImageView sidemenuMemberId;
    private TextView sidemenuMemberFirstname;
    private ConstraintLayout sidemenuLoggedin;
    private ConstraintLayout sidemenuLoggedOut;
    private ConstraintLayout sidemenuLogout;
    private ConstraintLayout sidemenuBecomeMemberContainer;
    private ConstraintLayout sidemenuBecomeMember;
    /**
     * Created lazily by ensureVmMainExists. ViewModelProvider hands back the same instance for
     * this activity across configuration changes.
     */
    private VmMain vm;

    private ActivityMainBinding ui;

    /**
     * Called in onCreate before the view model is first used and again in onResume. The null check
     * makes repeated calls cheap.
     */
    private void ensureVmMainExists() {
        if (vm == null) vm = new ViewModelProvider(this).get(VmMain.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must exist before anything below, since every view access in this class goes
        // through ui.
        ui = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(ui.getRoot());

        // Realm is opened before any listener or registration. If opening fails, the app content
        // is cleared and the method returns, so nothing below runs and realm stays null.
        try {
            realm = Realm.getDefaultInstance();
        } catch (Exception e) {
            Timber.e(e, "Main App Stopped");
            //TODO how to tell the user about this?
            Utils.clearAppContentAndStopApp(this);
            return;
        }

        ensureVmMainExists();
        // Collected only while the activity is at least STARTED. Whatever item the flow emits, the
        // tickets entry is selected through the normal navigation path.
        ActivityKt.collectFlowInUi(this, vm.getNavigation().receive(), Lifecycle.State.STARTED, EmptyCoroutineContext.INSTANCE, (item, continuation) -> {
            onNavigationItemSelected(ui.navView.getMenu().findItem(R.id.menu_ticket));
            return continuation;
        });

        ui.privatraFab
                .findViewById(R.id.content)
                .setPadding(getResources().getDimensionPixelSize(R.dimen.padding_text_icon_default), 0, 0, getResources().getDimensionPixelSize(R.dimen.padding_small));

        // The visibility follows the view model's flag, and the icon is set again on every
        // emission.
        vm.getShowBcFab().observe(this, show -> {
            ui.privatraFab.setVisibility(show ? VISIBLE : GONE);
            ui.privatraFab.setIconActionButton(R.drawable.ic_privatra_logo);
        });

        // Needed for the three @Subscribe handlers further down, which run on the main thread;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);

        setSupportActionBar(ui.appBarLayout.toolbar);

        ui.privatraFab.setOnClickListener(v -> ActivityPrivatra.Companion.start(this));

        toggle = new ActionBarDrawerToggle(
                this,
                ui.drawerLayout,
                ui.appBarLayout.toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );

        ui.drawerLayout.addDrawerListener(toggle);
        // Syncs the toggle icon with the drawer's current state, for example when the drawer was
        // restored open after recreation.
        toggle.syncState();

        // Second listener, used to defer opening a web page until the drawer has fully closed.
        ui.drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // Example: tapping podcast in the open drawer makes onNavigationItemSelected store
                // NEXT_ACTION_PODCAST (2) and close the drawer. When the close completes, this
                // callback opens the podcast page in ActivityWebView and clears the value.
                if (NEXT_ACTION == null) return;
                if (NEXT_ACTION == NEXT_ACTION_PODCAST) {
                    ActivityWebView.Companion.openWebsite(ActivityMain.this, getResources().getString(R.string.menu_podcast), getResources().getString(R.string.url_podcast), true);
                } else if (NEXT_ACTION == NEXT_ACTION_FORTUNA_LATEST) {
                    ActivityWebView.Companion.openWebsite(ActivityMain.this, getResources().getString(R.string.menu_fortuna_latest), getResources().getString(R.string.url_fortuna_latest), true);
                } else if (NEXT_ACTION == NEXT_ACTION_BETTING_GAME) {
                    ActivityWebView.Companion.openWebsite(ActivityMain.this, getResources().getString(R.string.menu_betting_game), getResources().getString(R.string.url_betting_game), true);
                }
                // Cleared so that later closes, by swipe or by another item, do not open the same
                // page again.
                NEXT_ACTION = null;
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // Runs on every drawer state change (dragging, settling, idle), so one open and
                // close gesture can log several screen views.
                Analytics.eventScreenView("side_menu");
            }

            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
            }
        });

        // The toolbar's own title is hidden; toolbarTitle shows it instead and is updated on each
        // fragment switch.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The same title string is used as the news fragment's tag when it is added, which the
        // restore loop below relies on.
        ui.appBarLayout.toolbarTitle.setText(Config.INSTANCE.getActionBarTitle());

        ui.navView.setNavigationItemSelectedListener(this);

        ui.bottomNavigationView.setOnNavigationItemSelectedListener(this);

        // After recreation the FragmentManager brings back earlier fragments by itself. This loop
        // binds them to their fields by type and by tag, compared ignoring case, so later
        // navigation reuses them instead of adding duplicates. The three FragmentWebView fields
        // differ only by tag, and a fragment whose tag matches no case stays unbound.
        for (final Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null &&
                    fragment instanceof FragmentNews &&
                    fragment.getTag() != null &&
                    fragment.getTag().equalsIgnoreCase(Config.INSTANCE.getActionBarTitle())) {
                fragmentNews = (FragmentNews) fragment;
            } else if (fragment != null &&
                    fragment instanceof FragmentLive &&
                    fragment.getTag() != null &&
                    fragment.getTag().equalsIgnoreCase(getString(R.string.menu_live))) {
                fragmentLive = (FragmentLive) fragment;
            } else if (fragment != null &&
                    fragment instanceof FragmentMember &&
                    fragment.getTag() != null &&
                    fragment.getTag().equalsIgnoreCase(getString(R.string.menu_member))) {
                fragmentMember = (FragmentMember) fragment;
            } else if (fragment != null &&
                    fragment instanceof FragmentWebView &&
                    fragment.getTag() != null &&
                    fragment.getTag().equalsIgnoreCase(getString(R.string.menu_shop))) {
                fragmentShop = (FragmentWebView) fragment;
            } else if (fragment != null &&
                    fragment instanceof FragmentWebView &&
                    fragment.getTag() != null &&
                    fragment.getTag().equalsIgnoreCase(getString(R.string.menu_second))) {
                fragmentSecond = (FragmentWebView) fragment;
            } else if (fragment != null &&
                    fragment instanceof FragmentWebView &&
                    fragment.getTag() != null &&
                    fragment.getTag().equalsIgnoreCase(getString(R.string.menu_squad))) {
                fragmentSquad = (FragmentWebView) fragment;
            } else if (fragment != null &&
                    fragment instanceof FragmentLeagueTable &&
                    fragment.getTag() != null &&
                    fragment.getTag().equalsIgnoreCase(getString(R.string.menu_standing))) {
                fragmentLeagueTable = (FragmentLeagueTable) fragment;
            } else if (fragment != null &&
                    fragment instanceof FragmentMatches &&
                    fragment.getTag() != null &&
                    fragment.getTag().equalsIgnoreCase(getString(R.string.menu_fixture))) {
                fragmentMatches = (FragmentMatches) fragment;
            } else if (fragment != null &&
                    fragment instanceof FragmentSettings &&
                    fragment.getTag() != null &&
                    fragment.getTag().equalsIgnoreCase(getString(R.string.menu_settings))) {
                fragmentSettings = (FragmentSettings) fragment;
            } else if (fragment != null &&
                    fragment instanceof FragmentTickets &&
                    fragment.getTag() != null &&
                    fragment.getTag().equalsIgnoreCase(getString(R.string.menu_ticket))) {
                fragmentTickets = (FragmentTickets) fragment;
            }
        }

        // Restores the saved screen only when its id still exists in the drawer menu; findItem
        // returns null for a missing id, including the default of 0, and news is selected then.
        if (
                savedInstanceState != null &&
                        ui.navView.getMenu().findItem(savedInstanceState.getInt(SAVED_STATE_KEY_MENU_POSITION, 0)) != null
        ) {
            onNavigationItemSelected(ui.navView.getMenu().findItem(savedInstanceState.getInt(SAVED_STATE_KEY_MENU_POSITION, 0)));
        } else {
            // setSelectedItemId also calls onNavigationItemSelected
            ui.bottomNavigationView.setSelectedItemId(R.id.menu_news);
        }

        // The listener re-renders the drawer header and the badge on every change to the stored
        // member, such as login or logout. Each load method first returns if the activity is
        // finishing or destroyed.
        member = Member.getMember(realm);
        member.addChangeListener(new RealmChangeListener<RealmModel>() {
            @Override
            public void onChange(RealmModel realmModel) {
                if (member.getLoggedIn()) {
                    loadSidemenuLoggedIn();
                } else {
                    loadSidemenuLoggedOut();
                }
                loadBadge();
            }
        });

        // Views in the drawer's first header view; these fields must be set before loadSidemenu
        // runs below.
        sidemenuLoggedin = (ConstraintLayout) ui.navView.getHeaderView(0).findViewById(R.id.sidemenu_loggedin);
        sidemenuLoggedOut = (ConstraintLayout) ui.navView.getHeaderView(0).findViewById(R.id.sidemenu_loggedout);
        sidemenuBgLoggedIn = (ImageView) ui.navView.getHeaderView(0).findViewById(R.id.sidemenu_bg_loggedIn);
        sidemenuBgLoggedOut = (ImageView) ui.navView.getHeaderView(0).findViewById(R.id.sidemenu_bg_loggedout);
        sidemenuLogout = (ConstraintLayout) ui.navView.getHeaderView(0).findViewById(R.id.sidemenu_logout);
        sidemenuMemberId = (ImageView) ui.navView.getHeaderView(0).findViewById(R.id.sidemenu_member_id);
        sidemenuLogin = (ViewButton) ui.navView.getHeaderView(0).findViewById(R.id.sidemenu_login);
        sidemenuMemberFirstname = (TextView) ui.navView.getHeaderView(0).findViewById(R.id.sidemenu_member_firstname);
        sidemenuBecomeMemberContainer = (ConstraintLayout) ui.navView.getHeaderView(0).findViewById(R.id.sidemenu_member_become_container);
        sidemenuBecomeMember = (ConstraintLayout) ui.navView.getHeaderView(0).findViewById(R.id.sidemenu_member_become);

        // Each header click first returns if the activity is finishing or destroyed, then closes
        // the drawer and opens the next screen.
        sidemenuLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                ui.drawerLayout.closeDrawer(GravityCompat.START);
                ActivityLogin.openLogin(ActivityMain.this);
            }
        });
        // The tapped card view is passed on to showMemberCard together with the activity.
        sidemenuMemberId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                ui.drawerLayout.closeDrawer(GravityCompat.START);
                ActivityMemberCard.showMemberCard(ActivityMain.this, v);
            }
        });
        // Logs the ticket-shop start with the member-register location before opening the sign-up
        // page. The drawer is not closed here, unlike the other header clicks.
        sidemenuBecomeMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                Analytics.eventTicketShop(TicketShopStartLocation.MemberRegister);
                ActivityWebView.Companion.openWebsite(ActivityMain.this, getString(R.string.member_overview_become), "https://tickets.fanclub.example/shop/data/Mitgliedwerden/?type=95&utm_source=app&utm_medium=fly_menu&utm_campaign=mitgliedwerden", false);
            }
        });

        // Initial render; the member listener only covers later changes.
        loadSidemenu();
        loadBadge();

        // Runs on each creation of the activity, including recreation after a configuration
        // change.
        onStartup();

        // handleIntentExtras returns true when it routed to a screen, and then no geo step runs
        // for this start. Otherwise the first start shows the geo intro, and its result runs
        // handlePermissions through geoIntroLauncher. The done flag is set right after the launch,
        // not when the intro finishes, so the intro is not shown again even if it was left early.
        // Later starts go straight to handlePermissions.
        if (!handleIntentExtras()) {
            if (!(Boolean) RepositorySettings.getINSTANCE().getGeoOnboardingDone().get()) {
                ActivityIntro.startViaLauncher(this, ActivityIntro.Type.GEO_TUTORIAL, geoIntroLauncher);
                RepositorySettings.getINSTANCE().getGeoOnboardingDone().set(true);
            } else {
                handlePermissions();
            }
        }
    }

    /**
     * Does nothing when the member is null or no longer valid. The DST tint mode keeps the icon's
     * own pixels, so the menu's checked and unchecked tint does not recolor the privatra item.
     */
    private void loadSidemenu() {
        if (this.isFinishing() || this.isDestroyed()) {
            return;
        }
        if (member != null && member.isValid()) {
            if (member.getLoggedIn()) {
                loadSidemenuLoggedIn();
            } else {
                loadSidemenuLoggedOut();
            }
            // Immer die gleiche Farbe
            MenuItemCompat.setIconTintMode(ui.navView.getMenu().findItem(R.id.menu_privatra), PorterDuff.Mode.DST);
        }
    }

    /**
     * Reads no member fields, so it needs no validity check, unlike the logged-in variant.
     */
    private void loadSidemenuLoggedOut() {
        if (this.isFinishing() || this.isDestroyed()) return;
        sidemenuLoggedOut.setVisibility(View.VISIBLE);
        sidemenuLoggedin.setVisibility(View.GONE);
        Glide
                .with(this)
                .load(R.drawable.ic_sidebar_bg_loggedout)
                .into(sidemenuBgLoggedOut);
    }

    /**
     * Also switches between the member-card image and the become-member prompt depending on
     * getIsMember.
     */
    private void loadSidemenuLoggedIn() {
        if (this.isFinishing() || this.isDestroyed()) {
            return;
        }
        if (member != null && member.isValid()) {
            sidemenuLoggedOut.setVisibility(View.GONE);
            sidemenuLoggedin.setVisibility(View.VISIBLE);

            // The logout listener is set again on each render. attemptLogout runs in the lifecycle
            // scope, so it is cancelled when the activity is destroyed. Only a failed logout gets
            // a toast here; the header changes through the member listener once the stored member
            // changes.
            sidemenuLogout.setOnClickListener(v -> RepositoryMember.INSTANCE.attemptLogout(LifecycleOwnerKt.getLifecycleScope(this), loggedOut -> {
                if (!loggedOut) {
                    Toast.makeText(this, getString(R.string.error_could_not_log_out), LENGTH_SHORT).show();
                }
                return Unit.INSTANCE;
            }));
            Glide
                    .with(this)
                    .load(R.drawable.ic_sidebar_bg_loggedin)
                    .into(sidemenuBgLoggedIn);
            if (member.getIsMember()) {
                sidemenuBecomeMemberContainer.setVisibility(View.GONE);
                sidemenuMemberId.setVisibility(View.VISIBLE);
                // dontTransform shows the card image without Glide's scaling transformation, and
                // it cross-fades in.
                Glide
                        .with(this)
                        .load(member.getMemberIdCard())
                        .dontTransform()
                        .transition(withCrossFade())
                        .into(sidemenuMemberId);
            } else {
                sidemenuBecomeMemberContainer.setVisibility(View.VISIBLE);
                sidemenuMemberId.setVisibility(View.GONE);
            }
            // Set whether or not the user is a member.
            sidemenuMemberFirstname.setText(member.getFirstName());
        }
    }

    /**
     * The badge icon and the strip color come from the member's flag only when the user is logged
     * in and a member. In every other case the logged-out badge is shown, the strip is transparent
     * and the container click is removed, so tapping it does nothing.
     */
    private void loadBadge() {
        if (this.isFinishing() || this.isDestroyed()) {
            return;
        }
        if (member.getLoggedIn() && member.getIsMember()) {
            RepositoryMember.Flag flag = RepositoryMemberKt.getFlag(member);
            ui.mainBadgeLoggedIn.setVisibility(VISIBLE);
            ui.mainBadge.setVisibility(GONE);
            Glide
                    .with(this)
                    .load(flag.getIcon())
                    .transition(withCrossFade())
                    .into(ui.mainBadgeLoggedIn);

            ui.flagPadding.setBackgroundColor(ContextCompat.getColor(this, flag.getBackgroundColor()));
            // The tier sheet is only reachable while the member badge is shown.
            ui.mainBadgeContainer.setOnClickListener(viewLocal ->
                    new FragmentMemberTierSheet().show(getSupportFragmentManager(), "BottomSheet"));

        } else {
            ui.mainBadgeLoggedIn.setVisibility(GONE);
            ui.mainBadge.setVisibility(VISIBLE);
            Glide
                    .with(this)
                    .load(R.drawable.ic_f95_badge_loggedout)
                    .transition(withCrossFade())
                    .into(ui.mainBadge);

            ui.flagPadding.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
            ui.mainBadgeContainer.setOnClickListener(null);

        }

    }

    /**
     * Profile, tickets and the QR preload are started only for a logged-in member. The four push
     * topics are unsubscribed on every start, logged in or not.
     */
    private void onStartup() {
        // Only load stuff if user is logged in
        if (Member.getMember(realm).getLoggedIn()) {
            // Get user profile
            RepositoryMember.INSTANCE.getProfileAsync(ActivityMain.this);
            // Load all tickets from the backend
            RepositoryTickets.getINSTANCE().loadTicketsAsync(e -> {
                // The error callback may arrive off the main thread, so the toast is posted with
                // runOnUiThread.
                runOnUiThread(() -> Toast.makeText(this, getString(R.string.error_load_tickets) + "\n" + e.getMessage(), LENGTH_SHORT).show());

                return Unit.INSTANCE;
            });

            new QrWorkManagerPreloader().schedule(this);
        }
        // FCM topics
        FirebaseHelper.unsubscribeTopic(Config.INSTANCE.getPushTopicAll());
        FirebaseHelper.unsubscribeTopic(Config.INSTANCE.getPushTopicNews());
        FirebaseHelper.unsubscribeTopic(Config.INSTANCE.getPushTopicTicker());
        FirebaseHelper.unsubscribeTopic(Config.INSTANCE.getPushTopicMember());
    }

    /**
     * Links whose host equals the merch shop base host open inside the shop tab; every other host
     * opens in ActivityWebView under the notification's title. A URI without a host has getHost()
     * null, never equals, and takes the ActivityWebView path.
     */
    private void handleExternalUriFromNotification(FortunaNotification notification, URI uri) {
        if (URI.create(Config.INSTANCE.getBaseMerchShopUrl()).getHost().equals(uri.getHost())) {
            if (fragmentShop != null) {
                // The old shop fragment is removed and replaced by one that starts at the linked
                // page. The new instance is not yet added, so selecting shop adds it instead of
                // reloading, and its tag matches on a later restore.
                getSupportFragmentManager().beginTransaction().remove(fragmentShop).commitAllowingStateLoss();
            }
            fragmentShop = FragmentWebView.newInstance(uri.toString(), true, false);
            onNavigationItemSelected(ui.navView.getMenu().findItem(R.id.menu_shop));

        } else {
            ActivityWebView.Companion.openWebsite(this, notification.getCommon().getTitle(), uri.toString(), true);
        }
    }

    /**
     * @return true if the start was handled, false if the default start should open
     */
    private boolean handleIntentExtras() {
        // Reads the current intent, which onNewIntent replaces before calling this. Any exception
        // while handling the notification part is logged, and the START_MODE checks still run
        // afterwards.
        if (this.isFinishing()) {
            return false;
        }
        try {
            // Check if a newnotification system object has been sent with this intent
            FortunaNotification notification = FortunaNotificationKt.getAttachedNotification(getIntent());
            if (notification != null) {
                NotificationOrigin origin;
                // A missing or unknown origin string makes fromString throw; the open is then
                // logged with the Push origin.
                String originAsString = getIntent().getStringExtra("notification_origin");

                try {
                    origin = NotificationOrigin.Companion.fromString(originAsString);
                } catch (Exception e) {
                    Timber.e(e, "Failed to fetch notification origin when opening");
                    origin = NotificationOrigin.Push;
                }

                Analytics.eventNotificationOpened(notification, origin);
            }

            // The message dialog does not count as routing. The method goes on, and unless
            // START_MODE matches it returns false, so onCreate still runs the geo step behind the
            // dialog.
            if (notification instanceof MessageNotification) {
                MessageNotification message = (MessageNotification) notification;
                showPushMessage(message.getCommon().getTitle(), message.getCommon().getBody(), message.getBodyHtml());
            }

            // If a ticker notification was opened, we move to the live tab
            if (notification instanceof TickerNotification) {
                onNavigationItemSelected(ui.navView.getMenu().findItem(R.id.menu_live));
                return true;
            }

            // URI.create throws on a malformed URL; the outer catch logs it and the START_MODE
            // checks follow.
            if (notification instanceof WebViewNotification) {
                handleExternalUriFromNotification(notification, URI.create(((WebViewNotification) notification).getUrl()));
                return true;
            }

            // An anchor takes precedence over the URI. An anchor missing from the mapping opens
            // nothing and does not fall back to the URI. This branch does not return true, so
            // onCreate may still start the geo step.
            if (notification instanceof NavigationNotification) {
                NavigationNotification navNotification = ((NavigationNotification) notification);
                URI uri = navNotification.getUri();
                String anchor = navNotification.getAnchor();

                if (anchor != null) {
                    // open an internal screen
                    Integer menuItem = getNavigationActionToMenuItemMapping().get(anchor);

                    if (menuItem != null) {
                        selectNavigationItemById(menuItem);
                    }
                } else if (uri != null) {

                    // open the uri
                    handleExternalUriFromNotification(notification, uri);
                }
            }

            if (notification instanceof NewsNotification) {
                Timber.e("NewsNotification handled in ActivityMain");
            }
        } catch (Exception e) {
            Timber.e(e, "Unhandled notification was received");
        }

        // The raw data URI, if any, is recorded as a Crashlytics log line so it appears with later
        // crash reports.
        String data = getIntent().getDataString();

        if (data != null) {
            FirebaseCrashlytics.getInstance().log(data);
        }

        // Read only when the extra is present, so a START_MODE with any value other than 1 or 2
        // leaves the method returning false.
        if (getIntent().hasExtra("START_MODE")) {
            if (getIntent().getIntExtra("START_MODE", 0) == START_MODE_LIVE) {
                onNavigationItemSelected(ui.navView.getMenu().findItem(R.id.menu_live));
                return true;
            } else if (getIntent().getIntExtra("START_MODE", 0) == START_MODE_SURVEY) {
                onNavigationItemSelected(ui.navView.getMenu().findItem(R.id.menu_member));
                return true;
            }
        }

        return false;
    }

    /**
     * Maps notification anchors to menu ids. The map is built anew on each call. An unknown anchor
     * gives null, and then nothing opens. Some anchors, such as podcast or privatra, map to items
     * that open another activity rather than a tab.
     */
    private Map<String, Integer> getNavigationActionToMenuItemMapping() {
        Map<String, Integer> mapping = new HashMap<>();

        mapping.put("privatra_pay", R.id.menu_privatra);
        mapping.put("news", R.id.menu_news);
        mapping.put("live", R.id.menu_live);
        mapping.put("tickets", R.id.menu_ticket);
        mapping.put("members", R.id.menu_member);
        mapping.put("shop", R.id.menu_shop);
        mapping.put("ranking", R.id.menu_standing);
        mapping.put("match_schedule", R.id.menu_fixture);
        mapping.put("team", R.id.menu_squad);
        mapping.put("second_team", R.id.menu_second);
        mapping.put("podcast", R.id.menu_podcast);
        mapping.put("settings", R.id.menu_settings);

        return mapping;
    }

    /**
     * findItem returns null when the drawer menu has no item with this id, and then nothing is
     * selected.
     */
    private void selectNavigationItemById(int id) {
        MenuItem item = ui.navView.getMenu().findItem(id);

        if (item != null) {
            onNavigationItemSelected(item);
        }
    }

    /**
     * Shows a full-screen dialog with the logged-out badge, the title and the message, closed by
     * its button. Nothing is shown if the activity is finishing.
     */
    private void showPushMessage(String title, String message, String body_html) {
        if (this.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_push_message);
        ImageView badgeView = dialog.findViewById(R.id.push_badge);
        TextView titleView = dialog.findViewById(R.id.push_title);
        TextView messageView = dialog.findViewById(R.id.push_message);
        CircularProgressButton button = dialog.findViewById(R.id.push_ok);
        titleView.setText(title);
        // A null or empty HTML body falls back to the plain message text; otherwise the HTML is
        // rendered and its links become clickable.
        if ((body_html == null) || (body_html.isEmpty())) {
            messageView.setText(message);
        } else {
            messageView.setText(Html.fromHtml(body_html));
        }
        // Tapped links open in ActivityWebView titled with the link text; long clicks are ignored.
        messageView.setMovementMethod(new TextViewClickMovement(new TextViewClickMovement.OnTextViewClickMovementListener() {
            @Override
            public void onLinkClicked(String link, String linkTitle, TextViewClickMovement.LinkType linkType) {
                ActivityWebView.Companion.openWebsite(ActivityMain.this, linkTitle, link, true);
            }

            @Override
            public void onLongClick(String url) {

            }
        }, this));
        Glide
                .with(this)
                .load(R.drawable.ic_f95_badge_loggedout)
                .transition(withCrossFade())
                .into(badgeView);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
        // Applied after show(), once the dialog window exists, so the dialog fills the screen; the
        // transparent window background set earlier lets the layout draw its own shape.
        dialog.getWindow().setLayout(MATCH_PARENT, MATCH_PARENT);
    }

    /**
     * Selecting shop first makes fragmentShop non-null, since the shop branch creates it when
     * missing. The event's URL is then loaded into that fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventOpenShop event) {
        if (this.isFinishing() || ui.navView == null) {
            return;
        }
        onNavigationItemSelected(ui.navView.getMenu().findItem(R.id.menu_shop));
        if (fragmentShop != null) {
            fragmentShop.loadWebsite(event.url);
        }
    }

    /**
     * Like the shop handler, this returns early while finishing and goes through
     * onNavigationItemSelected, so checks, analytics and the fragment switch match a user tap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventShowTable event) {
        if (this.isFinishing() || ui.navView == null) {
            return;
        }
        onNavigationItemSelected(ui.navView.getMenu().findItem(R.id.menu_standing));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventShowLive event) {
        if (this.isFinishing() || ui.navView == null) {
            return;
        }
        onNavigationItemSelected(ui.navView.getMenu().findItem(R.id.menu_live));
    }

    /**
     * Wenn auf den Back-Button geklickt wird, verhalten die sich wie folgt:
     * Bei geöffnetem Seitenmenü: Seitenmenü schließen
     * Bei geöffneter Website: Vorherigen Eintrag in der Historie laden
     * Wenn nicht die News angezeigt werden: zu den News wechseln
     * Ansonsten: Aktuelle Activity schließen
     */
    @Override
    public void onBackPressed() {
        if (ui.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            ui.drawerLayout.closeDrawer(GravityCompat.START);
            // We support back navigation inside webviews
        } else if (currentFragmentContainsWebViewAndCanGoBack()) {
            super.onBackPressed();
        } else if (!(fragmentShowing instanceof FragmentNews)) {
            // we don't want to exit an activity with news showing but instead
            // switch to the news tab
            ui.bottomNavigationView.setSelectedItemId(R.id.menu_news);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only the web view and member fragments are asked; every other fragment counts as unable to
     * go back.
     */
    private boolean currentFragmentContainsWebViewAndCanGoBack() {
        return (fragmentShowing instanceof FragmentWebView && ((FragmentWebView) fragmentShowing).canWebViewGoBack()) ||
                (fragmentShowing instanceof FragmentMember && ((FragmentMember) fragmentShowing).canWebViewGoBack());
    }

    /**
     * Central router for drawer, bottom bar, notifications and bus events. Fragment entries end in
     * one transaction. Entries that open another activity return false, which tells the navigation
     * view not to mark them selected. An unknown id still sets the view model and returns true
     * without switching.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Scrolling of the bottom bar is re-enabled on every selection; the tickets branch turns
        // it off again.
        UtilsKt.enableScrollingBehavior(ui.bottomNavigationViewContainer);
        int id = item.getItemId();
        Analytics.eventBottomNavClicked(item.getItemId());
        Analytics.eventSideMenuClicked(item.getItemId());
        // Set for every id, including entries that only open another activity.
        vm.getCurrentFragment().setValue(id);

        if (ArraysKt.contains(SAVABLE_POSITIONS, id)) {
            menuItemId = id;
        }

        // Restores exclusive checking of the bottom bar group; drawer-only screens (standing,
        // fixture, squad, second, settings) turn it off again so no bottom tab looks selected.
        ui.bottomNavigationView.getMenu().setGroupCheckable(0, true, true);
        ui.drawerLayout.closeDrawer(GravityCompat.START);

        // fragment stays null for entries that open another activity and for unknown ids, which
        // skips the transaction below.
        Fragment fragment = null;
        String title = "";

        if (id == R.id.menu_privatra) {
            ActivityPrivatra.Companion.start(this);
            ui.drawerLayout.closeDrawer(GravityCompat.START);
        } else if (id == R.id.menu_news) {
            ui.navView.setCheckedItem(R.id.menu_news);
            ui.bottomNavigationView.getMenu().findItem(R.id.menu_news).setChecked(true);

            // A fresh instance replaces a cached one that is missing, detached or not added.
            // Choosing news again while it is visible scrolls its list to the top instead.
            if (fragmentNews == null || fragmentNews.isDetached() || !fragmentNews.isAdded()) {
                fragmentNews = FragmentNews.newInstance();
            } else if (fragmentShowing == fragmentNews && fragmentNews.recyclerViewNews != null) {
                // Scroll to top if news are shown
                fragmentNews.recyclerViewNews.smoothScrollToPosition(0);
            }
            fragment = fragmentNews;
            title = Config.INSTANCE.getActionBarTitle();
        } else if (id == R.id.menu_live) {
            ui.navView.setCheckedItem(R.id.menu_live);
            ui.bottomNavigationView.getMenu().findItem(R.id.menu_live).setChecked(true);

            // Choosing live again on an added fragment re-checks whether the ticker is running.
            if (fragmentLive == null || fragmentLive.isDetached() || !fragmentLive.isAdded()) {
                fragmentLive = FragmentLive.newInstance();
            } else {
                // Schauen ob Ticker läuft
                fragmentLive.checkIfTickerIsRunning(null, false);
            }
            fragment = fragmentLive;
            title = getString(R.string.menu_live);
        } else if (id == R.id.menu_ticket) {
            // While tickets is showing, the bottom bar does not hide on scroll.
            UtilsKt.disableScrollingBehavior(ui.bottomNavigationViewContainer);
            ui.navView.setCheckedItem(R.id.menu_ticket);
            ui.bottomNavigationView.getMenu().findItem(R.id.menu_ticket).setChecked(true);

            if (fragmentTickets == null || fragmentTickets.isDetached() || !fragmentTickets.isAdded()) {
                fragmentTickets = FragmentTickets.newInstance();
            }
            fragment = fragmentTickets;

            // For a logged-in member, tickets and matches are reloaded every time this tab is
            // selected, not only on the first visit.
            if (Member.getMember(realm).getLoggedIn()) {
                // Falls wir eingeloggt sind, laden wir Tickets und Matches

                RepositoryTickets.getINSTANCE().loadTicketsAsync(e -> {
                    runOnUiThread(() -> Toast.makeText(this, getString(R.string.error_load_tickets) + "\n" + e.getMessage(), LENGTH_SHORT).show());

                    return Unit.INSTANCE;
                });


                RepositoryMatches.INSTANCE.loadMatches(ActivityMain.this, null);
            }
            title = getString(R.string.menu_ticket);
        } else if (id == R.id.menu_member) {
            ui.navView.setCheckedItem(R.id.menu_member);
            ui.bottomNavigationView.getMenu().findItem(R.id.menu_member).setChecked(true);

            if (fragmentMember == null || fragmentMember.isDetached() || !fragmentMember.isAdded()) {
                fragmentMember = FragmentMember.newInstance();
            }
            fragment = fragmentMember;
            title = getString(R.string.menu_member);
        } else if (id == R.id.menu_shop) {
            ui.navView.setCheckedItem(R.id.menu_shop);
            ui.bottomNavigationView.getMenu().findItem(R.id.menu_shop).setChecked(true);

            // Unlike the other tabs, the shop instance is reused even when not added, such as the
            // one built from a notification link; only an added one is reloaded.
            if (fragmentShop == null) {
                fragmentShop = FragmentWebView.newInstance(Config.INSTANCE.getShopUrlWithTracking(), true, true);
            } else if (fragmentShop.isAdded()) {
                // Wir laden die Seite neu
                fragmentShop.reloadWebView();
            }
            fragment = fragmentShop;
            title = getString(R.string.menu_shop);
        } else if (id == R.id.menu_standing) {
            Analytics.eventOpenSchedule(ScheduleOpenLocation.Menu);
            ui.navView.setCheckedItem(R.id.menu_standing);
            // Drawer-only screens turn off checking in the bottom bar group so that no bottom tab
            // appears selected.
            ui.bottomNavigationView.getMenu().setGroupCheckable(0, false, true);

            if (fragmentLeagueTable == null || fragmentLeagueTable.isDetached() || !fragmentLeagueTable.isAdded()) {
                fragmentLeagueTable = FragmentLeagueTable.newInstance();
            }
            fragment = fragmentLeagueTable;
            title = getString(R.string.menu_standing);
        } else if (id == R.id.menu_fixture) {
            ui.navView.setCheckedItem(R.id.menu_fixture);
            ui.bottomNavigationView.getMenu().setGroupCheckable(0, false, true);

            if (fragmentMatches == null || fragmentMatches.isDetached() || !fragmentMatches.isAdded()) {
                fragmentMatches = FragmentMatches.newInstance();
            }
            fragment = fragmentMatches;
            title = getString(R.string.menu_fixture);
        } else if (id == R.id.menu_squad) {
            Analytics.eventScreenView("squad");
            ui.navView.setCheckedItem(R.id.menu_squad);
            ui.bottomNavigationView.getMenu().setGroupCheckable(0, false, true);

            if (fragmentSquad == null || fragmentSquad.isDetached() || !fragmentSquad.isAdded()) {
                fragmentSquad = FragmentWebView.newInstance(getResources().getString(R.string.url_squad), true);
            }
            fragment = fragmentSquad;
            title = getString(R.string.menu_squad);
        } else if (id == R.id.menu_second) {
            Analytics.eventScreenView("second");
            ui.navView.setCheckedItem(R.id.menu_second);
            ui.bottomNavigationView.getMenu().setGroupCheckable(0, false, true);

            if (fragmentSecond == null || fragmentSecond.isDetached() || !fragmentSecond.isAdded()) {
                fragmentSecond = FragmentWebView.newInstance(getResources().getString(R.string.url_zwote), true);
            }
            fragment = fragmentSecond;
            title = getString(R.string.menu_second);
        } else if (id == R.id.menu_podcast) {
            Analytics.eventScreenView("podcast");
            // While the drawer is open the page opening is deferred to onDrawerClosed through
            // NEXT_ACTION; otherwise the page opens at once.
            if (!ui.drawerLayout.isDrawerOpen(GravityCompat.START))
                ActivityWebView.Companion.openWebsite(this, getResources().getString(R.string.menu_podcast), getResources().getString(R.string.url_podcast), true);
            else {
                NEXT_ACTION = NEXT_ACTION_PODCAST;
                ui.drawerLayout.closeDrawer(GravityCompat.START);
            }
            // Returning false leaves this item unselected and skips the fragment switch.
            return false;
        } else if (id == R.id.menu_betting_game) {
            Analytics.eventScreenView("betting_game");
            if (!ui.drawerLayout.isDrawerOpen(GravityCompat.START))
                ActivityWebView.Companion.openWebsite(this, getResources().getString(R.string.menu_betting_game), getResources().getString(R.string.url_betting_game), true);
            else {
                NEXT_ACTION = NEXT_ACTION_BETTING_GAME;
                ui.drawerLayout.closeDrawer(GravityCompat.START);
            }
            return false;
        } else if (id == R.id.menu_fortuna_latest) {
            Analytics.eventScreenView("fortuna_latest");
            if (!ui.drawerLayout.isDrawerOpen(GravityCompat.START))
                ActivityWebView.Companion.openWebsite(this, getResources().getString(R.string.menu_fortuna_latest), getResources().getString(R.string.url_fortuna_latest), true);
            else {
                NEXT_ACTION = NEXT_ACTION_FORTUNA_LATEST;
                ui.drawerLayout.closeDrawer(GravityCompat.START);
            }
            return false;
        } else if (id == R.id.menu_settings) {
            ui.navView.setCheckedItem(R.id.menu_settings);
            ui.bottomNavigationView.getMenu().setGroupCheckable(0, false, true);

            if (fragmentSettings == null || fragmentSettings.isDetached() || !fragmentSettings.isAdded()) {
                fragmentSettings = FragmentSettings.newInstance();
            }
            fragment = fragmentSettings;
            title = getString(R.string.menu_settings);
        }

        // Nothing changes when the target is already showing. Each other cached fragment is
        // hidden, and the target is shown if added or added with the title as its tag, the tag the
        // restore loop in onCreate looks for.
        if (fragment != null && fragmentShowing != fragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (fragmentNews != null && fragment != fragmentNews) transaction.hide(fragmentNews);
            if (fragmentLive != null && fragment != fragmentLive) transaction.hide(fragmentLive);
            if (fragmentMember != null && fragment != fragmentMember)
                transaction.hide(fragmentMember);
            if (fragmentShop != null && fragment != fragmentShop) transaction.hide(fragmentShop);
            if (fragmentSecond != null && fragment != fragmentSecond)
                transaction.hide(fragmentSecond);
            if (fragmentSquad != null && fragment != fragmentSquad) transaction.hide(fragmentSquad);
            if (fragmentLeagueTable != null && fragment != fragmentLeagueTable)
                transaction.hide(fragmentLeagueTable);
            if (fragmentMatches != null && fragment != fragmentMatches)
                transaction.hide(fragmentMatches);
            if (fragmentSettings != null && fragment != fragmentSettings)
                transaction.hide(fragmentSettings);
            if (fragmentTickets != null && fragment != fragmentTickets)
                transaction.hide(fragmentTickets);

            // The toolbar title only changes on an actual switch, so choosing the visible screen
            // again leaves it as it is.
            ui.appBarLayout.toolbarTitle.setText(title);
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(R.id.container, fragment, title);
            }
            fragmentShowing = fragment;
            // commitAllowingStateLoss lets this run after state has been saved, for example from a
            // bus event or onNewIntent, without throwing; such a change may then be missing from
            // the saved state.
            transaction.commitAllowingStateLoss();

            try {
                // Pops the top back stack entry if there is one; an IllegalStateException from the
                // FragmentManager is swallowed so the switch itself still completes.
                getSupportFragmentManager().popBackStack();
            } catch (IllegalStateException e) {
                // suppress exception
            }
            // Brings the bottom bar back into view in case scrolling had hidden it.
            slideUpBottomNavigationView();
        }
        return true;
    }

    /**
     * Public so fragments can show the bottom bar again; delegates to BottomNavigationViewHelper.
     */
    public void slideUpBottomNavigationView() {
        BottomNavigationViewHelper.slideUpBottomNavigationView(ui.bottomNavigationViewContainer);
    }

    /**
     * Inflates nothing, so the toolbar gets no options menu items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * super is kept so the activity's own result handling still runs; Nammu receives the same
     * arguments for requests made through it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Nammu.INSTANCE.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Sonst ist der folgende Aufruf immer der Urspungs-Intent
        setIntent(intent);
        // The result is ignored here: an intent that routes nowhere leaves the current screen as
        // it is and starts no permission flow.
        handleIntentExtras();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Holds 0 when no savable screen was chosen yet; onCreate then falls back to news.
        outState.putInt(SAVED_STATE_KEY_MENU_POSITION, menuItemId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes sure vm exists again before any later use.
        ensureVmMainExists();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // ui is cleared so the destroyed view tree is not held; the load methods check isDestroyed
        // before touching it. Closing realm also invalidates member.
        ui = null;
        EventBus.getDefault().unregister(this);
        if (realm != null) {
            realm.close();
        }
    }

    /**
     * Callback run by the positive button of the location rationale dialog.
     */
    interface OnOk {
        void run();
    }

    /**
     * Cancel only dismisses the dialog, so the permission flow stops until handlePermissions runs
     * again, at the earliest on the next onCreate.
     */
    private void showLocationRationaleDialog(OnOk onOk) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.main_location_rationale_title)
                .setMessage(R.string.main_location_rationale_message)
                .setPositiveButton(R.string.generell_ok, (d, w) -> onOk.run())
                .setNegativeButton(R.string.generell_cancel, null)
                .show();
    }

    /**
     * True only for PERMISSION_GRANTED; ContextCompat also covers the API levels before runtime
     * permissions.
     */
    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Used up to API 28, where background location needs no separate permission. It asks for fine
     * and coarse only when neither is granted, showing the rationale dialog first when the system
     * asks for one.
     */
    private void checkLocationPermissionApi28() {
        Timber.d("checkLocationPermissionApi28");
        // Either grant is enough here; one granted permission ends the check.
        boolean fineOrCoarseLocationPermissionNotGranted = !hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (fineOrCoarseLocationPermissionNotGranted) {
            boolean shouldShowRationale = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
                    || shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (!shouldShowRationale) {
                requestPermissionsLauncher.launch(new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                });
            } else {
                Timber.d("checkLocationPermissionApi28 shouldShowRequestPermissionRationale");
                showLocationRationaleDialog(() -> requestPermissionsLauncher.launch(new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                }));
            }
        }
    }

    /**
     * On API 29 background location is requested together with the foreground permissions. When
     * foreground is already granted but background is missing, only background is requested.
     */
    private void checkLocationPermissionApi29() {
        Timber.d("checkLocationPermissionApi29");
        boolean fineOrCoarseLocationPermissionNotGranted = !hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean backgroundLocationPermissionNotGranted = !hasPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION);

        // True when either foreground or background access is missing, despite the name.
        boolean requestFineOrCoarseLocation = fineOrCoarseLocationPermissionNotGranted || backgroundLocationPermissionNotGranted;
        if (requestFineOrCoarseLocation) {
            // Example: fine granted, background not; foreground counts as granted, so the array
            // holds just ACCESS_BACKGROUND_LOCATION.
            String[] permissions = fineOrCoarseLocationPermissionNotGranted
                    ? new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION}
                    : new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION};
            // A rationale for any of the three permissions puts the dialog before the request.
            boolean shouldShowRationale = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
                    || shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)
                    || shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            if (!shouldShowRationale) {
                requestPermissionsLauncher.launch(permissions);
            } else {
                showLocationRationaleDialog(() -> requestPermissionsLauncher.launch(permissions));
            }
        }
    }

    /**
     * Only fine location counts. A user who granted approximate (coarse) location only is asked
     * again for fine.
     */
    private void requestForegroundLocationPermissionApi30() {
        Timber.d("requestForegroundLocationPermissionApi30");
        if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return;
        }
        if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            Timber.d("requestForegroundLocationPermissionApi30 shouldShowRequestPermissionRationale");

            showLocationRationaleDialog(() -> requestPermissionsLauncher.launch(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}));
        } else {
            requestPermissionsLauncher.launch(new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
        }
    }

    /**
     * From API 30, background location must be requested in its own step after foreground. Fine
     * location comes first. Background is only asked for once it is missing and the system reports
     * that a rationale should be shown; otherwise the method returns without asking.
     */
    private void checkLocationPermissionApi30() {
        Timber.d("checkLocationPermissionApi30");
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            requestForegroundLocationPermissionApi30();
            return;
        }

        // Both granted: nothing left to request.
        if (hasPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            Timber.d("checkLocationPermissionApi30 hasPermission");
            return;
        }

        if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            Timber.d("checkLocationPermissionApi30 !shouldShowRequestPermissionRationale");
            return;
        }

        // getBackgroundPermissionOptionLabel needs API 30, which handlePermissions guarantees for
        // this path. It gives the system's own wording for the background option, inserted into
        // the dialog body.
        AlertDialog dialogBackgroundAccess = new AlertDialog.Builder(this)
                .setTitle(R.string.main_background_location_dialog_title)
                .setMessage(getString(R.string.main_background_location_dialog_body, getPackageManager().getBackgroundPermissionOptionLabel()))
                .setPositiveButton(R.string.generell_ok, (d, w) ->
                        requestPermissionsLauncher.launch(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION }))
                .setNegativeButton(R.string.generell_cancel, null)
                .create();

        dialogBackgroundAccess.show();
    }

    /**
     * Chooses the request flow by API level, then refreshes the geo triggers if the service
     * already has what it needs. The refresh runs right away, even while a request is still
     * pending; after a grant the launcher callback calls this method again, and that call does the
     * refresh.
     */
    private void handlePermissions() {
        // 28 is Android P and 29 is Q; everything from 30 up takes the two-step flow.
        if (Build.VERSION.SDK_INT <= 28) {
            checkLocationPermissionApi28();
        } else if (Build.VERSION.SDK_INT == 29) {
            checkLocationPermissionApi29();
        } else {
            checkLocationPermissionApi30();
        }

        // GeoNotificationService.Companion.get() is assumed to return an instance here; the
        // refresh only happens when hasRequiredPermissions is true.
        final GeoNotificationService service = GeoNotificationService.Companion.get();
        if (service.hasRequiredPermissions()) {
            // ensure that we load the geofence again once the permission has been granted
            service.refreshGeoTriggersAsync();
        }
    }
}
