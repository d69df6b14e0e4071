/*
 * Carries one bus line's data at a station: the line name, then for each of the up and down
 * directions a line id, the next station's name and an integer distance, plus order and type
 * strings. It is only getters and setters. Parcelable support goes to ParcelableUtil for both
 * CREATOR and writeToParcel, so no hand-written field order has to be kept in step here.
 */
package com.zt.publicmodule.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zt.publicmodule.core.util.ParcelableUtil;

public class BusStationDetail implements Parcelable{
	private String lineName;
	private String upLineId;
	private String upLineNextStationName;
	/**
	 * Distances are plain ints with no unit or range check, and an unset distance reads as 0.
	 */
	private int upLineDistance;
	private String downLineId;
	private String downLineNextStationName;
	private int downLineDistance;
	
	/**
	 * order and type are kept as strings and stay null until set.
	 */
	private String order;
	private String type;
	public static final Parcelable.Creator<BusStationDetail> CREATOR
	   = ParcelableUtil.CREATOR(BusStationDetail.class);
	
	public String getLineName() {
		return lineName;
	}
	public void setLineName(String lineName) {
		this.lineName = lineName;
	}
	public String getUpLineId() {
		return upLineId;
	}
	public void setUpLineId(String upLineId) {
		this.upLineId = upLineId;
	}
	public String getUpLineNextStationName() {
		return upLineNextStationName;
	}
	public void setUpLineNextStationName(String upLineNextStationName) {
		this.upLineNextStationName = upLineNextStationName;
	}
	public int getUpLineDistance() {
		return upLineDistance;
	}
	public void setUpLineDistance(int upLineDistance) {
		this.upLineDistance = upLineDistance;
	}
	public String getDownLineId() {
		return downLineId;
	}
	public void setDownLineId(String downLineId) {
		this.downLineId = downLineId;
	}
	public String getDownLineNextStationName() {
		return downLineNextStationName;
	}
	public void setDownLineNextStationName(String downLineNextStationName) {
		this.downLineNextStationName = downLineNextStationName;
	}
	public int getDownLineDistance() {
		return downLineDistance;
	}
	public void setDownLineDistance(int downLineDistance) {
		this.downLineDistance = downLineDistance;
	}
	public String getOrder() {
		return order;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelableUtil.writeToParcel(this, dest, flags);
	}
}
