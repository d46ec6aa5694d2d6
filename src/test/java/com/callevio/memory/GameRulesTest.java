/*
 * Feeds StatefulObject.performRequest a position, a card letter and a level, and checks which
 * ActionCallback actions follow. A dynamic proxy stands in for the callback and records each
 * method name in calls, so the tests assert only the order of actions. Position 30 with "start"
 * begins a game, and letter() gives every deck a layout in which each even position and the one
 * after it form a pair. A single StatefulObject is reused across levels, so each start must reset
 * the game.
 */
package com.callevio.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The rules beneath the screen: StateMachine through StatefulObject, and Cards.
 */
public class GameRulesTest {
    private final List<String> calls = new ArrayList<>();
    /**
     * The handler returns null for every method, which suits void callbacks; only the name of each
     * call is kept.
     */
    private final StatefulObject game = new StatefulObject((ActionCallback) Proxy.newProxyInstance(
            ActionCallback.class.getClassLoader(), new Class<?>[]{ActionCallback.class},
            (proxy, method, args) -> {
                calls.add(method.getName());
                return null;
            }));

    /**
     * Positions 2k and 2k+1 hold the same letter.
     */
    private static String letter(int pos) {
        // For example, positions 0 and 1 give "A", 2 and 3 give "B", and 5 gives "C".
        return String.valueOf((char) ('A' + pos / 2));
    }

    @Test
    public void theTurnedFirstCardAndMatchedCardsAreIgnored() {
        // 30 lies past the last index of even the 30-card deck, so it cannot be mistaken for a
        // card.
        game.performRequest(30, "start", 2);
        game.performRequest(0, letter(0), 2);
        game.performRequest(0, letter(0), 2); // the first card again
        game.performRequest(1, letter(1), 2);
        game.performRequest(1, letter(1), 2); // matched, waiting for a first card
        // Position 2 becomes the new first card, so the match of position 0 is tried as a second
        // card and must be ignored; nothing follows acFirstCard in the expected list.
        game.performRequest(2, letter(2), 2);
        game.performRequest(0, letter(0), 2); // matched, waiting for a second card
        assertEquals(Arrays.asList("acNewGame", "acFirstCard", "acSecondCard", "acMatchCard", "acFirstCard"),
                calls);
    }

    @Test
    public void theGameEndsAtHalfTheDeckAndOnlyStartBeginsAnother() {
        int[] sizes = {20, 24, 30};
        for (int level = 0; level < sizes.length; level++) {
            calls.clear();
            game.performRequest(30, "start", level);
            for (int pos = 0; pos < sizes[level]; pos++) {
                game.performRequest(pos, letter(pos), level);
            }
            // These taps come after acGameOver, so they must produce no calls, or the last-call
            // check would fail.
            game.performRequest(0, letter(0), level); // after game over
            game.performRequest(1, letter(1), level);
            assertEquals("acNewGame", calls.get(0));
            // Worked for level 1: 24 cards form 12 pairs, of which the first 11 raise acMatchCard
            // and the last raises acGameOver instead.
            assertEquals(sizes[level] / 2 - 1, Collections.frequency(calls, "acMatchCard"));
            assertEquals("acGameOver", calls.get(calls.size() - 1));
        }
    }

    @Test
    public void cardsCompareByEquality() {
        Cards<String> cards = new Cards<String>();
        cards.add("A");
        cards.add("B");
        // A distinct String object with the same text, so a true result shows that compare uses
        // equals, not identity.
        cards.add(new String("A"));
        assertTrue(cards.compare(0, 2));
        assertFalse(cards.compare(0, 1));
    }
}
