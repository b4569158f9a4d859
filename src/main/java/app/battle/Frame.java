/*
 * Mutable data record holding a kind, a position, an amount, a label, options and entries, with no
 * behavior.
 */
package app.battle;

public final class Frame {
    public byte kind;
    public int posX;
    public int posY;
    public int amount;
    public String label;
    public String[] options;
    public Entry[] entries;
}
