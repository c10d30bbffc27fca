/*
 * Plays short bundled sound assets and a one-shot vibration, each only when the user repository
 * allows it. A sound name is resolved to an asset path through SoundType, loaded into a fresh
 * MediaPlayer and prepared asynchronously. The prepared callback requests transient audio focus
 * and starts playback. The completion callback gives focus back and releases the player. The focus
 * request is a single companion value shared by every instance.
 */
package at.privatra.sdk.bluecodesdk.presentation.viewservices.device

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import at.privatra.sdk.bluecodesdk.business.user.UserRepository
import timber.log.Timber
import java.io.IOException
import java.util.Locale

class DeviceServiceImpl(
    private val context: Context,
    private val userRepository: UserRepository,
) : DeviceService {

    /**
     * Constant names are the keys accepted by playSound, and each maps to a path relative to the
     * app's assets folder.
     */
    enum class SoundType(val soundFileName: String) {
        YES("sounds/Blue_Code_Beep_YES.wav"),
        NO("sounds/Blue_Code_Beep_NO.wav"),
        NOTIFICATION("sounds/Blue_Code_Beep_NOTIFICATION.mp3")
    }

    @Suppress("DEPRECATION")
    override fun playSound(soundType: String) {
        // When sound is disabled no player is created, so nothing is left to release.
        if (userRepository.canPlaySound) {
            val am = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager

            // A new player is made for each call and released in stopPlayback once playback
            // completes.
            val mediaPlayer = MediaPlayer()
            mediaPlayer.setOnPreparedListener { mp ->
                startPlayback(am, mp)
            }
            // Because handleError returns false, MediaPlayer then calls the completion listener,
            // so an error still ends in focus abandonment and release.
            mediaPlayer.setOnErrorListener(::handleError)
            mediaPlayer.setOnCompletionListener { mp ->
                stopPlayback(am, mp)
            }

            try {
                // Matching ignores case because the name is uppercased, e.g. "yes" resolves to YES
                // and its .wav path.
                val assetFileDescriptor =
                    SoundType.valueOf(soundType.uppercase(Locale.getDefault())).soundFileName
                val afDescriptor = context.assets.openFd(assetFileDescriptor)
                mediaPlayer.setDataSource(
                    afDescriptor.fileDescriptor,
                    afDescriptor.startOffset,
                    afDescriptor.length
                )
                // The descriptor can be closed once setDataSource returns, because the player no
                // longer depends on it.
                afDescriptor.close()
                // Playback starts only in the prepared listener, not here.
                mediaPlayer.prepareAsync()
            } catch (e: IOException) {
                Timber.e(e)
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun vibrate() {
        if (userRepository.canVibrate) {
            // Android 12 (S) and later reach the vibrator through VibratorManager, while older
            // versions use the deprecated VIBRATOR_SERVICE, hence the suppression.
            val vibrator: Vibrator? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                (context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager)?.defaultVibrator
            } else {
                context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            }
            // Devices without vibration hardware are skipped without any error.
            if (vibrator != null && vibrator.hasVibrator()) {
                // One vibration of 400 ms at the device's default strength.
                vibrator.vibrate(VibrationEffect.createOneShot(400, VibrationEffect.DEFAULT_AMPLITUDE))
            }
        }
    }

    companion object {
        /**
         * Built once so that the same request object is passed to both requestAudioFocus and
         * abandonAudioFocusRequest.
         */
        private val audioFocusRequest: AudioFocusRequest? = AudioFocusRequest.Builder(
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
        ).setAudioAttributes(
            AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()
        )
            .build()

        private fun startPlayback(am: AudioManager?, mp: MediaPlayer) {
            if (audioFocusRequest != null && am != null) {
                // The result of the focus request is not checked, so playback starts whether or
                // not focus is granted.
                am.requestAudioFocus(audioFocusRequest)
            }
            mp.start()
        }

        private fun stopPlayback(am: AudioManager?, mp: MediaPlayer) {
            audioFocusRequest?.let {
                am?.abandonAudioFocusRequest(it)
            }
            mp.release()
        }

        /**
         * Resets the player to its idle state and reports the error as unhandled.
         */
        private fun handleError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
            mp.reset()
            return false
        }
    }
}
