/*
 * Holds one sales-stage step (id, name, percent text, deletion flag) as a Parcelable so it can be
 * passed between Android components; it is filled through setters and rebuilt field by field in
 * CREATOR.
 */
package com.selnotor.businessrun.crm.SalesOpportunity.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 更新机会中修改机会阶段步骤bean对象
 */
public class UPDATE_SALES_STAGE implements Parcelable {

	private int step_id;
	private String name;
	private String percent;
	private int is_del;
	
	public void setName(String string) {
		this.name = string;
	}

	public void setStep_id(int integer) {
		this.step_id = integer;
	}

	public void setPercent(String percentStr) {
		this.percent = percentStr;
	}

	public void setIs_del(int is_del) {
		this.is_del = is_del;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getStep_name() {
		return name;
	}
	
	public String getStepText() {
		// Adds "%" only when it is missing: name "Visit" with percent "30" and with "30%" both
		// give "Visit30%"; percent must be non-null.
		return percent.contains("%") ? name + percent : name + percent + "%";
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		// The write order step_id, name, percent, is_del must match the read order in
		// createFromParcel, or values land in the wrong fields.
		dest.writeInt(step_id);
		dest.writeString(name);
		dest.writeString(percent);
		dest.writeInt(is_del);
	}
	
	public static final Parcelable.Creator<UPDATE_SALES_STAGE> CREATOR = new Parcelable.Creator<UPDATE_SALES_STAGE>() {

		@Override
		public UPDATE_SALES_STAGE[] newArray(int size) {
			return new UPDATE_SALES_STAGE[size];
		}

		@Override
		public UPDATE_SALES_STAGE createFromParcel(Parcel source) {
			UPDATE_SALES_STAGE pStep = new UPDATE_SALES_STAGE();
			pStep.step_id = source.readInt();
			pStep.name = source.readString();
			pStep.percent = source.readString();
			pStep.is_del = source.readInt();
			return pStep;
		}
	};

}
