/*
 * Shows one demo listing's generated floor plan in a PlanView and lets the user step through
 * listings, orbit the plan or walk inside it. The listing index and dark flag arrive as intent
 * extras, and load builds a Plan from the listing's room count and size and hands it to the view.
 * Two bottom bars share the same place, and mode shows only the one that matches the view's walk
 * flag. Held walk buttons set shared movement fields, which a repeating 50 ms tick applies;
 * onResume starts the tick and onPause stops it.
 */
package com.selvera.estate;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Shows a listing's demo floor plan with orbit and walk-through controls. */
public class PlanActivity extends Activity {

    private final Handler handler = new Handler();
    private PlanView planView;
    private TextView title;
    private int idx;
    private boolean dark;
    private LinearLayout orbitBar;
    private LinearLayout walkBar;
    // Movement applied on each tick while a walk button is held.
    private float moveForward, moveSide, turnRate;
    /**
     * The tick reposts itself every 50 ms and applies whatever movement is held; at 0.12 per tick,
     * forward speed is 2.4 units per second.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (moveForward != 0 || moveSide != 0) {
                planView.move(moveForward, moveSide);
            }
            if (turnRate != 0) {
                planView.turn(turnRate);
            }
            handler.postDelayed(this, 50);
        }
    };

    private int dp(int v) {
        // Converts dp to pixels by screen density and truncates: at density 2.0, dp(10) is 20
        // pixels.
        return (int) (v * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onCreate(Bundle s) {
        super.onCreate(s);
        // idx defaults to 0 when the extra is absent, and load uses it as the row index into
        // Data.listings.
        idx = getIntent().getIntExtra("idx", 0);
        dark = getIntent().getBooleanExtra("dark", false);

        FrameLayout root = new FrameLayout(this);
        planView = new PlanView(this);
        // The dark flag is set before the first plan is loaded; it also picks the header text
        // colours below.
        planView.dark = dark;
        // The plan view fills the frame beneath the header and bars.
        root.addView(planView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // header
        LinearLayout head = new LinearLayout(this);
        head.setOrientation(LinearLayout.VERTICAL);
        head.setPadding(dp(10), dp(10), dp(10), 0);
        title = new TextView(this);
        title.setTextSize(15);
        title.setTypeface(null, Typeface.BOLD);
        title.setTextColor(dark ? Color.WHITE : Color.rgb(24, 28, 36));
        head.addView(title);
        TextView note = new TextView(this);
        note.setTextSize(11);
        note.setTextColor(dark ? Color.rgb(190, 196, 208) : Color.rgb(98, 106, 120));
        note.setText("نموذج توضيحي: المساحة والغرف نموذجية، والأبعاد تقريبية حسب بيانات "
                + "الإعلان. مش مسح هندسي ولا عقار حقيقي. اسحب للتدوير، وبإصبعين للتكبير.");
        head.addView(note);
        root.addView(head, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP));

        // bottom orbit controls
        orbitBar = new LinearLayout(this);
        orbitBar.setGravity(Gravity.CENTER);
        orbitBar.addView(btn("◀ السابقة", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go(-1);
            }
        }));
        orbitBar.addView(btn("دخول الوحدة 🚶", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planView.enter();
                // mode reads planView.walk after enter, so the visible bar follows whatever state
                // enter leaves.
                mode();
            }
        }));
        orbitBar.addView(btn("التالية ▶", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go(1);
            }
        }));
        orbitBar.addView(btn("رجوع", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }));
        root.addView(orbitBar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));

        // bottom walk controls (held buttons move or turn continuously)
        walkBar = new LinearLayout(this);
        walkBar.setGravity(Gravity.CENTER);
        // Every held button passes side as 0, so moveSide stays 0 and only forward, back and
        // turning are reachable.
        walkBar.addView(hold("⟲", 0, 0, -0.06f));
        walkBar.addView(hold("▲", 0.12f, 0, 0));
        walkBar.addView(hold("▼", -0.12f, 0, 0));
        walkBar.addView(hold("⟳", 0, 0, 0.06f));
        walkBar.addView(btn("خروج 🚪", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planView.resetOrbit();
                // mode runs after resetOrbit so the bars match the view's walk flag once it has
                // been reset.
                mode();
            }
        }));
        root.addView(walkBar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));

        setContentView(root);
        // load sets the title and the view's plan, so it runs only after both exist, and mode then
        // hides one of the bars.
        load();
        mode();
    }

    private Button btn(String label, View.OnClickListener l) {
        Button b = new Button(this);
        b.setText(label);
        b.setAllCaps(false);
        b.setOnClickListener(l);
        return b;
    }

    private Button hold(String label, final float forward, final float side, final float turn) {
        Button b = new Button(this);
        b.setText(label);
        b.setTextSize(20);
        b.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // Returning true consumes the whole gesture, so UP and CANCEL reach this listener;
                // DOWN overwrites all three fields, so the button pressed last sets the motion.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    moveForward = forward;
                    moveSide = side;
                    turnRate = turn;
                } else if (e.getAction() == MotionEvent.ACTION_UP
                        || e.getAction() == MotionEvent.ACTION_CANCEL) {
                    moveForward = 0;
                    moveSide = 0;
                    turnRate = 0;
                }
                return true;
            }
        });
        return b;
    }

    /** Show matching controls for the active orbit or walk camera mode. */
    private void mode() {
        orbitBar.setVisibility(planView.walk ? View.GONE : View.VISIBLE);
        walkBar.setVisibility(planView.walk ? View.VISIBLE : View.GONE);
    }

    /** Step to the previous or next listing, wrapping around. */
    private void go(int d) {
        // Adding the length before the modulo keeps the result non-negative: from idx 0 with d =
        // -1, (0 - 1 + 8) % 8 = 7.
        idx = (idx + d + Data.listings.length) % Data.listings.length;
        load();
    }

    /** Build and show the plan for the current listing. */
    private void load() {
        String[] r = Data.listings[idx];
        // Columns 4 and 5 hold the room count and size; parseInt and parseFloat throw on text that
        // is not a number.
        Plan p = Plan.make(Integer.parseInt(r[4]), Float.parseFloat(r[5]));
        planView.setPlan(p);
        title.setText(r[2] + " - " + r[3] + " - " + r[4] + " \u063a\u0631\u0641 - " + r[5]
                + " م² (نموذجية)  [" + (idx + 1) + "/" + Data.listings.length + "]");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting here and removing in onPause keeps the tick loop running only while the activity
        // is in the foreground.
        handler.post(tick);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(tick);
        // The fields are cleared because a held button's UP may not arrive after the pause, and
        // its motion would otherwise resume with the next tick.
        turnRate = moveForward = moveSide = 0;
    }
}
