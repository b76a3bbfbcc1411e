/*
 * Holds the label a Form shows on a command's button; the type and priority arguments are not
 * kept.
 */
package com.mobile.api.ui;

/**
 * An action the user can choose on a Form; the host shows it as a button with its label.
 */
public class Command {

    private final String label;

    public Command(String label, int commandType, int priority) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
