/*
 * Collects items and commands in order. Each time DisplayView shows it, the Form builds a new
 * vertical LinearLayout: an optional title, then each item's label and widget, then one button per
 * command. Buttons look up the listener only when clicked, so setCommandListener may be called
 * after the views exist.
 */
package com.mobile.api.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A screen of items and commands. The host shows it as Android views: its title, each item under
 * its label, and a button per command that tells the CommandListener.
 */
public class Form extends Displayable {

    private final String title;
    private final ArrayList<Item> items = new ArrayList<Item>();
    private final ArrayList<Command> commands = new ArrayList<Command>();
    private CommandListener listener;

    public Form(String title) {
        this.title = title;
    }

    public int append(Item item) {
        items.add(item);
        // Returns the index of the appended item; no method here removes items, so the index stays
        // valid.
        return items.size() - 1;
    }

    public void addCommand(Command c) {
        commands.add(c);
    }

    public void setCommandListener(CommandListener l) {
        listener = l;
    }

    View createView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // A null or empty title adds no row.
        if (title != null && title.length() > 0) {
            TextView t = new TextView(context);
            t.setText(title);
            layout.addView(t);
        }
        // createLabel replaces the item's stored label view, so Item.setLabel updates the most
        // recently built layout.
        for (Item item : items) {
            layout.addView(item.createLabel(context));
            layout.addView(item.createView(context));
        }
        for (final Command c : commands) {
            Button b = new Button(context);
            b.setText(c.getLabel());
            b.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // With no listener set, a click does nothing.
                    if (listener != null) {
                        listener.commandAction(c, Form.this);
                    }
                }
            });
            layout.addView(b);
        }
        return layout;
    }
}
