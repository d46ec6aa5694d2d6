/*
 * Holds a deck of cards in a list: cards are added in order, shuffled in place, and two positions
 * are compared with equals on their stored values.
 */
package com.callevio.memory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class Cards<T> {
    private final List<T> mCards = new ArrayList<T>();

    public void add(T card) {
        mCards.add(card);
    }

    public T get(int pos) {
        return mCards.get(pos);
    }

    public void shuffle() {
        Collections.shuffle(mCards);
    }

    public boolean compare(int firstID, int secondID) {
        return mCards.get(firstID).equals(mCards.get(secondID));
    }
}
