/*
 * Holds a frame count alongside front and back arrays of CodeRecord.
 */
package game.ui;

public final class FrameBuffers {
	public int frameCount;

	public CodeRecord[] frontFrames;

	public CodeRecord[] backFrames;
}
