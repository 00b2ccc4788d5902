/*
 * Holds the parsed reply for a single order. The reply has a header with a result type, a message
 * and a client error code, and a body with a total and one order record. That record nests a goods
 * item, a delivery contact, shipping tracking, a payment object and a list of product strings,
 * each in its own static class. Data flows one way: a reflective parser fills the fields from
 * JSON, and callers read them back through the getters. No method computes or checks anything, so
 * every rule about the values lives in the code that fills or reads these objects.
 */
package com.talrivel.ghrouter.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Under Gson's default naming, the capitalised field names Header and Body are the JSON keys
 * themselves. Renaming a field, not just its getter, therefore stops that key from being read.
 */
public class TwiceOrderBean {

    /**
     * Null when the reply has no Header key, so a call such as getHeader().getResultType() needs a
     * null check first.
     */
    private HeaderBean Header;
    /**
     * Parsed independently of Header, so Body may be present or null whatever ResultType holds.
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
     * Static, so a reflective parser can create it without an enclosing TwiceOrderBean.
     * UseRecordBean.HeaderBean has the same three fields but is a separate class, so a change to
     * one does not carry over to the other.
     */
    public static class HeaderBean {

        /**
         * Held as a String, so a code keeps any leading zeros or letters exactly as sent.
         */
        private String ClientErrorCode;
        /**
         * A primitive int, so a missing ResultType key leaves it at 0, which cannot be told apart
         * from an explicit 0.
         */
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
     * Data here is a single object, unlike UseRecordBean, where Data is a list. A reply whose Data
     * is a JSON array fails to parse into this class, because Gson expects an object at that key.
     */
    public static class BodyBean {

        /**
         * Null when the Data key is missing or JSON null; getData().getECO_ID() then throws
         * NullPointerException.
         */
        private DataBean Data;
        /**
         * Stored as sent and not derived from Data, so it need not be 1 even though Data holds one
         * record.
         */
        private int Total;

        public DataBean getData() {
            return Data;
        }

        public void setData(DataBean Data) {
            this.Data = Data;
        }

        public int getTotal() {
            return Total;
        }

        public void setTotal(int Total) {
            this.Total = Total;
        }

        /**
         * One order record. Several ids repeat ids inside the nested objects: ECG_ID in Goods, and
         * ECD_ID and UI_ID in DeliveryInfo. Nothing in these classes keeps the copies equal.
         */
        public static class DataBean {

            private int ECO_ID;
            private String ECO_OrderNO;
            private int UI_ID;
            private int ECG_ID;
            private String ECO_GoodsName;
            /**
             * Quantity and the four prices are independent fields, and no code here checks that a
             * total equals unit price times quantity. For example, 3 units at 2.5 with a stored
             * total of 7.0 is kept as is.
             */
            private int ECO_QTY;
            /**
             * A double, so a decimal amount is a binary approximation: 0.1 is not stored exactly,
             * and sums of such values can differ from decimal arithmetic in the last digits.
             */
            private double ECO_UnitPrice_SDT;
            private double ECO_TotalPrice_SDT;
            private double ECO_UnitPrice_Money;
            private double ECO_TotalPrice_Money;
            /**
             * Kept as raw text with no parsing or time-zone handling, so comparing two times means
             * parsing them first.
             */
            private String ECO_CreateTime;
            /**
             * ECO_Status and SecondStatus are plain ints whose allowed values are not listed in
             * this class; a missing key reads as 0.
             */
            private int ECO_Status;
            private String ECO_Memo;
            /**
             * A string field that sits alongside the Wechat_Entity object. The two are filled from
             * separate keys, and nothing here links them.
             */
            private String ECO_WxEntity;
            private String ECO_TargetPhone;
            private int ECD_ID;
            private GoodsBean Goods;
            private DeliveryInfoBean DeliveryInfo;
            /**
             * Under default naming, the JSON key for this field is ShippingInfo_cust; the setter's
             * parameter name ShippingInfo has no effect on parsing.
             */
            private ShippingInfoBean ShippingInfo_cust;
            private int SecondStatus;
            private WechatEntityBean Wechat_Entity;
            /**
             * Null when the key is absent and empty when the JSON array is empty, so callers must
             * handle both cases before iterating.
             */
            private List<ProductListBean> ProductList;

