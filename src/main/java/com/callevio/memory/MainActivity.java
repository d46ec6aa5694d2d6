/*
 * Runs a memory card game on a grid of buttons for one of three layouts, with 20, 24 or 30 card
 * buttons plus a start button. Taps go to memoryState with the card's position and letter. The
 * activity implements ActionCallback, whose methods reveal cards, grey out misses, refresh the
 * tries and seconds counters and deal a shuffled deck. A finished game is stored through
 * DbHandler, and the best stored result for the level is shown on each start. The button list,
 * deck, miss flag and start time are shared by these methods, so a level change rebuilds them from
 * the new layout.
 */
package com.callevio.memory;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, ActionCallback {

    /**
     * Created with this activity, which implements ActionCallback, as its argument; every tap and
     * every level change passes through it.
     */
    private StatefulObject memoryState;
    /**
     * Buttons indexed by card position, with the start button after the last card, so start is at
     * index 30 in the 30-card layout.
     */
    private List<Button> mButtons;
    /**
     * Starts at PROFI to match the profi_level layout set in onCreate and the option checked in
     * onCreateOptionsMenu.
     */
    private GameLevel mGameLevel = GameLevel.PROFI;
    /**
     * Null until acNewGame deals a deck, and null again after any level change; card taps check it
     * before reading a letter.
     */
    private Cards<String> mStringCards;
    /**
     * Maps each card letter to the hex color shown while that card is face up.
     */
    private HashMap<String, String> mColors;

    /**
     * Wall-clock milliseconds of the last start tap; every elapsed-seconds display subtracts it
     * from the current time.
     */
    private long mStartTime = 0;
    /**
     * Positions of the last missed pair; they only matter while missCard is true.
     */
    private int mButtonId1, mButtonId2;
    /**
     * Set by acMissCard, so the next tap on any button first turns the missed pair back into green
     * "?" cards; a miss stays visible until then.
     */
    private boolean missCard = false;

    private InterstitialAd mInterstitialAd;

    private static final String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.profi_level);

        memoryState = new StatefulObject(this);
        // Must run after setContentView, because it looks the buttons up in the layout just set.
        defButtons();
        defColors();
        defAds();
    }

    @Override
    public void onClick(View view) {
        // The missed pair is covered before the switch, so even the tap that turns the next card
        // hides the previous miss first.
        if (missCard) {
            mButtons.get(mButtonId1).setText("?");
            mButtons.get(mButtonId2).setText("?");
            mButtons.get(mButtonId1).setBackgroundColor(Color.GREEN);
            mButtons.get(mButtonId2).setBackgroundColor(Color.GREEN);
            missCard = false;
        }

        switch (view.getId()) {
            case R.id.start:
                // Sent with position 30, one past the last card position 29, and the name "start",
                // together with the current level value.
                memoryState.performRequest(30, "start", mGameLevel.getValue());

                ((TextView) findViewById(R.id.turnOver)).setText("0");
                ((TextView) findViewById(R.id.time)).setText("0");
                // Reset for the new game; acGameOver measures the stored seconds from this moment.
                mStartTime = System.currentTimeMillis();

                // The best result defaults to 0 tries and 0 seconds when no row exists for this
                // level.
                int top_guess = 0;
                double top_time = 0;
                DbHandler db = new DbHandler(getApplicationContext());
                Cursor res = db.getResults(mGameLevel.getValue());
                // Only the first row is read. getResults sorts by fewest tries and then shortest
                // time, so rows (12, 40.0) and (12, 35.0) show 12 tries and 35 seconds.
                if (res.moveToFirst()) {
                    int column_idx = res.getColumnIndex("num_guess");
                    // Values are read as text and parsed; time may hold a fraction, which the
                    // "%.0f" format below rounds to whole seconds.
                    top_guess = Integer.parseInt(res.getString(column_idx));
                    column_idx = res.getColumnIndex("time");
                    top_time = Double.parseDouble(res.getString(column_idx));
                }
                // Both the cursor and the helper are closed here, because getResults hands the
                // open cursor to its caller.
                res.close();
                db.close();
                ((TextView) findViewById(R.id.topTurnOver)).setText(String.valueOf(top_guess));
                ((TextView) findViewById(R.id.topTime)).setText(String.format("%.0f", top_time));

                // Every listed button, start included, turns green; then start alone is greyed to
                // mark a running game, and acGameOver turns it green again.
                for (int i = 0; i < mButtons.size(); i++) {
                    mButtons.get(i).setBackgroundColor(Color.GREEN);
                }
                Button btn = findViewById(R.id.start);
                btn.setBackgroundColor(Color.LTGRAY);

                break;

            // Each card case passes its zero-based position and the letter at that position of the
            // shuffled deck: button1 is position 0 and button30 is position 29. The null check
            // drops taps made before the first deal or after a level change.
            case R.id.button1:
                if (mStringCards != null) {
                    memoryState.performRequest(0, mStringCards.get(0), mGameLevel.getValue());
                }
                break;
            case R.id.button2:
                if (mStringCards != null) {
                    memoryState.performRequest(1, mStringCards.get(1), mGameLevel.getValue());
                }
                break;
            case R.id.button3:
                if (mStringCards != null) {
                    memoryState.performRequest(2, mStringCards.get(2), mGameLevel.getValue());
                }
                break;
            case R.id.button4:
                if (mStringCards != null) {
                    memoryState.performRequest(3, mStringCards.get(3), mGameLevel.getValue());
                }
                break;
            case R.id.button5:
                if (mStringCards != null) {
                    memoryState.performRequest(4, mStringCards.get(4), mGameLevel.getValue());
                }
                break;
            case R.id.button6:
                if (mStringCards != null) {
                    memoryState.performRequest(5, mStringCards.get(5), mGameLevel.getValue());
                }
                break;
            case R.id.button7:
                if (mStringCards != null) {
                    memoryState.performRequest(6, mStringCards.get(6), mGameLevel.getValue());
                }
                break;
            case R.id.button8:
                if (mStringCards != null) {
                    memoryState.performRequest(7, mStringCards.get(7), mGameLevel.getValue());
                }
                break;
            case R.id.button9:
                if (mStringCards != null) {
                    memoryState.performRequest(8, mStringCards.get(8), mGameLevel.getValue());
                }
                break;

            case R.id.button10:
                if (mStringCards != null) {
                    memoryState.performRequest(9, mStringCards.get(9), mGameLevel.getValue());
                }
                break;
            case R.id.button11:
                if (mStringCards != null) {
                    memoryState.performRequest(10, mStringCards.get(10), mGameLevel.getValue());
                }
                break;
            case R.id.button12:
                if (mStringCards != null) {
                    memoryState.performRequest(11, mStringCards.get(11), mGameLevel.getValue());
                }
                break;
            case R.id.button13:
                if (mStringCards != null) {
                    memoryState.performRequest(12, mStringCards.get(12), mGameLevel.getValue());
                }
                break;
            case R.id.button14:
                if (mStringCards != null) {
                    memoryState.performRequest(13, mStringCards.get(13), mGameLevel.getValue());
                }
                break;
            case R.id.button15:
                if (mStringCards != null) {
                    memoryState.performRequest(14, mStringCards.get(14), mGameLevel.getValue());
                }
                break;
            case R.id.button16:
                if (mStringCards != null) {
                    memoryState.performRequest(15, mStringCards.get(15), mGameLevel.getValue());
                }
                break;
            case R.id.button17:
                if (mStringCards != null) {
                    memoryState.performRequest(16, mStringCards.get(16), mGameLevel.getValue());
                }
                break;
            case R.id.button18:
                if (mStringCards != null) {
                    memoryState.performRequest(17, mStringCards.get(17), mGameLevel.getValue());
                }
                break;
            case R.id.button19:
                if (mStringCards != null) {
                    memoryState.performRequest(18, mStringCards.get(18), mGameLevel.getValue());
                }
                break;

            case R.id.button20:
                if (mStringCards != null) {
                    memoryState.performRequest(19, mStringCards.get(19), mGameLevel.getValue());
                }
                break;
            case R.id.button21:
                if (mStringCards != null) {
                    memoryState.performRequest(20, mStringCards.get(20), mGameLevel.getValue());
                }
                break;
            case R.id.button22:
                if (mStringCards != null) {
                    memoryState.performRequest(21, mStringCards.get(21), mGameLevel.getValue());
                }
                break;
            case R.id.button23:
                if (mStringCards != null) {
                    memoryState.performRequest(22, mStringCards.get(22), mGameLevel.getValue());
                }
                break;
            case R.id.button24:
                if (mStringCards != null) {
                    memoryState.performRequest(23, mStringCards.get(23), mGameLevel.getValue());
                }
                break;
            case R.id.button25:
                if (mStringCards != null) {
                    memoryState.performRequest(24, mStringCards.get(24), mGameLevel.getValue());
                }
                break;
            case R.id.button26:
                if (mStringCards != null) {
                    memoryState.performRequest(25, mStringCards.get(25), mGameLevel.getValue());
                }
                break;
            case R.id.button27:
                if (mStringCards != null) {
                    memoryState.performRequest(26, mStringCards.get(26), mGameLevel.getValue());
                }
                break;
            case R.id.button28:
                if (mStringCards != null) {
                    memoryState.performRequest(27, mStringCards.get(27), mGameLevel.getValue());
                }
                break;
            case R.id.button29:
                if (mStringCards != null) {
                    memoryState.performRequest(28, mStringCards.get(28), mGameLevel.getValue());
                }
                break;
            case R.id.button30:
                if (mStringCards != null) {
                    memoryState.performRequest(29, mStringCards.get(29), mGameLevel.getValue());
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.memory_options, menu);

        // Profi is checked because the activity opens at that level with the profi layout.
        MenuItem item = menu.findItem(R.id.option_profi);
        item.setChecked(true);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each option swaps in a new layout, so the old Button references are dropped and the list
        // is rebuilt from the new views, start last. The old deck and any pending miss go with
        // them, so card taps do nothing until the next start.
        switch (item.getItemId()) {
            case R.id.option_amateur:
                item.setChecked(true);
                memoryState.startState();
                mStringCards = null;
                missCard = false;

                mGameLevel = GameLevel.AMATEUR;
                setContentView(R.layout.amateur_level);

                mButtons.clear();
                mButtons = new ArrayList<Button>();
                // The amateur layout has 24 card buttons, so start lands at index 24.
                for (int id : new int[]{R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6,
                        R.id.button7, R.id.button8, R.id.button9, R.id.button10, R.id.button11, R.id.button12,
                        R.id.button13, R.id.button14, R.id.button15, R.id.button16, R.id.button17, R.id.button18,
                        R.id.button19, R.id.button20, R.id.button21, R.id.button22, R.id.button23, R.id.button24,
                        R.id.start}) {
                    Button btn = findViewById(id);
                    // Each new button starts green with this activity as its click listener, as in
                    // defButtons.
                    btn.setBackgroundColor(Color.GREEN);
                    btn.setOnClickListener(this);
                    mButtons.add(btn);
                }

                return true;

            case R.id.option_hobby:
                item.setChecked(true);
                memoryState.startState();
                mStringCards = null;
                missCard = false;

                mGameLevel = GameLevel.HOBBY;
                setContentView(R.layout.hobby_level);

                mButtons.clear();
                mButtons = new ArrayList<Button>();
                // The hobby layout has 20 card buttons, so start lands at index 20.
                for (int id : new int[]{R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6,
                        R.id.button7, R.id.button8, R.id.button9, R.id.button10, R.id.button11, R.id.button12,
                        R.id.button13, R.id.button14, R.id.button15, R.id.button16, R.id.button17, R.id.button18,
                        R.id.button19, R.id.button20, R.id.start}) {
                    Button btn = findViewById(id);
                    btn.setBackgroundColor(Color.GREEN);
                    btn.setOnClickListener(this);
                    mButtons.add(btn);
                }

                return true;

            case R.id.option_profi:
                item.setChecked(true);
                memoryState.startState();
                mStringCards = null;
                missCard = false;

                mGameLevel = GameLevel.PROFI;
                setContentView(R.layout.profi_level);

                mButtons.clear();
                mButtons = new ArrayList<Button>();
                // The same 30 cards plus start that defButtons builds at launch, with start at
                // index 30.
                for (int id : new int[]{R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6,
                        R.id.button7, R.id.button8, R.id.button9, R.id.button10, R.id.button11, R.id.button12,
                        R.id.button13, R.id.button14, R.id.button15, R.id.button16, R.id.button17, R.id.button18,
                        R.id.button19, R.id.button20, R.id.button21, R.id.button22, R.id.button23, R.id.button24,
                        R.id.button25, R.id.button26, R.id.button27, R.id.button28, R.id.button29, R.id.button30,
                        R.id.start}){
                    Button btn = findViewById(id);
                    btn.setBackgroundColor(Color.GREEN);
                    btn.setOnClickListener(this);
                    mButtons.add(btn);
                }

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the tries and the whole seconds since the last start, rounded by "%.0f": 12 345 ms
     * shows "12" and 12 600 ms shows "13". It then puts the letter on the tapped button in its
     * color from mColors.
     */
    @Override
    public void acFirstCard(int id, String cardName, int turnover) {
        ((TextView) findViewById(R.id.turnOver)).setText(String.valueOf(turnover));
        ((TextView) findViewById(R.id.time)).setText(String.format("%.0f", (System.currentTimeMillis() - mStartTime) / 1000.0));

        mButtons.get(id).setText(cardName);
        mButtons.get(id).setBackgroundColor(Color.parseColor(mColors.get(cardName)));
    }

    /**
     * Same display as acFirstCard, for the second card of a pair; the card is left face up here.
     */
    @Override
    public void acSecondCard(int id, String cardName, int turnover) {
        ((TextView) findViewById(R.id.turnOver)).setText(String.valueOf(turnover));
        ((TextView) findViewById(R.id.time)).setText(String.format("%.0f", (System.currentTimeMillis() - mStartTime) / 1000.0));

        mButtons.get(id).setText(cardName);
        mButtons.get(id).setBackgroundColor(Color.parseColor(mColors.get(cardName)));
    }

    /**
     * Greys both cards but leaves their letters showing, and records their positions so the next
     * onClick can turn them back into green "?" cards.
     */
    @Override
    public void acMissCard(int idFirst, int idSecond, int turnover) {
        mButtons.get(idFirst).setBackgroundColor(Color.LTGRAY);
        mButtons.get(idSecond).setBackgroundColor(Color.LTGRAY);

        ((TextView) findViewById(R.id.turnOver)).setText(String.valueOf(turnover));
        ((TextView) findViewById(R.id.time)).setText(String.format("%.0f", (System.currentTimeMillis() - mStartTime) / 1000.0));

        missCard = true;
        mButtonId1 = idFirst;
        mButtonId2 = idSecond;
    }

    /**
     * Only refreshes the counters; the matched pair keeps its letter and color for the rest of the
     * game.
     */
    @Override
    public void acMatchCard(int idFirst, int idSecond, int turnover) {
        ((TextView) findViewById(R.id.turnOver)).setText(String.valueOf(turnover));
        ((TextView) findViewById(R.id.time)).setText(String.format("%.0f", (System.currentTimeMillis() - mStartTime) / 1000.0));
    }

    /**
     * Shows the final counters, stores the result for the current level, re-enables the look of
     * the start button and opens a dialog.
     */
    @Override
    public void acGameOver(int idFirst, int idSecond, int turnover) {
        ((TextView) findViewById(R.id.turnOver)).setText(String.valueOf(turnover));
        // Whole seconds by integer division, e.g. 83 900 ms gives 83. The same value is shown and
        // stored, so times stored here have no fraction.
        long seconds = (System.currentTimeMillis() - mStartTime) / 1000;
        ((TextView) findViewById(R.id.time)).setText(String.format("%.0f", (double) seconds));

        DbHandler db = new DbHandler(getApplicationContext());
        // Stored with the level value and the tries, so it takes part in the best-result lookup on
        // the next start.
        db.addResult(mGameLevel.getValue(), turnover, seconds);

        // Start goes back to green, undoing the grey set when the game began.
        Button btn = findViewById(R.id.start);
        btn.setBackgroundColor(Color.GREEN);

        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Congratulation!");
        String msg = "You found all matching cards in " + turnover + " tries.";
        msg += "\n\n";
        msg += "If you like the game, please help further development by pressing the advertisment";
        alertDialog.setMessage(msg);
        // OK dismisses the dialog and then tries to show the interstitial; if none is loaded,
        // nothing more happens.
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showAds();
                    }
                });
        alertDialog.show();
    }

    /**
     * Builds a deck from the first N letters of a string in which each letter appears twice, so
     * every deck holds whole pairs. Level 0 takes 20 letters (A to K without J, ten pairs), level
     * 1 takes 24 (up to M) and level 2 takes all 30 (fifteen pairs). Any other value leaves the
     * deck empty and max at 0.
     */
    @Override
    public void acNewGame(int level) {
        mStringCards = new Cards<String>();

        int max = 0;
        switch (level) {
            case 0:
                for (int i = 0; i < 20; i++) {
                    mStringCards.add(String.valueOf("AABBCCDDEEFFGGHHIIKKLLMMNNOOPP".charAt(i)));
                }
                max = 20;
                break;
            case 1:
                for (int i = 0; i < 24; i++) {
                    mStringCards.add(String.valueOf("AABBCCDDEEFFGGHHIIKKLLMMNNOOPP".charAt(i)));
                }
                max = 24;
                break;
            case 2:
                for (int i = 0; i < 30; i++) {
                    mStringCards.add(String.valueOf("AABBCCDDEEFFGGHHIIKKLLMMNNOOPP".charAt(i)));
                }
                max = 30;
                break;
        }
        // After shuffling, position i on screen no longer follows the string order; onClick reads
        // the shuffled letter by position.
        mStringCards.shuffle();

        ((TextView) findViewById(R.id.turnOver)).setText(String.valueOf(0));
        ((TextView) findViewById(R.id.time)).setText(String.format("%.0f", (System.currentTimeMillis() - mStartTime) / 1000.0));

        // Only the first max buttons get a "?". Start sits after the card buttons in mButtons, so
        // its label is untouched when max equals the layout's card count.
        for (int i = 0; i < max; i++) {
            mButtons.get(i).setText("?");
        }
    }

    /**
     * Every letter in the deck string, A to P without J, has an entry; acFirstCard and
     * acSecondCard look up the face-up letter here.
     */
    private void defColors() {
        mColors = new HashMap<String, String>();
        mColors.put("A", "#ffa100");
        mColors.put("B", "#ff005e");
        mColors.put("C", "#c27800");
        mColors.put("D", "#005eff");
        mColors.put("E", "#ff5719");
        mColors.put("F", "#c0eaf6");
        mColors.put("G", "#ffffb2");
        mColors.put("H", "#b2d8b2");
        mColors.put("I", "#ffe4b2");
        mColors.put("K", "#ffb4b4");
        mColors.put("L", "#ffdb4b");
        mColors.put("M", "#40b33f");
        mColors.put("N", "#ff2500");
        mColors.put("O", "#2e8cea");
        mColors.put("P", "#ff814b");
    }

    /**
     * Builds the list for the profi layout in card-position order with start last at index 30;
     * each button is green and routed to onClick.
     */
    private void defButtons() {
        mButtons = new ArrayList<Button>();
        for (int id : new int[]{R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6,
                R.id.button7, R.id.button8, R.id.button9, R.id.button10, R.id.button11, R.id.button12,
                R.id.button13, R.id.button14, R.id.button15, R.id.button16, R.id.button17, R.id.button18,
                R.id.button19, R.id.button20, R.id.button21, R.id.button22, R.id.button23, R.id.button24,
                R.id.button25, R.id.button26, R.id.button27, R.id.button28, R.id.button29, R.id.button30,
                R.id.start}){
            Button btn = findViewById(id);
            btn.setBackgroundColor(Color.GREEN);
            btn.setOnClickListener(this);
            mButtons.add(btn);
        }
    }

    /**
     * Shows the interstitial only if one has finished loading; otherwise the call does nothing.
     */
    private void showAds() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Initializes the ads SDK with an empty completion listener, then creates one interstitial and
     * starts loading it.
     */
    private void defAds() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Once an interstitial is closed, a fresh one is requested, so a later game over can show
        // another.
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed(){
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }
}
