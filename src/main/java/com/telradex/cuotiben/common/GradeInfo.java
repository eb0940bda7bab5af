/*
 * Grade record holding an id and a name. It writes both into database ContentValues and formats
 * both as text.
 */
package com.telradex.cuotiben.common;

import android.content.ContentValues;

public class GradeInfo extends BaseInfo{
  public  int id ;
  public  String name ;
  @Override
  public void onAddToDatabase(ContentValues values) {
    // Lets BaseInfo add its own columns before the id and name keys are put.
    super.onAddToDatabase(values);
    values.put("id", id);
    values.put("name", name);
  }

    @Override
    public String toString() {
        return "gradeInfo "+
                " name ="+name+",id="+id;
    }
}
