package com.belviro.android.beidou.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 紧急电话：备注名和号码
 */
@DatabaseTable(tableName = "number_info")
public class NumberInfo {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String number;

    public NumberInfo() {
    }

    public NumberInfo(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNubmer() {
        return number;
    }
}
