/*
 * Models an address-list response: a Header with error code, result type and message, and a Body
 * with a total and a list of DataBean entries. Each entry holds a consignee, phone, address, area,
 * creation time and a default flag. Every class implements Serializable, so a whole AddressBean or
 * a single DataBean can be put into an Intent extra or Bundle. That works only because each nested
 * type also declares Serializable. None of them declares a serialVersionUID, so adding or removing
 * fields changes the computed ID, and copies serialized earlier will not deserialize.
 */
package com.talrivel.ghrouter.entity;

import java.io.Serializable;
import java.util.List;

public class AddressBean implements Serializable {

    /**
     * Header : {"ClientErrorCode":null,"ResultType":0,"Msg":"OK"}
     */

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
     * This header is also Serializable, so it can travel inside an AddressBean. Adding a field of
     * a non-serializable type would make serializing the whole bean fail.
     */
    public static class HeaderBean implements Serializable {
        /**
         * ClientErrorCode : null
         * ResultType : 0
         * Msg : OK
         */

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

    public static class BodyBean implements Serializable {

        /**
         * Total is set independently of Data, so it need not equal the list size. Data reads null
         * until set.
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

        public static class DataBean implements Serializable {

            /**
             * Both ids are primitives and read 0 when never set.
             */
            private int ECD_ID;
            private int UI_ID;
            private String ECD_Consignee;
            private String ECD_Phone;
            private String ECD_Address;
            private String ECI_CreateTime;

            /**
             * This default flag is an int, not a boolean, and nothing here stops more than one
             * entry in Data from having it set.
             */
            private int ECD_IsDefault;
            /**
             * ECD_Area is stored separately from ECD_Address, and the two are not combined
             * anywhere in this class.
             */
            private String ECD_Area;



            public int getECD_ID() {
                return ECD_ID;
            }

            public void setECD_ID(int ECD_ID) {
                this.ECD_ID = ECD_ID;
            }

            public int getUI_ID() {
                return UI_ID;
            }

            public void setUI_ID(int UI_ID) {
                this.UI_ID = UI_ID;
            }

            public String getECD_Consignee() {
                return ECD_Consignee;
            }

            public void setECD_Consignee(String ECD_Consignee) {
                this.ECD_Consignee = ECD_Consignee;
            }

            public String getECD_Phone() {
                return ECD_Phone;
            }

            public void setECD_Phone(String ECD_Phone) {
                this.ECD_Phone = ECD_Phone;
            }

            public String getECD_Address() {
                return ECD_Address;
            }

            public void setECD_Address(String ECD_Address) {
                this.ECD_Address = ECD_Address;
            }

            public String getECI_CreateTime() {
                return ECI_CreateTime;
            }

            public void setECI_CreateTime(String ECI_CreateTime) {
                this.ECI_CreateTime = ECI_CreateTime;
            }

            public int getECD_IsDefault() {
                return ECD_IsDefault;
            }

            public void setECD_IsDefault(int ECD_IsDefault) {
                this.ECD_IsDefault = ECD_IsDefault;
            }

            public String getECD_Area() {
                return ECD_Area;
            }

            public void setECD_Area(String ECD_Area) {
                this.ECD_Area = ECD_Area;
            }
        }
    }
}
