/*
 * Holds one socket connection's streams, which the caller fills in after construction, and writes
 * framed packets to it. Each packet is a 20-byte header of magic, version, body length, service,
 * status and session, followed by the body; the port is always 5050.
 */
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

public final class YmsgConnection
{
    /** The packet identifier (string) used for each request. */
    private static final byte[] magic = { 'Y', 'M', 'S', 'G' };
    /** The version of the Y! Messenger protocol that the client understands. */
    private static final byte[] protocolVersion = { 0x0A, 0x00, 0x00, 0x00 };
    public final String host;
    public final int port;

    public SocketConnection socket;
    public ExactInputStream input;
    public DataOutputStream output;

    public YmsgConnection(String hostString)
    {
        this.host = hostString;
        this.port = 5050;
    }

    /**
     * Synchronized so packets sent from different threads are written whole; output must be set
     * before the first call.
     */
    public final synchronized void sendPacket(RequestBuilder request, int service, int status, int session) throws IOException
    {
        byte[] encodedRequest = request.toBytes();
        output.write(magic, 0, magic.length);
        output.write(protocolVersion, 0, protocolVersion.length);
        // DataOutputStream writes big-endian; only the low 16 bits of the length and service are
        // kept.
        output.writeShort(encodedRequest.length & 0xFFFF);
        output.writeShort(service & 0xFFFF);
        output.writeInt(status);
        output.writeInt(session);
        output.write(encodedRequest, 0, encodedRequest.length);
        output.flush();
    }

}
