/*
 * Holds a response split into a header with an error code, result type and message, and a body
 * with a Data string and a Total count. Each level overrides toString, so printing the outer
 * object nests the header and body text into one line.
 */
package com.talrivel.ghrouter.entity;

import java.io.Serializable;

/**
 * Generic response envelope. It and its nested HeaderBean and BodyBean are Serializable.
 */
public class RequestReturnDataEntity implements Serializable {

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

    @Override
    public String toString() {
        // Concatenation calls the nested toString methods, and a null field prints as null. For
        // example, a header with ResultType 1, Msg ok and no body gives
        // RequestReturnDataEntity{Header=HeaderBean{ClientErrorCode=null, ResultType=1, Msg='ok'},
        // Body=null}.
        return "RequestReturnDataEntity{" +
                "Header=" + Header +
                ", Body=" + Body +
                '}';
    }

    public static class HeaderBean implements Serializable {

        private Object ClientErrorCode;
        private int ResultType;
        private String Msg;

        @Override
        public String toString() {
            return "HeaderBean{" +
                    "ClientErrorCode=" + ClientErrorCode +
                    ", ResultType=" + ResultType +
                    ", Msg='" + Msg + '\'' +
                    '}';
        }

        public Object getClientErrorCode() {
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

    public static class BodyBean implements Serializable {

        /**
         * Data is held as one String, so any structured payload stays as text until a caller
         * converts it.
         */
        private String Data;
        private int Total;

        @Override
        public String toString() {
            return "BodyBean{" +
                    "Data=" + Data +
                    ", Total=" + Total +
                    '}';
        }

        public String getData() {
            return Data;
        }

        public void setData(String Data) {
            this.Data = Data;
        }

        public int getTotal() {
            return Total;
        }

        public void setTotal(int Total) {
            this.Total = Total;
        }
    }
}
