/*
 * Empty marker interface with no members.
 */
package com.telradex.cuotiben.common;

public interface BaseInterface {
}
