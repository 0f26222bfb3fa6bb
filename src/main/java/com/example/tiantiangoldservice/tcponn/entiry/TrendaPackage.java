/*
 * Holds one bar of market data: a code type, a code and eight int values that default to 0, with
 * getters and setters that fastjson in EntityToJson uses to write and read it as JSON. It also
 * implements Parcelable, and writeToParcel and CREATOR.createFromParcel must list the fields in
 * exactly the same order, because a Parcel is read by position and carries no field names.
 */
package com.example.tiantiangoldservice.tcponn.entiry;

import android.os.Parcel;
import android.os.Parcelable;

public class TrendaPackage implements Parcelable {
    private short m_cCodeType; //品种类型
    private String m_cCode;//品种代码
    private int m_lDate = 0;//最新日期
    private int m_lOpenPrice = 0;//开盘价格
    private int m_lMaxPrice = 0;//最高价格
    private int m_lMinPrice = 0;//最低价格
    private int m_lClosePrice = 0;//收盘价格
    private int m_lMoney = 0;//成交金额
    private int m_lTotal = 0;//成交量
    private int m_lNationalDebtRatio = 0;//国债比率

    public short getM_cCodeType() {
        return m_cCodeType;
    }

    public void setM_cCodeType(short m_cCodeType) {
        this.m_cCodeType = m_cCodeType;
    }

    public String getM_cCode() {
        return m_cCode;
    }

    public void setM_cCode(String m_cCode) {
        this.m_cCode = m_cCode;
    }

    public int getM_lDate() {
        return m_lDate;
    }

    public void setM_lDate(int m_lDate) {
        this.m_lDate = m_lDate;
    }

    public int getM_lOpenPrice() {
        return m_lOpenPrice;
    }

    public void setM_lOpenPrice(int m_lOpenPrice) {
        this.m_lOpenPrice = m_lOpenPrice;
    }

    public int getM_lMaxPrice() {
        return m_lMaxPrice;
    }

    public void setM_lMaxPrice(int m_lMaxPrice) {
        this.m_lMaxPrice = m_lMaxPrice;
    }

    public int getM_lMinPrice() {
        return m_lMinPrice;
    }

    public void setM_lMinPrice(int m_lMinPrice) {
        this.m_lMinPrice = m_lMinPrice;
    }

    public int getM_lClosePrice() {
        return m_lClosePrice;
    }

    public void setM_lClosePrice(int m_lClosePrice) {
        this.m_lClosePrice = m_lClosePrice;
    }

    public int getM_lMoney() {
        return m_lMoney;
    }

    public void setM_lMoney(int m_lMoney) {
        this.m_lMoney = m_lMoney;
    }

    public int getM_lTotal() {
        return m_lTotal;
    }

    public void setM_lTotal(int m_lTotal) {
        this.m_lTotal = m_lTotal;
    }

    public int getM_lNationalDebtRatio() {
        return m_lNationalDebtRatio;
    }

    public void setM_lNationalDebtRatio(int m_lNationalDebtRatio) {
        this.m_lNationalDebtRatio = m_lNationalDebtRatio;
    }

    /**
     * Returns 0 because nothing written is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The short is boxed to a Short and written through Java serialization, and
        // createFromParcel reads it back with readSerializable and a cast, so these two calls must
        // stay paired.
        parcel.writeSerializable(m_cCodeType);
        // A null code is allowed: Parcel.writeString records it and readString returns null.
        parcel.writeString(m_cCode);
        parcel.writeInt(m_lDate);
        parcel.writeInt(m_lOpenPrice);
        parcel.writeInt(m_lMaxPrice);
        parcel.writeInt(m_lMinPrice);
        parcel.writeInt(m_lClosePrice);
        parcel.writeInt(m_lMoney);
        parcel.writeInt(m_lTotal);
        parcel.writeInt(m_lNationalDebtRatio);
    }
    public static final Parcelable.Creator<TrendaPackage>CREATOR=new Parcelable.Creator<TrendaPackage>(){

        @Override
        public TrendaPackage createFromParcel(Parcel source) {
            TrendaPackage trendaPackage=new TrendaPackage();
            // The cast to Short then unboxes into the setter's short, and anything other than a
            // Short in that slot throws ClassCastException.
            trendaPackage.setM_cCodeType((Short) source.readSerializable());
            trendaPackage.setM_cCode(source.readString());
            // The eight ints come back in the order they were written, m_lDate first and
            // m_lNationalDebtRatio last.
            trendaPackage.setM_lDate(source.readInt());
            trendaPackage.setM_lOpenPrice(source.readInt());
            trendaPackage.setM_lMaxPrice(source.readInt());
            trendaPackage.setM_lMinPrice(source.readInt());
            trendaPackage.setM_lClosePrice(source.readInt());
            trendaPackage.setM_lMoney(source.readInt());
            trendaPackage.setM_lTotal(source.readInt());
            trendaPackage.setM_lNationalDebtRatio(source.readInt());
            return trendaPackage;
        }

        // Lets the platform allocate typed arrays when it unparcels lists of these objects.
        @Override
        public TrendaPackage[] newArray(int size) {
            return new TrendaPackage[size];
        }
    };
}
