/*
 * Carries the same two doubles as TimeShare, with the same getter and setter names, so JSON
 * written from TimeShare lists parses into it. It adds Parcelable support so instances can travel
 * in an Android Parcel.
 */
package com.example.tiantiangoldservice.tcponn.entiry;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeShareTrendaPackage implements Parcelable {
    private double m_lNewPrice;
    private double m_lTotal;

    public double getM_lNewPrice() {
        return m_lNewPrice;
    }

    public void setM_lNewPrice(double m_lNewPrice) {
        this.m_lNewPrice = m_lNewPrice;
    }

    public double getM_lTotal() {
        return m_lTotal;
    }

    public void setM_lTotal(double m_lTotal) {
        this.m_lTotal = m_lTotal;
    }

    /**
     * Returns 0 because nothing written is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the price first and then the total, and createFromParcel must read them in that same
     * order or the two values swap.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(m_lNewPrice);
        parcel.writeDouble(m_lTotal);
    }

    public static final Parcelable.Creator<TimeShareTrendaPackage>CREATOR=new Parcelable.Creator<TimeShareTrendaPackage>(){

        @Override
        public TimeShareTrendaPackage createFromParcel(Parcel source) {
            TimeShareTrendaPackage trendaPackage=new TimeShareTrendaPackage();
            trendaPackage.setM_lNewPrice(source.readDouble());
            trendaPackage.setM_lTotal(source.readDouble());
            return trendaPackage;
        }

        @Override
        public TimeShareTrendaPackage[] newArray(int size) {
            return new TimeShareTrendaPackage[size];
        }
    };
}
