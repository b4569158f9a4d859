/*
 * A unit on the battle map, drawn from its shared UnitType and several GameState tables. update
 * picks an overhead marker animation from the phase, the selection and quest progress, then runs
 * the GameObject update. render draws either the base object, a single fixed sprite for three type
 * ids, or a figure built from three item-slot groups positioned by facing, then the marker, the
 * name label and sprite 988 when the unit is the target. The static types table must be filled
 * before any constructor runs, and resetAnimations clears every marker so the next update can
 * choose again.
 */
package app.battle;

import game.ui.FontRenderer;
import game.ui.GameData;
import game.ui.GameObject;
import game.ui.GameState;
import game.ui.Graphics;
import game.ui.ItemSlots;
import game.ui.SpriteDrawer;
import game.ui.Static;

public final class Unit extends GameObject {
	public UnitType type;
    public static UnitType[] types;

	static {
		// Registers the class with Static under number 57; cinitclone does nothing here, and
		// clears only drops the types table.
		Static.regClass(57);
		cinitclone();
	}
	
	/**
	 * typeIndex must lie within types, which must already be assigned, or this throws; a null
	 * entry gives a null type, which update and render both tolerate.
	 */
	public Unit(int kind, int x, int y, int typeIndex) {
		super.x = x;
		super.y = y;
		super.kind = kind;
		this.type = types[typeIndex];			
	}

	/**
	 * Each unit in GameState.units loses its marker and gets frame -1, so its next update sees no
	 * effect and picks one for the current state; every element must be a Unit or the cast fails.
	 */
	public static void resetAnimations() {
		for (int i = 0; i < GameState.units.size(); i++) {
			Unit u;
			(u = (Unit) GameState.units.elementAt(i)).effect = null;
			u.effectFrame = -1;
		}
	}
	
	/**
	 * Picks an overhead marker only while none is set, so a running animation is never restarted
	 * mid-cycle; a unit with no type gets none.
	 */
	public final void update() {
		if (this.effect == null && this.type != null) {
			// selection index -> unit type that gets the overhead marker
			byte[] CHOOSE_ANIM_KIND = new byte[] { -1, 9, 9, 10, 10, 11, 11 };
			// In phases 9 and 10 with a positive selection, the table turns the selection into a
			// type id: selection 3 marks units whose typeId is 10. selectedIndex must stay below
			// 7. With a quest, only its last step sets effect 62; without one, effect 57 is used.
			if (GameState.getState().phase >= 9 && GameState.getState().phase <= 10
					&& GameState.getState().selection.selectedIndex > 0
					&& CHOOSE_ANIM_KIND[GameState.getState().selection.selectedIndex] == this.type.typeId) {
				if (GameState.getState().quest != null) {
					if (GameState.getState().quest != null
							&& GameState.getState().quest.step + 1 == GameState.getState().quest.steps.length) {
						this.effect = GameState.effects[62];
						this.effectFrame = 0;
					}
				} else {
					this.effect = GameState.effects[57];
					this.effectFrame = 0;
				}
			} else {
				GameState.getState();
				// Otherwise the marker follows GameState.activeType(): without a quest, units of
				// the active type get effect 57; with a quest they get 62 on its last step (step 3
				// of a four-step quest) and 57 before it. Other types get nothing.
				byte activeType = GameState.activeType();
				if (GameState.getState().quest != null || activeType != this.type.typeId) {
					if (GameState.getState().quest != null && activeType == this.type.typeId) {
						// last quest step shows a different marker
						if (GameState.getState().quest.step + 1 == GameState.getState().quest.steps.length) {
							this.effect = GameState.effects[62];
						} else {
							this.effect = GameState.effects[57];
						}
						this.effectFrame = 0;
					}
				} else {
					this.effect = GameState.effects[57];
					this.effectFrame = 0;
				}
			}
		}
		// The base update runs whether or not a marker was chosen.
		super.update();
	}
	
