package com.velvira.bigseva.model.homepage;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A category with its sub categories. Parcelable, so a list of them can travel in an intent
 * (ProductSearchActivity reads "CATEGORY_MODEL"); the sub categories are written into the same
 * parcel.
 */
public class Category implements Parcelable {
    private long catId;
    private String catName;
    private String image;
    private ArrayList<SubCatList> subCatList;

    protected Category(Parcel in) {
        catId = in.readLong();
        catName = in.readString();
        image = in.readString();
        int size = in.readInt();
        if (size >= 0) {
            subCatList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                subCatList.add(new SubCatList(in.readString(), in.readString()));
            }
        }
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    public long getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }

    public String getImage() {
        return image;
    }

    public ArrayList<SubCatList> getSubCatList() {
        return subCatList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(catId);
        dest.writeString(catName);
        dest.writeString(image);
        // -1 stands for a missing list, so it comes back as null.
        dest.writeInt(subCatList == null ? -1 : subCatList.size());
        if (subCatList != null) {
            for (SubCatList subCat : subCatList) {
                dest.writeString(subCat.getSubCatId());
                dest.writeString(subCat.getSubCatName());
            }
        }
    }
}