            public GoodsBean getGoods() {
                return Goods;
            }

            /**
             * The parameter differs from the field only in case, so the bare assignment writes the
             * field without needing this.
             */
            public void setGoods(GoodsBean goods) {
                Goods = goods;
            }

            public int getSecondStatus() {
                return SecondStatus;
            }

            public void setSecondStatus(int secondStatus) {
                SecondStatus = secondStatus;
            }

            public WechatEntityBean getWechat_Entity() {
                return Wechat_Entity;
            }

            public void setWechat_Entity(WechatEntityBean wechat_Entity) {
                Wechat_Entity = wechat_Entity;
            }

            public DeliveryInfoBean getDeliveryInfo() {
                return DeliveryInfo;
            }

            public void setDeliveryInfo(DeliveryInfoBean DeliveryInfo) {
                this.DeliveryInfo = DeliveryInfo;
            }

            public ShippingInfoBean getShippingInfo_cust() {
                return ShippingInfo_cust;
            }

            public void setShippingInfo_cust(ShippingInfoBean ShippingInfo) {
                this.ShippingInfo_cust = ShippingInfo;
            }

            public int getECO_ID() {
                return ECO_ID;
            }

            public void setECO_ID(int ECO_ID) {
                this.ECO_ID = ECO_ID;
            }

            public String getECO_OrderNO() {
                return ECO_OrderNO;
            }

            public void setECO_OrderNO(String ECO_OrderNO) {
                this.ECO_OrderNO = ECO_OrderNO;
            }

            public int getUI_ID() {
                return UI_ID;
            }

            public void setUI_ID(int UI_ID) {
                this.UI_ID = UI_ID;
            }

            public int getECG_ID() {
                return ECG_ID;
            }

            public void setECG_ID(int ECG_ID) {
                this.ECG_ID = ECG_ID;
            }

            public String getECO_GoodsName() {
                return ECO_GoodsName;
            }

            public void setECO_GoodsName(String ECO_GoodsName) {
                this.ECO_GoodsName = ECO_GoodsName;
            }

            public int getECO_QTY() {
                return ECO_QTY;
            }

            public void setECO_QTY(int ECO_QTY) {
                this.ECO_QTY = ECO_QTY;
            }

            public double getECO_UnitPrice_SDT() {
                return ECO_UnitPrice_SDT;
            }

            public void setECO_UnitPrice_SDT(double ECO_UnitPrice_SDT) {
                this.ECO_UnitPrice_SDT = ECO_UnitPrice_SDT;
            }

            public double getECO_TotalPrice_SDT() {
                return ECO_TotalPrice_SDT;
            }

            public void setECO_TotalPrice_SDT(double ECO_TotalPrice_SDT) {
                this.ECO_TotalPrice_SDT = ECO_TotalPrice_SDT;
            }

            public double getECO_UnitPrice_Money() {
                return ECO_UnitPrice_Money;
            }

            public void setECO_UnitPrice_Money(double ECO_UnitPrice_Money) {
                this.ECO_UnitPrice_Money = ECO_UnitPrice_Money;
            }

            public double getECO_TotalPrice_Money() {
                return ECO_TotalPrice_Money;
            }

            public void setECO_TotalPrice_Money(double ECO_TotalPrice_Money) {
                this.ECO_TotalPrice_Money = ECO_TotalPrice_Money;
            }

            public String getECO_CreateTime() {
                return ECO_CreateTime;
            }

            public void setECO_CreateTime(String ECO_CreateTime) {
                this.ECO_CreateTime = ECO_CreateTime;
            }

            public int getECO_Status() {
                return ECO_Status;
            }

            public void setECO_Status(int ECO_Status) {
                this.ECO_Status = ECO_Status;
            }

            public String getECO_Memo() {
                return ECO_Memo;
            }

            public void setECO_Memo(String ECO_Memo) {
                this.ECO_Memo = ECO_Memo;
            }

