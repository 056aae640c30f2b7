/*
 * Pairs a splash image name with its display order, kept as a string and compared numerically so
 * lists sort in ascending order.
 */
package com.selnotor.businessrun.splash.model;

public class CustomImage implements Comparable<CustomImage>
{
	private String img_name;
	private String img_order;
	
	public CustomImage(String img_order, String img_name)
	{
		this.img_name  = img_name;
		this.img_order = img_order;
	}
	
	public int getImg_order()
	{
		// Throws NumberFormatException if the stored order is not an integer.
		return Integer.parseInt(img_order);
	}

	public String getImg_name()
	{
		return img_name;
	}

	@Override
	public int compareTo(CustomImage another)
	{
		return this.getImg_order() - another.getImg_order();
	}
}
