/*
 * Describes one row of the settings list: its preference key, the choices it offers, the chosen
 * value, its place in the list and whether the device supports it.
 */
package data;

import java.util.List;

public class SettingsObj {

    private String sysKey;
    private List<String> allValues;
    private String selectedValue;
    private int orederPos;
    private boolean isSupported;

    /**
     * Marks the setting as supported; the list is stored by reference, so later changes made
     * through the caller's list show here.
     */
    public SettingsObj(int orederPos, String sysKey,List<String> allValues) {
        this.orederPos = orederPos;
        this.sysKey = sysKey;
        this.allValues = allValues;
        isSupported = true;
    }

    /**
     * Sets only the position, leaving the key, choices and selected value null and isSupported
     * false by Java defaults.
     */
    public SettingsObj(int orederPos) {
        this.orederPos = orederPos;
    }

    public List<String> getAllValues() {
        return allValues;
    }

    public int getOrederPos() {
        return orederPos;
    }

    public String getSelectedValue() {
        return selectedValue;
    }

    public String getSysKey() {
        return sysKey;
    }

    public boolean isSupported() {
        return isSupported;
    }

    public void setAllValues(List<String> allValues) {
        this.allValues = allValues;
    }

    public void setOrederPos(int orederPos) {
        this.orederPos = orederPos;
    }

    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
    }

    public void setSupported(boolean supported) {
        isSupported = supported;
    }

    public void setSysKey(String sysKey) {
        this.sysKey = sysKey;
    }
}
