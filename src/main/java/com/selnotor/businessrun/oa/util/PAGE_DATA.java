/*
 * Carries one page of results of any item type together with its paging info; the info fields stay
 * at -1 until they are assigned.
 */
package com.selnotor.businessrun.oa.util;

import java.util.List;

public class PAGE_DATA<T> {

	public PAGE_INFO pageInfo = null; 
	public List<T> pageListData = null;
	
	public PAGE_INFO getPageInfo()
	{
		return pageInfo;
	}
	public void setPageInfo(PAGE_INFO info)
	{
		pageInfo = info;
	}
	public List<T> getPageListData()
	{
		return pageListData;
	}
	public void setPageListData(List<T> pageData)
	{
		pageListData = pageData;
	}
	
	public static class PAGE_INFO
	{
		public int totalCount = -1;
		public int page_num = -1;
		public int page_per = -1;
		public int nextPage = -1;
		public int getNextPage()
		{
			return nextPage;
		}
		/**
		 * Returns page_num, the number of the page this data holds.
		 */
		public int getCurPage()
		{
			return page_num;
		}
		public int getTotalCount()
		{
			return totalCount;
		}
		
	}
}
