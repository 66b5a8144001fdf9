/*
 * Holds one full-reduction tier, a threshold amount and the reduction it earns, ordered by amount
 * so that sorting a list puts the lowest threshold first.
 */
package com.module.store_module;

/**
 * 满减档位：满 amount 减 discountAamount，按 amount 从小到大排序
 */
public class FullDiscountEntity implements Comparable<FullDiscountEntity> {
    private double amount;
    private double discountAamount;

    public FullDiscountEntity(double amount, double discountAamount) {
        this.amount = amount;
        this.discountAamount = discountAamount;
    }

    public double getAmount() {
        return amount;
    }

    public double getDiscountAamount() {
        return discountAamount;
    }

    @Override
    public int compareTo(FullDiscountEntity other) {
        // Double.compare gives ascending order: a tier at 50 sorts before one at 100, and equal
        // amounts compare as 0.
        return Double.compare(amount, other.amount);
    }
}
