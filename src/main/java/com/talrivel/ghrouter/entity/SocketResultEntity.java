/*
 * Wraps a router command result received over the long connection: the command type, a status with
 * code and message, and the router's own JSON-RPC reply.
 */
package com.talrivel.ghrouter.entity;

/**
 * 长连接(Socket)命令返回：命令类型、执行状态，以及路由器的 ubus 返回 Response
 */
public class SocketResultEntity {

    private String CommandType;
    private StatusBean Status;
    /**
     * Reuses ReouterInfoBean, so result index 0 holds the router error code and index 1 holds the
     * data, read the same way as a direct router reply.
     */
    private ReouterInfoBean Response;

    public String getCommandType() {
        return CommandType;
    }

    public void setCommandType(String CommandType) {
        this.CommandType = CommandType;
    }

    public StatusBean getStatus() {
        return Status;
    }

    public void setStatus(StatusBean Status) {
        this.Status = Status;
    }

    public ReouterInfoBean getResponse() {
        return Response;
    }

    public void setResponse(ReouterInfoBean Response) {
        this.Response = Response;
    }

    /**
     * Reports whether the command was delivered and executed. It is separate from the router error
     * code inside Response.
     */
    public static class StatusBean {

        private int ResultCode;
        private String Message;

        public int getResultCode() {
            return ResultCode;
        }

        public void setResultCode(int ResultCode) {
            this.ResultCode = ResultCode;
        }

        public String getMessage() {
            return Message;
        }

        public void setMessage(String Message) {
            this.Message = Message;
        }
    }
}
