/*
 * Gives each of the three levels a fixed integer, from 0 up in declaration order, which getValue
 * reads back.
 */
package com.callevio.memory;

/**
 * Level chosen in the options menu; the value is what StateMachine and acNewGame turn into 20, 24
 * or 30 cards and what DbHandler files results under.
 */
public enum GameLevel {
    HOBBY(0),
    AMATEUR(1),
    PROFI(2);

    private final int mValue;

    GameLevel(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
