/*
 * Holds one sales stage entry (company id, name, index and percentage text such as "20%"), made
 * Parcelable to pass between screens. Only the stage name has a getter.
 */
package com.selnotor.businessrun.crm.SalesOpportunity.model;

import android.os.Parcel;
import android.os.Parcelable;

public class STEP implements Parcelable
{
	private String m_company_id; // 所属企业ID              
	private String step_name; 	 //阶段名称                   
	private String index; 		 // 阶段下标
	private String percent; 	 // 阶段百分比e:20%
	

	public static final Parcelable.Creator<STEP> CREATOR = new Parcelable.Creator<STEP>()
	{
		@Override
		public STEP[] newArray(int size)
		{
			return new STEP[size];
		}

		@Override
		public STEP createFromParcel(Parcel source)
		{
			// The read order m_company_id, percent, step_name, index differs from the field
			// declaration order but matches writeToParcel, and the two must stay in step.
			STEP pStep = new STEP();
			pStep.m_company_id = source.readString();
			pStep.percent = source.readString();
			pStep.step_name = source.readString();
			pStep.index = source.readString();
			return pStep;
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	public String getStep_name()
	{
		return step_name;
	}

	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(m_company_id);
		dest.writeString(percent);
		dest.writeString(step_name);
		dest.writeString(index);
	}
	
}
