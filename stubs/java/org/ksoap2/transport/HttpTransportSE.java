// Stand-in for ksoap2's HTTP transport (org.ksoap2.transport.HttpTransportSE): SOAP 1.1 POST over HttpURLConnection.
package org.ksoap2.transport;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpTransportSE {
    /**
     * Setting debug here only logs the status and reply; ksoap2 instead keeps requestDump and
     * responseDump, which this stub lacks.
     */
    public boolean debug;
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = envelope.writeRequest().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            // SOAP 1.1 headers go out whatever the envelope version, whereas ksoap2 sends
            // application/soap+xml for SOAP 1.2.
            conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            conn.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
            conn.setFixedLengthStreamingMode(request.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(request);
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] reply = in == null ? new byte[0] : readAll(in);
            if (debug) Log.d("HttpTransportSE", code + " " + new String(reply, StandardCharsets.UTF_8));
            if (code >= 400) {
                try {
                    envelope.parseResponse(new ByteArrayInputStream(reply));
                } catch (SoapFault fault) {
                    throw fault;
                } catch (Exception notSoap) {
                    // no fault in the reply: report the HTTP status
                }
                throw new IOException("HTTP request failed, HTTP status: " + code);
            }
            envelope.parseResponse(new ByteArrayInputStream(reply));
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) > 0; ) bo.write(buf, 0, n);
            return bo.toByteArray();
        }
    }
}
