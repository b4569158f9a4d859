/*
 * Single-line chat entry shared through getInstance(): open() or show() arms it, the send button
 * hands the text to a ChatListener, and the close button deletes characters until the box is empty
 * and the listener is told to cancel. The panel paints only while active.
 */
package app.battle;

import app.hero.core.main.Game;
import game.ui.BaseScreen;
import game.ui.Graphics;
import game.ui.Platform;
import game.ui.Static;
import game.ui.Strings;

public final class ChatPanel implements ButtonListener {
   private static ChatPanel instance = null;
   public TextField inputBox;
   public boolean active = false;
   public ChatListener sender;
   private long lastSendTime = 0L;
   public Button sendButton;
   public Button closeButton;
   public Button spareButton;
   public String lastText;

   public static ChatPanel getInstance() {
      return instance == null ? (instance = new ChatPanel()) : instance;
   }

   protected ChatPanel() {
      // Send sits at the bottom-left and close at the bottom-right, both on the bottom bar; ids
      // 8000 and 8001 select the case in onButton.
      this.sendButton = new Button(Strings.sendLabel, this, 8000, 1, Game.screenHeight - PanelDrawer.barHeight + 1);
      this.closeButton = new Button(Strings.deleteLabel, this, 8001, Game.screenWidth - 53, Game.screenHeight - PanelDrawer.barHeight + 1);
      this.spareButton = null;
      this.inputBox = new TextField();
      this.inputBox.hint = "chat";
      this.inputBox.x = 16;
      this.inputBox.width = Platform.instance.width() - 32;
      this.inputBox.height = BaseScreen.rowHeight + 2;
      this.inputBox.active = true;
      this.inputBox.setMaxLength(40);
   }

   /**
    * The key reaches the box first, and the panel turns active with this sender only if that
    * leaves text and no action panel is open; the box text is then replaced by chatName, which
    * also goes back to the sender as the second argument of onSelect.
    */
   public final void open(int keyCode, ChatListener sender, String chatName) {
      this.closeButton.label = Strings.chatDeleteLabel;
      this.lastText = chatName;
      this.inputBox.onKey(keyCode);
      if (!this.inputBox.getText().equals("") && Game.actionPanel == null) {
         this.sender = sender;
         this.active = true;
      }

      this.inputBox.text = chatName;
   }

   public final void show(String chatName) {
      this.closeButton.label = Strings.chatDeleteLabel;
      this.lastText = chatName;
      if (Game.actionPanel == null) {
         this.active = true;
         if (Game.touchMode) {
            this.inputBox.openEditor();
         }
      }

      this.inputBox.text = chatName;
   }

   public final void paint(Graphics grf) {
      if (this.active) {
         this.inputBox.paint(grf);
      }

   }

   /** The Listener method: the twin's button commands arrive in onButton. */
   public final void handleEvent(int id, Object data) {
      onButton(id, data);
   }

   public final void onButton(int id, Object data) {
      switch (id) {
         case 8000:
            if (this.sender != null) {
               // ignore sends less than a second apart
               long now = System.currentTimeMillis();
               if (now - this.lastSendTime < 1000L) {
                  return;
               }

               this.lastSendTime = now;
               // After a send the box is emptied but the panel stays active.
               this.sender.onSelect(this.inputBox.getText(), this.lastText);
               this.inputBox.setText("");
               this.closeButton.label = Strings.chatDeleteLabel;
               return;
            }
            break;
         case 8001:
            // Close removes one character per press; only when that empties the box does the panel
            // close and tell the sender.
            this.inputBox.backspace();
            if (this.inputBox.getText().equals("")) {
               this.active = false;
               if (this.sender != null) {
                  this.sender.onCancel();
               }
            }
      }

   }

   public static void cinitclone() {
   }

   public static void clears() {
      instance = null;
   }

   static {
      Static.regClass(10);
      cinitclone();
   }
}
