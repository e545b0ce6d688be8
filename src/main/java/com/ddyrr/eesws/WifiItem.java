package com.ddyrr.eesws;

/**
 * A WiFi network in the home list; checked marks the one the phone is connected to.
 */
public class WifiItem {
    private final String name;
    private boolean checked;

    public WifiItem(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    public String text() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelected() {
        return checked;
    }
}
