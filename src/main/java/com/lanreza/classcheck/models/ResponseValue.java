package com.lanreza.classcheck.models;

import java.io.Serializable;

/**
 * What the student answered to one question: the text typed or chosen, or the photo's path.
 */
public class ResponseValue implements Serializable {

    private String text;

    public ResponseValue(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
