/*
 * Single-method callback that receives only the int position of a clicked item.
 */
package com.lanreza.classcheck.helperClasses;

public interface ViewHolderClickListener {
    void onItemClick(int position);
}
