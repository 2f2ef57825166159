/*
 * Describes one download: the media address, the page it came from, display texts, a preview
 * image, size, duration and flags for cancel and delete state. It travels between Android
 * components as a Parcelable, where writeToParcel and the parcel constructor must keep the same
 * field order.
 */
package com.example.savefromNew.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadObject implements Parcelable {

    private String url; //ссылка на файл который скачиваем

    private String parentUrl; //ссылка на контент на сайте

    private String name;
    private String subname;
    private boolean noAudio;
    private String title; //заголовок того, что скачиваем
    private String image;
    private long filesize;
    private String duration; //длина видео или аудио
    private boolean isCanceled;
    private boolean isDeleted;

    /**
     * The public constructor does not set this, so it stays 0 until setId is called.
     */
    private int id;

    /**
     * Reads the fields in exactly the order writeToParcel writes them, and any non-zero byte reads
     * back as true. isDeleted is not in the parcel, so a restored copy starts with it false.
     */
    protected DownloadObject(Parcel in) {
        url = in.readString();
        parentUrl = in.readString();
        name = in.readString();
        subname = in.readString();
        noAudio = in.readByte() != 0;
        title = in.readString();
        image = in.readString();
        filesize = in.readLong();
        duration = in.readString();
        isCanceled = in.readByte() != 0;
        id = in.readInt();
    }

    public static final Creator<DownloadObject> CREATOR = new Creator<DownloadObject>() {
        @Override
        public DownloadObject createFromParcel(Parcel in) {
            return new DownloadObject(in);
        }

        @Override
        public DownloadObject[] newArray(int size) {
            return new DownloadObject[size];
        }
    };

    /**
     * Leaves id at 0 and isDeleted false.
     */
    public DownloadObject(String url, String parentUrl, String name, String subname, boolean noAudio, String title, String image, long filesize,
                          String duration, boolean isCanceled) {
        this.url = url;
        this.parentUrl = parentUrl;
        this.name = name;
        this.subname = subname;
        this.noAudio = noAudio;
        this.title = title;
        this.image = image;
        this.filesize = filesize;
        this.duration = duration;
        this.isCanceled = isCanceled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(parentUrl);
        dest.writeString(name);
        dest.writeString(subname);
        // Each flag is stored as one byte, 1 for true and 0 for false, which matches the non-zero
        // test on read.
        dest.writeByte((byte) (noAudio ? 1 : 0));
        dest.writeString(title);
        dest.writeString(image);
        dest.writeLong(filesize);
        dest.writeString(duration);
        dest.writeByte((byte) (isCanceled ? 1 : 0));
        dest.writeInt(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUrl() {
        return url;
    }

    public String getParentUrl() {
        return parentUrl;
    }

    public String getName() {
        return name;
    }

    public String getSubname() {
        return subname;
    }

    public boolean isNoAudio() {
        return noAudio;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public long getFilesize() {
        return filesize;
    }

    public String getDuration() {
        return duration;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubname(String subname) {
        this.subname = subname;
    }

    public void setNoAudio(boolean noAudio) {
        this.noAudio = noAudio;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * The int argument widens into the long field, so a size set here is limited to the int range,
     * while the constructor accepts any long.
     */
    public void setFilesize(int filesize) {
        this.filesize = filesize;
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    public void setCanceled(boolean canceled) {
        isCanceled = canceled;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    /**
     * Kept only on this instance; writeToParcel does not write this flag.
     */
    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
