/*
 * Keeps a single chat line with send and delete buttons on the bottom bar and passes sent text to
 * the ChoiceListener that opened it. Both open and showMessage make the box visible only while
 * GameContext.actionPanel is null, and both then put their text in the field. Send calls onSelect
 * with the typed text and the pending text. Deleting down to an empty field hides the box and
 * calls onCancel.
 */
package game.ui;

import app.battle.PanelDrawer;
import game.hero.core.main.GameContext;

public final class ChatBox implements Listener {
   public TextInput chatInput;
   public boolean visible = false;
   public ChoiceListener sender;
   private static ChatBox instance;
   private long lastSendTime = 0L;
   public Button sendButton;
   public Button deleteButton;
   public Button extraButton;
   public String pendingText;

   public static ChatBox getInstance() {
      return instance == null ? (instance = new ChatBox()) : instance;
   }

   protected ChatBox() {
      // Both buttons sit one pixel below the top of the bottom bar, with send at the left edge and
      // delete 53 pixels in from the right. The field leaves 16-pixel margins on each side and
      // takes at most 40 characters.
      this.sendButton = new Button(Strings.sendLabel, this, 8000, 1, GameContext.screenHeight - PanelDrawer.barHeight + 1);
      this.deleteButton = new Button(Strings.deleteLabel, this, 8001, GameContext.screenWidth - 53, GameContext.screenHeight - PanelDrawer.barHeight + 1);
      this.extraButton = null;
      this.chatInput = new TextInput();
      this.chatInput.hint = "chat";
      this.chatInput.x = 16;
      this.chatInput.width = Platform.instance.width() - 32;
      this.chatInput.height = BaseScreen.rowHeight + 2;
      this.chatInput.active = true;
      this.chatInput.setMaxLength(40);
   }

   public final void open(int key, ChoiceListener callback, String pending) {
      this.deleteButton.label = Strings.chatDeleteLabel;
      this.pendingText = pending;
      // The key is applied before the emptiness check, so a keystroke that adds text opens the
      // box. The field is then overwritten with pending in every case.
      this.chatInput.handleKey(key);
      if (!this.chatInput.getText().equals("") && GameContext.actionPanel == null) {
         this.sender = callback;
         this.visible = true;
      }

      this.chatInput.text = pending;
   }

   public final void showMessage(String text) {
      this.deleteButton.label = Strings.chatDeleteLabel;
      this.pendingText = text;
      if (GameContext.actionPanel == null) {
         this.visible = true;
         if (GameContext.touchMode) {
            this.chatInput.focus();
         }
      }

      this.chatInput.text = text;
   }

   public final void render(Graphics g) {
      if (this.visible) {
         this.chatInput.render(g);
      }

   }

   public final void handleEvent(int id, Object data) {
      switch(id) {
      case 8000:
         if (this.sender != null) {
            // at most one message per second
            long cur = System.currentTimeMillis();
            // lastSendTime starts at 0, so the first send always passes. A press within the same
            // second is dropped without clearing the field.
            if (cur - this.lastSendTime < 1000L) {
               return;
            }

            this.lastSendTime = cur;
            this.sender.onSelect(this.chatInput.getText(), this.pendingText);
            this.chatInput.setText("");
            this.deleteButton.label = Strings.chatDeleteLabel;
         }
         break;
      // Closes only when the field is empty after the delete; a box opened by showMessage may have
      // no sender to tell.
      case 8001:
         this.chatInput.backspace();
         if (this.chatInput.getText().equals("")) {
            this.visible = false;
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
