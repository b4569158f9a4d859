package app.battle;

import game.ui.ItemList;

/** Another name of ItemList for the twin ScrollMenu. */
public class MessageQueue extends ItemList {
}
