package app.hero.core.main;

import game.hero.core.main.GameContext;

/**
 * Another name of the main class: its static members are GameContext's.
 */
public class Game extends GameContext {
}
