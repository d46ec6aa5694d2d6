/*
 * Callbacks that report a game's first and second card turned, a miss, a match, the end of the
 * game and a new deal.
 */
package com.callevio.memory;

interface ActionCallback {

    void acFirstCard(int id, String cardName, int turnover);
    void acSecondCard(int id, String cardName, int turnover);
    void acMissCard(int idFirst, int idSecond, int turnover);
    void acMatchCard(int idFirst, int idSecond, int turnover);
    void acGameOver(int idFirst, int idSecond, int turnover);
    void acNewGame(int numCards);

}
