package c;

/** Plain holder of an animation's frame count for the BattleBot twin; it runs no job. */
public class AnimationSet {
	public int count;
}
