package com.elredor.treasure.view.sonview.home.addwatermark.weight;

/**
 * A text sticker: its words, colour and size (sp on a 360 dp wide picture).
 */
public class IMGText {

    private String text;
    private int color;
    /**
     * Scaled to the picture: size 18 on a 1080 px wide picture gives 18 * 1080 / 360 = 54 px text.
     */
    private int size;

    public IMGText(String text, int color, int size) {
        this.text = text;
        this.color = color;
        this.size = size;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }

    public int getSize() {
        return size;
    }
}
