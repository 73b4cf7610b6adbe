package com.velvira.bigseva.model.homepage;

import java.util.ArrayList;

/**
 * An offer banner that leads to one category. catId is a long like Category's, because
 * ProductListActivity reads "cat_id" with getLongExtra.
 */
public class BannerMiddle {
    private String image;
    private String title;
    private long catId;
    private String catName;
    private ArrayList<SubCatList> subCatList;

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public long getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }

    public ArrayList<SubCatList> getSubCatList() {
        return subCatList;
    }
}
