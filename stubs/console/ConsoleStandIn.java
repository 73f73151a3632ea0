package console;

import com.brilerel.XboxOneSteeringWheelController.remote.XboxController;
import com.brilerel.XboxOneSteeringWheelController.remote.nano.enums.NanoGamepadAxis;
import com.brilerel.XboxOneSteeringWheelController.remote.nano.packets.input.InputButtons;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the game console, a device that cannot be had here. It listens on UDP port 5050,
 * answers discovery with its name, accepts connect and disconnect, and prints each input frame it
 * decodes. Start: java -cp target/classes console.ConsoleStandIn NAME [ADDRESS, default 127.0.0.1]
 */
public class ConsoleStandIn implements Runnable {
    private final byte[] name;
    private final DatagramSocket socket;
    private final BlockingQueue<String> frames = new LinkedBlockingQueue<>();

    public ConsoleStandIn(String name, String address) throws IOException {
        this.name = name.getBytes(StandardCharsets.UTF_8);
        socket = new DatagramSocket(new InetSocketAddress(address, XboxController.PORT));
    }

    public static void main(String[] args) throws IOException {
        new ConsoleStandIn(args[0], args.length > 1 ? args[1] : "127.0.0.1").run();
    }

    /** Runs on a thread of its own, for tests in the same process. */
    public void start() {
        Thread thread = new Thread(this);
        thread.setDaemon(true);
        thread.start();
    }

    public void close() {
        socket.close();
    }

    /** The decoded input frames, in the order they came. */
    public BlockingQueue<String> frames() {
        return frames;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[XboxController.FRAME_LENGTH];
        try {
            while (true) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                if (buffer[0] == XboxController.DISCOVERY_REQUEST) {
                    byte[] answer = ByteBuffer.allocate(1 + name.length)
                            .put(XboxController.DISCOVERY_RESPONSE).put(name).array();
                    socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                } else if (buffer[0] == XboxController.CONNECT_REQUEST) {
                    System.out.println("connected: " + packet.getSocketAddress());
                    socket.send(new DatagramPacket(new byte[]{XboxController.CONNECT_ACCEPT}, 1, packet.getSocketAddress()));
                } else if (buffer[0] == XboxController.DISCONNECT) {
                    System.out.println("disconnected: " + packet.getSocketAddress());
                } else if (buffer[0] == XboxController.INPUT_FRAME && packet.getLength() == buffer.length) {
                    String frame = decode(buffer);
                    System.out.println(frame);
                    frames.add(frame);
                }
            }
        } catch (IOException e) {
            // Closed.
        }
    }

    /** "buttons=[A] LEFT_TRIGGER=0 ... RIGHT_Y=0" */
    static String decode(byte[] frame) {
        ByteBuffer data = ByteBuffer.wrap(frame, 1, frame.length - 1);
        StringBuilder text = new StringBuilder("buttons=").append(InputButtons.decode(data.getInt()));
        for (NanoGamepadAxis axis : NanoGamepadAxis.values()) {
            text.append(' ').append(axis).append('=').append(data.getShort());
        }
        return text.toString();
    }
}
