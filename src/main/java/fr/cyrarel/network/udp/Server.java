/*
 * Runs a UDP server on a non-blocking DatagramChannel bound to the ServerInfo address, keeping one
 * Connection per client id. initialize must succeed and setIdProvider must be called before
 * traffic arrives. Each update drains every waiting datagram through read, then ages all
 * connections and calls NetworkIO.write for those still alive. A datagram holds records of a
 * 2-byte payload length, a 2-byte message type and a 2-byte client id; type 3 registers a client,
 * and other types are decoded by PacketFactory and passed to NetworkIO.read.
 */
package fr.cyrarel.network.udp;

import com.badlogic.gdx.utils.IntMap;

import fr.cyrarel.network.PacketFactory;
import fr.cyrarel.network.ServerInfo;
import fr.cyrarel.network.tools.Logger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;

public class Server extends NetworkService {

    private static final String TAG = Server.class.getSimpleName();

    /**
     * Counted in update calls, not in time: a connection that sends nothing for 101 consecutive
     * updates passes 100 and is dropped.
     */
    private static int CLIENT_TIMEOUT = 100;

    private NetworkIO mNetworkIO;

    private DatagramChannel mServer;
    private Selector mSelector;
    public ByteBuffer buffer = ByteBuffer.allocateDirect(512);
    private ByteBuffer packetBuffer = ByteBuffer.allocate(512);
    public long index = 0;

    private IdProvider idProvider;

    private IntMap<Connection> mConnectionsMap;

    private boolean initialized;
    private final ServerInfo mServerInfo;

    public Server(ServerInfo serverInfo) {
        mServerInfo = serverInfo;
    }

    /**
     * On an IOException this logs, returns false and leaves initialized unset, so update then does
     * nothing and returns false.
     */
    @Override
    public boolean initialize(NetworkIO networkIO) {
        boolean result = true;
        try {
            mConnectionsMap = new IntMap<>();
            mNetworkIO = networkIO;

            mServer = DatagramChannel.open();
            mServer.configureBlocking(false);
            mServer.socket().bind(new InetSocketAddress(mServerInfo.ip, mServerInfo.port));
            mSelector = Selector.open();
            mServer.register(mSelector, SelectionKey.OP_READ);

            initialized = true;
        } catch (IOException e) {
            Logger.error(TAG, e.toString());
            result = false;
        }
        return result;
    }

    @Override
    public boolean update() {
        boolean result = false;
        if (initialized) {
            try {
                read();
                // Runs after read, so a connection that just sent a packet goes from 0 to 1 here
                // and is kept.
                IntMap.Values<Connection> values = mConnectionsMap.values();
                Iterator<Connection> iterator = values.iterator();
                while (iterator.hasNext()) {
                    Connection connection = iterator.next();
                    connection.timeout++;
                    if (connection.timeout > CLIENT_TIMEOUT) {
                        mNetworkIO.onChannelDisconnected(connection.uuid);
                        iterator.remove();
                    } else {
                        mNetworkIO.write(mServer, connection.socketAddress, connection.uuid);
                    }
                }
                result = true;
            } catch (IOException e) {
                Logger.error(TAG, e.toString());
            }
        }
        return result;
    }

    /**
     * In non-blocking mode receive returns null and leaves the buffer at position 0 when no
     * datagram waits, so read becomes 0 and the loop ends; returns the total bytes received.
     */
    protected int read() throws IOException {
        int totalread = 0;
        int read;
        do {
            SocketAddress socketAddress = mServer.receive(buffer);
            read = buffer.position();
            totalread += read;

            ((Buffer) buffer).position(0);

            while (buffer.position() < read) {
                int dataLength = buffer.getChar();
                // After the length field, four header bytes remain before the payload: for a
                // 10-byte datagram, at position 2 a length of 4 passes and a length of 5 abandons
                // the rest of that datagram.
                if (dataLength > read - buffer.position() - 4) {
                    Logger.error(TAG, "dataLength received too long " + dataLength);
                    break;
                }
                int messageType = buffer.getChar();
                int uuid = buffer.getChar();
                if (messageType == 3) {
                    // connection request: a client already known by this server keeps its id, others get a new one
                    int inverseId = buffer.getInt();
                    // Trace: a client sending id 7 with this server's id keeps 7 if 7 is free or
                    // stored with the same address; from another address, or with another server
                    // id, it gets a fresh id.
                    int serverId = idProvider.getServerId();
                    Connection known = mConnectionsMap.get(uuid);
                    boolean sameAddress = inverseId == serverId
                            && (known == null || socketAddress.equals(known.socketAddress));
                    int newuuid = sameAddress ? uuid : idProvider.getPlayerId();
                    mConnectionsMap.put(newuuid, new Connection(socketAddress, newuuid));
                    mNetworkIO.onChannelConnected(newuuid);
                    // Replies to the sender with a type 4 message carrying the assigned id and
                    // this server's id.
                    mServer.send(PacketFactory.constructBuffer((char) newuuid, 4, serverId), socketAddress);
                } else {
                    ((Buffer) packetBuffer).clear();
                    // Copying exactly dataLength bytes leaves buffer at the next record's header;
                    // packets from ids not in the map are decoded but then dropped.
                    for (int i = 0; i < dataLength; i++) {
                        packetBuffer.put(buffer.get());
                    }
                    ((Buffer) packetBuffer).flip();
                    Object packet = PacketFactory.createObjectFromBuffer(messageType, packetBuffer);
                    Connection connection = mConnectionsMap.get(uuid);
                    if (connection != null) {
                        connection.timeout = 0;
                        mNetworkIO.read(mServer, socketAddress, connection.uuid, messageType, packet);
                    }
                }
            }
            ((Buffer) buffer).clear();
        } while (read > 0 && mServer != null);

        Logger.verbose(TAG, "totalread: " + totalread);

        return totalread;
    }

    /**
     * initialized is cleared before the channel closes, so a later update returns false instead of
     * reading; IOExceptions are printed, not rethrown.
     */
    @Override
    public void dispose() {
        try {
            Logger.error(TAG, "dispose Server");
            IntMap.Values<Connection> values = mConnectionsMap.values();
            Iterator<Connection> iterator = values.iterator();
            while (iterator.hasNext()) {
                Connection connection = iterator.next();
                mNetworkIO.onChannelDisconnected(connection.uuid);
                iterator.remove();
            }
            initialized = false;
            mServer.disconnect();
            mServer.close();
            // The selector keeps the channel's socket bound until it is closed too; it is missing
            // when the bind failed.
            if (mSelector != null) {
                mSelector.close();
            }
            mServer = null;
            idProvider = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be set before read meets a type 3 record, which always asks this provider for the
     * server id.
     */
    @Override
    public void setIdProvider(IdProvider idProvider) {
        this.idProvider = idProvider;
    }
}
