package com.example.shop;

/** Works out the price of an order line. */
public class PriceCalculator {

    public int total(int unitPrice, int quantity) {
        if (quantity <= 0) {
            return 0;
        }
        int total = unitPrice * quantity;
        if (quantity >= 10) {
            total = total * 9 / 10;
        }
        return total;
    }
}
