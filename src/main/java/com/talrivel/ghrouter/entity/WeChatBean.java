/*
 * Maps the order reply that carries WeChat Pay parameters: a Header with error code, result type
 * and message, and a Body whose Data holds the app id, merchant id, prepay id, nonce, timestamp
 * and signature. Callers check the header first, then copy the Data fields one by one into a
 * payment request. All values stay strings exactly as the server sent them.
 */
package com.talrivel.ghrouter.entity;

/**
 * 下单返回的微信支付参数
 */
public class WeChatBean {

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
     * Has the same shape as the other server-reply headers; Data is read only when this reports
     * success.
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
     * Data is null when the order failed, so check it before building a payment request.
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
             * Each value must pass through unchanged. Changing any one of them would no longer
             * match the server-computed sign.
             */
            private String appid;
            private String mch_id;
            private String prepay_id;
            private String nonceStr;
            /**
             * Kept as a string. Converting it to a number and back could change its text and break
             * the signature check.
             */
            private String timestamp;
            /**
             * Signature computed over the other fields, copied as received.
             */
            private String sign;

            public String getAppid() {
                return appid;
            }

            public void setAppid(String appid) {
                this.appid = appid;
            }

            public String getMch_id() {
                return mch_id;
            }

            public void setMch_id(String mch_id) {
                this.mch_id = mch_id;
            }

            public String getPrepay_id() {
                return prepay_id;
            }

            public void setPrepay_id(String prepay_id) {
                this.prepay_id = prepay_id;
            }

            public String getNonceStr() {
                return nonceStr;
            }

            public void setNonceStr(String nonceStr) {
                this.nonceStr = nonceStr;
            }

            public String getTimestamp() {
                return timestamp;
            }

            public void setTimestamp(String timestamp) {
                this.timestamp = timestamp;
            }

            public String getSign() {
                return sign;
            }

            public void setSign(String sign) {
                this.sign = sign;
            }
        }
    }
}
