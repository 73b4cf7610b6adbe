/*
 * A sub category id and name pair. Category writes both strings into a parcel and rebuilds the
 * pair through this constructor.
 */
package com.velvira.bigseva.model.homepage;

public class SubCatList {
    private String subCatId;
    private String subCatName;

    public SubCatList(String subCatId, String subCatName) {
        this.subCatId = subCatId;
        this.subCatName = subCatName;
    }

    public String getSubCatId() {
        return subCatId;
    }

    public String getSubCatName() {
        return subCatName;
    }
}
