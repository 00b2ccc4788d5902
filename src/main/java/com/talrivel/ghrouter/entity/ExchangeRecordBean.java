/*
 * Describes a nested response tree as plain data: a root record holds a HeaderBean of result
 * fields and a BodyBean with a count and a list of DataBean entries. Each entry may carry its own
 * GoodsBean, WechatEntityBean, DeliveryInfoBean, ShippingInfoBean and ProductListBean objects.
 * Every class is a mutable bean whose private fields are read and written only through getters and
 * setters, with no logic or validation between them. The one Gson SerializedName annotation shows
 * the classes are shaped for Gson binding. Every type implements Serializable, so a whole tree can
 * also go through Java serialization as one object graph.
 */
package com.talrivel.ghrouter.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Root of the tree; when Gson reads JSON that lacks the Header or Body key, that field stays null,
 * and nothing here checks for it, so callers must test both before drilling down. No
 * serialVersionUID is declared, so the JVM derives one from the class shape, and any field change
 * makes previously serialized instances unreadable.
 */
public class ExchangeRecordBean implements Serializable {

    /**
     * Under Gson's default naming each field name is used unchanged as the JSON key, so the
     * capitalized names here and throughout must match the keys exactly, case included; a renamed
     * field silently stops binding.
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
     * Holds the result fields of the response; this class stores them but interprets no code or
     * message.
     */
    public static class HeaderBean implements Serializable{

        private String ClientErrorCode;
        /**
         * A missing ResultType key leaves the int at 0, which cannot be told apart from an
         * explicit 0.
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
     * Total is stored independently of Data and nothing keeps it equal to Data.size(); Total may
     * read 20 while Data holds 10 entries, so code must not use one as a bound for the other.
     */
    public static class BodyBean implements Serializable {

        private int Total;
        /**
         * Data is null when the key is absent and an empty list when the JSON holds [], so callers
         * must handle both cases.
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

        /**
         * One element of Data. Scalar fields sit beside nested objects, and several ids repeat
         * inside those objects; each copy is bound from its own JSON object, so the two values can
         * differ and nothing here reconciles them.
         */
        public static class DataBean implements Serializable{

            /**
             * ECO_ID also appears in ShippingInfoBean; the two are filled separately.
             */
            private int ECO_ID;
            private String ECO_OrderNO;
            /**
             * UI_ID is repeated in DeliveryInfoBean and is bound there on its own.
             */
            private int UI_ID;
            /**
             * ECG_ID here and GoodsBean's ECG_ID are separate fields; setting one does not update
             * the other.
             */
            private int ECG_ID;
            private String ECO_GoodsName;
            /**
             * The quantity and four price fields are stored as received and no total is computed
             * from them: with ECO_QTY 3 and ECO_UnitPrice_Money 2.5, ECO_TotalPrice_Money holds
             * whatever the JSON sent, not 7.5.
             */
            private int ECO_QTY;
            /**
             * Gson also accepts a quoted numeric string such as "2.5" for these doubles, while a
             * non-numeric string makes the whole parse fail.
             */
            private double ECO_UnitPrice_SDT;
            private double ECO_TotalPrice_SDT;
            private double ECO_UnitPrice_Money;
            private double ECO_TotalPrice_Money;
            /**
             * Times are kept as raw strings with no parsing or format check, so any ordering or
             * comparison must parse them first.
             */
            private String ECO_CreateTime;
            /**
             * ECO_Status and SecondStatus are plain ints with no mapping in this class; absent
             * keys leave them at 0.
             */
            private int ECO_Status;
            private String ECO_Memo;
            /**
             * ECO_WxEntity is a plain string held beside the structured Wechat_Entity object;
             * nothing here parses one into the other.
             */
            private String ECO_WxEntity;
            private String ECO_TargetPhone;
            /**
             * ECD_ID also appears inside DeliveryInfoBean; the copies are independent.
             */
            private int ECD_ID;
            private int SecondStatus;
            private GoodsBean Goods;
            private WechatEntityBean Wechat_Entity;
            private DeliveryInfoBean DeliveryInfo;
            /**
             * The JSON key bound here is ShippingInfo_cust, suffix included, and its getter and
             * setter keep the same suffix.
             */
            private ShippingInfoBean ShippingInfo_cust;
            private String UserMobile;
            /**
             * Each ProductList element must be a JSON object rather than a bare string, because
             * ProductListBean wraps its text in a Product field.
             */
            private List<ProductListBean> ProductList;

            public GoodsBean getGoods() {
                return Goods;
            }

            /**
             * The lowercase parameter does not shadow the capitalized field, so plain assignment
             * reaches the field without this.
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

            /**
             * Mirrors a JSON object whose keys mix casing styles, such as appid, nonceStr and
             * OrderNO; each field must keep that exact spelling to bind.
             */
            public static class WechatEntityBean implements Serializable{

