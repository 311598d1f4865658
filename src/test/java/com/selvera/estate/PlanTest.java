/*
 * Tests Plan.make on four points: the area floor and the 1.4 width-to-depth ratio, the bedroom
 * count derived from the room count, how back rooms share the width by weight, and the door gaps
 * in the front wall and in the wall behind the front room.
 */
package com.selvera.estate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlanTest {

    @Test
    public void sizeIsRaisedTo25WithRatio1Point4() {
        // 10 m² is raised to 25, so width = sqrt(25 × 1.4) ≈ 5.92 and depth ≈ 4.23.
        Plan p = Plan.make(3, 10);
        assertEquals(25, p.width * p.depth, 1e-3);
        assertEquals(1.4, p.width / p.depth, 1e-4);
    }

    @Test
    public void bedroomsAreRoomsLessOneKeptIn1To6() {
        // One room still gets one bedroom, so the front room, kitchen, bath and one bedroom make
        // 4.
        assertEquals(1 + 2 + 1, Plan.make(1, 100).rooms.size());
        assertEquals("غرفة نوم", Plan.make(1, 100).rooms.get(3).name);
        assertEquals(1 + 2 + 3, Plan.make(4, 100).rooms.size());
        // 12 rooms would give 11 bedrooms, which is capped at 6.
        assertEquals(1 + 2 + 6, Plan.make(12, 100).rooms.size());
    }

    @Test
    public void backRoomsShareTheWidthByWeight() {
        Plan p = Plan.make(3, 120); // kitchen 1.2, bath 0.7, two bedrooms 1.0 each: 3.9
        Plan.Room kitchen = p.rooms.get(1), bath = p.rooms.get(2), bed = p.rooms.get(3);
        assertEquals(p.width * 1.2f / 3.9f, kitchen.x1 - kitchen.x0, 1e-3);
        assertEquals(p.width * 0.7f / 3.9f, bath.x1 - bath.x0, 1e-3);
        assertEquals(p.width / 3.9f, bed.x1 - bed.x0, 1e-3);
        assertEquals(p.width, p.rooms.get(4).x1, 1e-3);
    }

    @Test
    public void doorGapsInFrontWallAndSeparator() {
        Plan p = Plan.make(3, 120);
        // The front room's back edge z1 is where the separator wall runs.
        float front = p.rooms.get(0).z1;
        float frontWall = 0, separator = 0;
        for (Plan.Wall w : p.walls) {
            if (w.z1 == 0 && w.z2 == 0) {
                frontWall += w.x2 - w.x1;
                // No front segment covers the door's centre.
                assertTrue(w.x2 <= p.doorX - Plan.DOOR / 2 + 1e-4 || w.x1 >= p.doorX + Plan.DOOR / 2 - 1e-4);
            }
            if (w.z1 == front && w.z2 == front) separator += w.x2 - w.x1;
        }
        assertEquals(p.width / 2, p.doorX, 1e-6);
        // The front wall at z = 0 loses exactly one door width.
        assertEquals(p.width - Plan.DOOR, frontWall, 1e-3);
        assertEquals(p.width - 4 * Plan.DOOR, separator, 1e-3); // one gap per back room
    }
}
