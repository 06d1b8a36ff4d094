// Stand-in for the track hosts of TrackUtils (TrackConstants.URL_TRACK_*, fixed https URLs): the JVM's
// https proxy setting points at this listener on 127.0.0.1, which takes each tunnel request, keeps the host
// it was for, and refuses it, so no track request leaves the machine. It stays up for the whole run, as
// track requests go out on background threads after the caller has moved on.
package com.vivo.unionpay.server;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrackProxy {
    /** The request line of every tunnel asked for, e.g. "CONNECT sg-exstpay.example:443 HTTP/1.1". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private static TrackProxy instance;
    private ServerSocket socket;

    public static synchronized TrackProxy start() throws IOException {
        if (instance == null) {
            instance = new TrackProxy();
            instance.socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(instance.socket.getLocalPort()));
            Thread thread = new Thread(instance::serve, "TrackProxy");
            thread.setDaemon(true);
            thread.start();
        }
        return instance;
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                String line = in.readLine();
                requests.add(line);
                Log.i("TrackProxy", "request " + line);
                OutputStream out = client.getOutputStream();
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                Log.w("TrackProxy", "serve " + e.getMessage());
            }
        }
    }
}
