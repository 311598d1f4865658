/*
 * Draws a floor plan as a 3D scene in software, with no GPU: each room floor and wall becomes a
 * quad in camera space, gets clipped at the near plane and is filled on the Canvas. Floors are
 * drawn first, then walls ordered farthest to nearest, then labels on top. cam() fills the shared
 * basis fields that toCam, sx and sy read, so it must run at the start of each frame before
 * anything is projected. A one-finger drag orbits the camera or turns the walker's view, and a
 * pinch changes the orbit distance. move() and enter() update the walker's position.
 */
package com.selvera.estate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/** Software-rendered 3D view of a floor plan: perspective projection, painter-sorted walls, orbit and walk cameras. */
public class PlanView extends View {

    /**
     * When null, onDraw paints only the background; enter() and move() dereference it, so they
     * need a plan set first.
     */
    Plan plan;

    // Modes
    boolean walk = false;
    boolean dark = false;

    // Orbit camera
    float yaw = 0.6f, pitch = -0.9f, dist = 20f;
    // Walk camera
    float px, pz, wyaw = 0f, wpitch = 0f;

    /**
     * Camera height used in walk mode.
     */
    private static final float EYE = 1.6f;

    // Projection basis
    private float fx, fy, fz, rx, rz, ux, uy, uz, cx, cy, cz, focal;

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint txt = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bg = new Paint();
    private final ScaleGestureDetector sg;

    /**
     * Vertices here are already in camera space; depth is the sort key for painter ordering.
     */
    private static class Poly {
        List<float[]> pts;
        int color;
        float depth;
        boolean wall;
    }

