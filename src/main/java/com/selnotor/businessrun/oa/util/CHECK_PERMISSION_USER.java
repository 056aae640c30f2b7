/*
 * Holds a permission scope (an all-members flag, a department list and extra users) and turns it
 * into display strings. getDepartOrPerson and getDepartments join names with a separator.
 * getReal_name resolves the owning user through Data.getUserInfo. The all-members flag overrides
 * both lists.
 */
package com.selnotor.businessrun.oa.util;

import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.util.Data;

import java.util.List;

public class CHECK_PERMISSION_USER {

	private List<DEPARTMENT> departments;
	private List<CompanyPerson> extra_users;
	/**
	 * The value "1" means every member is covered, and it makes both summary methods ignore the
	 * lists.
	 */
	private String is_all;
	private String m_user_id;
	private String m_company_id;
	
	public String getReal_name()
	{
		// Placeholder returned when the user id is null or empty, or when the lookup finds no
		// person.
		String real_name = "无";
		if (m_user_id != null && m_user_id.length() != 0 )
		{
			CompanyPerson person = Data.getUserInfo(m_user_id);
			if (person != null)
				real_name = person.getReal_name();
		}
		return real_name;
	}
	
	public List<DEPARTMENT> getDepartmentsList()
	{
		return departments;
	}
	public String getDepartOrPerson()
	{
		String str = "无";
		// The flag is checked first, so a scope with is_all "1" reports all members even when
		// departments or users are set.
		if (is_all.equals("1"))
			str = "全部成员";
		else if ( (departments != null && departments.size() != 0) || (extra_users != null && extra_users.size() != 0) )
		{
			str = "";
			if (departments != null)
			{
				for (int i = 0 ;i < departments.size(); i++)
				{
					DEPARTMENT department = departments.get(i);
					str += "、";
					str += department.getDepartment_name();
				}
			}
			if (extra_users != null)
			{
				for (int i = 0 ;i < extra_users.size(); i++)
				{
					CompanyPerson user = extra_users.get(i);
					str += "、";
					str += user.getReal_name();
				}
			}
			// Each name was prefixed by the separator, so dropping the first character leaves a
			// joined list: departments [A, B] and users [C] give "、A、B、C" and then "A、B、C". The
			// outer check ensures at least one name was appended, so the string is not empty here.
			str = str.substring(1 , str.length());
		}
		return str;
	}
	public String getDepartments()
	{
		String str = "无";
		if (is_all.equals("1"))
			str = "全部成员";
		else if ( departments != null && departments.size() != 0 )
		{
			str = "";
			for (int i = 0 ;i < departments.size(); i++)
			{
				DEPARTMENT department = departments.get(i);
				str += "、";
				str += department.getDepartment_name();
			}
			str = str.substring(1 , str.length());
		}
		return str;
	}
	
	public String getM_user_id()
	{
		return m_user_id;
	}
	
	public String getIs_all()
	{
		return is_all;
	}
	
	public void setIs_all(String all)
	{
		is_all = all;
	}
	
	public List<CompanyPerson> getExtra_users() {
		return extra_users;
	}

	public void setExtra_users(List<CompanyPerson> users) {
		this.extra_users = users;
	}

	public static class DEPARTMENT
	{
		private String department_name;
		private String m_department_id;
		
		public String getDepartment_name()
		{
			return department_name;
		}
		
		public String getM_department_id()
		{
			return m_department_id;
		}
		
		public void setDepartment_name(String name)
		{
			department_name = name;
		}
		
		public void setM_department_id(String id)
		{
			m_department_id = id;
		}
	}
}
