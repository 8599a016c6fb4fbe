package com.welnorex.bangwa.adapter;

import android.widget.BaseAdapter;

/**
 * Base of the spec choice grids (ColorAdapter, StandardAdapter).
 */
public abstract class CustomAdapter extends BaseAdapter {
}
