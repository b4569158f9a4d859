package unnamed;

/** The AutoBot twin's name for the live list class game.ui.ItemList. */
public class MessageQueue extends game.ui.ItemList { }
