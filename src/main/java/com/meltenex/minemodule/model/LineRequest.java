/*
 * Holds paging and route filter values (page, rows, start and end city names) as strings, passes
 * them between Android components as a Parcelable, and turns them into JSON either by hand or
 * through Gson. Every field starts as an empty string, and the parcel constructor reads fields in
 * the same order that writeToParcel writes them.
 */
package com.meltenex.minemodule.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class LineRequest implements Parcelable {

    /**
     * Read and written through getPageIndex/setPageIndex, but both JSON forms use the key "page";
     * rows likewise sits behind the PageSize accessors.
     */
    private String page = "";
    private String rows = "";
    private String startCityName = "";
    private String endCityName = "";

    public LineRequest() {
    }

    /**
     * Must read the four strings in exactly the order writeToParcel writes them, or the values
     * land in the wrong fields after the round trip.
     */
    protected LineRequest(Parcel in) {
        page = in.readString();
        rows = in.readString();
        startCityName = in.readString();
        endCityName = in.readString();
    }



    public String getPageIndex() {
        return page;
    }

    public void setPageIndex(String pageIndex) {
        this.page = pageIndex;
    }

    public String getPageSize() {
        return rows;
    }

    public void setPageSize(String pageSize) {
        this.rows = pageSize;
    }

    public String getStartCityName() {
        return startCityName;
    }

    public void setStartCityName(String startCityName) {
        this.startCityName = startCityName;
    }

    public String getEndCityName() {
        return endCityName;
    }

    public void setEndCityName(String endCityName) {
        this.endCityName = endCityName;
    }


    /**
     * Each non-null field becomes a quoted string pair followed by a comma, while a null field is
     * left out entirely; an empty string is still written, as "". Example: page "1", rows "10",
     * both city names null gives {"page":"1","rows":"10"}.
     */
    public String toJson(){
        StringBuilder builder = new StringBuilder();
        builder.append("{")
                .append(page == null?"":"\"page\":\"" + page + "\",")
                .append(rows == null?"":"\"rows\":\"" + rows + "\",")
                .append(startCityName == null?"":"\"startCityName\":\"" + startCityName + "\",")
                .append(endCityName == null?"":"\"endCityName\":\"" + endCityName + "\",");
        // The comma after the last field written is dropped.
        if (builder.charAt(builder.length() - 1) == ',') {
            builder.setLength(builder.length() - 1);
        }
        // When all four fields are null, only "{" was appended, so the result is "{}".
        return builder.append("}").toString();
    }

    /**
     * Gson names the keys after the fields, so the keys match toJson; by default it skips null
     * fields and the static CREATOR.
     */
    public String toGson(){
        return new Gson().toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(page);
        dest.writeString(rows);
        dest.writeString(startCityName);
        dest.writeString(endCityName);
    }

    /**
     * Rebuilds instances through the parcel constructor, so it depends on the same field order.
     */
    public static final Creator<LineRequest> CREATOR = new Creator<LineRequest>() {
        @Override
        public LineRequest createFromParcel(Parcel in) {
            return new LineRequest(in);
        }

        @Override
        public LineRequest[] newArray(int size) {
            return new LineRequest[size];
        }
    };
}
