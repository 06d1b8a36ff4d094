/*
 * Sends a payment request for the selected method and reports progress through a
 * PaymentEventCallback. The caller sets the method, request and callback, plus a context for UPI,
 * then calls makeRequest, which signals beforeProcessPayment and routes the work. Card payments
 * become a JSON POST run on an AsyncTask. UPI requests are tagged with channel type "upi" and
 * handed to UPI.upi. The task posts to the environment's base URL plus the action name, reads the
 * whole reply and parses it into a PaymentResult for onPaymentResultReady, or passes any failure
 * to onError.
 */
package com.payment.ntt.nttsdk.api;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.payment.ntt.nttsdk.NTTPaymentSDK;
import com.payment.ntt.nttsdk.common.PaymentEventCallback;
import com.payment.ntt.nttsdk.common.PaymentRequest;
import com.payment.ntt.nttsdk.common.PaymentResult;
import com.payment.ntt.nttsdk.common.payment.Card;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentApi {

    private static final String TAG = "PAYMENT_API";
    private PaymentMethod paymentMethod;
    private Card card;
    private PaymentRequest paymentRequest;
    private PaymentEventCallback paymentEventCallback;
    private Context context;

    public void setCard(Card card) {
        this.card = card;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setPaymentRequest(PaymentRequest paymentRequest) {
        this.paymentRequest = paymentRequest;
    }

    public void setPaymentEventCallback(PaymentEventCallback paymentEventCallback) {
        this.paymentEventCallback = paymentEventCallback;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The callback must be set first, since beforeProcessPayment runs outside the try. A null
     * method or request throws inside it and is reported through onError. NET_BANKING matches no
     * case, so nothing follows beforeProcessPayment.
     */
    public void makeRequest() {
        paymentEventCallback.beforeProcessPayment();
        try {
            switch (paymentMethod) {
                case CREDIT_CARD:
                    API.creditCard(paymentRequest.toJson().toString(), paymentEventCallback);
                    break;
                case UPI:
                    API.upi(paymentRequest, context, paymentEventCallback);
                    break;
            }
        } catch (Exception e) {
            paymentEventCallback.onError(e);
        }

    }

    /**
     * True only when the request's own validation passes and its card data is non-null and
     * non-empty.
     */
    public boolean validate() {
        return paymentRequest.validateRequest() &&
                (paymentRequest.getCarddata() != null &&
                        !paymentRequest.getCarddata().equals(""));
    }

    public enum PaymentMethod {
        CREDIT_CARD, NET_BANKING, UPI
    }

    public static class API extends AsyncTask<String, String, String> {

        PaymentEventCallback paymentEventCallback;
        private String domain;

        public static void creditCard(String paymentRequest, PaymentEventCallback paymentEventCallback) throws IOException {

            // execute starts the background task. "paymentRequest" becomes the action appended to
            // the base URL, and the JSON body is the second parameter.
            new API(getBaseUrl(), paymentEventCallback).execute("paymentRequest", paymentRequest);
        }

        public static void upi(PaymentRequest paymentRequest, Context context, PaymentEventCallback paymentEventCallback) throws IOException {
            paymentRequest.setChannelType("upi");
            UPI.upi(paymentRequest, context, paymentEventCallback);
        }

        /**
         * Maps each environment to an endpoint root ending in a slash, so the action can be
         * appended directly. If setEnv was never called, switching on the null value throws
         * NullPointerException, which reaches onError through makeRequest.
         */
        private static String getBaseUrl() {
            switch (NTTPaymentSDK.env()) {
                case DEV:
                    return "http://10.0.2.2:8080/CommonAPI/";
                case UAT:
                    return "https://uat.gateway.example/CommonAPI/";
                case SIT:
                    return "https://sit.gateway.example/CommonAPI/";
                case LIVE:
                    return "https://prod.gateway.example/CommonAPI/";
                case SAND_BOX:
                    return "https://sandbox.gateway.example/CommonAPI/";
                case CD_PROD:
                    return "https://cd-prod.gateway.example/CommonAPI/";
            }
            return null;
        }

        public API(String domain, PaymentEventCallback paymentEventCallback) {
            this.domain = domain;
            this.paymentEventCallback = paymentEventCallback;
        }

        /**
         * Runs on a background thread, so both callbacks are invoked off the main thread. The
         * task's own return value is always null and unused.
         */
        @Override
        protected String doInBackground(String... params) {
            String action = params[0];
            String simplePostData = params[1];
            try {
                PaymentResult result = post(action, simplePostData);
                paymentEventCallback.onPaymentResultReady(result);
            } catch (Exception e) {
                paymentEventCallback.onError(e);
            }
            return null;
        }

        private PaymentResult post(String action, String simplePostData) throws IOException, JSONException {
            // try-with-resources closes the response stream even when reading or parsing fails.
            try (InputStream is = getInputStreamFrom(action, simplePostData)) {
                String resposeString = toString(is);
                Log.d(TAG, resposeString);
                return toResult(resposeString);
            }
        }

        InputStream getInputStreamFrom(String action, String simplePostData) throws IOException {
            HttpURLConnection conn;
            Log.i(TAG, domain + action);
            URL url = new URL(domain + action);
            conn = (HttpURLConnection) url.openConnection();
            // Limits only the time to establish the connection, at 15000 ms, which is 15 seconds.
            conn.setConnectTimeout(15000);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

            // Closing the output stream completes the body before the reply is read. A status of
            // 400 or above makes getInputStream throw IOException, which doInBackground reports
            // through onError.
            try (OutputStream os = conn.getOutputStream()) {
                byte[] input = simplePostData.getBytes();
                os.write(input);

            }
            return conn.getInputStream();
        }

        String toString(InputStream is) throws IOException {
            BufferedReader br = null;
            StringBuilder sb = new StringBuilder();
            String line;
            br = new BufferedReader(new InputStreamReader(is));
            // readLine strips line terminators, so a multi-line reply is joined with no
            // separators. JSON still parses, because its newlines can only be whitespace between
            // tokens.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        }

        /**
         * Throws JSONException when the body is not a JSON object, and that too ends in onError.
         */
        private PaymentResult toResult(String resposeString) throws JSONException {
            JSONObject jObj = new JSONObject(resposeString);
            return new PaymentResult(jObj);
        }
    }
}
