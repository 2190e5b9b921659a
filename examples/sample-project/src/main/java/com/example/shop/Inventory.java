/*
 * Reports how many of each item are in stock, counting an item absent from the map as zero.
 */
package com.example.shop;

import java.util.Map;

/** Counts the items in stock. */
public class Inventory {

    private Map<String, Integer> stock;

    public int count(String item) {
        Integer count = stock.get(item);
        if (count == null) {
            return 0;
        }
        return count;
    }

    public boolean isEmpty() {
        return stock.isEmpty();
    }
}
