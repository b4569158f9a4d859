/*
 * Wraps one message type with either a write buffer or a read stream. The type-only constructor
 * prepares a DataOutputStream whose bytes toBytes returns. The type-and-data constructor opens a
 * DataInputStream over the data and also passes it to PacketReader.handlePacket. The no-argument
 * constructor creates neither stream, so both getters return null for it.
 */
package app.battle;

import game.ui.PacketReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Packet {

	public byte type;

	private ByteArrayOutputStream outBuffer = null;
	private DataOutputStream outStream = null;

	private ByteArrayInputStream inBuffer = null;
	private DataInputStream inStream = null;

	public Packet() {

	}

	public Packet(byte type) {
		this.type = type;

		outBuffer = new ByteArrayOutputStream();
		outStream = new DataOutputStream(outBuffer);
	}

	/**
	 * Creates a packet for reading the given bytes; every such packet is also passed to
	 * PacketReader.handlePacket.
	 */
	public Packet(byte type, byte[] data) {
		this.type = type;

		inBuffer = new ByteArrayInputStream(data);
		inStream = new DataInputStream(inBuffer);
		PacketReader.handlePacket(type, data);
	}

	public final byte[] toBytes() {
		return outBuffer.toByteArray();
	}

        public final DataInputStream getInputStream() {
            return inStream;
	}
    
    public final DataOutputStream getOutputStream() {
        return outStream;
    }

    /**
     * Closes whichever stream exists and ignores an IOException.
     */
    public final void close() {
        try {
            if (inStream != null) {
                inStream.close();
            }

            if (outStream != null) {
                outStream.close();
            }
        } catch (IOException ex) {
           
        }

    }

}
