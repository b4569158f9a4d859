/*
 * Keeps a numbered list of registered classes and maps each number to one class's static
 * cinitclone or clears method. regClass appends the number, boxed, to one static vector, and every
 * Static instance passes that same vector to the Stack constructor. Notifier registers itself as 0
 * in its own static initializer. Both switches use the same numbering, 0 to 58, so a given number
 * reaches the same class in each, and any other number does nothing.
 */
package game.ui;

import game.hero.core.main.GameContext;
import game.hero.core.main.GameMidlet;

import java.util.Vector;

import lib.Stack;

import app.battle.PanelDrawer;
import app.battle.Unit;
import unnamed.ThreadGate;

public final class Static extends Stack {
	/**
	 * Shared by all instances and never emptied here; registering the same number twice adds it
	 * twice.
	 */
	private static Vector staticvector = new Vector();

	/**
	 * Every instance hands this one static vector to the superclass.
	 */
	public Static() {
		super(staticvector);
	}

	/**
	 * Meant to be called from a class's static initializer, as Notifier does with 0, so the number
	 * is added when the language first initializes that class.
	 */
	public static void regClass(int classpos) {
		staticvector.addElement(new Integer(classpos));
	}

	/**
	 * Runs the cinitclone method of the numbered class. For Notifier, case 0, this creates a new
	 * queue and sets state 5, targetX 2 and boxHeight 20.
	 */
	public final void cinitclones(int classpos) {
		// There is no default case, so numbers outside 0 to 58 return without calling anything.
		switch (classpos) {
			case 0:
				Notifier.cinitclone();
				return;
			case 1:
				Scene.cinitclone();
				return;
			case 2:
				HorizontalMenu.cinitclone();
				return;
			case 3:
				Sound.cinitclone();
				return;
			case 4:
				Sprite.cinitclone();
				return;
			case 5:
				Effect.cinitclone();
				return;
			case 6:
				MessageBanner.cinitclone();
				return;
			case 7:
				ServerListScreen.cinitclone();
				return;
			case 8:
				CharacterCreateScreen.cinitclone();
				return;
			case 9:
				GameObject.cinitclone();
				return;
			case 10:
				ChatBox.cinitclone();
				return;
			case 11:
				NetworkClient.cinitclone();
				return;
			case 12:
				InputState.cinitclone();
				return;
			case 13:
				GameState.cinitclone();
				return;
			case 14:
				Hitbox.cinitclone();
				return;
			case 15:
				BaseScreen.cinitclone();
				return;
			case 16:
				GameData.cinitclone();
				return;
			case 17:
				SpriteDrawer.cinitclone();
				return;
			case 18:
				Palette.cinitclone();
				return;
			case 19:
				Sky.cinitclone();
				return;
			case 20:
				MathUtil.cinitclone();
				return;
			case 21:
				Graphics.cinitclone();
				return;
			case 22:
				PacketReader.cinitclone();
				return;
			case 23:
				FontRenderer.cinitclone();
				return;
			case 24:
				Platform.cinitclone();
				return;
			case 25:
				TextInput.cinitclone();
				return;
			case 26:
				Pathfinder.cinitclone();
				return;
			case 27:
				Inventory.cinitclone();
				return;
			case 28:
				ClientSession.cinitclone();
				return;
			case 29:
				Quest.cinitclone();
				return;
			case 30:
				Shop.cinitclone();
				return;
			case 31:
				Trade.cinitclone();
				return;
			case 32:
				ThreadGate.cinitclone();
				return;
			case 33:
				Party.cinitclone();
				return;
			case 34:
				Skill.cinitclone();
				return;
			case 35:
				Spell.cinitclone();
				return;
			case 36:
				Pet.cinitclone();
				return;
			case 37:
				Guild.cinitclone();
				return;
			case 38:
				Mail.cinitclone();
				return;
			case 39:
				Friend.cinitclone();
				return;
			case 40:
				Achievement.cinitclone();
				return;
			case 41:
				Battle.cinitclone();
				return;
			case 42:
				Ranking.cinitclone();
				return;
			case 43:
				Strings.cinitclone();
				return;
			case 44:
				Option.cinitclone();
				return;
			case 45:
				Cursor.cinitclone();
				return;
			case 46:
				Login.cinitclone();
				return;
			case 47:
				Register.cinitclone();
				return;
			case 48:
				Profile.cinitclone();
				return;
			case 49:
				ItemStore.cinitclone();
				return;
			case 50:
				Event.cinitclone();
				return;
			case 51:
				Logger.cinitclone();
				return;
			case 52:
				Config.cinitclone();
				return;
			case 53:
				Resources.cinitclone();
				return;
			case 54:
				// Cases 54 and 55 reach classes imported from game.hero.core.main, case 32 reaches
				// one from unnamed, and cases 57 and 58 reach classes from app.battle.
				GameMidlet.cinitclone();
				return;
			case 55:
				GameContext.cinitclone();
				return;
			case 56:
				ItemRegistry.cinitclone();
				return;
			case 57:
				Unit.cinitclone();
				return;
			case 58:
				PanelDrawer.cinitclone();
				return;
		}
	}