	public final void render(Graphics g) {
		
		// Hidden units and kind 15 draw nothing; a nonzero drawMode hands all drawing to
		// GameObject.render, so no marker or label is drawn.
		if (!isVisible()) {
			return;
		}
		if (this.kind == 15) {
			return;
		}
		if (this.drawMode != 0) {
			super.render(g);
		} else {
			
			// Every branch below reads the type, so without one nothing more is drawn.
			if (this.type == null) {
				return;
			}
			// Type ids 13, 31 and 27 each use one fixed sprite instead of the slot figure, with
			// sprite 988 above when targeted; 13 also prints GameData.counterValue above itself.
			// They return early, so they get no marker or name label.
			if (this.type.typeId == 13) {
				if (GameState.getState().target != null
						&& GameState.getState().target.equals(this)) {
					SpriteDrawer.draw(g,
							988,
							this.x,
							this .y - height - 1, 0, 33);
				}
				SpriteDrawer.draw(g,
						1060,
						this.x,
						this .y, 0, 33);
				FontRenderer.counterFont.draw(g, String.valueOf(GameData.counterValue), this.x, this.y
						- 10 - 2
						- FontRenderer.measureFont.getHeight(), 2);
				return;
			}
			
			if (this.type.typeId == 31) {				
				if (GameState.getState().target != null
						&& GameState.getState().target.equals(this)) {
					SpriteDrawer.draw(g,
							988,
							this.x,
							this .y - height - 1, 0, 33);					
				}
				SpriteDrawer.draw(g,
						1291,
						this.x, this.y, 0, 33);
				return;
			}			
			if (this.type.typeId == 27) {				
				if (GameState.getState().target != null
						&& GameState.getState().target.equals(this)) {
					SpriteDrawer.draw(g,
							988,
							this.x,
							this .y - height - 1, 0, 33);					
				}
				SpriteDrawer.draw(g,
						1224,
						this.x, this.y, 0, 33);
				return;
			}			
			// For each body part, GameObject.offsets[pose][part] gives the slot index into that
			// group, an x offset, and a y offset that is subtracted, so larger values move the
			// sprite up.
			ItemSlots set1 = GameState.itemSlots[this.type.firstGroup];
			ItemSlots set2 = GameState.itemSlots[this.type.secondGroup];
			ItemSlots set3 = GameState.itemSlots[this.type.thirdGroup];
			// Facing 1 adds the x offsets and passes draw arguments 0, 0; any other facing
			// subtracts them and passes 2, 24, mirroring positions about this.x. A part offset of
			// 5 with a slot offsetX of 2 lands at x + 7 or x - 7.
			if (this.facing == 1) {
				SpriteDrawer.draw(g,
						set1.slots[GameObject.offsets[this.pose][0][0]].spriteId,
						this.x
								+ GameObject.offsets[this.pose][0][1]
								+ set1.slots[GameObject.offsets[this.pose][0][0]].offsetX,
						this.y
								- GameObject.offsets[this.pose][0][2]
								+ set1.slots[GameObject.offsets[this.pose][0][0]].offsetY, 0, 0);
				SpriteDrawer.draw(g,
						set2.slots[GameObject.offsets[this.pose][1][0]].spriteId,
						this.x
								+ GameObject.offsets[this.pose][1][1]
								+ set2.slots[GameObject.offsets[this.pose][1][0]].offsetX,
						this.y
								- GameObject.offsets[this.pose][1][2]
								+ set2.slots[GameObject.offsets[this.pose][1][0]].offsetY, 0, 0);
				SpriteDrawer.draw(g,
						set3.slots[GameObject.offsets[this.pose][2][0]].spriteId,
						this.x
								+ GameObject.offsets[this.pose][2][1]
								+ set3.slots[GameObject.offsets[this.pose][2][0]].offsetX,
						this.y
								- GameObject.offsets[this.pose][2][2]
								+ set3.slots[GameObject.offsets[this.pose][2][0]].offsetY, 0, 0);
			} else {
				SpriteDrawer.draw(g,
						set1.slots[GameObject.offsets[this.pose][0][0]].spriteId,
						this.x
								- GameObject.offsets[this.pose][0][1]
								- set1.slots[GameObject.offsets[this.pose][0][0]].offsetX,
						this.y
								- GameObject.offsets[this.pose][0][2]
								+ set1.slots[GameObject.offsets[this.pose][0][0]].offsetY,
						2, 24);
				SpriteDrawer.draw(g,
						set2.slots[GameObject.offsets[this.pose][1][0]].spriteId,
						this.x
								- GameObject.offsets[this.pose][1][1]
								- set2.slots[GameObject.offsets[this.pose][1][0]].offsetX,
						this.y
								- GameObject.offsets[this.pose][1][2]
								+ set2.slots[GameObject.offsets[this.pose][1][0]].offsetY,
						2, 24);
				SpriteDrawer.draw(g,
						set3.slots[GameObject.offsets[this.pose][2][0]].spriteId,
						this.x
								- GameObject.offsets[this.pose][2][1]
								- set3.slots[GameObject.offsets[this.pose][2][0]].offsetX,
						this.y
								- GameObject.offsets[this.pose][2][2]
								+ set3.slots[GameObject.offsets[this.pose][2][0]].offsetY,
						2, 24);
			}
			// The marker shows only once a frame of 0 or more is set, so after resetAnimations,
			// with frame -1, nothing is drawn until update picks a new one.
			if (this.effectFrame >= 0 && this.effect != null && this.drawMode == 0) {
				SpriteDrawer.draw(g, this.effect.slots[this.effectFrame].spriteId,
						this.x + this.effect.slots[this.effectFrame].offsetX,
						this.y + this.effect.slots[this.effectFrame].offsetY, 0, 3);
				// advance the marker animation every other tick
				if (app.hero.core.main.Game.frameCount % 2 == 0) {
					this.effectFrame++;
					// Wrapping at slots.length loops the marker: with four slots the frames run 0,
					// 1, 2, 3, then 0 again.
					if (this.effectFrame >= this.effect.slots.length) {
						this.effectFrame = 0;
					}
				}
			}
			
			// A targeted unit's name sits 4 pixels higher than an untargeted one's, with sprite
			// 988 drawn at y - height - 2 beneath it.
			if (GameState.getState().target != null
					&& GameState.getState().target.equals(this)) {
				FontRenderer.labelFont.drawShadowed(g, this.type.displayName,
						this.x, this.y
								- height
								- FontRenderer.measureFont.getHeight()
								- 7, 2, FontRenderer.labelOutline);
				SpriteDrawer.draw(g,
						988,
						this.x,
						this .y - height - 2, 0, 33);
			} else {
				FontRenderer.labelFont.drawShadowed(g,
						this.type.displayName,
						this.x,
						this .y - height - 3
								- FontRenderer.measureFont.getHeight(), 2, FontRenderer.labelOutline);
			}
		}
		
	}

	public static void cinitclone() {}

	/**
	 * Constructing a Unit after this throws until types is assigned again.
	 */
	public static void clears() {
		types = null;
	}
}
