/*
 * Runs a memory card-matching game as three states, each turning a pressed button and its card
 * text into the next state and reporting events through ActionCallback. Button 30 starts a new
 * game from any state, and other values are card button indices. A first pick stores its button
 * and card, and a second, different pick compares the two cards, marks matched pairs and returns
 * to START once every pair is found. The game data lives in static fields, so all three constants,
 * and every caller, share one game.
 */
package com.callevio.memory;

// enum sets are values; with additional behavior
public enum StateMachine {
    START {
        @Override
        StateMachine nextState(int inputButton, String inputCard, int level, ActionCallback callback) {
            // In START only the new-game button does anything, and any other press is ignored
            // until a game begins.
            switch (inputButton) {
                case 30: // new game chosen
                    newGame(level);
                    callback.acNewGame(level);
                    return FIRST_CARD;

                default:
                    return START;
            }
        }
    },
    FIRST_CARD {
        @Override
        StateMachine nextState(int inputButton, String inputCard, int level, ActionCallback callback) {
            switch (inputButton) {
                case 30: // new game chosen
                    newGame(level);
                    callback.acNewGame(level);
                    return FIRST_CARD;

                default:
                    // A button that is already matched is ignored so a found pair cannot be picked
                    // again; any index outside 0 to 29 makes this array access throw.
                    if (matchedButtonIds[inputButton])
                        return FIRST_CARD; // button has already matched

                    mFirstButtonId = inputButton;
                    mFirstCard = inputCard;

                    // First Card hit
                    mTurnOver++;
                    // The counter rises once per first pick, so one turn covers two flips.
                    callback.acFirstCard(inputButton, inputCard, mTurnOver);
                    return SECOND_CARD;
            }
        }
    },
    SECOND_CARD {
        @Override
        StateMachine nextState(int inputButton, String inputCard, int level, ActionCallback callback) {
            switch (inputButton) {
                case 30: // new game chosen
                    newGame(level);
                    callback.acNewGame(level);
                    return FIRST_CARD;

                default:
                    // Picking the first button again, or a matched one, keeps waiting for a valid
                    // second card.
                    if ((inputButton == mFirstButtonId) || matchedButtonIds[inputButton])
                        return SECOND_CARD; // either second card choice is the same as the first card choice or this button has already matched

                    // Second Card Hit
                    callback.acSecondCard(inputButton, inputCard, mTurnOver);

                    // Cards pair up by string equality, so any two buttons with equal card text
                    // match.
                    if (mFirstCard.equals(inputCard)) {
                        // Cards match
                        matchedButtonIds[mFirstButtonId] = true;
                        matchedButtonIds[inputButton] = true;
                        matchCount++;
                        // Check if Game Over
                        if (matchCount == (mNumCards / 2)) {
                            // The game ends when the pairs found equal half the deck, e.g. 24
                            // cards at level 1 need 12 matches; returning START means only a new
                            // game is accepted afterwards.
                            callback.acGameOver(mFirstButtonId, inputButton, mTurnOver);
                            return START;
                        } else {
                            callback.acMatchCard(mFirstButtonId, inputButton, mTurnOver);
                            return FIRST_CARD;
                        }
                    } else {
                        // Cards do not match
                        callback.acMissCard(mFirstButtonId, inputButton, mTurnOver);
                        // Neither button is marked on a miss, so both can be picked again later.
                        return FIRST_CARD;
                    }
            }
        }
    };

    abstract StateMachine nextState(int inputButton, String inputCard, int level, ActionCallback callback);

    /**
     * Sized for the largest deck of 30 cards; newGame clears only the first mNumCards entries.
     */
    private static final boolean[] matchedButtonIds = new boolean[30];
    private static int mFirstButtonId;
    private static String mFirstCard;
    private static int matchCount;

    private static int mNumCards;
    // number of flips taken this game
    private static int mTurnOver;

    /**
     * Level 0, or any negative level, gives 20 cards, level 1 gives 24, and level 2 or higher
     * gives 30.
     */
    private static void newGame(int level) {
        matchCount = 0;
        mTurnOver = 0;
        mNumCards = 20;
        if (level > 0)
            mNumCards = 24;
        if (level > 1)
            mNumCards = 30;
        for (int i = 0; i < mNumCards; i++)
            matchedButtonIds[i] = false;
    }

}
