package com.github.mikephil.charting.data;

// Stand-in for MPAndroidChart's PieEntry (not served by the registry): one slice's value.
public class PieEntry {
    private final float value;

    public PieEntry(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
