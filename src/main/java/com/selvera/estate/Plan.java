/*
 * Lays out a rectangular demo floor plan on an x/z grid: a living band across the full front and a
 * back band split into kitchen, bath and bedrooms, with walls stored as line segments. make builds
 * everything through addRoom and wall, which append to the rooms and walls lists, and records
 * width, depth and the front door centre doorX for a viewer.
 */
package com.selvera.estate;

import java.util.ArrayList;
import java.util.List;

/** Builds a demo floor plan (walls & rooms) from a room count and area. */
public class Plan {

    /**
     * Width of each door gap left in the front wall and in the separator wall, in the same units
     * as width and depth.
     */
    static final float DOOR = 0.9f;

    static class Wall {
        float x1, z1, x2, z2;
    }

    static class Room {
        float x0, z0, x1, z1;
        String name;
        int kind; // 0 living, 1 bedroom, 2 kitchen, 3 bath
    }

    final List<Wall> walls = new ArrayList<>();
    final List<Room> rooms = new ArrayList<>();
    float width, depth;
    float doorX;

    /**
     * Build a plan for the given room count and area.
     * @param units    number of rooms including the living room (e.g. 3)
     * @param sqMeters the property area (e.g. 120)
     * @return the generated plan
     */
    static Plan make(int units, float sqMeters) {
        Plan p = new Plan();
        // Areas below 25 are raised to 25, and width is sqrt(1.4 * a) so width / depth is 1.4: for
        // 120, width is about 12.96 and depth about 9.26.
        float a = sqMeters < 25 ? 25 : sqMeters;
        p.width = (float) Math.sqrt(a * 1.4);
        p.depth = a / p.width;

        float front = p.depth * 0.42f; // living band (front, against the door)
        p.addRoom("صالة", 0, 0, 0, p.width, front);

        // Back band: kitchen + bath + bedrooms
        int bedrooms = Math.max(1, Math.min(6, units - 1));
        // Bedrooms are units minus one, clamped to 1..6, so 3 units give 2 bedrooms and n = 4 back
        // rooms.
        int n = bedrooms + 2; // bedrooms + kitchen + bath
        String[] names = new String[n];
        float[] weights = new float[n];
        int[] kinds = new int[n];
        names[0] = "مطبخ";
        weights[0] = 1.2f;
        kinds[0] = 2;
        names[1] = "حمام";
        weights[1] = 0.7f;
        kinds[1] = 3;
        for (int i = 0; i < bedrooms; i++) {
            names[i + 2] = bedrooms == 1 ? "غرفة نوم" : "غرفة " + (i + 1);
            weights[i + 2] = 1.0f;
            kinds[i + 2] = 1;
        }
        float totalW = 0;
        for (int i = 0; i < n; i++) {
            totalW += weights[i];
        }
        float x = 0;
        List<Float> splitX = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Each back room's width is proportional to its weight: with 2 bedrooms the total
            // weight is 3.9, so on a 12.96 width the kitchen gets about 3.99.
            float w = p.width * weights[i] / totalW;
            p.addRoom(names[i], kinds[i], x, front, x + w, p.depth);
            // Each back room's centre is kept so the separator wall can leave a door gap facing
            // it.
            splitX.add(x + w / 2);
            if (i < n - 1) {
                // No partition follows the last room, because the right outer wall closes it.
                p.wall(x + w, front, x + w, p.depth);
            }
            x += w;
        }

        // front wall with a door gap, left/right/back walls, separator between living & back
        p.doorX = p.width / 2;
        p.wall(0, 0, p.doorX - DOOR / 2, 0);
        p.wall(p.doorX + DOOR / 2, 0, p.width, 0);
        p.wall(0, 0, 0, p.depth); // left
        p.wall(p.width, 0, p.width, p.depth); // right
        p.wall(0, p.depth, p.width, p.depth); // back
        // separator, with a door gap in front of each back room
        float sepPrev = 0;
        for (float sx : splitX) {
            // Each segment runs from the end of the previous gap to the start of the next, and the
            // segment after the loop closes the run to the right wall.
            p.wall(sepPrev, front, sx - DOOR / 2, front);
            sepPrev = sx + DOOR / 2;
        }
        p.wall(sepPrev, front, p.width, front);
        return p;
    }

    private void addRoom(String name, int kind, float x0, float z0, float x1, float z1) {
        Room r = new Room();
        r.name = name;
        r.kind = kind;
        r.x0 = x0;
        r.z0 = z0;
        r.x1 = x1;
        r.z1 = z1;
        rooms.add(r);
    }

    private void wall(float x1, float z1, float x2, float z2) {
        // Segments whose summed x and z extent is under 0.05 are dropped, so near-zero pieces are
        // not added as walls.
        if (Math.abs(x2 - x1) + Math.abs(z2 - z1) < 0.05f) {
            return;
        }
        Wall w = new Wall();
        w.x1 = x1;
        w.z1 = z1;
        w.x2 = x2;
        w.z2 = z2;
        walls.add(w);
    }
}
