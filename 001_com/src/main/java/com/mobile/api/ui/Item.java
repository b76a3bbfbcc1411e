/*
 * Base for Form entries: holds a label and the TextView that shows it, which createLabel makes
 * when the Form builds its views. setLabel stores the text and updates that view on the main
 * thread; before any view exists, only the stored text changes.
 */
package com.mobile.api.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * A part of a Form, with a label shown above it.
 */
public abstract class Item {

    private String label;
    /**
     * Last label view built; null until the form is first shown.
     */
    private TextView labelView;

    Item(String label) {
        this.label = label;
    }

    public void setLabel(final String label) {
        this.label = label;
        Display.onMainThread(new Runnable() {
            public void run() {
                if (labelView != null) {
                    labelView.setText(label);
                }
            }
        });
    }

    View createLabel(Context context) {
        labelView = new TextView(context);
        labelView.setText(label);
        return labelView;
    }

    abstract View createView(Context context);
}
