/*
 * Maps a paged trade-history reply: a Header with error code, result type and message, and a Body
 * with a Total count and one page of records. Each record has an order id, type, amount, device
 * MAC and time, and only records are Serializable, so a single record can be passed to a detail
 * screen. Total can exceed the size of Data, so paging compares the records loaded so far against
 * it.
 */
package com.talrivel.ghrouter.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 交易记录
 */
public class TradeRecordBean {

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

        /**
         * The full number of records on the server, not the page size. For example, Total 45 with
         * pages of 20 means three requests.
         */
        private int Total;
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

        /**
         * Serializable, but the outer beans are not, so only single records can go into a Bundle.
         */
        public static class DataBean implements Serializable {

            private String orderid;
            /**
             * An int code whose meanings are set by the server; it reads 0 when absent.
             */
            private int type;
            /**
             * A double amount, so display code should format it to fixed decimals.
             */
            private double value;
            private String mac;
            /**
             * Kept as a string exactly as received, with no date parsing.
             */
            private String time;

            public String getOrderid() {
                return orderid;
            }

            public void setOrderid(String orderid) {
                this.orderid = orderid;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public double getValue() {
                return value;
            }

            public void setValue(double value) {
                this.value = value;
            }

            public String getMac() {
                return mac;
            }

            public void setMac(String mac) {
                this.mac = mac;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }
        }
    }
}
