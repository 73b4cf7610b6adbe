package com.velvira.bigseva.http;

public class ServerConnection {
    private static String BASE_URL = "http://webapi.grocer.example/api/";
    private static String IMAGE_URL = "http://webapi.grocer.example/Content/Image/";
    private static String CATEGORY_IMAGE_URL = "http://grocer.example/Upload/category/";
    private static String PRODUCT_IMAGE_URL = "http://grocer.example/Upload/Product/";
    public static String getBaseUrl(){
        return BASE_URL;
    }

    public static String getImageUrl(){
        return IMAGE_URL;
    }

    public static String getCategoryImageUrl(){
        return CATEGORY_IMAGE_URL;
    }
    public static String getProductImageUrl(){
        return PRODUCT_IMAGE_URL;
    }

}
