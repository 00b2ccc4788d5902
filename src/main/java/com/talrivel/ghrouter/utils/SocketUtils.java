/*
 * Sends text requests to a router over a shared TCP connection and passes each one-line reply to a
 * listener, which the public entry points turn into Handler messages. Each request is framed as a
 * 4-byte little-endian length followed by its UTF-8 bytes. The connect* and IPV6 methods each
 * start a thread that runs the synchronized connects. connects either writes and reads on the
 * static blocking Socket, or hands the request to connects2, which keeps one AsyncServer
 * connection and answers queued listeners in order as reply lines arrive. connects closes the
 * connection of the path it is not using, and most failures reach the listener as "" or "1".
 */
package com.talrivel.ghrouter.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.LineEmitter;
import com.koushikdutta.async.Util;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.ConnectCallback;
import com.koushikdutta.async.callback.WritableCallback;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/*长连接socket
* */
public class SocketUtils {
    /**
     * Created lazily by getInstance; the connections themselves are static, so every instance
     * shares them.
     */
    private static SocketUtils instance;

    private List<Thread> threadslist = new LinkedList<>();

    private static Thread mthread;
    /**
     * Blocking connection used by connects and connects1. It is replaced whenever it is null or
     * closed, so closing it without clearing the field, as closeSocket does, is enough to get a
     * new one on the next blocking request.
     */
    private static Socket socket;
    /**
     * Connection used by connects2; while it is open, later async requests are written to it
     * instead of opening another. asyncListeners always belongs to the connection stored here,
     * because onConnectCompleted assigns the two together.
     */
    private static AsyncSocket asyncSocket;
    // The listeners of the requests written on asyncSocket and not yet answered, oldest first.
    private static Queue<OnFetchDataListener> asyncListeners;

    /**
     * Closes both connections. The blocking socket stays in its field, and connects treats a
     * closed one like null; the async one is also cleared, so connects2 connects afresh.
     */
    public static void closeSocket() {
        if (socket != null) {
            try {
                Log.d("xxxxxxx", "当前socket关闭");
                socket.close();
            } catch (IOException e) {
                Log.e("xxxxxxx", e.getMessage());
                e.printStackTrace();
            }
        }
        if (asyncSocket != null) {
            asyncSocket.close();
            asyncSocket = null;
        }

    }

    /**
     * Drops the async connection and flushes any bytes buffered for the blocking socket, leaving
     * that socket open for the next request.
     */
    public static void  setClear() {
        try {
            if (asyncSocket!=null){
                asyncSocket.close();
                asyncSocket=null;
            }
            if (socket!=null && socket.getOutputStream()!=null){
                socket.getOutputStream().flush();
            }
        }catch (IOException e){
            Log.d("kkkkk", "setClear: "+e.getStackTrace());
            e.printStackTrace();
        }

    }

