/*
 * Holds one chart column as a name, a description and an integer count, filled through the
 * two-argument constructor or setters and read back through getters.
 */
package com.telradex.cuotiben.model;

public class ColumnChartData {
    private String name;
    private String description;
    private int count;
    public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	/**
	 * Leaves name and description null and count at zero until the setters are called.
	 */
	public ColumnChartData(){
		
	}
    public ColumnChartData(String name,String description){
    	this.name=name;
    	this.description=description;
    }
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
