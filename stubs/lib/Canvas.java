package lib;

/**
 * Stand-in for the outside library's canvas base: the game's main canvas extends it, and the screens
 * cast the platform canvas to it to call setFullScreenMode. It adds nothing to the MIDP canvas.
 */
public abstract class Canvas extends javax.microedition.lcdui.Canvas {
}
