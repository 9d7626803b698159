package com.elredor.treasure.view.sonview.home.addwatermark.weight;

/**
 * What a finger on IMGView does: moves stickers (NONE), draws lines (DOODLE) or paints mosaic.
 */
public enum IMGMode {
    /**
     * The default mode of IMGView, so a new view starts with stickers draggable.
     */
    NONE,
    DOODLE,
    MOSAIC
}
