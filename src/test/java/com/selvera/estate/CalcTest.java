/*
 * Checks that Calc.monthly gives an amortized payment, an even split at zero rate and zero for a
 * non-positive amount or term, and that commission is a percentage of price.
 */
package com.selvera.estate;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CalcTest {

    @Test
    public void monthlyIsAmortized() {
        // 100,000 at 12% over one year: 1% a month for 12 months gives the textbook 8,884.88.
        assertEquals(8884.88, Calc.monthly(100000, 12, 1), 0.01);
    }

    @Test
    public void commissionIsPercentOfPrice() {
        assertEquals(25000, Calc.commission(1000000, 2.5), 1e-9);
    }

    @Test
    public void monthlyBranches() {
        // At 0% the amount splits evenly, so 12,000 over 2 years is 12,000 / 24 = 500.
        assertEquals(500, Calc.monthly(12000, 0, 2), 1e-9);
        assertEquals(0, Calc.monthly(0, 12, 10), 0);
        assertEquals(0, Calc.monthly(-5000, 12, 10), 0);
        assertEquals(0, Calc.monthly(5000, 12, 0), 0);
    }
}
