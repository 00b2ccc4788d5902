/*
 * Models a response envelope with a Header that describes the result and a Body that holds a total
 * count and a list of ad entries. HeaderBean carries an error code, result type and message.
 * BodyBean carries the count and the list. Each DataBean describes one entry: image and content
 * URLs, a name, flags, type codes, display timing and timestamps. All of these are plain mutable
 * holders with getters and setters. The nested classes are static, so each can be created without
 * an enclosing instance.
 */
package com.talrivel.ghrouter.entity;

import java.util.List;

public class AdBean {

    /**
     * Header : {"ClientErrorCode":null,"ResultType":0,"Msg":"OK"}
     */

    private HeaderBean Header;
    /**
     * Header and Body both read null until set, so check them before reaching into Total or Data.
     */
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
     * ClientErrorCode is declared as Object, so it keeps whatever value type is stored; callers
     * must check or cast it before use.
     */
    public static class HeaderBean {
        /**
         * ClientErrorCode : null
         * ResultType : 0
         * Msg : OK
         */

        private Object ClientErrorCode;
        /**
         * The sample pairs ResultType 0 with Msg "OK". Because a primitive int reads 0 when never
         * set, a missing value looks the same as that sample.
         */
        private int ResultType;
        private String Msg;

        public Object getClientErrorCode() {
            return ClientErrorCode;
        }

        public void setClientErrorCode(Object ClientErrorCode) {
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
         * Total is stored apart from Data, and nothing here keeps it equal to Data.size(). Data is
         * null until set, so check it before iterating.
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

        public static class DataBean {
            /**
             * ID : 13
             * ContentURL :
             * HasURL : 0
             * Name : 软路由
             * AliveFlag : 1
             * StartTime : 2018-08-09T00:00:00
             * EndTime : 2018-08-09T00:00:00
             * BaseType : 3
             * Type : 2
             * ShowElapse : 5
             * ShowInterval : 0
             * CreateTime : 2018-08-09T00:00:00
             * LastEditTIme : null
             */

            private int ID;
            /**
             * ImageURL is absent from the sample above, so it may read null even when the other
             * fields are filled.
             */
            private String ImageURL;
            private String ContentURL;
            /**
             * HasURL is an int flag; the sample pairs 0 with an empty ContentURL.
             */
            private int HasURL;
            private String Name;
            /**
             * AliveFlag is an int flag, shown as 1 in the sample. A primitive reads 0 when unset,
             * so absence and the value 0 cannot be told apart.
             */
            private int AliveFlag;
            /**
             * StartTime, EndTime and CreateTime are kept as raw date-time text (a date, a 'T',
             * then a time). They are never parsed here, so callers must parse them before
             * comparing as times.
             */
            private String StartTime;
            private String EndTime;
            /**
             * BaseType and Type are separate int codes (3 and 2 in the sample); no meaning is
             * attached to them here.
             */
            private int BaseType;
            private int Type;
            /**
             * ShowElapse and ShowInterval are plain int counts, 5 and 0 in the sample. Any unit is
             * up to the code that reads them.
             */
            private int ShowElapse;
            private int ShowInterval;
            private String CreateTime;
            /**
             * Unlike the other timestamps, this one is typed Object. It can hold null, as in the
             * sample, or a value of any type, so check or cast it before use.
             */
            private Object LastEditTIme;

            public int getID() {
                return ID;
            }

            public void setID(int ID) {
                this.ID = ID;
            }

            public String getImageURL() {
                return ImageURL;
            }

            public void setImageURL(String ImageURL) {
                this.ImageURL = ImageURL;
            }

            public String getContentURL() {
                return ContentURL;
            }

            public void setContentURL(String ContentURL) {
                this.ContentURL = ContentURL;
            }

            public int getHasURL() {
                return HasURL;
            }

            public void setHasURL(int HasURL) {
                this.HasURL = HasURL;
            }

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public int getAliveFlag() {
                return AliveFlag;
            }

            public void setAliveFlag(int AliveFlag) {
                this.AliveFlag = AliveFlag;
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

            public int getBaseType() {
                return BaseType;
            }

            public void setBaseType(int BaseType) {
                this.BaseType = BaseType;
            }

            public int getType() {
                return Type;
            }

            public void setType(int Type) {
                this.Type = Type;
            }

            public int getShowElapse() {
                return ShowElapse;
            }

            public void setShowElapse(int ShowElapse) {
                this.ShowElapse = ShowElapse;
            }

            public int getShowInterval() {
                return ShowInterval;
            }

            public void setShowInterval(int ShowInterval) {
                this.ShowInterval = ShowInterval;
            }

            public String getCreateTime() {
                return CreateTime;
            }

            public void setCreateTime(String CreateTime) {
                this.CreateTime = CreateTime;
            }

            public Object getLastEditTIme() {
                return LastEditTIme;
            }

            public void setLastEditTIme(Object LastEditTIme) {
                this.LastEditTIme = LastEditTIme;
            }
        }
    }



}
