/*
 * Drives PlanActivity under Robolectric and reads its view tree by position. The activity's root
 * frame holds the PlanView, then a header whose first child is the title, then the orbit button
 * bar, then the walk button bar. Buttons are found by their Arabic labels. Single touches go
 * through dispatchTouchEvent, and two-finger gestures go straight to onTouchEvent. Time moves
 * forward by idling the main looper. Each test calls open first, because open refreshes the shared
 * controller and frame fields that every other helper reads.
 */
package com.selvera.estate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlanActivityTest {

    private ActivityController<PlanActivity> controller;
    /**
     * Child 0 of the content view, replaced on every open call.
     */
    private ViewGroup frame;

    private PlanActivity open(Intent intent) {
        controller = Robolectric.buildActivity(PlanActivity.class, intent).setup();
        // setup runs the activity through to resume and makes it visible, so the layout exists
        // before the frame is read.
        frame = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        return controller.get();
    }

    private PlanActivity open(int idx, boolean dark) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PlanActivity.class);
        // The idx extra picks the listing and is zero-based, so 4 is shown as [5/8]; the dark
        // extra picks the theme.
        return open(i.putExtra("idx", idx).putExtra("dark", dark));
    }

    private PlanView plan() { return (PlanView) frame.getChildAt(0); }
    private String title() { return ((TextView) ((ViewGroup) frame.getChildAt(1)).getChildAt(0)).getText().toString(); }
    private ViewGroup orbitBar() { return (ViewGroup) frame.getChildAt(2); }
    private ViewGroup walkBar() { return (ViewGroup) frame.getChildAt(3); }

    /**
     * Searches the orbit bar first and then the walk bar, whatever their visibility. The label
     * must match a child's text exactly, or the test fails.
     */
    private View button(String label) {
        for (ViewGroup bar : new ViewGroup[]{orbitBar(), walkBar()}) {
            for (int i = 0; i < bar.getChildCount(); i++) {
                if (((TextView) bar.getChildAt(i)).getText().toString().equals(label)) return bar.getChildAt(i);
            }
        }
        throw new AssertionError("no button " + label);
    }

    private static void touch(View v, int action, float x, float y) {
        // A single-pointer event at time 0, recycled after dispatch because obtain takes it from a
        // shared pool.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void ticks(int n) {
        // Idles the main looper for 50 ms per tick, so callbacks scheduled in that span run. The
        // walk tests expect 0.12 of movement and 0.06 of turn per tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50L * n));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launchOpensFirstListingWithPlanAndOrbitBar() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher entry must resolve to PlanActivity, with this app label and a
        // non-zero icon resource.
        assertEquals(PlanActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("Estate Plans", app.getApplicationInfo().loadLabel(app.getPackageManager()).toString());
        assertNotEquals(0, app.getApplicationInfo().icon);
        open(launch);
        assertEquals("شقة - الجيزة (نموذج) - 2 غرف - 70 م² (نموذجية)  [1/8]", title());
        assertEquals(View.VISIBLE, orbitBar().getVisibility());
        assertEquals(View.GONE, walkBar().getVisibility());
        // The orbit camera looks at the plan's centre, so the view's centre shows plan, not background.
        PlanView v = plan();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // Corner pixel (2, 2) must be the light background colour.
        assertEquals(Color.rgb(236, 240, 246), b.getPixel(2, 2));
        assertNotEquals(Color.rgb(236, 240, 246), b.getPixel(v.getWidth() / 2, v.getHeight() / 2));
    }

    @Test
    public void extrasPickListingAndDarkTheme() {
        open(4, true);
        assertTrue(title().endsWith("[5/8]"));
        assertTrue(title().startsWith("فيلا - 6 أكتوبر (نموذج) - 5 غرف - 260"));
        assertTrue(plan().dark);
    }

    @Test
    public void nextAndPreviousStepAndWrap() {
        open(0, false);
        button("التالية ▶").performClick();
        assertTrue(title().endsWith("[2/8]"));
        button("◀ السابقة").performClick();
        // Two steps back from listing 2 go to listing 1 and then wrap around to 8.
        button("◀ السابقة").performClick();
        assertTrue(title().endsWith("[8/8]"));
        // Listing 8 has 4 rooms: a living room, kitchen, bath and 3 bedrooms, on 220 m².
        assertEquals(6, plan().plan.rooms.size());
        assertEquals(220, plan().plan.width * plan().plan.depth, 0.01);
    }

    @Test
    public void dragOrbitsWithPitchClamped() {
        open(0, false);
        PlanView v = plan();
        float yaw = v.yaw;
        touch(v, MotionEvent.ACTION_DOWN, 100, 100);
        touch(v, MotionEvent.ACTION_MOVE, 150, 110);
        // A 50 px drag to the right adds 0.5 to yaw, and 10 px down moves pitch from its starting
        // -0.9 by 0.06.
        assertEquals(yaw + 0.5f, v.yaw, 1e-4);
        assertEquals(-0.9f + 0.06f, v.pitch, 1e-4);
        touch(v, MotionEvent.ACTION_MOVE, 150, 1000);
        // A huge downward drag stops at the pitch bound -0.15, and the opposite drag stops at
        // -1.45.
        assertEquals(-0.15f, v.pitch, 1e-6);
        touch(v, MotionEvent.ACTION_MOVE, 150, -1000);
        assertEquals(-1.45f, v.pitch, 1e-6);
    }

    @Test
    public void pinchZoomsWithinBounds() {
        open(0, false);
        PlanView v = plan();
        // The zoom bounds scale with the larger plan side: 0.7 times it at the closest and 4 times
        // it at the farthest.
        float base = Math.max(v.plan.width, v.plan.depth);
        // The finger gap grows from 250 to 2000 px, an eightfold spread that reaches the near
        // bound.
        pinch(v, 200, 450, 0, 2000); // fingers spread far apart: closest allowed
        assertEquals(base * 0.7f, v.dist, 1e-3);
        pinch(v, 0, 2000, 200, 450); // fingers brought together: farthest allowed
        assertEquals(base * 4f, v.dist, 1e-3);
    }

    private static void pinch(View v, float from0, float from1, float to0, float to1) {
        long t = 1000;
        send(v, t, MotionEvent.ACTION_DOWN, from0, from1, 1);
        // The second finger goes down as pointer index 1, encoded in the action's pointer-index
        // bits.
        send(v, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from0, from1, 2);
        // Ten moves, 20 ms apart, carry both fingers linearly from their start to their end
        // positions.
        for (int i = 1; i <= 10; i++) {
            float k = i / 10f;
            send(v, t + 20 * i, MotionEvent.ACTION_MOVE, from0 + (to0 - from0) * k, from1 + (to1 - from1) * k, 2);
        }
        send(v, t + 220, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), to0, to1, 2);
        send(v, t + 240, MotionEvent.ACTION_UP, to0, to1, 1);
    }

    /** Two fingers on a vertical line at x = 200, at heights y0 and y1. */
    private static void send(View v, long time, int action, float y0, float y1, int count) {
        // Pointer ids equal their indices 0 and 1, so the view can track the same finger from one
        // event to the next.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 200;
            coords[i].y = i == 0 ? y0 : y1;
        }
        // Down time stays 1000 for the whole gesture while event time advances; meta and button
        // state are 0 and precision is 1.
        MotionEvent e = MotionEvent.obtain(1000, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        v.onTouchEvent(e);
        e.recycle();
    }

    @Test
    public void enterPutsWalkerBeforeTheDoorAndSwapsBars() {
        open(0, false);
        button("دخول الوحدة 🚶").performClick();
        PlanView v = plan();
        assertTrue(v.walk);
        assertEquals(v.plan.doorX, v.px, 1e-6);
        // The walker starts on the door's x, 2.5 units in front of the front wall at z = 0.
        assertEquals(-2.5f, v.pz, 1e-6);
        assertEquals(View.GONE, orbitBar().getVisibility());
        assertEquals(View.VISIBLE, walkBar().getVisibility());
    }

    @Test
    public void heldButtonsWalkOnTheTickUntilReleaseOrPause() {
        open(0, false);
        button("دخول الوحدة 🚶").performClick();
        PlanView v = plan();
        View forward = button("▲");
        touch(forward, MotionEvent.ACTION_DOWN, 1, 1);
        ticks(2);
        // Two ticks of holding forward move the walker 2 × 0.12 = 0.24 into the plan along z.
        assertEquals(-2.5f + 0.24f, v.pz, 1e-4);
        touch(forward, MotionEvent.ACTION_UP, 1, 1);
        ticks(4);
        // After release, four more ticks leave pz unchanged.
        assertEquals(-2.5f + 0.24f, v.pz, 1e-4);

        touch(button("⟳"), MotionEvent.ACTION_DOWN, 1, 1);
        ticks(1);
        // One tick of holding the turn button adds 0.06 to walk yaw.
        assertEquals(0.06f, v.wyaw, 1e-4);
        controller.pause();
        ticks(10);
        // While the activity is paused, ticks do not turn the walker.
        assertEquals(0.06f, v.wyaw, 1e-4);
        controller.resume();
        ticks(10);
        // No ACTION_UP was sent, yet resume does not restart the turn, so pausing must drop the
        // held button.
        assertEquals(0.06f, v.wyaw, 1e-4);
    }

    @Test
    public void walkerStaysNearThePlanAndLookIsClamped() {
        open(0, false);
        button("دخول الوحدة 🚶").performClick();
        PlanView v = plan();
        touch(button("▼"), MotionEvent.ACTION_DOWN, 1, 1);
        ticks(40); // 4.8 back from -2.5 would be -7.3
        // pz is clamped at -6, which is 3.5 behind the starting point.
        assertEquals(-6f, v.pz, 1e-6);
        touch(v, MotionEvent.ACTION_DOWN, 100, 100);
        touch(v, MotionEvent.ACTION_MOVE, 100, 1000);
        // Walk look pitch is clamped to ±1.1, and a downward drag raises it.
        assertEquals(1.1f, v.wpitch, 1e-6);
        touch(v, MotionEvent.ACTION_MOVE, 100, -1000);
        assertEquals(-1.1f, v.wpitch, 1e-6);
    }

    @Test
    public void exitReturnsToOrbit() {
        open(0, false);
        button("دخول الوحدة 🚶").performClick();
        button("خروج 🚪").performClick();
        // Exit clears walk mode and swaps the bars back.
        assertTrue(!plan().walk);
        assertEquals(View.VISIBLE, orbitBar().getVisibility());
        assertEquals(View.GONE, walkBar().getVisibility());
    }

    @Test
    public void backFinishes() {
        PlanActivity a = open(0, false);
        button("رجوع").performClick();
        // The back button finishes the activity.
        assertTrue(a.isFinishing());
    }
}