	/**
	 * Runs the clears method of the numbered class. Notifier's clears, case 0, sets its queue to
	 * null and its state to 0, so cinitclones(0) has to run before Notifier's push, update or
	 * isIdle is used again.
	 */
	public final void clears(int classpos) {
		// Uses the same numbering as cinitclones and likewise ignores numbers outside 0 to 58.
		switch (classpos) {
			case 0:
				Notifier.clears();
				return;
			case 1:
				Scene.clears();
				return;
			case 2:
				HorizontalMenu.clears();
				return;
			case 3:
				Sound.clears();
				return;
			case 4:
				Sprite.clears();
				return;
			case 5:
				Effect.clears();
				return;
			case 6:
				MessageBanner.clears();
				return;
			case 7:
				ServerListScreen.clears();
				return;
			case 8:
				CharacterCreateScreen.clears();
				return;
			case 9:
				GameObject.clears();
				return;
			case 10:
				ChatBox.clears();
				return;
			case 11:
				NetworkClient.clears();
				return;
			case 12:
				InputState.clears();
				return;
			case 13:
				GameState.clears();
				return;
			case 14:
				Hitbox.clears();
				return;
			case 15:
				BaseScreen.clears();
				return;
			case 16:
				GameData.clears();
				return;
			case 17:
				SpriteDrawer.clears();
				return;
			case 18:
				Palette.clears();
				return;
			case 19:
				Sky.clears();
				return;
			case 20:
				MathUtil.clears();
				return;
			case 21:
				Graphics.clears();
				return;
			case 22:
				PacketReader.clears();
				return;
			case 23:
				FontRenderer.clears();
				return;
			case 24:
				Platform.clears();
				return;
			case 25:
				TextInput.clears();
				return;
			case 26:
				Pathfinder.clears();
				return;
			case 27:
				Inventory.clears();
				return;
			case 28:
				ClientSession.clears();
				return;
			case 29:
				Quest.clears();
				return;
			case 30:
				Shop.clears();
				return;
			case 31:
				Trade.clears();
				return;
			case 32:
				ThreadGate.clears();
				return;
			case 33:
				Party.clears();
				return;
			case 34:
				Skill.clears();
				return;
			case 35:
				Spell.clears();
				return;
			case 36:
				Pet.clears();
				return;
			case 37:
				Guild.clears();
				return;
			case 38:
				Mail.clears();
				return;
			case 39:
				Friend.clears();
				return;
			case 40:
				Achievement.clears();
				return;
			case 41:
				Battle.clears();
				return;
			case 42:
				Ranking.clears();
				return;
			case 43:
				Strings.clears();
				return;
			case 44:
				Option.clears();
				return;
			case 45:
				Cursor.clears();
				return;
			case 46:
				Login.clears();
				return;
			case 47:
				Register.clears();
				return;
			case 48:
				Profile.clears();
				return;
			case 49:
				ItemStore.clears();
				return;
			case 50:
				Event.clears();
				return;
			case 51:
				Logger.clears();
				return;
			case 52:
				Config.clears();
				return;
			case 53:
				Resources.clears();
				return;
			case 54:
				GameMidlet.clears();
				return;
			case 55:
				GameContext.clears();
				return;
			case 56:
				ItemRegistry.clears();
				return;
			// The last two numbers in both switches, 57 and 58, reset the classes imported from
			// app.battle.
			case 57:
				Unit.clears();
				return;
			case 58:
				PanelDrawer.clears();
				return;
		}
	}
}
