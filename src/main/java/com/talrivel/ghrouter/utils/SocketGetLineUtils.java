/*
 * Sends one length-prefixed UTF-8 string over a static socket to the address and port held in
 * PrefUtils. A new thread then reads one reply line and posts it to a Handler. connect frames the
 * text with int2byte, reopens the socket when it is missing or closed, then writes and flushes.
 * The socket is shared by every call, so overlapping calls read replies from the same stream.
 */
package com.talrivel.ghrouter.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

public class SocketGetLineUtils {

    private static Socket socket;

	/**
	 * int to byte[]
	 */
	public static byte[] int2byte(int res) {
		// Little-endian order: for 300 (0x12C) the result is 0x2C, 0x01, 0x00, 0x00.
		byte[] targets = new byte[4];
		targets[0] = (byte) (res & 0xff);
		targets[1] = (byte) ((res >> 8) & 0xff);
		targets[2] = (byte) ((res >> 16) & 0xff);
		targets[3] = (byte) (res >>> 24);
		return targets;
	}

    public static void connect(final String strs, final Handler handler, final int what) {
        try {
            byte[] bytes = strs.getBytes("UTF-8");//json的字节
            byte[] bys = int2byte(bytes.length);
            // The 4-byte length header is followed by the payload; a 2-byte payload gives the
            // header 2, 0, 0, 0.
            byte[] packet = new byte[4 + bytes.length];
            packet[0] = bys[0];
            packet[1] = bys[1];
            packet[2] = bys[2];
            packet[3] = bys[3];
            for (int i = 0; i < bytes.length; i++) {
                packet[i + 4] = bytes[i];
            }
            if (socket == null || socket.isClosed()) {
                try {
                    socket = new Socket(PrefUtils.getInstance().getSocketAdd(), PrefUtils.getInstance().getSocketPort());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            final OutputStream os = socket.getOutputStream();
            final BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            DataOutputStream writer =
                    new DataOutputStream(os);
            writer.write(packet);
            os.flush();

            new Thread(new Runnable() {
                String readStr = "";
                @Override
                public void run() {
                    try {
                        // Blocks until a full line arrives, and returns null once the server ends
                        // the stream.
                        readStr = reader.readLine();
                        if (readStr != null) {
                            // A line that starts with "{" loses its first four characters;
                            // otherwise everything before the first "{" is dropped. With no "{" at
                            // all, substring(-1) throws and the catch below logs it.
                            int m = readStr.indexOf("{");
                            if (m == 0) {
                                readStr = readStr.substring(4);
                            } else {
                                readStr = readStr.substring(m);
                            }

                            Log.i("info", "===buffer1==>" + readStr);
                            Message msg = new Message();
                            // what lets the caller's Handler tell which request this reply
                            // answers.
                            msg.what = what;
                            msg.obj = readStr;
                            handler.sendMessage(msg);
                        } else {
                            // 连接已断开，重新建立
                            socket = new Socket(PrefUtils.getInstance().getSocketAdd(), PrefUtils.getInstance().getSocketPort());
                        }
                    } catch (Exception e) {
                        Log.i("info", "===socket==>" + e.getMessage());
                        e.printStackTrace();
                    }

                }
            }).start();
        } catch (Exception e) {
            Log.i("info", "===socket==>" + e.getMessage());
            try {
                // After a failed send, a fresh socket is opened for the next call; if that also
                // throws, the field keeps its old value.
                socket = new Socket(PrefUtils.getInstance().getSocketAdd(), PrefUtils.getInstance().getSocketPort());
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
    }
}
