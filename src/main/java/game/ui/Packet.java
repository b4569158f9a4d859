/*
 * Carries a type byte with either an output buffer or an input reader. The one-argument
 * constructor opens a DataOutputStream over a growing byte buffer whose contents toBytes returns.
 * The two-argument constructor wraps the given bytes for reading and passes them straight to
 * PacketReader.handlePacket. The no-argument constructor sets up neither stream.
 */
package game.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Packet {
   public byte type;
   private ByteArrayOutputStream outBuffer = null;
   private DataOutputStream out = null;
   private ByteArrayInputStream inBuffer = null;
   private DataInputStream in = null;

   public Packet() {
   }

   public Packet(byte type) {
      this.type = type;
      this.outBuffer = new ByteArrayOutputStream();
      this.out = new DataOutputStream(this.outBuffer);
   }

   public Packet(byte type, byte[] data) {
      this.type = type;
      this.inBuffer = new ByteArrayInputStream(data);
      this.in = new DataInputStream(this.inBuffer);
      // Handling happens inside the constructor, before the caller can read anything from
      // getInput.
      PacketReader.handlePacket(type, data);
   }

   /**
    * Needs the one-argument constructor; with the other constructors outBuffer is null.
    */
   public final byte[] toBytes() {
      return this.outBuffer.toByteArray();
   }

   public final DataInputStream getInput() {
      return this.in;
   }

   public final DataOutputStream getOutput() {
      return this.out;
   }

   public final void close() {
      try {
         if(this.in != null) {
            this.in.close();
         }

         if(this.out != null) {
            this.out.close();
         }
      } catch (IOException e) {
         ;
      }

   }
}
