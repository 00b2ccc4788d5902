/*
 * Holds one paged list response as three nested levels: a header with a result code and message, a
 * body with a total count and a list of item records, and the records themselves, each a flat set
 * of strings, ints and doubles. The outer class and both nested classes implement Serializable, so
 * a whole response, including every DataBean in its list, goes through Java serialization as one
 * object graph. No method computes or checks anything. Each getter returns its field as stored and
 * each setter replaces it, so values are only as valid as whatever fills them.
 */
package com.talrivel.ghrouter.entity;

import java.io.Serializable;
import java.util.List;

public class GoodsListBean implements Serializable {

    /**
     * Both top-level fields start as null and stay null until their setters run, so code that
     * reads getHeader() or getBody() on an instance that was never filled must check for null
     * before going deeper.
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
     * Static nested class, so it needs no outer instance and can be created and serialized on its
     * own; ResultType is a primitive int, so a value never set reads as 0 and cannot be told apart
     * from a real 0.
     */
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

    /**
     * Total is stored apart from Data and nothing here keeps Total equal to getData().size(), so
     * code that counts items must choose which of the two it relies on.
     */
    public static class BodyBean implements Serializable{

        private int Total;
        /**
         * The list is kept by reference, so getData() hands back the same list and a caller's
         * changes to it show up in this bean. Serialization only succeeds if the list object
         * itself and every DataBean in it are serializable.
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

        /**
         * Stores the given reference without copying; passing null makes getData() return null
         * afterwards.
         */
        public void setData(List<DataBean> Data) {
            this.Data = Data;
        }

        /**
         * One record of the list; every field changes only through its setter, and primitive
         * fields read as 0 or 0.0 until set.
         */
        public static class DataBean implements Serializable{

            private String ECG_Image1;
            private String ECG_Image2;
            private String ECG_Image3;
            private String ECG_Text1;
            private String ECG_Text2;
            private String ECG_Text3;
            private int ECG_ID;
            private int ECG_Type;
            private String ECG_TypeName;
            private int ECG_Type2;
            private String ECG_Type2Name;
            private String ECG_Code;
            private String ECG_Name;
            /**
             * Both price fields are doubles, so values such as 0.1 are held as binary
             * approximations, and sums may show rounding: 0.1 + 0.2 gives 0.30000000000000004.
             */
            private double ECG_Price_SDT;
            private double ECG_Price_Money;
            private int ECG_Status;
            /**
             * All time fields are plain Strings with no parsing or format check, so any text is
             * kept as given, and comparing two of them compares text, not moments in time.
             */
            private String ECG_StartTime;
            private String ECG_EndTime;
            private String ECG_EditTime;
            private String ECG_ImageMain;
            private String ECG_CreateTime;
            private int ECG_Priority;
            /**
             * StartTime and EndTime are separate fields from ECG_StartTime and ECG_EndTime, each
             * with its own accessors, so setting one pair leaves the other unchanged.
             */
            private String StartTime;
            private String EndTime;
            /**
             * Available and ECG_NeedDeliveryInfo are ints rather than booleans, so any int value
             * is accepted, and how a value is read is left to the calling code.
             */
            private int Available;
            private int ECG_NeedDeliveryInfo;

            public int getECG_NeedDeliveryInfo() {
                return ECG_NeedDeliveryInfo;
            }

            public void setECG_NeedDeliveryInfo(int ECG_NeedDeliveryInfo) {
                this.ECG_NeedDeliveryInfo = ECG_NeedDeliveryInfo;
            }

            public int getAvailable() {
                return Available;
            }

