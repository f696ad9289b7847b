/*
 * Callback for a tapped list row; it receives the row's int id and the tapped View.
 */
package com.example.wsq.library.listener;

import android.view.View;

public interface OnRecyclerListener {
    void onListener(int id, View view);
}
