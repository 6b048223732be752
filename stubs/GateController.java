/*
 * Stand-in for the gate controller, the relay device that opens a store's gate on gate channels 0
 * and 1. It can't be had here, so this small server takes what the app sends (STX + command + ETX,
 * one command per connection), logs the relay it switches on or off, and replies with plain text
 * (no '|').
 *
 *     java stubs/GateController.java <port>
 *
 * Commands: channel 0 board C2/C3 (relay 1 on/off) and C6/C7 (relay 2); channel 1 board C<n>2/C<n>3
 * (relay n + 1 on/off, n from 0 to 9).
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GateController {
    /** Each relay it switched, as "relay N on" or "relay N off" (channel 1 board: "relay 1-N ..."). */
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    public static void main(String[] args) throws IOException {
        ServerSocket socket = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println("gate controller stand-in on 127.0.0.1:" + socket.getLocalPort());
        new GateController().serve(socket);
    }

    /** Answers one command per connection until the socket is closed. */
    public void serve(ServerSocket socket) {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                InputStream in = client.getInputStream();
                ByteArrayOutputStream request = new ByteArrayOutputStream();
                byte[] buffer = new byte[256];
                for (int n; (n = in.read(buffer)) != -1; ) request.write(buffer, 0, n);
                client.getOutputStream().write(handle(new String(request.toByteArray(), StandardCharsets.UTF_8))
                        .getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                if (!socket.isClosed()) System.err.println("gate controller stand-in: " + e);
            }
        }
    }

    synchronized String handle(String packet) {
        if (packet.length() < 3 || packet.charAt(0) != 0x02 || packet.charAt(packet.length() - 1) != 0x03) return "ERR frame";
        String command = packet.substring(1, packet.length() - 1);
        String relay;
        if (command.matches("C[2367]")) {
            relay = command.charAt(1) < '6' ? "1" : "2";
        } else if (command.matches("C[0-9][23]")) {
            relay = "1-" + (command.charAt(1) - '0' + 1);
        } else {
            return "ERR " + command;
        }
        boolean on = "26".indexOf(command.charAt(command.length() - 1)) >= 0;
        String line = "relay " + relay + (on ? " on" : " off");
        System.out.println("gate controller stand-in: " + line);
        log.add(line);
        return "ACK " + line;
    }
}
