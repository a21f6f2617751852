/*
 * Shows the end-of-game dialog for a deck: it lists the answered card names, staggers the entrance
 * animations and plays a looping video on a TextureView. The presenter drives the view through the
 * EndGameView methods, and button clicks, cancel and root presses go back to it. The MediaPlayer
 * is created in onSurfaceTextureAvailable, while the file arrives through setVideo, and these can
 * happen in either order. Whichever comes second starts playback through playVideoFile, and
 * videoFile also decides whether onResume restarts it. A MotionLayout moves between share-hidden,
 * swipe-opened and swipe-closed states, and its completion callback swaps the open and close
 * hints.
 */
package com.talterel.incohearent.ui.dialogs.end_game

import android.content.DialogInterface
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.motion.widget.TransitionAdapter
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.omega_r.base.adapters.OmegaAutoAdapter
import com.omega_r.base.annotations.OmegaContentView
import com.omega_r.libs.omegatypes.Text
import com.omega_r.libs.omegatypes.setText
import com.omegar.libs.omegalaunchers.DialogFragmentLauncher
import com.omegar.libs.omegalaunchers.tools.put
import com.omegar.mvp.presenter.InjectPresenter
import com.omegar.mvp.presenter.ProvidePresenter
import com.talterel.incohearent.R
import com.talterel.incohearent.ui.base.BaseDialogFragment
import java.io.File
import java.io.IOException

@OmegaContentView(R.layout.dialog_end_game)
class EndGameDialogFragment : BaseDialogFragment(), EndGameView, TextureView.SurfaceTextureListener {

    companion object {

        /**
         * The deck id travels in the arguments bundle, so providePresenter can still read it after
         * the fragment is recreated.
         */
        fun createLauncher(deckId: String): DialogFragmentLauncher = DialogFragmentLauncher(
            EndGameDialogFragment::class.java,
            ARG_DECK_ID put deckId
        )

        private const val ALPHA_VISIBLE = 1f
        private const val SCALE_NORMAL = 1f

        private const val ARG_DECK_ID = "ARG_DECK_ID"
    }

    /**
     * Null until the surface texture is available, and set back to null by releaseVideoResources,
     * so every use goes through ?.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * The last file passed to setVideo. Null means no video is ready, so onResume does not start
     * the player and onSurfaceTextureAvailable does not play.
     */
    private var videoFile: File? = null

    override fun getTheme(): Int = R.style.FragmentDialog_EndGame

    @InjectPresenter
    override lateinit var presenter: EndGamePresenter

    @ProvidePresenter
    fun providePresenter() = EndGamePresenter(requireArguments().getString(ARG_DECK_ID)!!)

    private val answerAdapter = OmegaAutoAdapter.create<String>(R.layout.item_answer) {
        bindString(R.id.textview_answer)
    }

    private val rootView: MotionLayout by bind(R.id.layout_root)

    private val answersRecyclerView by bind(R.id.recyclerview_answers, answerAdapter)
    private val newRoundButton by bind<Button>(R.id.button_new_round)

    private val timeIsUpView by bind<View>(R.id.textview_time_is_up)
    private val youPlayedView by bind<View>(R.id.textview_you_played)
    private val closeView by bind<View>(R.id.textview_close)

    private val dialogLayout by bind<View>(R.id.layout_end_game_dialog)

    private val shareLayout by bind<View>(R.id.layout_share)
    private val hintOpenShareView by bind<View>(R.id.textview_open_hint)
    private val hintCloseShareView by bind<View>(R.id.textview_close_hint)
    private val videoPreparingTextView by bind<TextView>(R.id.textview_video_preparing)

    private val shareButtonsView by bind<View>(R.id.include_share_view_buttons)
    private val savingView by bind<View>(R.id.layout_saving)
    private val savingTextView by bind<TextView>(R.id.textview_saving)

    private val downloadView by bind<View>(R.id.imagebutton_download)

