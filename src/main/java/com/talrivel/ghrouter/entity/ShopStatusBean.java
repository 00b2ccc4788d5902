/*
 * Maps the shop-availability reply: a Header with error code, result type and message, and a Body
 * whose Data holds one Switch flag.
 */
package com.talrivel.ghrouter.entity;

/**
 * 商城开关：Switch 为 0 表示关闭
 */
public class ShopStatusBean {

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
     * Has the same shape as the other server-reply headers.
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

    /**
     * Data may be null when the reply has no body data.
     */
    public static class BodyBean {

        private DataBean Data;

        public DataBean getData() {
            return Data;
        }

        public void setData(DataBean Data) {
            this.Data = Data;
        }

        public static class DataBean {

            /**
             * An int, so a missing value reads as 0, which means closed. Any non-zero value counts
             * as open only if callers test for 0 and nothing else.
             */
            private int Switch;

            public int getSwitch() {
                return Switch;
            }

            public void setSwitch(int Switch) {
                this.Switch = Switch;
            }
        }
    }
}
