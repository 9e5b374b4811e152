/*
 * Gson model of one hair dye: index, hex color, image, style menu, name and timestamps, plus an
 * isSelected flag that starts false.
 */
package com.dorvenor.hairfitapp.data;

import com.google.gson.annotations.SerializedName;

public class Dye {
    @SerializedName("idx")
    private int idx;
    @SerializedName("hex_color")
    private String hexColor;
    @SerializedName("img_url")
    private String image;
    @SerializedName("style_menu")
    private String styleMenu;
    @SerializedName("name")
    private String dyeName;
    @SerializedName("reg_time")
    private String registerTime;
    @SerializedName("mod_time")
    private String modificationTime;
    boolean isSelected = false;

    public int getIdx() {
        return idx;
    }

    public String getHexColor() {
        return hexColor;
    }

    public String getImage() {
        return image;
    }

    public String getStyleMenu() {
        return styleMenu;
    }

    public String getDyeName() {
        return dyeName;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public String getModTime() {
        return modificationTime;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getColorRed() {
        // The channel getters parse hexColor as base 16. For "FF8000", red is 255, green 128 and
        // blue 0. A leading # or a null value makes parseInt throw NumberFormatException.
        return (Integer.parseInt(getHexColor(), 16) >> 16) & 0xFF;
    }

    public int getColorGreen() {
        return (Integer.parseInt(getHexColor(), 16) >> 8) & 0xFF;
    }

    public int getColorBlue() {
        // A shift of 0 keeps the lowest byte, so only the last two hex digits set blue.
        return (Integer.parseInt(getHexColor(), 16) >> 0) & 0xFF;
    }

}
