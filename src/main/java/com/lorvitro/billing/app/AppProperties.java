package com.lorvitro.billing.app;

/**
 * This class contains all the properties used by the application
 * 
 */
public class AppProperties
{
    /*********************** Google Play Base64-encoded public key *************************/
    
    public static final String BASE_64_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
}