            public void setAvailable(int Available) {
                this.Available = Available;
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

            public int getECG_ID() {
                return ECG_ID;
            }

            public void setECG_ID(int ECG_ID) {
                this.ECG_ID = ECG_ID;
            }

            public int getECG_Type() {
                return ECG_Type;
            }

            public void setECG_Type(int ECG_Type) {
                this.ECG_Type = ECG_Type;
            }

            public String getECG_TypeName() {
                return ECG_TypeName;
            }

            public void setECG_TypeName(String ECG_TypeName) {
                this.ECG_TypeName = ECG_TypeName;
            }

            public int getECG_Type2() {
                return ECG_Type2;
            }

            public void setECG_Type2(int ECG_Type2) {
                this.ECG_Type2 = ECG_Type2;
            }

            public String getECG_Type2Name() {
                return ECG_Type2Name;
            }

            public void setECG_Type2Name(String ECG_Type2Name) {
                this.ECG_Type2Name = ECG_Type2Name;
            }

            public String getECG_Code() {
                return ECG_Code;
            }

            public void setECG_Code(String ECG_Code) {
                this.ECG_Code = ECG_Code;
            }

            public String getECG_Name() {
                return ECG_Name;
            }

            public void setECG_Name(String ECG_Name) {
                this.ECG_Name = ECG_Name;
            }

            public double getECG_Price_SDT() {
                return ECG_Price_SDT;
            }

            public void setECG_Price_SDT(double ECG_Price_SDT) {
                this.ECG_Price_SDT = ECG_Price_SDT;
            }

            public double getECG_Price_Money() {
                return ECG_Price_Money;
            }

            public void setECG_Price_Money(double ECG_Price_Money) {
                this.ECG_Price_Money = ECG_Price_Money;
            }

            public int getECG_Status() {
                return ECG_Status;
            }

            public void setECG_Status(int ECG_Status) {
                this.ECG_Status = ECG_Status;
            }

            public String getECG_StartTime() {
                return ECG_StartTime;
            }

            public void setECG_StartTime(String ECG_StartTime) {
                this.ECG_StartTime = ECG_StartTime;
            }

            public String getECG_EndTime() {
                return ECG_EndTime;
            }

            public void setECG_EndTime(String ECG_EndTime) {
                this.ECG_EndTime = ECG_EndTime;
            }

            public String getECG_EditTime() {
                return ECG_EditTime;
            }

            public void setECG_EditTime(String ECG_EditTime) {
                this.ECG_EditTime = ECG_EditTime;
            }

            public String getECG_CreateTime() {
                return ECG_CreateTime;
            }

            public void setECG_CreateTime(String ECG_CreateTime) {
                this.ECG_CreateTime = ECG_CreateTime;
            }

            public String getECG_Text1() {
                return ECG_Text1;
            }

            public void setECG_Text1(String ECG_Text1) {
                this.ECG_Text1 = ECG_Text1;
            }

            public String getECG_Text2() {
                return ECG_Text2;
            }

            public void setECG_Text2(String ECG_Text2) {
                this.ECG_Text2 = ECG_Text2;
            }

            public String getECG_Text3() {
                return ECG_Text3;
            }

            public void setECG_Text3(String ECG_Text3) {
                this.ECG_Text3 = ECG_Text3;
            }

            public String getECG_Image1() {
                return ECG_Image1;
            }

            public void setECG_Image1(String ECG_Image1) {
                this.ECG_Image1 = ECG_Image1;
            }

            public String getECG_Image2() {
                return ECG_Image2;
            }

            public void setECG_Image2(String ECG_Image2) {
                this.ECG_Image2 = ECG_Image2;
            }

            public String getECG_Image3() {
                return ECG_Image3;
            }

            public void setECG_Image3(String ECG_Image3) {
                this.ECG_Image3 = ECG_Image3;
            }

            public String getECG_ImageMain() {
                return ECG_ImageMain;
            }

            public void setECG_ImageMain(String ECG_ImageMain) {
                this.ECG_ImageMain = ECG_ImageMain;
            }

            public int getECG_Priority() {
                return ECG_Priority;
            }

            public void setECG_Priority(int ECG_Priority) {
                this.ECG_Priority = ECG_Priority;
            }
        }
    }
}
