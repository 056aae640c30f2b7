/*
 * Holds one configured sales stage with its id, names, percentage and deletable flag. It is
 * Parcelable, so it can travel in Intents. The percentage may be stored with or without a "%"
 * sign, and both accessors accept either form.
 */
package com.selnotor.businessrun.crm.SalesOpportunity.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SALES_STAGE implements Parcelable
{
	private String step_id; 			//销售阶段ID                      
	private String name; 				//非库名字                        
	private String step_name; 			//呈现名字                        
	private String percent; 			//百分比                          
	private String not_del; 			//不可删除（如果不为0则不可删除）
	

	public String getName()
	{
		return name;
	}

	public String getStep_id()
	{
		return step_id;
	}
	
	/**
	 * A stage can be deleted only when not_del is exactly "0"; not_del must be set.
	 */
	public boolean isCanDel()
	{
		return not_del.equals("0");
	}
	
	public static final Parcelable.Creator<SALES_STAGE> CREATOR = new Parcelable.Creator<SALES_STAGE>()
	{
		@Override
		public SALES_STAGE[] newArray(int size)
		{
			return new SALES_STAGE[size];
		}

		@Override
		public SALES_STAGE createFromParcel(Parcel source)
		{
			// Fields are read in the same order writeToParcel writes them. Changing the order in
			// one method without the other would mix up the fields.
			SALES_STAGE pStep = new SALES_STAGE();
			pStep.step_id = source.readString();
			pStep.name = source.readString();
			pStep.step_name = source.readString();
			pStep.percent = source.readString();
			pStep.not_del = source.readString();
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

	/**
	 * Makes sure the text ends in "%": "30" becomes "30%", and "30%" stays as it is.
	 */
	public String getPercentText()
	{
		if (percent.contains("%"))
		{
			return percent;
		} else
		{
			return (percent+"%");
		}
		
	}

	/**
	 * Parses the number before the last "%", so "30%" and "30" both give 30.
	 */
	public int getPercent()
	{
		if (percent.contains("%"))
		{
			return Integer.parseInt(percent.substring(0, percent.lastIndexOf("%")));
		} else
		{
			return Integer.parseInt(percent);
		}
	}

	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(step_id);
		dest.writeString(name);
		dest.writeString(step_name);
		dest.writeString(percent);
		dest.writeString(not_del);
	}
}