            public String getECO_WxEntity() {
                return ECO_WxEntity;
            }

            public void setECO_WxEntity(String ECO_WxEntity) {
                this.ECO_WxEntity = ECO_WxEntity;
            }

            public String getECO_TargetPhone() {
                return ECO_TargetPhone;
            }

            public void setECO_TargetPhone(String ECO_TargetPhone) {
                this.ECO_TargetPhone = ECO_TargetPhone;
            }

            public int getECD_ID() {
                return ECD_ID;
            }

            public void setECD_ID(int ECD_ID) {
                this.ECD_ID = ECD_ID;
            }

            /**
             * Returns the stored list itself, not a copy, so a caller that adds or removes
             * elements changes this bean's data.
             */
            public List<ProductListBean> getProductList() {
                return ProductList;
            }

            /**
             * Keeps the passed reference, so later changes to the caller's list show up here too.
             */
            public void setProductList(List<ProductListBean> ProductList) {
                this.ProductList = ProductList;
            }

            /**
             * Carrier and tracking details. Its ECO_ID is a separate copy of the order id and
             * holds whatever the JSON gives, even if that differs from the enclosing DataBean's
             * ECO_ID.
             */
            public static class ShippingInfoBean {

                private int ECS_ID;
                private int ECO_ID;
                private String ECS_Carrier;
                /**
                 * A String, so tracking numbers keep leading zeros and letters.
                 */
                private String ECS_TrackingNO;
                private String ECS_Memo1;
                private String ECS_Memo2;
                private String ECS_CreateTime;

                public int getECS_ID() {
                    return ECS_ID;
                }

                public void setECS_ID(int ECS_ID) {
                    this.ECS_ID = ECS_ID;
                }

                public int getECO_ID() {
                    return ECO_ID;
                }

                public void setECO_ID(int ECO_ID) {
                    this.ECO_ID = ECO_ID;
                }

                public String getECS_Carrier() {
                    return ECS_Carrier;
                }

                public void setECS_Carrier(String ECS_Carrier) {
                    this.ECS_Carrier = ECS_Carrier;
                }

                public String getECS_TrackingNO() {
                    return ECS_TrackingNO;
                }

                public void setECS_TrackingNO(String ECS_TrackingNO) {
                    this.ECS_TrackingNO = ECS_TrackingNO;
                }

                public String getECS_Memo1() {
                    return ECS_Memo1;
                }

                public void setECS_Memo1(String ECS_Memo1) {
                    this.ECS_Memo1 = ECS_Memo1;
                }

                public String getECS_Memo2() {
                    return ECS_Memo2;
                }

                public void setECS_Memo2(String ECS_Memo2) {
                    this.ECS_Memo2 = ECS_Memo2;
                }

                public String getECS_CreateTime() {
                    return ECS_CreateTime;
                }

                public void setECS_CreateTime(String ECS_CreateTime) {
                    this.ECS_CreateTime = ECS_CreateTime;
                }
            }

            /**
             * Recipient contact for the order. ECI_CreateTime uses a different prefix from the
             * other ECD_ fields, and the JSON key must match that spelling exactly.
             */
            public static class DeliveryInfoBean {

                private int ECD_ID;
                private int UI_ID;
                private String ECD_Consignee;
                private String ECD_Phone;
                private String ECD_Address;
                private String ECD_Area;
                /**
                 * An int flag rather than a boolean, so any number is accepted and a missing key
                 * gives 0.
                 */
                private int ECD_IsDefault;
                private String ECI_CreateTime;

                public String getECD_Area() {
                    return ECD_Area;
                }

                public void setECD_Area(String ECD_Area) {
                    this.ECD_Area = ECD_Area;
                }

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
            }

            /**
             * Nested payment object. Its field names mix capitalised and lower-case forms, and
             * under default naming each must match its JSON key letter for letter.
             */
            public static class WechatEntityBean {

