/*
 * Computes a loan's fixed monthly payment by the amortization formula and a percentage commission
 * on a price, as stateless static helpers.
 */
package com.selvera.estate;

/** Small math helpers. */
public class Calc {

    /**
     * Monthly payment on a loan.
     * @param amount   money borrowed
     * @param apr      annual interest rate in percent (e.g. 20 means 20%)
     * @param years    loan length in years
     * @return the monthly payment, or 0 if the amount or term is not valid
     */
    public static double monthly(double amount, double apr, int years) {
        // Zero or negative years give a non-positive month count, which the check below turns into
        // a 0 result.
        int months = years * 12;
        if (amount <= 0 || months <= 0) {
            return 0;
        }
        // Example: apr 12 gives r = 12 / 100 / 12 = 0.01 per month.
        double r = apr / 100.0 / 12.0; // monthly interest rate
        if (r == 0) {
            return amount / months; // zero-interest: straight division
        }
        // Standard amortization formula.
        return amount * r / (1 - Math.pow(1 + r, -months));
    }

    /**
     * Commission on a price.
     * @param price   property price
     * @param percent commission percentage
     * @return the commission amount
     */
    public static double commission(double price, double percent) {
        // Example: price 1,000,000 at percent 2.5 gives 25,000.
        return price * percent / 100.0;
    }
}
