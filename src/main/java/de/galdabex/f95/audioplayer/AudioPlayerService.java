/*
 * Plays an HTTP audio stream with ExoPlayer inside a foreground service that is driven by intents
 * carrying a start or stop action. startService passes the URL and display name, and
 * onStartCommand then rebuilds the player, media session connector and notification manager in
 * initAudioPlayer before playAudio loads the URL as a progressive source. The service goes into
 * the foreground when the notification manager reports a created notification. Player listeners
 * drive reconnect attempts, error events and status events, all posted on the default EventBus.
 * Player, session and connector are static so postPlayerStatus can read the state without a
 * service instance, and stopForegroundService releases everything and stops the service.
 */
package de.galdabex.f95.audioplayer;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;

import de.galdabex.f95.bus.EventAudioStreamError;
import de.galdabex.f95.bus.EventAudioStreamStatus;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class AudioPlayerService extends Service {

    public static final String ACTION_PAUSE = "ACTION_PAUSE";
    public static final String ACTION_START_FOREGROUND_SERVICE = "ACTION_START_FOREGROUND_SERVICE";
    public static final String ACTION_STOP_FOREGROUND_SERVICE = "ACTION_STOP_FOREGROUND_SERVICE";

    /**
     * Replaced by each initAudioPlayer call and released in stopForegroundService; being static
     * lets postPlayerStatus reach it.
     */
    private static ExoPlayer player;
    private static MediaSessionCompat session;
    private static MediaSessionConnector connector;
    private DefaultHttpDataSource.Factory dataSourceFactory;

    /**
     * Set once the first notification has been posted so that later notification updates do not
     * call startForeground again; no code sets it back to false.
     */
    private boolean mRunning = false;
    private String streamUrl;
    private String matchName;
    private PlayerNotificationManager playerNotificationManager;
    private static final int MAX_RETRY_COUNT = 5;
    /**
     * Counts consecutive reconnects after STATE_ENDED and returns to 0 on STATE_READY, so with a
     * limit of 5 the sixth end without a ready state in between gives up.
     */
    private int retryCount = 0;

    /**
     * startForegroundService obliges the service to call startForeground soon, which happens
     * through the notification callback in initAudioPlayer.
     */
    public static void startService(Context context, String url, String matchNameLong) {
        Intent startIntent = new Intent(context, AudioPlayerService.class);
        startIntent.setAction(AudioPlayerService.ACTION_START_FOREGROUND_SERVICE);
        startIntent.putExtra("URL", url);
        startIntent.putExtra("MATCH_NAME_LONG", matchNameLong);
        ContextCompat.startForegroundService(context, startIntent);
    }

    /**
     * The stop action also goes through startForegroundService, and the stop path calls
     * startForeground before stopForeground, so that obligation is met there too.
     */
    public static void stopService(Context context) {
        Intent startIntent = new Intent(context, AudioPlayerService.class);
        startIntent.setAction(AudioPlayerService.ACTION_STOP_FOREGROUND_SERVICE);
        ContextCompat.startForegroundService(context, startIntent);
    }

    /**
     * Posts nothing when no player has been built yet.
     */
    public static void postPlayerStatus() {
        if (player != null) {
            EventBus.getDefault().post(new EventAudioStreamStatus(player.getPlayWhenReady()));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Builds the player at creation so it exists before any command arrives; each start
        // command builds it again.
        initAudioPlayer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case ACTION_START_FOREGROUND_SERVICE:
                    // Start intents must carry extras; matchName is read before initAudioPlayer
                    // because the notification manager is built with it.
                    matchName = intent.getExtras().getString("MATCH_NAME_LONG", "");
                    initAudioPlayer();
                    streamUrl = intent.getExtras().getString("URL");
                    playAudio(streamUrl);
                    break;
                case ACTION_STOP_FOREGROUND_SERVICE:
                // Pause and stop both tear down the whole player and service rather than only
                // pausing.
                case ACTION_PAUSE:
                    stopForegroundService();
                    break;
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @SuppressLint("MissingPermission")
    private void initAudioPlayer() {
        // Release the instances built by an earlier call before replacing them.
        if (playerNotificationManager != null) {
            playerNotificationManager.setPlayer(null);
            connector.setPlayer(null);
            player.release();
            session.release();
        }

        // Produces DataSource instances through which media data is loaded.
        dataSourceFactory = new DefaultHttpDataSource.Factory()
                .setUserAgent(Util.getUserAgent(this, getPackageName()))
                .setReadTimeoutMs(5000)
                .setConnectTimeoutMs(5000)
                .setAllowCrossProtocolRedirects(true);

        // ExoPlayer Player
        player = new ExoPlayer.Builder(this).build();

        // MediaSession
        session = ExoPlayerHelpersKt.prepareMediaSession(this);
        connector = new MediaSessionConnector(session);

        // The custom stop action is added only on API 33 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            StopActionProvider stopActionProvider = new StopActionProvider(this::stopForegroundService);
            connector.setCustomActionProviders(stopActionProvider);
        }

        connector.setPlayer(player);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created before the notification manager is built, so its notifications
        // have a channel to be posted to.
        ExoPlayerHelpersKt.createLiveStreamChannel(notificationManager, this);

        playerNotificationManager = ExoPlayerHelpersKt.buildPlayerNotificationManager(
                this,
                session,
                matchName,
                notificationResult -> {
                    // A created notification starts the foreground state once, and any other
                    // result tears the service down.
                    if (notificationResult instanceof NotificationResult.Created) {
                        NotificationResult.Created created = (NotificationResult.Created) notificationResult;
                        // if foreground service has not yet been started, start it
                        if (!mRunning) {
                            startForegroundService(created.getNotificationId(), created.getNotification());
                        }
                    } else {
                        stopForegroundService();
                    }

                    return Unit.INSTANCE;
                }
        );
        playerNotificationManager.setPlayer(player);

        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                switch (state) {
                    case ExoPlayer.STATE_READY:
                        // connection has been established, reset retry count
                        retryCount = 0;
                        break;

                    case ExoPlayer.STATE_ENDED:
                        // Stream has ended -> Reconnect
                        reconnect();
                        break;
                }
            }

            @Override
            public void onPlayerError(@NonNull PlaybackException error) {
                // Errors end playback without a retry; only STATE_ENDED leads to a reconnect.
                EventBus.getDefault().post(new EventAudioStreamError());
                stopForegroundService();
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                // Newer versions report the status, older ones stop the service once playback stops
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
                    EventBus.getDefault().post(new EventAudioStreamStatus(isPlaying));
                } else {
                    try {
                        if (!isPlaying) {
                            stopForegroundService();
                        }
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                }
            }
        });
    }

    private void playAudio(String url) {
        // Checks the streamUrl field rather than url; both callers pass that same field.
        if (streamUrl == null || streamUrl.isEmpty()) {
            return;
        }

        if (player == null) {
            initAudioPlayer();
        }

        // Create the media source for the stream.
        final ProgressiveMediaSource source = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(url)));
        // Setting a new source and preparing again restarts loading, and play-when-ready starts
        // audio once enough has buffered.
        player.setMediaSource(source);
        player.prepare();
        player.setPlayWhenReady(true);
    }

    /**
     * Replays the same URL up to MAX_RETRY_COUNT times without an intervening ready state; with no
     * URL or no retries left it posts an error and tears down.
     */
    private void reconnect() {
        if (streamUrl != null && !streamUrl.isEmpty()) {
            if (retryCount < MAX_RETRY_COUNT) {
                retryCount++;
                playAudio(streamUrl);
                return;
            }
        }
        EventBus.getDefault().post(new EventAudioStreamError());
        stopForegroundService();
    }

    private void startForegroundService(int notificationId, Notification notification) {
        // Set before startForeground so that notification updates arriving afterwards skip this
        // call.
        mRunning = true;
        startForeground(notificationId, notification);
    }

    private void stopForegroundService() {

        // Stop foreground service and remove the notification.
        EventBus.getDefault().post(new EventAudioStreamStatus(false));

        try {
            // Enters the foreground with an empty notification under id 1 and then removes it,
            // which satisfies the startForeground obligation when this runs after a stop intent.
            startForeground(1, new NotificationCompat.Builder(this, "fortuna_channel_audiostream")
                    .build());
            stopForeground(STOP_FOREGROUND_REMOVE);
        } catch (Throwable e) {
            Timber.e(e);
        }

        // Release the player and the media session.
        if (connector != null) {
            connector.setPlayer(null);
        }

        if (playerNotificationManager != null) {
            playerNotificationManager.setPlayer(null);
        }

        // The released objects stay in the static fields; the next start command replaces them
        // through initAudioPlayer.
        if (player != null) {
            player.stop();
            player.setPlayWhenReady(false);
            player.release();
        }

        if (session != null) {
            session.release();
        }

        try {
            stopSelf();
        } catch (Throwable e) {
            Timber.e(e);
        }
    }
}
