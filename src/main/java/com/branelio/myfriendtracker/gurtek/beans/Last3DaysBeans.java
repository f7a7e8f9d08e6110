package com.branelio.myfriendtracker.gurtek.beans;

/**
 * One call in the Last3DaysActivity list, filled by setters from the raw "detail" JSON. Unset
 * fields stay "".
 */
public class Last3DaysBeans {

    private String mAddress = "";
    private String mCall_time = "";
    private String isRegisterd = "";
    private String mImageName = "";
    private String mContact_name = "";
    private String mImageBaseUrl = "";
    private String mLocation_id = "";
    private String mLocation_type = "";
    private String mContact_number = "";

    public String getmAddress() {
        return mAddress;
    }

    public void setmAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    public String getmCall_time() {
        return mCall_time;
    }

    public void setmCall_time(String mCall_time) {
        this.mCall_time = mCall_time;
    }

    /**
     * "Yes" or "No".
     */
    public String getIsRegisterd() {
        return isRegisterd;
    }

    public void setIsRegisterd(String isRegisterd) {
        this.isRegisterd = isRegisterd;
    }

    public String getmImageName() {
        return mImageName;
    }

    public void setmImageName(String mImageName) {
        this.mImageName = mImageName;
    }

    public String getmContact_name() {
        return mContact_name;
    }

    public void setmContact_name(String mContact_name) {
        this.mContact_name = mContact_name;
    }

    public String getmImageBaseUrl() {
        return mImageBaseUrl;
    }

    public void setmImageBaseUrl(String mImageBaseUrl) {
        this.mImageBaseUrl = mImageBaseUrl;
    }

    public String getmLocation_id() {
        return mLocation_id;
    }

    public void setmLocation_id(String mLocation_id) {
        this.mLocation_id = mLocation_id;
    }

    public String getmLocation_type() {
        return mLocation_type;
    }

    public void setmLocation_type(String mLocation_type) {
        this.mLocation_type = mLocation_type;
    }

    public String getmContact_number() {
        return mContact_number;
    }

    public void setmContact_number(String mContact_number) {
        this.mContact_number = mContact_number;
    }
}
