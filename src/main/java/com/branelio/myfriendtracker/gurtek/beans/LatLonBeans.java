package com.branelio.myfriendtracker.gurtek.beans;

import java.util.ArrayList;

/**
 * One map position in Last3DaysActivity with the calls made there.
 */
public class LatLonBeans {

    private String latitude = "";
    private String logtitude = "";
    private ArrayList<Last3DaysBeans> arrayList = new ArrayList<>();

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLogtitude() {
        return logtitude;
    }

    public void setLogtitude(String logtitude) {
        this.logtitude = logtitude;
    }

    public ArrayList<Last3DaysBeans> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<Last3DaysBeans> arrayList) {
        this.arrayList = arrayList;
    }
}
