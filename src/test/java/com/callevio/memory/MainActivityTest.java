/*
 * Drives the running activity under Robolectric by clicking card views named button1 upward, the
 * start button and the toolbar menu, and checks view text and background colours. The test cannot
 * know where the letters lie, so turnAll first uncovers the board two cards at a time and records
 * each letter's positions; unmatched and finish then use that map to stage misses, matches and the
 * end of a game. The private fields mInterstitialAd and mColors are read by reflection, and the
 * InterstitialAd stub makes ad loading immediate. Every case starts from a fresh launch.
 */
package com.callevio.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The game as a player meets it, each case played through MainActivity as the launcher intent starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The full 30-card deck with its letters sorted, as sorted() yields it; its first 20
     * characters are the ten Hobby pairs.
     */
    private static final String LETTERS = "AABBCCDDEEFFGGHHIIKKLLMMNNOOPP";

    private Activity activity;

    @Before
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The activity comes from the manifest's launch intent, so the test covers whichever class
        // is marked as the launcher.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Running the queued main-looper work lets anything posted during setup finish before a
        // case asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchShowsTheGreenProfiBoardWithMenuAndAnAdRequested() {
        // Thirty green cards at launch mean the Profi board is laid out by default.
        for (int i = 0; i < 30; i++) {
            assertEquals(Color.GREEN, color(card(i)));
        }
        assertEquals(Color.GREEN, color(activity.findViewById(R.id.start)));
        for (int id : new int[]{R.id.turnOver, R.id.time, R.id.topTurnOver, R.id.topTime}) {
            assertNotNull(activity.findViewById(id));
        }
        assertTrue(menu().findItem(R.id.option_profi).isChecked());
        // With the stub, loadAd marks an ad as loaded at once, so this holds as soon as launch has
        // requested one.
        assertTrue(ad().isLoaded());
    }

    @Test
    public void startDealsAHiddenDeckAndShowsNoBestResultYet() {
        tap(0); // before the first start: no deck, so nothing happens
        // An empty face, as opposed to "?", shows that the card was never dealt.
        assertEquals("", text(card(0)));

        start();
        for (int i = 0; i < 30; i++) {
            assertEquals("?", text(card(i)));
            assertEquals(Color.GREEN, color(card(i)));
        }
        for (int id : new int[]{R.id.turnOver, R.id.time, R.id.topTurnOver, R.id.topTime}) {
            assertEquals("0", text(activity.findViewById(id)));
        }
        assertEquals(Color.LTGRAY, color(activity.findViewById(R.id.start)));
    }

    @Test
    public void aTurnedPairShowsItsLettersInTheirColoursAndAMatchStaysUp() {
        start();
        Map<String, List<Integer>> places = turnAll(30);
        String letter = unmatched(places).get(0);
        List<Integer> pair = places.get(letter);
        int first = pair.get(0), second = pair.get(1);
        // turnAll has already matched some pairs and counted their tries, so the count is read
        // now, and the check below expects exactly one more.
        int tries = Integer.parseInt(text(activity.findViewById(R.id.turnOver)));

        tap(first);
        tap(first); // the turned first card again: ignored
        tap(second);
        tap(first); // a matched card: ignored
        for (int pos : pair) {
            assertEquals(letter, text(card(pos)));
            assertEquals(Color.parseColor(colors().get(letter)), color(card(pos)));
        }
        assertEquals(String.valueOf(tries + 1), text(activity.findViewById(R.id.turnOver)));
        assertTrue(text(activity.findViewById(R.id.time)).matches("\\d+"));
    }

    @Test
    public void aMissGreysBothCardsUntilTheNextTapTurnsThemBack() {
        start();
        Map<String, List<Integer>> places = turnAll(30);
        List<String> unmatched = unmatched(places);
        // The first position of two different letters, so these two taps are sure to miss.
        int first = places.get(unmatched.get(0)).get(0), second = places.get(unmatched.get(1)).get(0);

        tap(first);
        tap(second);
        assertEquals(Color.LTGRAY, color(card(first)));
        assertEquals(Color.LTGRAY, color(card(second)));
        assertFalse(text(card(second)).equals("?"));

        // This tap starts a new turn, and that is what turns the previous miss face down again.
        tap(first);
        assertEquals("?", text(card(second)));
        assertEquals(Color.GREEN, color(card(second)));
    }

    @Test
    public void theLastPairEndsTheGameWithADialogAndAnAd() {
        start();
        Map<String, List<Integer>> places = turnAll(30);
        // Every letter appears exactly as many times as LETTERS holds it, so the dealt deck is
        // complete.
        assertEquals(LETTERS, sorted(places));
        finish(places);
        String tries = text(activity.findViewById(R.id.turnOver));
        assertEquals(Color.GREEN, color(activity.findViewById(R.id.start)));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Congratulation!", shadowOf(dialog).getTitle());
        assertTrue(shadowOf(dialog).getMessage().toString()
                .startsWith("You found all matching cards in " + tries + " tries."));
        // The stub keeps the loaded AdRequest here; it is a different object after the click only
        // if one ad was shown and a new one was requested.
        Object shownAd = ReflectionHelpers.getField(ad(), "mLoaded");
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // shown, closed and the next one requested
        assertNotSame(shownAd, ReflectionHelpers.getField(ad(), "mLoaded"));
        assertTrue(ad().isLoaded());
    }

    @Test
    public void choosingHobbyLaysOutAGreenTwentyCardBoardAndDealsTwentyCards() {
        choose(R.id.option_hobby);
        assertTrue(menu().findItem(R.id.option_hobby).isChecked());
        assertFalse(menu().findItem(R.id.option_profi).isChecked());
        // No 21st card view exists, so the Hobby layout really replaced the 30-card one.
        assertNull(activity.findViewById(R.id.button21));
        for (int i = 0; i < 20; i++) {
            assertEquals(Color.GREEN, color(card(i)));
        }
        assertEquals(Color.GREEN, color(activity.findViewById(R.id.start)));

        start();
        assertEquals(LETTERS.substring(0, 20), sorted(turnAll(20)));
    }

    @Test
    public void aLevelChangeDropsTheOldDeckAndThePendingMiss() {
        start();
        int pos = 20;
        // Pairs from position 20 on lie outside the Hobby board; if 20 and 21 match, the loop
        // moves on to 22 and 23, and it stops after the first pair that differs, leaving that miss
        // pending.
        do { // a miss beyond the Hobby board
            tap(pos);
            tap(pos + 1);
            pos += 2;
        } while (text(card(pos - 2)).equals(text(card(pos - 1))));
        choose(R.id.option_hobby);
        // No start after the level change, so there is no deck, and the tap must neither deal nor
        // flip the pending miss.
        tap(0);
        assertEquals("", text(card(0)));

        start();
        choose(R.id.option_profi);
        // Profi's board has a card 24 again, but the deck is still the old 20-card one, so the tap
        // must find no letter there.
        tap(24); // beyond the old 20-card deck
        assertEquals("", text(card(24)));
    }

    @Test
    public void theBestResultOfALevelShowsAtItsNextStart() {
        choose(R.id.option_hobby);
        start();
        finish(turnAll(20));
        String tries = text(activity.findViewById(R.id.turnOver));
        String seconds = text(activity.findViewById(R.id.time));

        start();
        assertEquals(tries, text(activity.findViewById(R.id.topTurnOver)));
        assertEquals(seconds, text(activity.findViewById(R.id.topTime)));

        choose(R.id.option_amateur);
        start();
        // Best results are kept per level, and Amateur has none yet, so it shows 0.
        assertEquals("0", text(activity.findViewById(R.id.topTurnOver)));
    }

    /**
     * Turns the cards two by two from the first and returns the positions of each letter.
     */
    private Map<String, List<Integer>> turnAll(int cards) {
        // TreeMap keeps the letters in alphabetical order, which sorted() relies on to match
        // LETTERS.
        Map<String, List<Integer>> places = new TreeMap<>();
        for (int i = 0; i < cards; i++) {
            tap(i);
            // Read straight after the tap while the face shows; even a missed card keeps its
            // letter until the next tap.
            places.computeIfAbsent(text(card(i)), letter -> new ArrayList<>()).add(i);
        }
        return places;
    }

    /**
     * Letters whose pair turnAll did not turn together, so are not matched yet.
     */
    private static List<String> unmatched(Map<String, List<Integer>> places) {
        List<String> unmatched = new ArrayList<>();
        for (Map.Entry<String, List<Integer>> entry : places.entrySet()) {
            int first = entry.getValue().get(0);
            // Examples: a letter at 4 and 5 was matched by turnAll, but one at 3 and 4 (odd start)
            // or at 2 and 7 was not.
            if (first % 2 == 1 || entry.getValue().get(1) != first + 1) {
                unmatched.add(entry.getKey());
            }
        }
        return unmatched;
    }

    /**
     * Turns every pair; pairs already matched ignore the taps.
     */
    private void finish(Map<String, List<Integer>> places) {
        for (List<Integer> pair : places.values()) {
            // Both taps are the same letter, so each pair matches or is ignored as already
            // matched, and the last unmatched pair ends the game.
            tap(pair.get(0));
            tap(pair.get(1));
        }
    }

    private static String sorted(Map<String, List<Integer>> places) {
        StringBuilder letters = new StringBuilder();
        // Each letter is repeated once per position, so a letter seen three times would show up as
        // a mismatch against LETTERS.
        places.forEach((letter, positions) -> letters.append(letter.repeat(positions.size())));
        return letters.toString();
    }

    private View card(int pos) {
        // Position pos is the view with ID button(pos + 1), looked up by name so the helper works
        // on any board size.
        return activity.findViewById(
                activity.getResources().getIdentifier("button" + (pos + 1), "id", activity.getPackageName()));
    }

    private void tap(int pos) {
        card(pos).performClick();
    }

    private void start() {
        activity.findViewById(R.id.start).performClick();
    }

    private Menu menu() {
        // The appcompat action bar ID is where the activity's Toolbar, and with it the options
        // menu, can be found.
        return ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    private void choose(int option) {
        menu().performIdentifierAction(option, 0);
        // Choosing an option can post work, such as a new layout, so the looper is run before the
        // test checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private InterstitialAd ad() {
        // Reflection on private fields ties these helpers to the activity's field names and types.
        return ReflectionHelpers.getField(activity, "mInterstitialAd");
    }

    private HashMap<String, String> colors() {
        return ReflectionHelpers.getField(activity, "mColors");
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static int color(View view) {
        // The cast assumes every background checked here is a plain ColorDrawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }
}
