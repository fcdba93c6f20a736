/*
 * Callback for a tap in a photo list that receives the tapped view, all items and the tapped
 * index.
 */
package com.valdafen.ancientbooks.photowall;

import android.view.View;

import java.util.ArrayList;

public interface OnItemClickListener<T> {
    public void onItemClick(View view, ArrayList<T> urls, int pos);
}
