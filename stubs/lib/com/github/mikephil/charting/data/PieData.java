package com.github.mikephil.charting.data;

// Stand-in for MPAndroidChart's PieData (not served by the registry): holds the one data set of a pie.
public class PieData {
    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}