    PlanView(Context c) {
        super(c);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(2f);
        txt.setTextAlign(Paint.Align.CENTER);
        sg = new ScaleGestureDetector(c, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override public boolean onScale(ScaleGestureDetector d) {
                if (walk || plan == null) return true;
                float base = Math.max(plan.width, plan.depth);
                // Dividing by the scale factor means spreading the fingers (factor > 1) brings the
                // camera closer. The result is clamped to 0.7 to 4 times the larger plan side:
                // with base 10, dist 19 and factor 2 it becomes 9.5, inside [7, 40].
                dist = Math.max(base * 0.7f, Math.min(base * 4f, dist / d.getScaleFactor()));
                invalidate();
                return true;
            }
        });
    }

    void setPlan(Plan p) { plan = p; resetOrbit(); }

    void resetOrbit() {
        walk = false;
        yaw = 0.6f; pitch = -0.9f;
        // Starts far enough back to frame the plan, e.g. a 10 m side gives distance 19.
        if (plan != null) dist = Math.max(plan.width, plan.depth) * 1.9f;
        invalidate();
    }

    void enter() {
        walk = true;
        // With wyaw 0 the forward direction is +z, so the walker starts 2.5 in front of the z = 0
        // edge, facing into the plan.
        px = plan.doorX; pz = -2.5f; wyaw = 0f; wpitch = 0f;
        invalidate();
    }

    // Moves the walker forward/sideways relative to its heading
    void move(float fwd, float strafe) {
        // Forward is (sin yaw, cos yaw) and right is (cos yaw, -sin yaw), matching cam(); at wyaw
        // 0, fwd moves along +z and strafe along +x.
        px += (float) (Math.sin(wyaw) * fwd + Math.cos(wyaw) * strafe);
        pz += (float) (Math.cos(wyaw) * fwd - Math.sin(wyaw) * strafe);
        // Keeps the walker within 6 units of the plan bounds.
        px = Math.max(-6, Math.min(plan.width + 6, px));
        pz = Math.max(-6, Math.min(plan.depth + 6, pz));
        invalidate();
    }

    void turn(float dyaw) { wyaw += dyaw; invalidate(); }

    private float lastX, lastY;
    private boolean scaling;

    @Override public boolean onTouchEvent(MotionEvent e) {
        sg.onTouchEvent(e);
        // Marks a pinch so the next single-finger move only resets the anchor instead of jumping
        // by the whole gap.
        if (sg.isInProgress() || e.getPointerCount() > 1) { scaling = true; return true; }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = e.getX(); lastY = e.getY(); scaling = false; break;
            case MotionEvent.ACTION_MOVE: {
                if (scaling) { lastX = e.getX(); lastY = e.getY(); scaling = false; break; }
                float dx = e.getX() - lastX, dy = e.getY() - lastY;
                lastX = e.getX(); lastY = e.getY();
                if (walk) {
                    wyaw -= dx * 0.005f;
                    // Looking up or down is limited to about ±63°.
                    wpitch = Math.max(-1.1f, Math.min(1.1f, wpitch + dy * 0.004f));
                } else {
                    yaw += dx * 0.01f;
                    // Pitch stays negative, so cy = -sin(pitch)·dist is always above the floor and
                    // the view looks down.
                    pitch = Math.max(-1.45f, Math.min(-0.15f, pitch + dy * 0.006f));
                }
                invalidate();
                break;
            }
        }
        return true;
    }

    // ── Camera / projection ─────────────────────────────────────────────

    private void cam() {
        // Builds an orthonormal basis: forward from yaw and pitch, a horizontal right vector, and
        // up as their perpendicular. The orbit camera sits dist back along forward from the plan
        // centre at floor level.
        float yw = walk ? wyaw : yaw, pt = walk ? wpitch : pitch;
        fx = (float) (Math.sin(yw) * Math.cos(pt));
        fy = (float) Math.sin(pt);
        fz = (float) (Math.cos(yw) * Math.cos(pt));
        rx = (float) Math.cos(yw);
        rz = (float) -Math.sin(yw);
        ux = (float) (-Math.sin(yw) * Math.sin(pt));
        uy = (float) Math.cos(pt);
        uz = (float) (-Math.cos(yw) * Math.sin(pt));
        if (walk) { cx = px; cy = EYE; cz = pz; }
        else {
            cx = plan.width / 2f - fx * dist;
            cy = -fy * dist;
            cz = plan.depth / 2f - fz * dist;
        }
        // Focal length in pixels scales with the shorter screen side; the smaller factor in walk
        // mode gives a wider view.
        focal = Math.min(getWidth(), getHeight()) * (walk ? 0.90f : 1.1f);
    }

    private float[] toCam(float x, float y, float z) {
        float dx = x - cx, dy = y - cy, dz = z - cz;
        // Dot products with right, up and forward give x, y and depth in camera space.
        return new float[]{dx * rx + dz * rz, dx * ux + dy * uy + dz * uz, dx * fx + dy * fy + dz * fz};
    }

    /**
     * Perspective divide, valid only for depth > 0, which clip and label ensure; sy negates
     * because screen y grows downward.
     */
    private float sx(float[] c) { return getWidth() / 2f + focal * c[0] / c[2]; }
    private float sy(float[] c) { return getHeight() / 2f - focal * c[1] / c[2]; }

    /** Transforms a polygon to camera space, clips it against the near plane and returns a drawable poly. */
    private Poly clip(float[][] world, int color, boolean wall) {
        List<float[]> cs = new ArrayList<>();
        for (float[] w : world) cs.add(toCam(w[0], w[1], w[2]));
        // Single-plane clip: inside vertices are kept, and each edge that crosses the near plane
        // adds its crossing point.
        final float near = 0.15f;
        List<float[]> out = new ArrayList<>();
        for (int i = 0; i < cs.size(); i++) {
            float[] a = cs.get(i), b = cs.get((i + 1) % cs.size());
            boolean ia = a[2] >= near, ib = b[2] >= near;
            if (ia) out.add(a);
            if (ia != ib) {
                // E.g. a.z = 0.05 and b.z = 1.15 give t = 0.1/1.1, which places the new vertex
                // exactly at depth 0.15.
                float t = (near - a[2]) / (b[2] - a[2]);
                out.add(new float[]{a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t, near});
            }
        }
        // Quads wholly behind the near plane come back null and callers skip them.
        if (out.size() < 3) return null;
        Poly p = new Poly();
        p.pts = out; p.color = color; p.wall = wall;
        float d = 0;
        // Depth is the mean distance of the clipped vertices from the camera.
        for (float[] v : out) d += (float) Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
        p.depth = d / out.size();
        return p;
    }

    private int shade(int c, float k) {
        // Scales each channel by k; light values here keep k between 0.65 and 1.
        return Color.rgb((int) (Color.red(c) * k), (int) (Color.green(c) * k), (int) (Color.blue(c) * k));
    }

    // ── Draw ────────────────────────────────────────────────────────────

    @Override protected void onDraw(Canvas canvas) {
        bg.setColor(dark ? Color.rgb(16, 18, 24) : Color.rgb(236, 240, 246));
        canvas.drawRect(0, 0, getWidth(), getHeight(), bg);
        if (plan == null) return;
        cam();

        float wallHeight = walk ? 2.8f : 1.1f;       // render height (walk shows full rooms)
        List<Poly> floors = new ArrayList<>(), faces = new ArrayList<>();

        int[] roomCols = dark
                ? new int[]{Color.rgb(70, 88, 110), Color.rgb(104, 92, 70), Color.rgb(66, 100, 74), Color.rgb(60, 98, 104)}
                : new int[]{Color.rgb(205, 222, 240), Color.rgb(236, 220, 190), Color.rgb(200, 232, 205), Color.rgb(190, 232, 236)};
        for (Plan.Room r : plan.rooms) {
            // r.kind indexes four colours, so it must be 0 to 3.
            Poly p = clip(new float[][]{{r.x0, 0, r.z0}, {r.x1, 0, r.z0}, {r.x1, 0, r.z1}, {r.x0, 0, r.z1}},
                    roomCols[r.kind], false);
            if (p != null) floors.add(p);
        }

        for (Plan.Wall w : plan.walls) {
            float dx = w.x2 - w.x1, dz = w.z2 - w.z1;
            float len = (float) Math.sqrt(dx * dx + dz * dz);
            float nx = -dz / len, nz = dx / len;
            // Fixed light direction (0.6, 0.8); abs lights both faces alike. A wall along x has
            // normal (0, 1), so light = 0.65 + 0.35·0.8 = 0.93.
            float light = 0.65f + 0.35f * Math.abs(nx * 0.6f + nz * 0.8f);
            int col = dark ? Color.rgb(150, 156, 168) : Color.rgb(245, 245, 242);
            Poly p = clip(new float[][]{{w.x1, 0, w.z1}, {w.x2, 0, w.z2}, {w.x2, wallHeight, w.z2}, {w.x1, wallHeight, w.z1}},
                    shade(col, light), true);
            if (p != null) faces.add(p);
        }
        // Far walls are drawn first so nearer ones cover them; floors lie at y = 0 and are simply
        // drawn before all walls.
        Collections.sort(faces, new Comparator<Poly>() {
            @Override public int compare(Poly a, Poly b) { return Float.compare(b.depth, a.depth); }
        });

        for (Poly p : floors) drawPoly(canvas, p);
        for (Poly p : faces) drawPoly(canvas, p);

        // Labels on top
        txt.setColor(dark ? Color.WHITE : Color.rgb(24, 28, 36));
        txt.setTextSize(walk ? 34 : 28);
        txt.setFakeBoldText(true);
        for (Plan.Room r : plan.rooms) {
            // Lifted slightly above the floor so the anchor sits over the room's centre.
            label(canvas, (r.x0 + r.x1) / 2f, 0.02f, (r.z0 + r.z1) / 2f,
                    r.name + "\n" + fmt(r.x1 - r.x0) + " × " + fmt(r.z1 - r.z0) + " م");
        }
        txt.setColor(Color.rgb(21, 88, 184));
        label(canvas, plan.width / 2f, 0.02f, -0.8f, "العرض الكلي ≈ " + fmt(plan.width) + " م");
        label(canvas, plan.width + 0.9f, 0.02f, plan.depth / 2f, "العمق ≈ " + fmt(plan.depth) + " م");
        label(canvas, plan.doorX, wallHeight, 0f, "المدخل");
    }

    private void drawPoly(Canvas c, Poly p) {
        Path path = new Path();
        boolean first = true;
        for (float[] v : p.pts) {
            float X = sx(v), Y = sy(v);
            if (first) { path.moveTo(X, Y); first = false; }
            else path.lineTo(X, Y);
        }
        path.close();
        fill.setStyle(Paint.Style.FILL); fill.setColor(p.color);
        c.drawPath(path, fill);
        line.setColor(dark ? Color.rgb(20, 24, 32) : Color.rgb(120, 128, 140));
        c.drawPath(path, line);
    }

    private void label(Canvas c, float x, float y, float z, String s) {
        float[] cam = toCam(x, y, z);
        // Skips labels behind the camera, too close or farther than 40 units, and those beyond 50
        // px off screen.
        if (cam[2] < 0.5f || cam[2] > 40) return;
        float X = sx(cam), Y = sy(cam);
        if (X < -50 || X > getWidth() + 50 || Y < -50 || Y > getHeight() + 50) return;
        String[] ls = s.split("\n");
        float lh = txt.getTextSize();
        float w = 0;
        for (String l : ls) w = Math.max(w, txt.measureText(l));
        Paint bgp = new Paint();
        bgp.setColor(dark ? Color.argb(170, 16, 18, 24) : Color.argb(190, 255, 255, 255));
        // Y is the first line's baseline, so the box starts one line height above it and extends
        // down past the last line.
        c.drawRoundRect(X - w / 2 - 10, Y - lh - 6, X + w / 2 + 10, Y + lh * (ls.length - 1) + 12, 12, 12, bgp);
        for (int i = 0; i < ls.length; i++) c.drawText(ls[i], X, Y + lh * i, txt);
    }

    /**
     * Locale.US keeps the decimal point as a period on any device locale.
     */
    private String fmt(float v) { return String.format(Locale.US, "%.1f", v); }
}
