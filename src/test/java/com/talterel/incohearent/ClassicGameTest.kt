/*
 * Plays the classic deck through the real home and game screens under Robolectric, with the decks
 * backend off for the whole class. Each test starts the home screen and waits for the loading logo
 * to go, so the classic deck is in the repository. The helpers chain into a game: the deck dialog,
 * Dexter's permission request, the started game intent, the countdown, then drag gestures until
 * the end dialog opens. The tests check the countdown and card flips, the played flags, the end
 * dialog's answers and new round, and the stored games count that opens the upsell.
 */
package com.talterel.incohearent

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.karumi.dexter.DexterActivity
import com.talterel.incohearent.di.getQuickStorage
import com.talterel.incohearent.di.getRepository
import com.talterel.incohearent.ui.dialogs.end_game.EndGameDialogFragment
import com.talterel.incohearent.ui.dialogs.upsell.UpsellDialogFragment
import com.talterel.incohearent.ui.dialogs.classic_deck.ClassicDeckDialogFragment
import com.talterel.incohearent.ui.screens.game.GameActivity
import com.talterel.incohearent.ui.screens.home.HomeActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ClassicGameTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun noBackend() {
            noDecksBackend()
        }
    }

    /**
     * A getter, so each use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The first shown fragment of type T, or null if there is none.
     */
    private inline fun <reified T> FragmentActivity.dialog(): T? =
        supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()

    private fun homeWithDecks(): HomeActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // the loading logo leaves once the home screen has stored the decks
        waitUntil { home.findViewById<View>(R.id.logoloadingview).visibility == View.GONE }
        return home
    }

    /**
     * Fetched again on every call, so played flags and cards are always current.
     */
    private fun deck() = runBlocking { getRepository().fetchDeckById("classic")!! }

    /**
     * The set of ids of cards flagged as played recently.
     */
    private fun playedIds() = deck().cards.filter { it.hasBeenPlayedRecently }.map { it.id }.toSet()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The test takes the card stack's last child as the top card; null when the stack is empty.
     */
    private fun GameActivity.topCard(): View? = findViewById<RecyclerView>(R.id.cardstackview).let { it.getChildAt(it.childCount - 1) }

    private fun GameActivity.endDialog() = dialog<EndGameDialogFragment>()

    private fun startRound(gameIntent: Intent): GameActivity {
        val game = Robolectric.buildActivity(GameActivity::class.java, gameIntent).setup().get()
        // The timer becomes activated once the countdown is over and the round is running.
        waitUntil { game.findViewById<View>(R.id.textview_timer).isActivated }
        return game
    }

    /** Swipes the top card away (the answer debounce passed first); returns the gibberish swiped. */
    private fun swipe(game: GameActivity): String {
        // Lets the 600 ms pass on the looper clock before dragging.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val stack = game.findViewById<View>(R.id.cardstackview)
        val gibberish = game.topCard()!!.text(R.id.textview_gibberish)
        val x = stack.width / 2f
        val y = stack.height / 2f
        // Drags right from the centre, e.g. on a 1000 px stack from x=500 to x=900 (40% of the
        // width), with a small 20 px move first to start the drag.
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 20f, MotionEvent.ACTION_MOVE to stack.width * 0.4f,
            MotionEvent.ACTION_UP to stack.width * 0.4f).forEach { (action, dx) ->
            stack.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x + dx, y, 0))
        }
        // Done when the end dialog opens or the top card shows different gibberish.
        waitUntil { game.endDialog() != null || game.topCard()?.text(R.id.textview_gibberish).let { it != null && it != gibberish } }
        return gibberish
    }

    /** Swipes the cards away until the end dialog opens; the gibberish swiped, in order. */
    private fun playRound(game: GameActivity): List<String> {
        val shown = mutableListOf<String>()
        // Swipes until the end dialog exists, then waits for its view to be created.
        while (game.endDialog() == null) shown += swipe(game)
        waitUntil { game.endDialog()?.view != null }
        return shown
    }

    /** The next game started for a result; the permission dialog's own request is passed over. */
    private fun waitForGameStartedBy(activity: Activity): Intent {
        var game: Intent? = null
        waitUntil {
            // Drains the queue of activities started for a result until the game's intent appears;
            // anything before it, such as Dexter's own request, is dropped.
            game = generateSequence { shadowOf(activity).nextStartedActivityForResult?.intent }
                .firstOrNull { it.component?.className == GameActivity::class.java.name }
            game != null
        }
        return game!!
    }

    /** Home -> yellow card -> Play, the camera permissions allowed: the game's intent. */
    private fun startClassicGame(home: HomeActivity): Intent {
        home.findViewById<View>(R.id.imageview_yellow_card).performClick()
        // Waits until the dialog's banner reads "Free deck".
        waitUntil { home.dialog<ClassicDeckDialogFragment>()?.view?.findViewById<TextView>(R.id.textview_banner)?.text == "Free deck" }
        val dialog = home.dialog<ClassicDeckDialogFragment>()!!
        dialog.requireView().findViewById<View>(R.id.layout_play).performClick()
        // Dexter asks through its own activity; the user allows all
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val ask = shadowOf(app).nextStartedActivity
        // The permission request must go through Dexter's activity.
        assertEquals(DexterActivity::class.java.name, ask.component?.className)
        val dexter = Robolectric.buildActivity(DexterActivity::class.java, ask).setup().get()
        val request = shadowOf(dexter).lastRequestedPermission
        assertEquals(setOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO),
            request.requestedPermissions.toSet())
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        // IntArray(3) is all zeros, and 0 is PERMISSION_GRANTED, so all three permissions count as
        // granted.
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(3))
        return waitForGameStartedBy(home)
    }

    @Test
    fun classicDeckDialogShowsItsBannerAndPlayStartsTheClassicGame() {
        val home = homeWithDecks()
        val game = startClassicGame(home)
        val banner = home.dialog<ClassicDeckDialogFragment>()!!.requireView().findViewById<TextView>(R.id.textview_banner)
        assertEquals(View.VISIBLE, banner.visibility)
        // The banner's text colour must be exactly this colour.
        assertEquals(Color.parseColor("#FFD600"), banner.currentTextColor)
        assertEquals("classic", game.getStringExtra("EXTRA_DECK_ID"))
    }

    @Test
    fun roundCountsDownMarksShownCardsFlipsAndEndsWhenTheCardsRunOut() {
        val home = homeWithDecks()
        // Goes straight to the game through its launcher, skipping the deck dialog.
        GameActivity.createLauncher("classic").launch(home)
        val game = Robolectric.buildActivity(GameActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val countdown = mutableListOf<String>()
        val timer = game.findViewById<TextView>(R.id.textview_timer)
        waitUntil {
            // Each new, non-empty countdown text is recorded once, so the list must read 3, 2, 1.
            game.topCard()?.text(R.id.textview_start_timer)?.takeIf { it.isNotEmpty() && it != countdown.lastOrNull() }?.let { countdown += it }
            timer.isActivated
        }
        assertEquals(listOf("3", "2", "1"), countdown)
        // The timer has ticked down from 60.
        waitUntil { timer.text == "59" }

        val top = game.topCard()!!
        val card = deck().cards.first { it.gibberish == top.text(R.id.textview_gibberish) }
        // Only the card on screen is marked as played so far.
        assertEquals(setOf(card.id), playedIds())
        // A tap flips the card: the judge side becomes fully visible and the gibberish side is
        // hidden.
        top.findViewById<View>(R.id.gamecardview).performClick()
        waitUntil { top.findViewById<View>(R.id.judgecardview).alpha == 1f }
        assertEquals(0f, top.findViewById<View>(R.id.gibberishcardview).alpha)
        assertEquals(card.answer, top.text(R.id.textview_answer))
        assertEquals(card.hint, top.text(R.id.textview_hint))

        swipe(game)
        val second = deck().cards.first { it.gibberish == game.topCard()!!.text(R.id.textview_gibberish) }
        // Swiping marks the next shown card as played too.
        waitUntil { playedIds() == setOf(card.id, second.id) }

        val shown = listOf(card.gibberish) + playRound(game)
        // Sorted equality: every card in the deck was shown exactly once.
        assertEquals(deck().cards.map { it.gibberish }.sorted(), shown.sorted())
        assertEquals("0", timer.text)
        // The game stays open behind the end dialog.
        assertFalse(game.isFinishing)
    }

    @Test
    fun endDialogListsAnsweredCardsCountsTheGameAndNewRoundReplaysTheDeck() {
        // Granted up front because this path launches the game directly, without Dexter.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
        GameActivity.createLauncher("classic").launch(homeWithDecks())
        val game = startRound(shadowOf(app).nextStartedActivity)
        val shown = playRound(game)
        val end = game.endDialog()!!.requireView()

        // The unchecked cast lets the test bind a holder for each adapter position itself, so
        // every answer is read even if it is not laid out.
        @Suppress("UNCHECKED_CAST")
        val answers = end.findViewById<RecyclerView>(R.id.recyclerview_answers).let { list ->
            val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
            (0 until adapter.itemCount).map { i ->
                adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView.text(R.id.textview_answer)
            }
        }
        val answerOf = deck().cards.associate { it.gibberish to it.answer }
        // every card was swiped before the time ran out, so the last one is listed too
        assertEquals(shown.map(answerOf::getValue), answers)
        // The finished round raised the stored games count to 1.
        assertEquals(1, getQuickStorage().gamesCount)

        // a new round starts the deck again from the dialog; backing out of it cancels it
        end.findViewById<View>(R.id.button_new_round).performClick()
        val replayIntent = waitForGameStartedBy(game)
        assertEquals("classic", replayIntent.getStringExtra("EXTRA_DECK_ID"))
        val replay = Robolectric.buildActivity(GameActivity::class.java, replayIntent).setup().get()
        // The replay has loaded 12 cards.
        waitUntil { replay.findViewById<RecyclerView>(R.id.cardstackview).adapter?.itemCount == 12 }
        replay.onBackPressed()
        assertTrue(replay.isFinishing)
        // Backing out gives RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(replay).resultCode)

        // its result closes the end dialog, and the finished game returns to the deck screen
        shadowOf(game).receiveResult(replayIntent, shadowOf(replay).resultCode, shadowOf(replay).resultIntent)
        waitUntil { game.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(game).resultCode)
    }

    @Test
    fun thirdGameOpensTheUpsellWhoseButtonOpensTheAmazonPage() {
        // Two games are already counted, so this round is the third.
        getQuickStorage().gamesCount = 2
        val home = homeWithDecks()
        val gameIntent = startClassicGame(home)
        val game = startRound(gameIntent)
        playRound(game)
        game.endDialog()!!.requireView().findViewById<View>(R.id.textview_close).performClick()
        waitUntil { game.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(game).resultCode)

        shadowOf(home).receiveResult(gameIntent, shadowOf(game).resultCode, shadowOf(game).resultIntent)
        // The upsell opens and the classic deck dialog is gone.
        waitUntil { home.dialog<UpsellDialogFragment>()?.view != null && home.dialog<ClassicDeckDialogFragment>() == null }
        // The games count is reset to 0 once the upsell opens.
        waitUntil { getQuickStorage().gamesCount == 0 }

        home.dialog<UpsellDialogFragment>()!!.requireView().findViewById<View>(R.id.button_ok).performClick()
        // The upsell's button opens a web page with ACTION_VIEW.
        val page = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertTrue(page.dataString!!.startsWith("https://amzn.to/"))
    }
}
