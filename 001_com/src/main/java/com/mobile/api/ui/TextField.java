/*
 * Holds a form text entry's starting text until createView builds the EditText; after that,
 * getString reads the widget's live text instead. createView caps the length at maxSize with a
 * LengthFilter. It switches to the phone keypad only when constraints equals PHONENUMBER exactly.
 */
package com.mobile.api.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

/**
 * A text entry of a Form (an Android EditText) holding at most maxSize characters.
 */
public class TextField extends Item {

    public static final int PHONENUMBER = 3;

    private final String text;
    private final int maxSize;
    private final int constraints;
    private EditText edit;

    public TextField(String label, String text, int maxSize, int constraints) {
        super(label);
        // A null text becomes "", so getString and EditText.setText never receive null.
        this.text = text == null ? "" : text;
        this.maxSize = maxSize;
        this.constraints = constraints;
    }

    public String getString() {
        // Before createView has run there is no widget, so the starting text is returned
        // unchanged.
        return edit == null ? text : edit.getText().toString();
    }

    @Override
    View createView(Context context) {
        edit = new EditText(context);
        edit.setText(text);
        edit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxSize)});
        // This is an exact comparison, so any other constraints value keeps the EditText's default
        // input type.
        if (constraints == PHONENUMBER) {
            edit.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        return edit;
    }
}
