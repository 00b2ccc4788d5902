/*
 * Holds one news item and lets Android pass it between components as a Parcelable. writeToParcel
 * writes the thirteen fields as a fixed sequence of ints, strings and string lists. The Parcel
 * constructor reads them back in exactly that sequence, and CREATOR calls it when the platform
 * rebuilds an instance. Outside that round trip the class is getters and setters over the fields.
 */
package com.talrivel.ghrouter.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NewsEntity implements Parcelable {

    private int NewsID;
    private int TypeID;
    private String TypeName;
    private String Title;
    /**
     * 内容
     */
    private String Content;
    private int ImageType;
    private String CreateTime;
    private String Source;
    private String GameDownloadURL;
    private int IsTop;
    private String DisplayTime;
    private List<String> TagNameList;
    private List<String> TitleImageURLList;

    public int getNewsID() {
        return NewsID;
    }

    public void setNewsID(int NewsID) {
        this.NewsID = NewsID;
    }

    public int getTypeID() {
        return TypeID;
    }

    public void setTypeID(int TypeID) {
        this.TypeID = TypeID;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String TypeName) {
        this.TypeName = TypeName;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public Object getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public int getImageType() {
        return ImageType;
    }

    public void setImageType(int ImageType) {
        this.ImageType = ImageType;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String Source) {
        this.Source = Source;
    }

    public Object getGameDownloadURL() {
        return GameDownloadURL;
    }

    public void setGameDownloadURL(String GameDownloadURL) {
        this.GameDownloadURL = GameDownloadURL;
    }

    public int getIsTop() {
        return IsTop;
    }

    public void setIsTop(int IsTop) {
        this.IsTop = IsTop;
    }

    public String getDisplayTime() {
        return DisplayTime;
    }

    public void setDisplayTime(String DisplayTime) {
        this.DisplayTime = DisplayTime;
    }

    public List<String> getTagNameList() {
        return TagNameList;
    }

    public void setTagNameList(List<String> TagNameList) {
        this.TagNameList = TagNameList;
    }

    public List<String> getTitleImageURLList() {
        return TitleImageURLList;
    }

    public void setTitleImageURLList(List<String> TitleImageURLList) {
        this.TitleImageURLList = TitleImageURLList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.NewsID);
        dest.writeInt(this.TypeID);
        dest.writeString(this.TypeName);
        dest.writeString(this.Title);
        dest.writeString(this.Content);
        dest.writeInt(this.ImageType);
        dest.writeString(this.CreateTime);
        dest.writeString(this.Source);
        dest.writeString(this.GameDownloadURL);
        dest.writeInt(this.IsTop);
        dest.writeString(this.DisplayTime);
        // Both lists use writeStringList so that createStringArrayList can rebuild them on the
        // reading side; the two calls must stay paired.
        dest.writeStringList(this.TagNameList);
        dest.writeStringList(this.TitleImageURLList);
    }

    /**
     * Leaves references null and ints 0, for code that fills the item through setters.
     */
    public NewsEntity() {
    }

    /**
     * Protected, so it is reachable from CREATOR, subclasses and same-package code; it must read
     * in writeToParcel's order.
     */
    protected NewsEntity(Parcel in) {
        this.NewsID = in.readInt();
        this.TypeID = in.readInt();
        this.TypeName = in.readString();
        this.Title = in.readString();
        this.Content = in.readString();
        this.ImageType = in.readInt();
        this.CreateTime = in.readString();
        this.Source = in.readString();
        this.GameDownloadURL = in.readString();
        this.IsTop = in.readInt();
        this.DisplayTime = in.readString();
        this.TagNameList = in.createStringArrayList();
        this.TitleImageURLList = in.createStringArrayList();
    }

    /**
     * Android finds this field by its name CREATOR when unparceling, so it must stay public static
     * final.
     */
    public static final Parcelable.Creator<NewsEntity> CREATOR = new Parcelable.Creator<NewsEntity>() {
        @Override
        public NewsEntity createFromParcel(Parcel source) {
            return new NewsEntity(source);
        }

        @Override
        public NewsEntity[] newArray(int size) {
            return new NewsEntity[size];
        }
    };
}