                /**
                 * Weixin_Code and OrderID default to 0 when absent, so a 0 cannot tell a missing
                 * value from a sent one.
                 */
                private int Weixin_Code;
                private String Weixin_Msg;
                private String appid;
                private String mch_id;
                private String prepay_id;
                private String nonceStr;
                /**
                 * timestamp is a String, so a numeric JSON value is read as its text form rather
                 * than as a number.
                 */
                private String timestamp;
                /**
                 * package is a reserved word in Java, so the field is named packageX and this
                 * annotation binds it to the JSON key package for both reading and writing.
                 */
                @SerializedName("package")
                private String packageX;
                private String sign;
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

                /**
                 * Java code sees packageX through these accessors, while the JSON side keeps the
                 * key package.
                 */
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
             * Holds the DeliveryInfo object of an entry; ECD_ID and UI_ID here are bound from this
             * object, not copied from the entry's own fields.
             */
            public static class DeliveryInfoBean implements Serializable {

                private int ECD_ID;
                private int UI_ID;
                private String ECD_Consignee;
                private String ECD_Phone;
                private String ECD_Address;
                /**
                 * Binds to the key ECI_CreateTime exactly as spelled and keeps the value as raw
                 * text.
                 */
                private String ECI_CreateTime;
                /**
                 * ECD_IsDefault is an int, so the JSON must carry a number here; a JSON true or
                 * false makes Gson fail the whole parse.
                 */
                private int ECD_IsDefault;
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

            /**
             * Holds the ShippingInfo_cust object of an entry; its ECO_ID is filled from this
             * object and is not checked against the entry's ECO_ID.
             */
            public static class ShippingInfoBean implements Serializable {

                private int ECS_ID;
                private int ECO_ID;
                /**
                 * The carrier, tracking number and memo fields are free text with no format check;
                 * absent keys leave them null.
                 */
                private String ECS_Carrier;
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
             * Wraps a single string; each list element in the JSON must look like {"Product":
             * ...}, and a plain string element makes Gson fail with a syntax error.
             */
            public static class ProductListBean implements Serializable{
                private String Product;

                public String getProduct() {
                    return Product;
                }

                public void setProduct(String product) {
                    Product = product;
                }
            }
            /**
             * Accessors for the entry's scalar fields; each returns or stores its field as is,
             * with no conversion.
             */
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
             * Returns the nested object itself, or null when the key was absent, so check it
             * before reading Weixin_Code or its other fields.
             */
            public WechatEntityBean getWechat_Entity() {
                return Wechat_Entity;
            }

            public void setWechat_Entity(WechatEntityBean Wechat_Entity) {
                this.Wechat_Entity = Wechat_Entity;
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

            public void setShippingInfo_cust(ShippingInfoBean ShippingInfo_cust) {
                this.ShippingInfo_cust = ShippingInfo_cust;
            }

            public String getUserMobile() {
                return UserMobile;
            }

            public void setUserMobile(String UserMobile) {
                this.UserMobile = UserMobile;
            }

            /**
             * Returns the stored list reference, not a copy, so adding or removing elements
             * through it changes this entry.
             */
            public List<ProductListBean> getProductList() {
                return ProductList;
            }

            /**
             * Stores the caller's list reference; later changes the caller makes to that list show
             * up here.
             */
            public void setProductList(List<ProductListBean> ProductList) {
                this.ProductList = ProductList;
            }

            /**
             * Holds the Goods object of an entry. Its fields are stored as received: type codes
             * beside their names, two prices, three text and image slots plus a main image, and
             * time strings.
             */
            public static class GoodsBean implements Serializable{

                private int ECG_ID;
                /**
                 * ECG_Type and ECG_TypeName, like ECG_Type2 and ECG_Type2Name, are filled
                 * separately; nothing here checks that a code matches its name.
                 */
                private int ECG_Type;
                private String ECG_TypeName;
                private int ECG_Type2;
                private String ECG_Type2Name;
                private String ECG_Code;
                private String ECG_Name;
                /**
                 * ECG_Price_SDT and ECG_Price_Money are separate values with no conversion between
                 * them, and neither is tied to the entry's ECO_UnitPrice fields.
                 */
                private double ECG_Price_SDT;
                private double ECG_Price_Money;
                private int ECG_Status;
                /**
                 * The time strings are not parsed, so whether a moment lies between ECG_StartTime
                 * and ECG_EndTime has to be decided outside this class.
                 */
                private String ECG_StartTime;
                private String ECG_EndTime;
                private String ECG_EditTime;
                private String ECG_CreateTime;
                private String ECG_Text1;
                private String ECG_Text2;
                private String ECG_Text3;
                private String ECG_Image1;
                private String ECG_Image2;
                private String ECG_Image3;
                private String ECG_ImageMain;
                private int ECG_Priority;
                private double ECG_3rd_Price;
                /**
                 * ECG_NeedDeliveryInfo is an int with no link in this class to whether the entry's
                 * DeliveryInfo is present; a missing key reads as 0.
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
        }
    }
}
