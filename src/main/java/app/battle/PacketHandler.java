/*
 * Callback interface that receives each Packet through a single handlePacket method.
 */
package app.battle;

public interface PacketHandler {

    void handlePacket(Packet packet);
}
