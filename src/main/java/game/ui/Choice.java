/*
 * Holds a choice list's title, options or items, selection and scroll offset.
 */
package game.ui;

public final class Choice {
   public byte type;
   public String title;
   public int id;
   public int selected;
   public int scroll;
   public String[] options;
   public ItemDef[] items;
}
