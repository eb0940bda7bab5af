/*
 * Integer view type ids for home page list items. The values are all distinct, so each can stand
 * for its own item layout. The numbering leaves gaps and puts related types near each other, such
 * as 30 to 32 or 40 to 42.
 */
package com.telradex.cuotiben.constant;

/**
 * 首页列表项视图类型
 */

 public final class HomePageItemViewType {
/**
 * Names carry their own value, so read the number to know which id is meant.
 */
public static final int viewType10 = 10;
public static final int viewType20 = 20;
public static final int viewType25 = 25;
public static final int viewType26 = 26;
public static final int viewType30 = 30;
public static final int viewType31 = 31;
public static final int viewType32 = 32;
public static final int viewType40 = 40;
public static final int viewType41 = 41;
public static final int viewType42 = 42;

public static final int viewType50 = 50;
public static final int viewType51 = 51;

public static final int viewType60 = 60;
public static final int viewType61 = 61;

public static final int viewType70 = 70;
public static final int viewType71 = 71;

public static final int viewType80 = 80;
public static final int viewType81 = 81;

public static final int viewType85 = 85;

public static final int viewType86 = 86;

public static final int viewType90 = 90;

public static final int viewType95 = 95;

/**
 * 100 to 102 are the largest ids here.
 */
public static final int viewType100 = 100;

public static final int viewType101 = 101;

public static final int viewType102 = 102;
 }
