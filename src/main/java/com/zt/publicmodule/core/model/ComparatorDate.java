/*
 * Orders values as Strings with compareTo; a non-String argument throws ClassCastException and a
 * null first argument throws NullPointerException.
 */
package com.zt.publicmodule.core.model;

import java.util.Comparator;

public class ComparatorDate  implements Comparator{
	  public static final String TAG = "ComparatorDate";
	  
	  @Override
	  public int compare(Object object1, Object object2) {
	    String d1 = (String) object1;
	    String d2 = (String) object2;
	    return d1.compareTo(d2);
	  }
}
