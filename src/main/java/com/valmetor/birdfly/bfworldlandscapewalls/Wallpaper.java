/*
 * Holds one row of the wallpaper table as four int fields and makes it Parcelable, so lists of
 * rows can travel in Bundles to page fragments. writeToParcel and readFromParcel use the same
 * field order, _id, favorite, number, random_number, and both must change together.
 */
package com.valmetor.birdfly.bfworldlandscapewalls;

import android.os.Parcel;
import android.os.Parcelable;

public class Wallpaper implements Parcelable {

    // images table
    public int _id;
    public int favorite;
    public int number;
    public int random_number;


    /**
     * Parcelable requires this CREATOR, which rebuilds instances through the Parcel constructor.
     */
    public static final Creator<Wallpaper> CREATOR = new Creator<Wallpaper>() {
        @Override
        public Wallpaper createFromParcel(Parcel in) {
            return new Wallpaper(in);
        }

        @Override
        public Wallpaper[] newArray(int size) {
            return new Wallpaper[size];
        }
    };

    public Wallpaper(Parcel source) {
        readFromParcel(source);
    }

    public Wallpaper() {
        // do nothing
    }

    /**
     * Reads the ints in exactly the order writeToParcel writes them; reordering either method
     * scrambles the fields.
     */
    public void readFromParcel(Parcel source) {
        this._id = source.readInt();
        this.favorite = source.readInt();
        this.number = source.readInt();
        this.random_number = source.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(this._id);
        dest.writeInt(this.favorite);
        dest.writeInt(this.number);
        dest.writeInt(this.random_number);

    }

}
