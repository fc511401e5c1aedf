package com.valbelix.sty.view.widget;

/**
 * The home's header cards.
 */
public class CleanHeaderCard {

    public enum KeepCardType {
        STORAGE, RAM
    }
}
