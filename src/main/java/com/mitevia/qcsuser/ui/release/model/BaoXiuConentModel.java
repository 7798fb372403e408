/*
 * Carries one repair item as three strings and can be written to a Parcel and rebuilt from one.
 * writeToParcel and the Parcel constructor must keep the same field order. CREATOR is how Android
 * rebuilds single items and arrays of them.
 */
package com.mitevia.qcsuser.ui.release.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One repair item: what is to be repaired, how many, in which unit. Passed between the order
 * screens as a Parcelable list.
 */
public class BaoXiuConentModel implements Parcelable {

    private String content;
    /**
     * The quantity is kept as text, as entered or received; nothing here checks that it is
     * numeric.
     */
    private String num;
    private String unit;

    public BaoXiuConentModel() {
    }

    /**
     * Reads in the order writeToParcel writes: content, num, then unit. Changing one order without
     * the other would swap values between fields.
     */
    protected BaoXiuConentModel(Parcel in) {
        content = in.readString();
        num = in.readString();
        unit = in.readString();
    }

    /**
     * Android requires a public static CREATOR field on a Parcelable to read it back from a
     * Parcel.
     */
    public static final Creator<BaoXiuConentModel> CREATOR = new Creator<BaoXiuConentModel>() {
        @Override
        public BaoXiuConentModel createFromParcel(Parcel in) {
            return new BaoXiuConentModel(in);
        }

        @Override
        public BaoXiuConentModel[] newArray(int size) {
            return new BaoXiuConentModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(num);
        dest.writeString(unit);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
