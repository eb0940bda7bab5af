/*
 * Holds one pie slice as public fields: a label, an integer value and an integer color.
 */
package com.telradex.cuotiben.model;

/**
 * 饼图数据
 * 
 */
public class PieChartData {

	public String label;
	public int value;
	public int color;
	
}
