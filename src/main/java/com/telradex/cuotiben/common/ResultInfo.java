/*
 * Declares an empty public class with no fields or methods.
 */
package com.telradex.cuotiben.common;

public class ResultInfo {
}
