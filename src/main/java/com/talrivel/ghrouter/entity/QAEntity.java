/*
 * Holds one entry of five strings and makes it Parcelable so Android can pass it between
 * components. writeToParcel and the Parcel constructor both handle the fields in the order
 * TypeName, Sequence, Title, Content, CreateTime, and CREATOR calls that constructor to rebuild an
 * instance.
 */
package com.talrivel.ghrouter.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 客户端问题
 */
public class QAEntity implements Parcelable {

    private String TypeName;
    /**
     * Sequence is a String, not a number, so ordering by it is textual: "10" sorts before "9".
     */
    private String Sequence;
    private String Title;
    private String Content;
    private String CreateTime;

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String TypeName) {
        this.TypeName = TypeName;
    }

    public String getSequence() {
        return Sequence;
    }

    public void setSequence(String Sequence) {
        this.Sequence = Sequence;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.TypeName);
        dest.writeString(this.Sequence);
        dest.writeString(this.Title);
        dest.writeString(this.Content);
        dest.writeString(this.CreateTime);
    }

    public QAEntity() {
    }

    protected QAEntity(Parcel in) {
        this.TypeName = in.readString();
        this.Sequence = in.readString();
        this.Title = in.readString();
        this.Content = in.readString();
        this.CreateTime = in.readString();
    }

    public static final Parcelable.Creator<QAEntity> CREATOR = new Parcelable.Creator<QAEntity>() {
        @Override
        public QAEntity createFromParcel(Parcel source) {
            return new QAEntity(source);
        }

        @Override
        public QAEntity[] newArray(int size) {
            return new QAEntity[size];
        }
    };
}
