/*
 * Keeps one asynchronous TCP client connection to a socket server and sends length-prefixed UTF-8
 * JSON text over it. Creating the instance starts the connect with an address read from PrefUtils.
 * onConnectCompleted stores the socket only once the connect succeeds, so sends made before then
 * find a null socket, log it and drop the data. SendOrder and SendLoginOrder both frame their text
 * through parseSendData, which puts a 4-byte little-endian byte count before the payload. A failed
 * connect or clearSendSocketData drops the shared instance, so the next getInstance call builds a
 * new one and connects again.
 */
package com.talrivel.ghrouter.pool;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.Util;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.ConnectCallback;
import com.koushikdutta.async.callback.DataCallback;
import com.koushikdutta.async.callback.WritableCallback;
import com.talrivel.ghrouter.app.MyApplication;
import com.talrivel.ghrouter.entity.CommandEntity;
import com.talrivel.ghrouter.entity.GiveServiceEntity;
import com.talrivel.ghrouter.utils.Logger;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.SharedPreferencesUtils;
import com.talrivel.ghrouter.utils.StringUtil;

import java.nio.charset.Charset;
import java.util.logging.Handler;

/**
 * 描述：socket客户端
 */

public class SendSocketData implements ConnectCallback {
    /**
     * Shared instance; null before the first getInstance call, after a failed connect and after
     * clearSendSocketData.
     */
    private static SendSocketData sendSocketData;
    /**
     * Set only by a successful connect, so it stays null while the connect is pending or after it
     * failed.
     */
    private AsyncSocket socket;

    /**
     * Only starts the connect; the result arrives later in onConnectCompleted, with this object as
     * the callback.
     */
    private SendSocketData() {

        String ip = PrefUtils.getInstance().getSocketAdd();
        int port = PrefUtils.getInstance().getSocketPort();
        // getSocketAdd falls back to Content.SocketServerAdd when nothing is stored, so the outer
        // address and port are used only when the stored or default address is empty.
        if(TextUtils.isEmpty(ip)){
            ip = PrefUtils.getInstance().getOutSocketAdd();
            port = PrefUtils.getInstance().getOutSocketPort();
        }

        AsyncServer.getDefault().connectSocket(ip, port, this);
    }
    private static class SingletonHolder {
        /**
         * Lazily creates the instance with a plain null check, so once the field has been reset to
         * null, the next call builds a new instance and makes a new connection attempt.
         */
        public static SendSocketData instance() {
            if (sendSocketData == null) {
                sendSocketData = new SendSocketData();
            }
            return sendSocketData;
        }
    }

    public static SendSocketData getInstance() {
        return SingletonHolder.instance();
    }

    /**
     * 描述 socket连接回调
     *
     * @param ex
     * @param socket
     */
    @Override
    public void onConnectCompleted(Exception ex, final AsyncSocket socket) {
        if (ex != null) {
            Log.d("Socket", "连接出错");
            // 连接失败时丢弃单例，下次 getInstance() 重新连接
            sendSocketData = null;
        } else {
            // Incoming data is only logged, decoded with the platform default charset; nothing is
            // handed back to callers.
            socket.setDataCallback(new DataCallback() {
                @Override
                public void onDataAvailable(DataEmitter emitter, final ByteBufferList bb) {
                    Log.d("Socket", "接收到：" + new String(bb.getAllByteArray()));
                }
            });
            socket.setClosedCallback(new CompletedCallback() {
                @Override
                public void onCompleted(Exception ex) {
                    if (ex != null) {
                        Log.d("Socket", "setClosedCallback出错");
                    } else {
                        Log.d("Socket", "setClosedCallback");
                    }
                }
            });
            socket.setEndCallback(new CompletedCallback() {
                @Override
                public void onCompleted(Exception ex) {
                    if (ex != null) {
                        Log.d("Socket", "setEndCallback出错");
                    } else {
                        Log.d("Socket", "setEndCallback");
                    }
                }
            });
            socket.setWriteableCallback(new WritableCallback() {
                @Override
                public void onWriteable() {
                    Log.d("Socket", "onWriteable");
                }
            });
            // Stored last, after the callbacks are attached; until this line runs, the send
            // methods see null and drop their data.
            this.socket = socket;
            Logger.e("状态", "socket链接成功");
        }
    }

