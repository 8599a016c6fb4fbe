/*
 * Callback through which a selection hands back its chosen value as a string.
 */
package com.welnorex.bangwa.utils;

public interface OnSelectListener {
  public void onSelectAction(String value);
}
