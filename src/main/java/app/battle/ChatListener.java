package app.battle;

import game.ui.ChoiceListener;

/** Another name of ChoiceListener for the twins of app.battle; it adds no method. */
public interface ChatListener extends ChoiceListener {
}