                private int Weixin_Code;
                private String Weixin_Msg;
                private String appid;
                private String mch_id;
                private String prepay_id;
                private String nonceStr;
                /**
                 * Held as text, not as a number, so the digits pass through unchanged and no
                 * numeric overflow arises on parse.
                 */
                private String timestamp;
                /**
                 * package is a Java keyword, so the field is named packageX and the annotation
                 * tells Gson to read and write it under the JSON key package. Without the
                 * annotation, the key becomes packageX and the value sent as package is dropped.
                 */
                @SerializedName("package")
                private String packageX;
                private String sign;
                /**
                 * OrderNO and OrderID are separate from the enclosing ECO_OrderNO and ECO_ID, and
                 * no code here checks that they match.
                 */
                private String OrderNO;
                private int OrderID;

                public int getWeixin_Code() {
                    return Weixin_Code;
                }

                public void setWeixin_Code(int Weixin_Code) {
                    this.Weixin_Code = Weixin_Code;
                }

                public String getWeixin_Msg() {
                    return Weixin_Msg;
                }

                public void setWeixin_Msg(String Weixin_Msg) {
                    this.Weixin_Msg = Weixin_Msg;
                }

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

                public String getPackageX() {
                    return packageX;
                }

                public void setPackageX(String packageX) {
                    this.packageX = packageX;
                }

                public String getSign() {
                    return sign;
                }

                public void setSign(String sign) {
                    this.sign = sign;
                }

                public String getOrderNO() {
                    return OrderNO;
                }

                public void setOrderNO(String OrderNO) {
                    this.OrderNO = OrderNO;
                }

                public int getOrderID() {
                    return OrderID;
                }

                public void setOrderID(int OrderID) {
                    this.OrderID = OrderID;
                }
            }

            /**
             * A catalog item embedded in the order. It has its own price fields, while the order's
             * ECO_UnitPrice_* values are stored separately and are not read from here.
             */
            public static class GoodsBean {

                private int ECG_ID;
                private int ECG_Type;
                private int ECG_Type2;
                private String ECG_Code;
                private String ECG_Name;
                /**
                 * Both prices are doubles, with the same exactness limits as the order's price
                 * fields; ECG_3rd_Price is another independent double.
                 */
                private double ECG_Price_SDT;
                private double ECG_Price_Money;
                private int ECG_Status;
                /**
                 * The four time fields here, like the order's, are unparsed strings.
                 */
                private String ECG_CreateTime;
                private String ECG_EditTime;
                /**
                 * The numbered text and image fields are independent strings, and ECG_ImageMain is
                 * not derived from ECG_Image1 to ECG_Image3.
                 */
                private String ECG_Text1;
                private String ECG_Text2;
                private String ECG_Text3;
                private String ECG_Image1;
                private String ECG_Image2;
                private String ECG_Image3;
                private String ECG_ImageMain;
                /**
                 * Stored only; this class does no sorting by priority.
                 */
                private int ECG_Priority;
                private double ECG_3rd_Price;
                private String ECG_TypeName;
                private String ECG_Type2Name;
                private String ECG_StartTime;
                private String ECG_EndTime;
                /**
                 * An int flag, so a missing key reads as 0. No rule here ties it to whether
                 * DeliveryInfo is present on the order.
                 */
                private int ECG_NeedDeliveryInfo;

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

                public double getECG_3rd_Price() {
                    return ECG_3rd_Price;
                }

                public void setECG_3rd_Price(double ECG_3rd_Price) {
                    this.ECG_3rd_Price = ECG_3rd_Price;
                }

                public int getECG_NeedDeliveryInfo() {
                    return ECG_NeedDeliveryInfo;
                }

                public void setECG_NeedDeliveryInfo(int ECG_NeedDeliveryInfo) {
                    this.ECG_NeedDeliveryInfo = ECG_NeedDeliveryInfo;
                }
            }

            /**
             * Each ProductList element wraps one string under the key Product. The JSON array must
             * therefore hold objects such as {"Product": "x"} rather than bare strings, and a bare
             * string element fails to parse.
             */
            public static class ProductListBean {

                private String Product;

                public String getProduct() {
                    return Product;
                }

                public void setProduct(String Product) {
                    this.Product = Product;
                }
            }
        }
    }
}
