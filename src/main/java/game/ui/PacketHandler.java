/*
 * Callback that takes one Packet to process.
 */
package game.ui;

public abstract interface PacketHandler {
   public abstract void handle(Packet packet);
}
