/*
 * Maps a reply to a command sent over the long connection: a command type, an execution status and
 * the JSON-RPC response. Callers check Status.ResultCode before reading Response, which may be
 * null when the command failed.
 */
package com.talrivel.ghrouter.entity;

import java.util.List;

/**
 * IPV6 长连接命令返回
 */
public class IQBean {

    private String CommandType;
    private StatusBean Status;
    /**
     * Unlike SocketResultEntity, which nests a ReouterInfoBean, the response here is its own
     * nested class with the same three fields.
     */
    private ResponseBean Response;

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

    public ResponseBean getResponse() {
        return Response;
    }

    public void setResponse(ResponseBean Response) {
        this.Response = Response;
    }

    /**
     * Holds the numeric result code and message text for the command itself, kept apart from the
     * JSON-RPC result.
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

    public static class ResponseBean {

        private String jsonrpc;
        private int id;
        /**
         * Positional and untyped. Each element must be cast or converted by the caller, and
         * indexing past the end throws.
         */
        private List<Object> result;

        public String getJsonrpc() {
            return jsonrpc;
        }

        public void setJsonrpc(String jsonrpc) {
            this.jsonrpc = jsonrpc;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public List<Object> getResult() {
            return result;
        }

        public void setResult(List<Object> result) {
            this.result = result;
        }
    }
}
