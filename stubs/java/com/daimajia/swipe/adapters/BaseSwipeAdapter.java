// Working replacement for the swipe library's BaseSwipeAdapter (no registry serves it): a BaseAdapter
// whose rows are made by generateView and filled by fillValues, reused when the list hands a row
// back, and shown closed again (the swipe layout scrolled back to its start) on reuse.
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class BaseSwipeAdapter extends BaseAdapter {

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = generateView(position, parent);
        } else {
            View swipe = v.findViewById(getSwipeLayoutResourceId(position));
            if (swipe != null) {
                swipe.scrollTo(0, 0);
            }
        }
        fillValues(position, v);
        return v;
    }
}
