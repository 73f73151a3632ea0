package com.brilerel.XboxOneSteeringWheelController.remote;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.brilerel.XboxOneSteeringWheelController.model.DiscoveredDevice;
import com.brilerel.XboxOneSteeringWheelController.remote.nano.enums.NanoGamepadAxis;
import com.brilerel.XboxOneSteeringWheelController.remote.nano.enums.NanoGamepadButton;
import com.brilerel.XboxOneSteeringWheelController.remote.nano.packets.input.InputButtons;
import com.brilerel.XboxOneSteeringWheelController.remote.service.IsConnectedCallback;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The link to one console over UDP port 5050. Every packet starts with its type byte; an input
 * frame then carries the pressed buttons (an int, see InputButtons) and the six NanoGamepadAxis
 * values as signed 16-bit numbers, big-endian. Packets are sent from one background thread, in
 * order, because Android forbids network use on the UI thread.
 */
public class XboxController {
    public static final int PORT = 5050;
    public static final byte DISCOVERY_REQUEST = 1;
    public static final byte DISCOVERY_RESPONSE = 2;
    public static final byte CONNECT_REQUEST = 3;
    public static final byte CONNECT_ACCEPT = 4;
    public static final byte INPUT_FRAME = 5;
    public static final byte DISCONNECT = 6;
    public static final int FRAME_LENGTH = 1 + 4 + 2 * 6;
    private static final int CONNECT_TIMEOUT_MS = 3000;
    private static final int DISCOVERY_TIMEOUT_MS = 2000;

    /** Told of each console that answers a discovery request, then that the search ended. */
    public interface DiscoveryListener {
        void onDeviceFound(DiscoveredDevice device);

        void onDiscoveryFinished();
    }

    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private final Set<NanoGamepadButton> pressedButtons = EnumSet.noneOf(NanoGamepadButton.class);
    private final float[] analog = new float[NanoGamepadAxis.values().length];
    private DatagramSocket socket;
    private InetAddress console;
    private CountDownLatch accepted = new CountDownLatch(0);
    private volatile boolean connected = false;
    private View controllerView;

    /** Asks the console at this address for a session; isConnected(callback) tells the answer. */
    public synchronized void connect(String ip) {
        disconnect();
        accepted = new CountDownLatch(1);
        try {
            socket = new DatagramSocket();
            console = InetAddress.getByName(ip);
        } catch (IOException e) {
            socket = null;
            accepted.countDown();
            return;
        }
        final DatagramSocket receiving = socket;
        final CountDownLatch latch = accepted;
        new Thread(() -> receive(receiving, latch)).start();
        send(new byte[]{CONNECT_REQUEST});
    }

    public boolean isConnected() {
        return connected;
    }

    /** Calls back once the console accepted, or with false when it did not answer in time. */
    public void isConnected(final IsConnectedCallback callback) {
        final CountDownLatch latch;
        synchronized (this) {
            latch = accepted;
        }
        new Thread(() -> {
            try {
                latch.await(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            callback.onComplete(connected);
        }).start();
    }

    public synchronized void disconnect() {
        if (socket == null) {
            return;
        }
        if (connected) {
            send(new byte[]{DISCONNECT});
        }
        final DatagramSocket closing = socket;
        sender.execute(closing::close);
        socket = null;
        connected = false;
        accepted.countDown();
    }

    /** The view on which a snackbar tells that the console ended the session. */
    public void setControllerView(View view) {
        controllerView = view;
    }

    public synchronized void updateAnalog(NanoGamepadAxis axis, float value) {
        analog[axis.ordinal()] = value;
    }

    public void sendAnalog() {
        sendFrame();
    }

    /** A trigger is sent at full value while it is held. */
    public void sendCommand(NanoGamepadButton button, boolean pressed) {
        synchronized (this) {
            if (pressed) {
                pressedButtons.add(button);
            } else {
                pressedButtons.remove(button);
            }
            float trigger = pressed ? Short.MAX_VALUE : 0;
            if (button == NanoGamepadButton.LEFT_TRIGGER) {
                analog[NanoGamepadAxis.LEFT_TRIGGER.ordinal()] = trigger;
            } else if (button == NanoGamepadButton.RIGHT_TRIGGER) {
                analog[NanoGamepadAxis.RIGHT_TRIGGER.ordinal()] = trigger;
            }
        }
        sendFrame();
    }

    /** Sends one input frame with the whole current state, while a session is open. */
    private synchronized void sendFrame() {
        if (!connected) {
            return;
        }
        ByteBuffer frame = ByteBuffer.allocate(FRAME_LENGTH);
        frame.put(INPUT_FRAME).putInt(InputButtons.encode(pressedButtons));
        for (float value : analog) {
            frame.putShort((short) value);
        }
        send(frame.array());
    }

    private synchronized void send(final byte[] data) {
        final DatagramSocket target = socket;
        final InetAddress address = console;
        sender.execute(() -> {
            try {
                target.send(new DatagramPacket(data, data.length, address, PORT));
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    private void receive(DatagramSocket receiving, CountDownLatch latch) {
        byte[] buffer = new byte[FRAME_LENGTH];
        try {
            while (true) {
                receiving.receive(new DatagramPacket(buffer, buffer.length));
                synchronized (this) {
                    if (receiving != socket) {
                        return;
                    }
                    if (buffer[0] == CONNECT_ACCEPT) {
                        connected = true;
                        latch.countDown();
                    } else if (buffer[0] == DISCONNECT) {
                        connected = false;
                        socket = null;
                        receiving.close();
                        showEnded();
                        return;
                    }
                }
            }
        } catch (IOException e) {
            // The socket was closed by disconnect().
        }
    }

    private void showEnded() {
        final View view = controllerView;
        if (view != null) {
            view.post(() -> Snackbar.make(view, "The console ended the session", Snackbar.LENGTH_LONG).show());
        }
    }

    /** Sends a discovery request to the address (the broadcast address finds every console). */
    public void discover(final String address, final DiscoveryListener listener) {
        new Thread(() -> {
            try (DatagramSocket searching = new DatagramSocket()) {
                searching.setBroadcast(true);
                searching.setSoTimeout(DISCOVERY_TIMEOUT_MS);
                byte[] request = {DISCOVERY_REQUEST};
                searching.send(new DatagramPacket(request, 1, InetAddress.getByName(address), PORT));
                byte[] buffer = new byte[256];
                while (true) {
                    DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                    searching.receive(answer);
                    if (buffer[0] == DISCOVERY_RESPONSE) {
                        String name = new String(buffer, 1, answer.getLength() - 1, StandardCharsets.UTF_8);
                        listener.onDeviceFound(new DiscoveredDevice(name, answer.getAddress().getHostAddress()));
                    }
                }
            } catch (IOException e) {
                // The time for answers ran out.
            }
            listener.onDiscoveryFinished();
        }).start();
    }
}