    private val videoTextureView by bind<TextureView>(R.id.textureview_playback)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupMotionLayout()
        setupButtons()
        setupVideoTextureView()
    }

    override fun onPause() {
        super.onPause()
        // Playback is paused while the fragment is not in the foreground, and onResume resumes it
        // only when a video was set.
        mediaPlayer?.pause()
    }

    override fun onResume() {
        super.onResume()
        // Only a player given a video has been prepared and may start again.
        if (videoFile != null) mediaPlayer?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the player if releaseVideoResources has not already done so. After that call
        // mediaPlayer is null and this line does nothing.
        mediaPlayer?.release()
    }

    private fun setupVideoTextureView() {
        // The player is only built once the texture's surface exists, so setup just registers this
        // fragment as the listener.
        videoTextureView.surfaceTextureListener = this
    }

    private fun setupButtons() {
        setOnClickListeners(
            R.id.button_share to presenter::onUserDidPressedShare,
            R.id.imagebutton_download to presenter::onUserDidPressedDownload,
            R.id.textview_close to presenter::onUserDidPressedClose,
            R.id.button_new_round to presenter::onUserDidPressedNewRound,
            R.id.textview_close_hint to {
                // Tapping the close hint moves the MotionLayout to swipe-closed directly, without
                // going through the presenter.
                rootView.transitionToState(R.id.constraintset_swipe_closed)
            }
        )
    }

    private fun setupMotionLayout() {
        // Setting the target state and then progress 1f places the layout at the share-hidden end
        // at once instead of animating into it.
        rootView.transitionToState(R.id.constraintset_share_hidden)
        rootView.progress = 1f
        rootView.setTransitionListener(object : TransitionAdapter() {

            override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
                // Only the two swipe states toggle the hints. Any other completed state, such as
                // share-hidden, leaves them as they are.
                when (currentId) {
                    R.id.constraintset_swipe_opened -> {
                        hintOpenShareView.visibility = View.GONE
                        hintCloseShareView.visibility = View.VISIBLE
                    }
                    R.id.constraintset_swipe_closed -> {
                        hintOpenShareView.visibility = View.VISIBLE
                        hintCloseShareView.visibility = View.GONE
                    }
                }
            }
        })
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Cancelling the dialog is reported to the presenter as the same close action as the close
        // text.
        presenter.onUserDidPressedClose()
    }

    override fun onRootPressed() {
        super.onRootPressed()
        presenter.onUserDidPressedClose()
    }

    override fun setAnsweredCardNames(names: List<String>) {
        answerAdapter.list = names
    }

    override fun setVideoLayoutVisible(isVisible: Boolean) {
        (newRoundButton.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // With a video, the new-round button takes the video bottom margin and the dialog
            // takes the video aspect ratio. Both values come from resources.
            val bottomMarginResId = if (isVisible) {
                R.dimen.end_game_dialog_with_video_button_margin_bottom
            } else {
                R.dimen.end_game_dialog_button_margin_bottom
            }
            // getDimension returns pixels as a float, and toInt drops the fraction.
            it.bottomMargin = resources.getDimension(bottomMarginResId).toInt()
            // The params are assigned back so that the view lays out again with the new margin.
            newRoundButton.layoutParams = it
        }

        (dialogLayout.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            val dimensionRatioResId = if (isVisible) {
                R.dimen.end_game_dialog_dimension_with_video
            } else {
                R.dimen.end_game_dialog_dimension
            }
            // dimensionRatio is a string, so the float resource is turned into text; for example,
            // 0.75f becomes "0.75".
            it.dimensionRatio = ResourcesCompat.getFloat(resources, dimensionRatioResId).toString()
            dialogLayout.layoutParams = it
        }

        if (isVisible) {
            // Progress is reset to 0f before moving to swipe-closed, so the layout leaves the
            // hidden end position set in setupMotionLayout.
            rootView.progress = 0f
            rootView.transitionToState(R.id.constraintset_swipe_closed)
        }
    }

    override fun appearContent() {
        val animationDuration = resources.getInteger(R.integer.end_game_dialog_animation_duration).toLong()
        val fadeAnimationDuration =
            resources.getInteger(R.integer.end_game_dialog_fade_animation_duration).toLong()
        val animationDelay = resources.getInteger(R.integer.end_game_dialog_animation_delay).toLong()

        // The title waits one animationDuration and then scales for another, so it finishes at
        // twice that duration.
        timeIsUpView.animate()
            .scaleX(SCALE_NORMAL)
            .scaleY(SCALE_NORMAL)
            .setStartDelay(animationDuration)
            .setDuration(animationDuration)
            .start()

        // Each later step starts animationDelay after the previous one ends. Say duration 300,
        // delay 100 and fade 200: the title ends at 600, this gives 700, the answers start at 1000
        // and the close text at 1300.
        val secondAnimationDelay =
            animationDuration +
                animationDelay +
                animationDuration

        animateFadeIn(youPlayedView, fadeAnimationDuration, secondAnimationDelay)

        val nextAnimationDelay = secondAnimationDelay +
            animationDelay +
            fadeAnimationDuration

        animateFadeIn(answersRecyclerView, fadeAnimationDuration, nextAnimationDelay)
        animateFadeIn(closeView, fadeAnimationDuration, (nextAnimationDelay + animationDelay + fadeAnimationDuration))
    }

    private fun animateFadeIn(view: View, duration: Long, delay: Long) {
        view.animate()
            .alpha(ALPHA_VISIBLE)
            .setStartDelay(delay)
            .setDuration(duration)
            .start()
    }

    override fun setVideo(videoFile: File?) {
        this.videoFile = videoFile
        if (videoFile == null) {
            // Without a file, the video area keeps its space but is hidden, the preparing text
            // shows and the share buttons go away.
            mediaPlayer?.stop()
            videoTextureView.visibility = View.INVISIBLE
            videoPreparingTextView.visibility = View.VISIBLE
            shareButtonsView.visibility = View.GONE
        } else {
            // If the surface is not ready yet, playback waits for onSurfaceTextureAvailable, which
            // reads the videoFile set above.
            mediaPlayer?.let {
                playVideoFile(it, videoFile)
            }
            videoTextureView.visibility = View.VISIBLE
            videoPreparingTextView.visibility = View.GONE
            shareButtonsView.visibility = View.VISIBLE
        }
    }

    override fun setSaving(isVisible: Boolean, text: Text?) {
        savingView.visibility = if (isVisible) View.VISIBLE else View.GONE
        // The nullable text is applied even when the saving view is hidden.
        savingTextView.setText(text)
    }

    override fun setDownloadVisible(isVisible: Boolean) {
        downloadView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun setVideoPreparingText(text: Text?) {
        videoPreparingTextView.setText(text)
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        // Wraps the texture in a Surface so the MediaPlayer can draw video frames into the
        // TextureView.
        val s = Surface(surface)

        try {
            val mp = MediaPlayer()
            mp.setSurface(s)
            mp.isLooping = true

            // Stored before playing, so a later setVideo reuses this player even if playVideoFile
            // throws below.
            mediaPlayer = mp

            videoFile?.also { videoFile ->
                playVideoFile(mp, videoFile)
            }

        } catch (e: IllegalArgumentException) {
            // Every failure is only logged, and the dialog keeps showing without video.
            e.printStackTrace()
            Log.e(EndGameDialogFragment::class.java.simpleName, e.message ?: "no-message")
        } catch (e: SecurityException) {
            e.printStackTrace()
            Log.e(EndGameDialogFragment::class.java.simpleName, e.message ?: "no-message")
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            Log.e(EndGameDialogFragment::class.java.simpleName, e.message ?: "no-message")
        } catch (e: IOException) {
            e.printStackTrace()
            Log.e(EndGameDialogFragment::class.java.simpleName, e.message ?: "no-message")
        }
    }


    /**
     * reset() takes a stopped or playing player back to idle, where it takes a new source; it also
     * clears looping, so that is set again. prepare() is synchronous, so start() can follow at once.
     * It throws the IOException and IllegalStateException caught above.
     */
    private fun playVideoFile(mediaPlayer: MediaPlayer, videoFile: File) {
        mediaPlayer.reset()
        mediaPlayer.isLooping = true
        mediaPlayer.setDataSource(videoFile.path)
        // Fills the view while keeping the aspect ratio, cropping whatever overflows.
        mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
        mediaPlayer.prepare()
        mediaPlayer.start()
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        // No need to implement
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // Returning true lets the TextureView release the SurfaceTexture itself; the player is not
        // released here.
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        // No need to implement
    }

    override fun releaseVideoResources() {
        mediaPlayer?.let { mp ->
            when {
                // stop() is only called while playing; release() frees a player in any state.
                mp.isPlaying -> mp.stop()
            }
            // After this, pause, start and setVideo find no player until onSurfaceTextureAvailable
            // runs again.
            mp.release()
            mediaPlayer = null
        }
    }
}