    /**
     * Lowest byte first. Example: 300 is 0x0000012C, giving {0x2C, 0x01, 0x00, 0x00}.
     */
    public static byte[] int2byte(int res) {
        byte[] targets = new byte[4];
        //int转byte:java强转，将int的二进制末尾8位直接强转成byte
        targets[0] = (byte) (res & 0xff);//最低位
        targets[1] = (byte) ((res >> 8) & 0xff);//次低位
        targets[2] = (byte) ((res >> 16) & 0xff);//次高位
        targets[3] = (byte) (res >>> 24);//最高位，无符号右移。
        return targets;
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static SocketUtils getInstance() {
        if (instance == null) {
            instance = new SocketUtils();
        }

        return instance;
    }

    /**
     * 处理子线程传递过来的消息
     */
    private static void sendMsg(Handler handler, int what, Object content) {
        // With a null handler the result is dropped. Any message of the same what still waiting is
        // removed first, so the handler sees only the newest result for each what.
        if (handler != null) {
            if (handler.hasMessages(what)) {
                handler.removeMessages(what);
            }
            Message message = Message.obtain();
            message.what = what;
            message.obj = content;
            handler.sendMessage(message);
        }
    }

    /**
     * 定义了一个接口，为通知创建的
     */
    public interface OnFetchDataListener {
        /**
         * Called at most once per request, with the cleaned reply line or with "" or "1" on
         * failure paths. It runs on the thread that finished the request: the worker thread on the
         * blocking path, the AsyncServer thread on the async one.
         */
        void onSuccess(String entity);
    }


    //webusb//
    public void connectUsb(final String strs, final Context context, final Handler handler) {
        // Runs connects on a new thread, since it may block on network I/O and waits for its lock;
        // the reply or failure value reaches the handler as message 2002. The other connect* and
        // IPV6 methods follow this pattern with their own what.
        new Thread(new Runnable() {
            @Override
            public void run() {

                connects(strs, context, handler, new OnFetchDataListener() {
                    @Override
                    public void onSuccess(String entity) {
                        sendMsg(handler, 2002, entity);

                    }
                }, 2002);
            }
        }).start();
    }

    //用户设备页面
    public void connectSheBie(final String strs, final Context context, final Handler handler) {
        // Same as connectUsb, reporting as 2004.
        new Thread(new Runnable() {
            @Override
            public void run() {
                connects(strs, context, handler, new OnFetchDataListener() {
                    @Override
                    public void onSuccess(String entity) {
                        sendMsg(handler, 2004, entity);
                    }
                }, 2004);
            }
        }).start();
    }

    /**
     * Replies reach the handler as 8006, while the 2006 passed to connects is used only when
     * connects re-registers after a connection abort.
     */
    public void connectWifiSetting(final String strs, final Context context, final Handler handler) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                connects(strs, context, handler, new OnFetchDataListener() {
                    @Override
                    public void onSuccess(String entity) {
                        sendMsg(handler, 8006, entity);
                    }
                }, 2006);
            }
        }).start();
    }

    /**
     * Same as connectUsb, reporting as 2003.
     */
    public void connectNetSpeed(final String strs, final Context context, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                connects(strs, context, handler, new OnFetchDataListener() {
                    @Override
                    public void onSuccess(String entity) {
                        sendMsg(handler, 2003, entity);
                    }
                }, 2003);
            }
        }).start();
    }

    //首页获取路由器信息
    public void connectRouterInfo(final String strs, final Context context, final Handler handler) {
        // Same as connectUsb, reporting as 2005.
        new Thread(new Runnable() {
            @Override
            public void run() {
                connects(strs, context, handler, new OnFetchDataListener() {
                    @Override
                    public void onSuccess(String entity) {
                        sendMsg(handler, 2005, entity);
                    }
                }, 2005);
            }
        }).start();
    }

    //发送请求，结果以what发给handler
    public void connect(final String strs, final Context context, final Handler handler, final int what) {
        // General form of the methods above: the caller's what is used both for the handler
        // message and for re-registration.
        new Thread(new Runnable() {
            @Override
            public void run() {
                connects(strs, context, handler, new OnFetchDataListener() {
                    @Override
                    public void onSuccess(String entity) {
                        sendMsg(handler, what, entity);
                    }
                }, what);
            }
        }).start();
    }

    /**
     * Blocking variant with no async hand-off: it opens the shared socket if needed, writes one
     * frame, waits for one reply line and passes it to listener, all on the calling thread. Unlike
     * connects it is not synchronized.
     */
    public void connects1(final String strs, final Context context, final Handler handler, OnFetchDataListener listener, int what) {
        try {

            byte[] bytes = null;
            bytes = strs.getBytes("UTF-8");//*************************这里是用UTF-8转成byte[]
            // Same frame as in connects: 4 length bytes, then the payload.
            byte[] header = int2byte(bytes.length);
            byte[] packet = new byte[bytes.length + 4];
            packet[0] = header[0];
            packet[1] = header[1];
            packet[2] = header[2];
            packet[3] = header[3];
            for (int i = 0; i < bytes.length; i++) {
                packet[i + 4] = bytes[i];
            }

            if (socket == null || socket.isClosed()) {
                try {
                    // Only a refused connection is reported here, as "1". Any other failure falls
                    // through, and the next use of socket throws into the outer catch.
                    socket = new Socket(PrefUtils.getInstance().getSocketAdd(), PrefUtils.getInstance().getSocketPort());
                } catch (Exception e) {
                    if (e.getMessage().contains("ECONNREFUSED")) {
                        Log.d("QQQQQ", "创建长连接 ECONNREFUSED ");
                        if (socket != null) {
                            socket.close();
                        }
                        listener.onSuccess("1");

                        e.printStackTrace();
                        return;
                    }
                }
            }
            Log.e("QQQQQ","socket.getInetAddress(): "+socket.getInetAddress() );
            Log.e("QQQQQ","socket.getLocalPort(): "+socket.getPort() );

            OutputStream outputStream = socket.getOutputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            DataOutputStream writer = new DataOutputStream(outputStream);
            writer.write(packet);
            outputStream.flush();

            String readStr = "";
            try {
                // readLine returns null at end of stream, which TextUtils.isEmpty counts as empty,
                // so a connection closed by the peer yields "".
                readStr = reader.readLine();
                Log.d("QQQQQ", "readStr: " + readStr);
                if (TextUtils.isEmpty(readStr)) {
                    Log.d("QQQQQ", "空");
                    listener.onSuccess("");
                } else if (readStr != null) {
                    // Same trimming as in connects; with no '{', substring(-1) throws and the
                    // catch below reports "".
                    int position = readStr.indexOf("{");
                    if (position == 0) {
                        readStr = readStr.substring(4);
                    } else {
                        readStr = readStr.substring(position);
                    }
                    Log.i("QQQQQ", "===buffer2==>" + readStr);
                    listener.onSuccess(readStr);

                }
            } catch (Exception e) {
                Log.d("QQQQQ", "读取服务器信息reset: " + e.getMessage());
                listener.onSuccess("");
                e.printStackTrace();
            }
        } catch (Exception e) {
            String message = "";
            message += e.getMessage();

            Log.d("QQQQQ", "连接重新创建socket" + message);

            try {
                if (socket != null) {

                    socket.close();
                }

                Log.d("hhhhhh","连接重新创建socket"+PrefUtils.getInstance().getOutSocketAdd());
                Log.d("hhhhhh","连接重新创建socket"+PrefUtils.getInstance().getSocketPort());

            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // Re-registration runs for every failure that reaches this catch, before the listener
            // check below.
            againRegister(context, handler, strs, what);
            // e.getMessage() was appended to "", so message is the text "null" exactly when the exception
            // had no message. That is the only case that calls the listener here.
            if ("null".equals(message)) {
                listener.onSuccess(message);
            }
            Log.e("QQQQQ", "===socket==>" + e.getMessage());
            // Log.i rejects a null message, so this call is guarded to keep it from escaping the
            // catch block.
            try {
                Log.i("socket", e.getMessage());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
    }


    // 基于AsyncServer的异步连接
    public void connects2(final String strs, final Context context, final Handler handler, OnFetchDataListener listener, int what) {
        // Non-blocking request: it returns once the frame is queued for writing, and the listener
        // is called later on the AsyncServer thread when a reply line arrives. A caller inside
        // connects therefore holds the lock only until the write is queued, not until the reply.
        byte[] bytes = strs.getBytes(Charset.forName("UTF-8"));
        byte[] header = int2byte(bytes.length);
        byte[] packet = new byte[bytes.length + 4];
        packet[0] = header[0];
        packet[1] = header[1];
        packet[2] = header[2];
        packet[3] = header[3];
        for (int i = 0; i < bytes.length; i++) {
            packet[i + 4] = bytes[i];
        }

        // The local address is preferred; only when it is empty are the outer address and port
        // used. With neither, the request is dropped without calling listener.
        String ip = PrefUtils.getInstance().getSocketAdd();

        int port = PrefUtils.getInstance().getSocketPort();
        if (TextUtils.isEmpty(ip)){
            ip = PrefUtils.getInstance().getOutSocketAdd();
            port = PrefUtils.getInstance().getOutSocketPort();
            if (TextUtils.isEmpty(ip)){
                Log.e("状态","没有外网地址");
                return;
            }
        }


        // An existing open asyncSocket is reused: this call's listener is queued behind those of the
        // requests still waiting on it, then the frame is written. A closed one is discarded and the
        // request goes on a new connection.
        if (asyncSocket != null){
            if (asyncSocket.isOpen()){
                asyncListeners.add(listener);

                // These callbacks only log and replace any set before. The data callback set when
                // the connection opened stays in place and keeps answering the queue.
                asyncSocket.setClosedCallback(new CompletedCallback() {
                    @Override
                    public void onCompleted(Exception ex) {
                        if (ex != null) {
                            Log.d("Socket", "setClosedCallback出错" + ex.getMessage());
                        } else {
                            Log.d("Socket", "setClosedCallback");
                        }
                    }
                });

                asyncSocket.setWriteableCallback(new WritableCallback() {
                    @Override
                    public void onWriteable() {
                        Log.d("Socket", "onWriteable");
                    }
                });

                // writeAll calls back once the whole frame is sent or on error; an error is only
                // logged, so the listener just queued stays waiting for a line.
                Util.writeAll(asyncSocket, packet, new CompletedCallback() {
                    @Override
                    public void onCompleted(Exception ex) {
                        if (ex != null) {
                            Log.d("Socket", "writeAll出错");
                        } else {
                            Log.d("Socket", "发送了：" + strs);
                        }
                    }
                });
            }else {
                asyncSocket.close();
                asyncSocket=null;
                // With the field cleared, the repeated call takes the connect branch below, so it
                // recurses only once.
                connects2(strs, context, handler, listener, what);
            }
        }else {
            // Until this completes asyncSocket stays null, so requests made in the meantime start
            // connections of their own, and the last one to complete ends up in asyncSocket.
            AsyncServer.getDefault().connectSocket(ip, port, new ConnectCallback() {
                @Override
                public void onConnectCompleted(Exception ex, final AsyncSocket socket) {
                    // The queue is local to this connection and captured by its line callback, so
                    // lines arriving on an older connection are still matched against that
                    // connection's own listeners.
                    final Queue<OnFetchDataListener> listeners = new ConcurrentLinkedQueue<>();
                    listeners.add(listener);
                    asyncListeners = listeners;
                    asyncSocket = socket;
                    if (ex != null) {
                        Log.d("Socket", "连接出错" + ex.getMessage());
                        // A failed connect is reported as "1", the value connects1 uses for a
                        // refused connection.
                        listener.onSuccess("1");
                        return;
                    }

                    // Callbacks are set before writing, so a fast reply is not missed. As on the
                    // blocking path a reply is one line, however many reads it takes, and each
                    // reply goes to the oldest listener still waiting on this connection.
                    LineEmitter lines = new LineEmitter(Charset.forName("utf-8"));
                    socket.setDataCallback(lines);
                    lines.setLineCallback(new LineEmitter.StringCallback() {
                        public void onStringAvailable(String string) {
                            Log.d("Socket", "接收到：" + string);
                            // A line arriving with no listener waiting is discarded.
                            OnFetchDataListener waiting = listeners.poll();
                            if (waiting == null) {
                                return;
                            }

                            // Unlike the blocking path, an empty line is reported as "1", and a
                            // line without '{' becomes "" instead of throwing.
                            if (TextUtils.isEmpty(string)) {
                                Log.d("QQQQQ", "空");
                                waiting.onSuccess("1");
                            } else if (string != null) {
                                int position = string.indexOf("{");
                                if (position == 0) {
                                    string = string.substring(4);
                                } else {
                                    string = position < 0 ? "" : string.substring(position);
                                }
                                Log.i("QQQQQ", "===buffer2==>" + string);
                                waiting.onSuccess(string);
                                Log.e("真实数据",string);
                            }
                        }
                    });

                    // Only logs; nothing reconnects here, and the next connects2 call sees the
                    // closed socket through isOpen and replaces it.
                    socket.setClosedCallback(new CompletedCallback() {
                        @Override
                        public void onCompleted(Exception ex) {
                            if (ex != null) {
                                Log.d("Socket", "setClosedCallback出错" + ex.getMessage());
                                Log.e("重新连接中","重新连接");
                            } else {
                                Log.d("Socket", "setClosedCallback");
                            }
                        }
                    });

                    Util.writeAll(socket, packet, new CompletedCallback() {
                        @Override
                        public void onCompleted(Exception ex) {
                            if (ex != null) {
                                Log.d("Socket", "writeAll出错");
                            } else {
                                Log.d("Socket", "发送了：" + strs);
                            }
                        }
                    });

                    socket.setWriteableCallback(new WritableCallback() {
                        @Override
                        public void onWriteable() {
                            Log.d("Socket", "onWriteable");
                        }
                    });
                }
            });
        }
    }


    /**
     * 封装socket
     */
    public synchronized void connects(final String strs, final Context context, final Handler handler, OnFetchDataListener listener, int what) {
        // Entry point of the connect* and IPV6 methods. Being synchronized on the instance, calls
        // from their separate threads run one at a time, so requests and replies on the shared
        // blocking socket cannot interleave.
        try {

            byte[] bytes = null;
            bytes = strs.getBytes("UTF-8");//*************************这里是用UTF-8转成byte[]
            // The length counts UTF-8 bytes, not characters: "ab" gives header {2, 0, 0, 0} and a
            // 6-byte packet, while a string of two three-byte characters gives length 6.
            byte[] header = int2byte(bytes.length);
            byte[] packet = new byte[bytes.length + 4];
            packet[0] = header[0];
            packet[1] = header[1];
            packet[2] = header[2];
            packet[3] = header[3];
            for (int i = 0; i < bytes.length; i++) {
                packet[i + 4] = bytes[i];
            }
            // The local address and port pick the path: a non-empty address with any port but 6667
            // goes async, anything else uses the blocking socket.
            String ip = PrefUtils.getInstance().getSocketAdd();

            int port = PrefUtils.getInstance().getSocketPort();
            String out_ip = PrefUtils.getInstance().getOutSocketAdd();
            PrefUtils.getInstance().getOutSocketPort();
            Log.e("现在的ip地址", ip);
            Log.e("现在的端口号", port + "");
            if (!TextUtils.isEmpty(out_ip) && " ".equals(out_ip)){
            }
            if (!TextUtils.isEmpty(ip) && port != 6667) {
                // This test holds for every out_ip: when out_ip is null or empty it is not " ", so
                // the second clause is true. The async path therefore always runs here, and the
                // blocking socket is then closed and cleared.
                if (!TextUtils.isEmpty(out_ip) || !" ".equals(out_ip) || !ip.contains("192")) {
                    connects2(strs, context, handler, listener, what);
                    if (socket != null) {
                        socket.close();
                        socket = null;
                    }
                }
            } else {
                if (socket == null || socket.isClosed()) {
                    try {
                        // Opening the blocking socket drops any async connection. If opening
                        // fails, the failure is reported as "", as every failure on this path is.
                        socket = new Socket(ip, PrefUtils.getInstance().getSocketPort());
                        if (asyncSocket != null) {
                            asyncSocket.close();
                            asyncSocket = null;
                        }
                    } catch (Exception e) {
                        listener.onSuccess("");
                        return;
                    }
                }
                // Streams are taken anew for each request. The BufferedReader is local, so bytes
                // it reads past the first line are not kept for the next request.
                OutputStream outputStream = socket.getOutputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                DataOutputStream writer = new DataOutputStream(outputStream);
                writer.write(packet);
                outputStream.flush();

                String readStr = "";
                try {
                    // A null from readLine, at end of stream, counts as empty and yields "".
                    readStr = reader.readLine();
                    Log.d("QQQQQ", "readStr: " + readStr);

                    if (TextUtils.isEmpty(readStr)) {
                        Log.d("QQQQQ", "空");
                        listener.onSuccess("");
                    } else if (readStr != null) {
                        // Everything before the first '{' is dropped, e.g. "ab{"k":1}" becomes
                        // "{"k":1}"; when '{' comes first, the first four characters are dropped
                        // instead. With no '{', substring(-1) throws and the catch below reports
                        // "".
                        int position = readStr.indexOf("{");
                        if (position == 0) {
                            readStr = readStr.substring(4);
                        } else {
                            readStr = readStr.substring(position);
                        }


                        Log.i("QQQQQ", "===buffer2==>" + readStr);
                        listener.onSuccess(readStr);

                    }
                } catch (Exception e) {
                    Log.e("QQQQQ", "===socket失败==>" + e.getMessage());
                    listener.onSuccess("");
                    e.printStackTrace();
                }
            }


        } catch (Exception e) {
            String message = "";
            // Appending to "" turns a null message into "null", so the contains check below cannot
            // throw.
            message += e.getMessage();
            Log.d("QQQQQ", "连接重新创建socket" + message);
            try {
                if (socket != null) {

                    socket.close();
                }

                // asyncSocket is closed but not cleared; connects2 finds it not open and replaces
                // it.
                if (asyncSocket != null) {
                    asyncSocket.close();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // Every failure is reported to the listener as "", as a reply that never came; the
            // socket is closed above, so the next request opens a new one.
            listener.onSuccess("");
            Log.e("QQQQQ", "===socket==>" + e.getMessage());
            // A connection abort also triggers re-registration.
            if (message.contains("Software caused connection abort")) {
                againRegister(context, handler, strs, what);
            }
            try {
                // Guarded for the same reason as in connects1: Log.i rejects a null message.
                Log.i("socket", e.getMessage());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    /*重连*/
    private void againRegister(Context context, Handler handler, String strs, int what) {
        // Passes the failed request, its what and the handler to a new SocketRegisterAgain and
        // starts it.
        new SocketRegisterAgain(context, handler, strs, what).startRegister();
    }



    //返回是否开启ipv6
    public void queryIPV6(final String strs, final Context context, final Handler handler) {
        // Same as connectUsb, reporting as 3009.
        new Thread(new Runnable() {
            @Override
            public void run() {
                connects(strs, context, handler, new OnFetchDataListener() {
                    @Override
                    public void onSuccess(String entity) {
                        sendMsg(handler, 3009, entity);
                    }
                }, 3009);
            }
        }).start();
    }


    //开启IPV6
    public void openIPV6(final String strs, final Context context, final Handler handler) {
        // Same as connectUsb, reporting as 3010.
        new Thread(new Runnable() {
            @Override
            public void run() {
                connects(strs, context, handler, new OnFetchDataListener() {
                    @Override
                    public void onSuccess(String entity) {
                        sendMsg(handler, 3010, entity);
                    }
                }, 3010);
            }
        }).start();
    }

    //关闭IPV6
    public void closeIPV6(final String strs, final Context context, final Handler handler) {
        // Same as connectUsb, reporting as 3011.
        new Thread(new Runnable() {
            @Override
            public void run() {
                connects(strs, context, handler, new OnFetchDataListener() {
                    @Override
                    public void onSuccess(String entity) {
                        sendMsg(handler, 3011, entity);
                    }
                }, 3011);
            }
        }).start();
    }

}