    /**
     * Splits an int into 4 bytes, lowest byte first (little-endian): 300 (0x0000012C) becomes
     * {0x2C, 0x01, 0x00, 0x00}. Negative values keep their two's-complement bits in the top byte.
     */
    public byte[] int2byte(int res) {
        byte[] targets = new byte[4];
        targets[0] = (byte) (res & 0xff);// 最低位
        targets[1] = (byte) ((res >> 8) & 0xff);// 次低位
        targets[2] = (byte) ((res >> 16) & 0xff);// 次高位
        targets[3] = (byte) (res >>> 24);// 最高位,无符号右移。
        return targets;
    }

    /**
     * 描述 在数据前加上4字节的长度
     *
     * @param data
     */
    public byte[] parseSendData(String data) {
        // The prefix counts UTF-8 bytes, not characters: "中" encodes to 3 bytes, so the packet is
        // {3, 0, 0, 0} followed by those 3 bytes, 7 bytes in all.
        byte[] bytes = data.getBytes(Charset.forName("UTF-8"));
        byte[] length = int2byte((bytes.length));
        int lenth = bytes.length;
        byte[] packet = new byte[lenth + 4];
        packet[0] = length[0];
        packet[1] = length[1];
        packet[2] = length[2];
        packet[3] = length[3];
        for (int i = 0; i < bytes.length; i++) {
            packet[i + 4] = bytes[i];
        }
        return packet;
    }

    /**
     * 描述   发送指令
     *
     * @param data
     */
    public void SendOrder(final String data, Handler handler) {
        if (socket != null) {
            // writeAll sends the whole packet asynchronously; the callback only logs the outcome,
            // so a failed write is neither retried nor reported to the caller.
            Util.writeAll(socket, parseSendData(data), new CompletedCallback() {
                @Override
                public void onCompleted(Exception ex) {
                    if (ex != null) {
                        Log.d("Socket", "writeAll出错");
                    } else {
                        Log.d("Socket", "发送了：" + data);
                    }
                }
            });
        }else{
            Logger.e("socket为空","socket==null");
        }
    }
    /**
     * 描述 生成注册命令的json
     *
     * @return String
     */
    public String registerEntity() {
        // The app key is the MD5 of the saved user name joined with a key derived from the current
        // time, so its value depends on when the command is built.
        String userName = SharedPreferencesUtils.readUserName(MyApplication.getContext());
        GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
        CommandEntity commandEntity = new CommandEntity();
        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String appKey = StringUtil.md5(userName + dateKey);
        commandEntity.setAppKey(appKey);
        giveServiceEntity.setCommand(commandEntity);
        giveServiceEntity.setAPPAccount(userName);
        giveServiceEntity.setCommandType("Register");
        // getUUID returns null when no UUID has been stored, and the router UUID field is then
        // null in the built object.
        String routerUuid = PrefUtils.getInstance().getUUID();
        giveServiceEntity.setRouterUUID(routerUuid);
        giveServiceEntity.setSourceType("App");
        return JSON.toJSONString(giveServiceEntity);
    }
    /**
     * 描述 发送注册命令
     */
    public void SendLoginOrder() {
        if (socket != null) {
            // Built only after a socket exists, so the time-based app key reflects the moment of
            // sending.
            final String registerJson = registerEntity();
            Util.writeAll(socket, parseSendData(registerJson), new CompletedCallback() {
                @Override
                public void onCompleted(Exception ex) {
                    if (ex != null) {
                        Log.d("Socket", "writeAll出错");
                    } else {
                        // 注册命令含AppKey，不写入日志
                        Log.d("Socket", "发送了注册命令");
                    }
                }
            });
        }else{
            Logger.e("socket为空","socket==null");
        }
    }

    /**
     * Only drops the shared reference; this object and its socket are left as they are, and the
     * next getInstance call opens a new connection.
     */
    public void clearSendSocketData() {
        sendSocketData = null;
    }
}
