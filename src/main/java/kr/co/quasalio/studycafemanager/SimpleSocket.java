package kr.co.quasalio.studycafemanager;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * One request to a store server or gate controller: connects, writes the message, shuts its output
 * down and reads the reply until the peer closes. It reports to the handler: what 0 connected, 3
 * sent (obj the message), 1 the reply (obj its text), 2 closed, or 4 on any failure.
 */
public class SimpleSocket extends Thread {
    private static final int TIMEOUT = 5000;

    private final String ip;
    private final int port;
    private final Handler handler;
    private final String msg;

    public SimpleSocket(String ip, int port, Handler handler, String msg) {
        this.ip = ip;
        this.port = port;
        this.handler = handler;
        this.msg = msg;
    }

    @Override
    public void run() {
        try (Socket socket = new Socket()) {
            // The connect attempt gives up after five seconds and the failure is reported as what
            // 4.
            socket.connect(new InetSocketAddress(ip, port), TIMEOUT);
            // Each read waits at most five seconds; a peer that stalls mid-reply also ends in what
            // 4.
            socket.setSoTimeout(TIMEOUT);
            handler.obtainMessage(0).sendToTarget();

            socket.getOutputStream().write(msg.getBytes(StandardCharsets.UTF_8));
            // Closing the output tells the peer the request is complete. Without it, a peer that
            // reads to end of stream would wait until the timeout.
            socket.shutdownOutput();
            handler.obtainMessage(3, msg).sendToTarget();

            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            InputStream in = socket.getInputStream();
            byte[] buffer = new byte[4096];
            // The reply is only complete when the peer closes. The bytes are decoded once at the
            // end, so a UTF-8 character split across two reads stays intact.
            for (int n; (n = in.read(buffer)) != -1; ) {
                reply.write(buffer, 0, n);
            }
            handler.obtainMessage(1, new String(reply.toByteArray(), StandardCharsets.UTF_8)).sendToTarget();
        } catch (IOException e) {
            // Messages 0 and 3 may already have gone out, but 2 never follows a failure.
            handler.obtainMessage(4).sendToTarget();
            return;
        }
        handler.obtainMessage(2).sendToTarget();
    }
}
