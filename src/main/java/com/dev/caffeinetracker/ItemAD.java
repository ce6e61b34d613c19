/*
 * A logged drink as stored in JSON: name, volume, when in epoch ms, caffeine per unit and a record
 * id; rtDensity starts at 0.0.
 */
package com.dev.caffeinetracker;

public class ItemAD {
    public String name = "";
    public Double volume = 0.0;
    public Long when = 0L;//instant
    public Double density = 0.0;
    public Double rtDensity = 0.0;

    public long dbID = 0;

    public ItemAD(String name, Double volume, Long time, Double density, long dbID) {
        this.name = name;
        this.volume = volume;
        this.when = time;
        this.density = density;
        this.dbID = dbID;
    }
}
