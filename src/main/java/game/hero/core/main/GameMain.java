package game.hero.core.main;

/**
 * Another name of the main class: its static members are GameContext's.
 */
public class GameMain extends GameContext {
}
