/*
 * Single-method callback receiving the entered text and the int position it came from.
 */
package com.lanreza.classcheck.helperClasses;

public interface TextViewHolderChangeListener {
    void onTextFieldChanged(String enteredText, int position);
}
