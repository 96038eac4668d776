/*
 * An immutable record of one pickable file (path, name and size in bytes) that travels through an
 * Intent as a Parcelable.
 */
package com.norlero.education.widget.file_pick.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个可选的文件：路径、文件名、大小（字节）。FilePickActivity 的结果列表里的项。
 */
public class NormalFile implements Parcelable {
    private final String path;
    private final String name;
    private final long size;

    public NormalFile(String path, String name, long size) {
        this.path = path;
        this.name = name;
        this.size = size;
    }

    /**
     * Reads the fields in the order writeToParcel writes them (path, name, size); changing one
     * order without the other mixes up the fields.
     */
    private NormalFile(Parcel in) {
        path = in.readString();
        name = in.readString();
        size = in.readLong();
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    @Override
    public int describeContents() {
        // 0, as only strings and a long are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(size);
    }

    /**
     * The static CREATOR that Parcel uses to rebuild single instances and arrays, as when the
     * result list is unpacked.
     */
    public static final Creator<NormalFile> CREATOR = new Creator<NormalFile>() {
        @Override
        public NormalFile createFromParcel(Parcel in) {
            return new NormalFile(in);
        }

        @Override
        public NormalFile[] newArray(int size) {
            return new NormalFile[size];
        }
    };
}
