/*
 * Maps a server reply about IPV6 eligibility as a Header with an error code, result type and
 * message, and a Body whose Data holds status, start and end times and minutes left. Callers read
 * Body, then Data, then Status. Any level may be null if the reply lacks it, so check each step
 * first.
 */
package com.talrivel.ghrouter.entity;

/**
 * IPV6 资格：Status 为 0 表示有资格
 */
public class IPV6Bean {

    private HeaderBean Header;
    private BodyBean Body;

    public HeaderBean getHeader() {
        return Header;
    }

    public void setHeader(HeaderBean Header) {
        this.Header = Header;
    }

    public BodyBean getBody() {
        return Body;
    }

    public void setBody(BodyBean Body) {
        this.Body = Body;
    }

    /**
     * Has the same error code, result type and message shape as the headers in the login,
     * shop-status, trade and payment replies.
     */
    public static class HeaderBean {

        private String ClientErrorCode;
        private int ResultType;
        private String Msg;

        public String getClientErrorCode() {
            return ClientErrorCode;
        }

        public void setClientErrorCode(String ClientErrorCode) {
            this.ClientErrorCode = ClientErrorCode;
        }

        public int getResultType() {
            return ResultType;
        }

        public void setResultType(int ResultType) {
            this.ResultType = ResultType;
        }

        public String getMsg() {
            return Msg;
        }

        public void setMsg(String Msg) {
            this.Msg = Msg;
        }
    }

    public static class BodyBean {

        private DataBean Data;

        public DataBean getData() {
            return Data;
        }

        public void setData(DataBean Data) {
            this.Data = Data;
        }

        /**
         * Times and minutes left are kept as strings exactly as received. No parsing happens here.
         */
        public static class DataBean {

            /**
             * An int, so a missing value reads as 0, the same value that means eligible.
             */
            private int Status;
            private String StartTime;
            private String EndTime;
            /**
             * A string, so a caller must parse it before doing arithmetic. A non-numeric value
             * would fail Integer.parseInt.
             */
            private String LeftMinutes;

            public int getStatus() {
                return Status;
            }

            public void setStatus(int Status) {
                this.Status = Status;
            }

            public String getStartTime() {
                return StartTime;
            }

            public void setStartTime(String StartTime) {
                this.StartTime = StartTime;
            }

            public String getEndTime() {
                return EndTime;
            }

            public void setEndTime(String EndTime) {
                this.EndTime = EndTime;
            }

            public String getLeftMinutes() {
                return LeftMinutes;
            }

            public void setLeftMinutes(String LeftMinutes) {
                this.LeftMinutes = LeftMinutes;
            }
        }
    }
}
