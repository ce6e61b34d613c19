/*
 * Drink type: name and caffeine per volume unit, stored as JSON.
 */
package com.dev.caffeinetracker;

public class ItemMD {
    public String name = "";
    public Double density = 0.0;

    ItemMD(String name, Double density) {
        this.name = name;
        this.density = density;
    }
}
