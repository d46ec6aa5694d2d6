/*
 * Holds the current game state for one callback and moves it forward with each request.
 */
package com.callevio.memory;

class StatefulObject {
    private final ActionCallback mActionCallback;
    private StateMachine mStateMachine = StateMachine.START;

    public StatefulObject(ActionCallback actionCallback) {
        mActionCallback = actionCallback;
    }

    public void performRequest(int inputButton, String inputCard, int level) {
        // The returned state replaces the current one and handles the next request.
        mStateMachine = mStateMachine.nextState(inputButton, inputCard, level, mActionCallback);
    }

    public void startState() {
        mStateMachine = StateMachine.START;
    }
}
