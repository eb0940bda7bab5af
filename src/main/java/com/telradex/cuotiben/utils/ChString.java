/*
 * Fixed Chinese text fragments for describing routes: distances, walking, bus stops, boarding and
 * alighting, steps, and start and end points. They are static final String literals, so they are
 * inlined into any class that references them, and changing a value means recompiling those
 * classes.
 */
package com.telradex.cuotiben.utils;

public class ChString
{
	public final static String KILOMETER = "公里";
	public final static String METER = "米";
	public final static String WALK = "步行";
	public final static String GO_TO = "去往";
	public final static String STATION = "车站";
	public final static String DESTINATION = "目的地";
	public final static String START_POINT = "出发地";
	public final static String ABOUT = "大约";
	public final static String DIRECTION = "方向";
	public final static String GET_ON = "上车";
	public final static String GET_OFF = "下车";
	public final static String STOP = "站";
	public final static String CROSSROAD = "交叉路口";
	public final static String CATEGORY = "类别";
	public final static String ADDRESS = "地址";
	public final static String PREVIOUS_STEP = "上一步";
	public final static String NEXT_STEP = "下一步";
	public final static String BUS = "公交";
	public final static String TAKE_BUS = "乘车";
	public final static String ARRIVE = "到达";
}
