/*
 * Callback for a tapped item, given its adapter position and view.
 */
package com.IxneNix.NooraniQaida.Interfaces;

import android.view.View;

public interface ItemClickListener {

    void onClick(int position, View view);
}
