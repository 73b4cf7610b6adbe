package com.velvira.bigseva.http;

public class ServerConnection {
    private static String BASE_URL = "https://webapi.grocer.example/api/";
    private static String IMAGE_URL = "https://webapi.grocer.example/Content/Image/";
    private static String CATEGORY_IMAGE_URL = "https://grocer.example/Upload/category/";
    private static String PRODUCT_IMAGE_URL = "https://grocer.example/Upload/Product/";
    public static String getBaseUrl(){
        return at(BASE_URL);
    }

    public static String getImageUrl(){
        return at(IMAGE_URL);
    }

    public static String getCategoryImageUrl(){
        return at(CATEGORY_IMAGE_URL);
    }
    public static String getProductImageUrl(){
        return at(PRODUCT_IMAGE_URL);
    }

    /**
     * The system property "bigseva.server" (for example http://127.0.0.1:8123/) puts that server in
     * place of the scheme and host of a URL; unset, the URL stands.
     */
    public static String at(String url){
        String server = System.getProperty("bigseva.server");
        return server == null ? url : url.replaceFirst("^https?://[^/]+/", server.endsWith("/") ? server : server + "/");
    }

}
