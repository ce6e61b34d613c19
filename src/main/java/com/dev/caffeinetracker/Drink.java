/*
 * Sugar ORM record of a drink that keeps volume and density in both ml and oz. The constructor
 * takes the values in one unit and derives the other with 29.5735 ml per ounce; any unit other
 * than "ml" counts as oz.
 */
package com.dev.caffeinetracker;

import com.orm.SugarRecord;

public class Drink extends SugarRecord {
    long time;
    double volumeOZ;
    double volumeML;
    double densityOZ;
    double densityML;

    public Drink() {
    }

    public Drink(double volume, double density, String unit, long time) {

        if (unit.equals("ml")) {
            this.volumeML = volume;
            this.densityML = density;
            this.volumeOZ = volume / 29.5735;
            this.densityOZ = density * 29.5735;
        } else {
            this.volumeOZ = volume;
            this.densityOZ = density;
            this.volumeML = volume * 29.5735;
            this.densityML = density / 29.5735;
        }

        this.time = time;
    }
}
