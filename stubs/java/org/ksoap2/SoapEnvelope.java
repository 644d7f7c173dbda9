// Stand-in for ksoap2's SOAP envelope (org.ksoap2.SoapEnvelope): writes a SOAP 1.1 request, parses the reply body.
package org.ksoap2;

import android.util.Xml;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Text-only elements become plain Strings here, where ksoap2's serialization envelope gives
 * SoapPrimitive objects.
 */
public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public Object bodyIn;
    public Object bodyOut;
    public int version;
    public boolean dotNet;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public String writeRequest() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<soap:Envelope xmlns:xsi=\"").append(XSI)
                .append("\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        if (bodyOut instanceof SoapObject) {
            SoapObject so = (SoapObject) bodyOut;
            if (dotNet) {
                sb.append('<').append(so.getName()).append(" xmlns=\"").append(esc(so.getNamespace())).append("\">");
                writeProperties(sb, so);
                sb.append("</").append(so.getName()).append('>');
            } else {
                sb.append("<n0:").append(so.getName()).append(" xmlns:n0=\"").append(esc(so.getNamespace())).append("\">");
                writeProperties(sb, so);
                sb.append("</n0:").append(so.getName()).append('>');
            }
        }
        return sb.append("</soap:Body></soap:Envelope>").toString();
    }

    private static void writeProperties(StringBuilder sb, SoapObject so) {
        for (int i = 0; i < so.getPropertyCount(); i++) {
            String n = so.getPropertyName(i);
            Object v = so.getProperty(i);
            if (v == null) {
                sb.append('<').append(n).append(" xsi:nil=\"true\"/>");
            } else {
                sb.append('<').append(n).append('>');
                if (v instanceof SoapObject) writeProperties(sb, (SoapObject) v);
                else sb.append(esc(v.toString()));
                sb.append("</").append(n).append('>');
            }
        }
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Reads the reply; sets bodyIn to the first element of soap:Body, or to the SoapFault it throws. */
    public void parseResponse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser p = Xml.newPullParser();
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        p.setInput(in, null);
        while (p.next() != XmlPullParser.END_DOCUMENT) {
            if (p.getEventType() == XmlPullParser.START_TAG && "Body".equals(p.getName()) && ENV.equals(p.getNamespace())) {
                while (p.next() != XmlPullParser.START_TAG) {
                    if (p.getEventType() == XmlPullParser.END_TAG || p.getEventType() == XmlPullParser.END_DOCUMENT)
                        throw new IOException("empty soap:Body");
                }
                if ("Fault".equals(p.getName()) && ENV.equals(p.getNamespace())) {
                    SoapObject f = (SoapObject) readElement(p);
                    SoapFault fault = new SoapFault(text(f, "faultcode"), text(f, "faultstring"));
                    bodyIn = fault;
                    throw fault;
                }
                Object body = readElement(p);
                bodyIn = body instanceof SoapObject ? body : new SoapObject(p.getNamespace(), p.getName()).addProperty(p.getName(), body);
                return;
            }
        }
        throw new IOException("no soap:Body in the reply");
    }

    private static String text(SoapObject so, String name) {
        for (int i = 0; i < so.getPropertyCount(); i++)
            if (name.equals(so.getPropertyName(i))) return String.valueOf(so.getProperty(i));
        return null;
    }

    /** Element with child elements -> SoapObject; text-only element -> String; xsi:nil -> null. */
    private static Object readElement(XmlPullParser p) throws IOException, XmlPullParserException {
        boolean nil = "true".equals(p.getAttributeValue(XSI, "nil"));
        SoapObject so = new SoapObject(p.getNamespace(), p.getName());
        StringBuilder text = new StringBuilder();
        boolean children = false;
        while (p.next() != XmlPullParser.END_TAG) {
            if (p.getEventType() == XmlPullParser.START_TAG) {
                children = true;
                String n = p.getName();
                so.addProperty(n, readElement(p));
            } else if (p.getEventType() == XmlPullParser.TEXT) {
                text.append(p.getText());
            } else if (p.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new IOException("truncated SOAP reply");
            }
        }
        if (children) return so;
        return nil ? null : text.toString();
    }
}
