/*
 * Serializable base whose onAddToDatabase hook writes nothing unless overridden.
 */
package com.telradex.cuotiben.common;

import android.content.ContentValues;

import java.io.Serializable;

public class BaseNewInfo implements Serializable{


    public void onAddToDatabase(ContentValues v){

    }

}
