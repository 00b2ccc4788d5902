/*
 * Holds a reply that lists usage records. A header carries a result type, a message and a client
 * error code; a body carries a total and a list of records. Each record has an id, an order id, a
 * mobile number, a total value and a creation time, all stored exactly as received. Every class in
 * the tree implements Serializable, so the whole reply can be written out as one object with Java
 * serialization.
 */
package com.talrivel.ghrouter.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization needs every type reachable through a field to be serializable, so if a nested
 * bean drops Serializable, writing this object throws NotSerializableException. No
 * serialVersionUID is declared, so the runtime derives one from the class shape, and a change to
 * the fields makes earlier serialized copies unreadable.
 */
public class UseRecordBean implements Serializable{

    private BodyBean Body;
    private HeaderBean Header;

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

    public static class BodyBean implements Serializable{

        private int Total;
        /**
         * A list here, unlike the single Data object in TwiceOrderBean. Total is stored separately
         * and need not equal Data.size(); for example, Total can be 40 while the list holds 10.
         */
        private List<DataBean> Data;

        public int getTotal() {
            return Total;
        }

        public void setTotal(int Total) {
            this.Total = Total;
        }

        public List<DataBean> getData() {
            return Data;
        }

        public void setData(List<DataBean> Data) {
            this.Data = Data;
        }

        public static class DataBean implements Serializable{

            private int SAWR_ID;
            private String SAWR_OrderID;
            private String SAWR_Mobile;
            /**
             * A double, so amounts are binary approximations, and summing many of them can drift
             * in the last digits.
             */
            private double SAWR_TotalValue;
            private String SAWR_CreateTime;

            public int getSAWR_ID() {
                return SAWR_ID;
            }

            public void setSAWR_ID(int SAWR_ID) {
                this.SAWR_ID = SAWR_ID;
            }

            public String getSAWR_OrderID() {
                return SAWR_OrderID;
            }

            public void setSAWR_OrderID(String SAWR_OrderID) {
                this.SAWR_OrderID = SAWR_OrderID;
            }

            public String getSAWR_Mobile() {
                return SAWR_Mobile;
            }

            public void setSAWR_Mobile(String SAWR_Mobile) {
                this.SAWR_Mobile = SAWR_Mobile;
            }

            public double getSAWR_TotalValue() {
                return SAWR_TotalValue;
            }

            public void setSAWR_TotalValue(double SAWR_TotalValue) {
                this.SAWR_TotalValue = SAWR_TotalValue;
            }

            public String getSAWR_CreateTime() {
                return SAWR_CreateTime;
            }

            public void setSAWR_CreateTime(String SAWR_CreateTime) {
                this.SAWR_CreateTime = SAWR_CreateTime;
            }
        }
    }

    public static class HeaderBean implements Serializable{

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
}
