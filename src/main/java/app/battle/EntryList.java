package app.battle;

import game.ui.ItemList;

/** Another name of ItemList for the twin PageSlider. */
public class EntryList extends ItemList {
}
