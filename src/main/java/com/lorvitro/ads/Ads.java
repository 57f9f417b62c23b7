/*
 * Calls a SOAP web service with two operations. getAds sends screen and device details to request
 * one advertisement and turns the reply text into an Advertisement. registorLogTransaction reports
 * an ad event and ignores the reply. Both build a SoapObject in the shared namespace, wrap it in a
 * .NET-style envelope and post it through HttpTransportSE to the same endpoint. Each method writes
 * the static METHOD_NAME and SOAP_ACTION fields just before building its request, so those fields
 * hold whichever operation ran last.
 */
package com.lorvitro.ads;

import com.lanvenor.azkari.Utils;
import com.lanvenor.constants.ApplicationConstants;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Ads {

    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String URL = "http://ads.example:1010/webservice.asmx";
    /**
     * Not final because getAds and registorLogTransaction each write their own operation name here
     * before use.
     */
    private static String SOAP_ACTION;
    private static String METHOD_NAME;

    private Ads()
    {

    }

    /**
     * Blocks on the network, so it must run off the main thread, as AdsAsyncTask does. It returns
     * null when the reply text is null or empty, and it throws on transport failure or when the
     * text is not a JSON object.
     */
    public static Advertisement getAds(String screenWidth,
			String screenHeight, String deviceManufacturer, String deviceName,
			String deviceModle, String deviceLocale, String deviceDensity,
			String deviceResolution, String applicationLocale,
			String osVersion, String deviceTime)  throws Exception {
        Advertisement ret = null;

        METHOD_NAME = "GetAdvertisement";
        SOAP_ACTION = "http://tempuri.org/GetAdvertisement";

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        // PlatformID, Ad_Type and publisher_id are always sent as 1. App_Id comes from
        // ApplicationConstants, and every other value comes from the arguments.
        request.addProperty("PlatformID", 1);
        request.addProperty("ScreenWidth", screenWidth);
        request.addProperty("ScreemHieght", screenHeight);
        request.addProperty("App_Id", ApplicationConstants.application_ID);
        request.addProperty("Platform_os_Version", osVersion);
        request.addProperty("Ad_Type", 1);
        request.addProperty("publisher_id", 1);
        request.addProperty("deviceManufacturer", deviceManufacturer);
        request.addProperty("deviceName", deviceName);
        request.addProperty("deviceModle", deviceModle);
        request.addProperty("deviceLocale", deviceLocale);
        request.addProperty("applicationLocale", applicationLocale);
        request.addProperty("deviceDensity", deviceDensity);
        request.addProperty("deviceResolution", deviceResolution);
        request.addProperty("Client_Time", deviceTime);

        // Create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER10);
        envelope.setOutputSoapObject(request);
        // dotNet makes ksoap2 encode the parameters in the namespace-qualified form an ASP.NET
        // service expects.
        envelope.dotNet = true;

        // The second argument is a 5000 ms timeout.
        HttpTransportSE httpTransport = new HttpTransportSE(URL, 5000);

        httpTransport.call(SOAP_ACTION, envelope);
        String str = null;
        // On a SOAP fault, the fault string becomes str and goes through the same JSON parsing
        // below.
        if (envelope.bodyIn instanceof SoapFault) {
            SoapFault resultsRequestSOAP = (SoapFault) envelope.bodyIn;
            str = resultsRequestSOAP.faultstring;
        } else {
            SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
            str = resultsRequestSOAP.getProperty(0).toString();
        }
        if (str != null && str.length() > 0) {
            // Wrapping the text in JSONObject first throws JSONException for text that is not a
            // JSON object. Gson then fills the Advertisement fields whose names match keys, so
            // {"AD_Id":"7"} sets AD_Id to "7" and leaves the other fields null.
            JSONObject json = new JSONObject(str);
            Gson gson = new Gson();
            ret = gson.fromJson(json.toString(), Advertisement.class);
            Utils.AzkariLog("Advertisement getAds Json Response : ", json.toString());
        }
        return ret;
    }

    /**
     * Returns nothing and catches any exception from the call, logging it, so callers cannot tell
     * whether the server got the event. It uses a SOAP 1.1 envelope and no explicit timeout.
     */
    public static void registorLogTransaction(
            int type, long CID, long App_id, long ad_id,
            int PlatformID, String OsVersion,
            int age, int Gender, long pub_id, String deviceManufacturer,
            String deviceName, String deviceModle, String deviceLocale,
            String applicationLocale, String deviceDensity,
            String deviceResolution, String deviceTime) {


        METHOD_NAME = "log";
        SOAP_ACTION = "http://tempuri.org/log";


        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        request.addProperty("type", type);
        request.addProperty("CID", CID);
        request.addProperty("App_id", App_id);
        request.addProperty("ad_id", ad_id);
        request.addProperty("PlatformID", PlatformID);
        request.addProperty("OsVersion", OsVersion);

        request.addProperty("age", age);
        request.addProperty("Gender", Gender);
        request.addProperty("pub_id", pub_id);

        request.addProperty("deviceManufacturer", deviceManufacturer);
        request.addProperty("deviceName", deviceName);
        request.addProperty("deviceModle", deviceModle);
        request.addProperty("deviceLocale", deviceLocale);
        request.addProperty("applicationLocale", applicationLocale);
        request.addProperty("deviceDensity", deviceDensity);
        request.addProperty("deviceResolution", deviceResolution);
        request.addProperty("Client_Time", deviceTime);

        // Create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);
        envelope.dotNet = true;

        HttpTransportSE httpTransport = new HttpTransportSE(URL);

        try {
            httpTransport.call(SOAP_ACTION, envelope);
        } catch (Exception ex) {
            Utils.AzkariLog("Registor Log Transaction Exception :", ex.getMessage() + " ? ");
        }
    }
}
