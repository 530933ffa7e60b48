package com.belviro.android.beidou.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 收到的求助消息（本地求助表的一行）：接收者uid，求助者的名字、头像和位置，收到的日期和时间
 */
@DatabaseTable(tableName = "request_help_info")
public class RequestHelpInfo {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "uid")
    private String uid;
    @DatabaseField
    private String name;
    @DatabaseField
    private String date;
    @DatabaseField
    private String time;
    @DatabaseField
    private String address;
    @DatabaseField
    private String headpic;
    @DatabaseField
    private double longitude;
    @DatabaseField
    private double latitude;

    public RequestHelpInfo() {
    }

    public RequestHelpInfo(String uid, String name, String date, String time, String address, String headpic,
                           double longitude, double latitude) {
        this.uid = uid;
        this.name = name;
        this.date = date;
        this.time = time;
        this.address = address;
        this.headpic = headpic;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getAddress() {
        return address;
    }

    public String getHeadpic() {
        return headpic;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
