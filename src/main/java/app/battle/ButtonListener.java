package app.battle;

import game.ui.Listener;

/** Another name of Listener for the twins of app.battle; it adds no method. */
public interface ButtonListener extends Listener {
}
