/*
 * Builds a SOAP 1.1 request for a .NET style service from a method name and a parameter map, posts
 * it with ksoap2 and returns the first property of the reply as text. A transport exception or a
 * SoapFault reply comes back as the string net error instead of an exception.
 */
package com.obrobex.currencyframe.http;

import android.util.Log;

import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebService {
    // 命名空间
    private String NAMESPACE = "http://tempuri.org/";
    // 服务地址
    private String ENDPOINT = "";
    private String METHODNAME;

    private String result;
    private Map<String, Object> param;

    public WebService(String endpoint, String methodname, Map<String, Object> p) {
        ENDPOINT = endpoint;
        METHODNAME = methodname;
        param = p;
    }

    public String getReturnInfo() {
        // 创建SOAP对象
        SoapObject Request = new SoapObject(NAMESPACE, METHODNAME);
        // Each map entry becomes one request property in map iteration order; an empty map sends
        // the method with no arguments, and a null map throws here.
        if (param.size() > 0) {
            for (Map.Entry<String, Object> me : param.entrySet()) {//遍历map中的键
                Request.addProperty(me.getKey(), me.getValue());
            }
        }

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = Request;
        // 设置是否调用的是.Net开发的WebService
        envelope.dotNet = true;
        envelope.setOutputSoapObject(Request);
        HttpTransportSE httpTranstation = new HttpTransportSE(ENDPOINT);
        httpTranstation.debug = true;

        SoapObject object = null;
        // With i starting at 1 and the test i < 2, the body runs once, so the service is called a
        // single time with no retry.
        int i = 1;

        while (i < 2) {
            if (object == null) {
                try {
                    // 调用WebService
                    httpTranstation.call(NAMESPACE + METHODNAME, envelope);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = "net error";
                    return result;
                }
                // 获取返回的数据
                Log.e("tag", "======" + envelope.bodyIn.toString());
                // A fault leaves object null, which falls through to net error below.
                if (envelope.bodyIn instanceof SoapFault) {
                    String str = ((SoapFault) envelope.bodyIn).faultstring;
                } else {
                    object = (SoapObject) envelope.bodyIn;
                }
            } else {
                break;
            }
            ++i;
        }
        if (object == null)
            result = "net error";
        else
            result = object.getProperty(0).toString();
        return result;
    }
}
