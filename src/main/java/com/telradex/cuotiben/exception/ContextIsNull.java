/*
 * Checked exception that only carries a message, passed straight to Exception.
 */
package com.telradex.cuotiben.exception;

public class ContextIsNull  extends Exception{

    private static final long serialVersionUID = 9199642104820530989L;

    public ContextIsNull(String msg)
    {
        super(msg);
    }
}
