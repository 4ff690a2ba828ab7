/*
 * Sends account registration, username and email checks, password setup and password-reset
 * requests as HTTP form posts, and downloads raw bytes by GET. Most methods build their post with
 * HttpRequestUtils.createLocalizedPost and hand it to executeForJson or executeForString.
 * checkUsername and downloadToStream instead drive the shared client from Evernote.getHttpClient
 * themselves and must release the response entity on every path. Both create methods read the
 * static EvernoteUrls.registrationCode. Referral data from the attribute map can replace that
 * code, and two specific values return locally built JSON without any network call. The methods
 * keep no state between calls, so they can be called in any order.
 */
package com.evernote.util;

import android.text.TextUtils;

import com.evernote.Evernote;
import com.evernote.logging.LoggerFactory;
import com.evernote.weburls.EvernoteUrls;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class RegistrationUtil {

    private static final org.a.a.m log = LoggerFactory.getLogger(RegistrationUtil.class);

    /**
     * create user
     *
     * @throws Exception every exception
     */
    public static JSONObject createUserWithReferral(final String url, final Map<String, String> extraAttribMap)
            throws Exception {
        // The post is created before the test-code check, so it is simply discarded when that
        // branch returns early.
        final HttpPost httpPost = HttpRequestUtils.createLocalizedPost(url + "/CreateUserJSON.action");
        String registrationCode = EvernoteUrls.registrationCode;
        // With this code the method returns the fixed object from buildTestRegistrationJson and
        // sends nothing.
        if ("tstwebreg".equals(registrationCode)) {
            return buildTestRegistrationJson();
        }

        // A referral replaces the code only when the map is present and the code is unset or
        // "android" (any case). For example, code "android" with utm_source "promo" sends
        // code=promo. If utm_source is absent, the existing code is kept.
        if ((extraAttribMap != null) && ((registrationCode == null) || ("android".equalsIgnoreCase(registrationCode)))) {

            String referralCode = extraAttribMap.get("utm_source");
            referralCode = referralCode == null ? registrationCode : referralCode;
            log.d("RegistrationUtil:Localytics-1 referral code = " + referralCode);
            registrationCode = referralCode;
        }

        // When no code survives, no entity is set and the post goes out with an empty body.
        if (registrationCode != null) {
            final List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair("code", registrationCode));
            httpPost.setEntity(new UrlEncodedFormEntity(parameters));
        }
        return HttpRequestUtils.executeForJson(httpPost);
    }

    private static JSONObject buildTestRegistrationJson() throws Exception {
        JSONObject result = new JSONObject();
        result.put("version", String.valueOf("11"));
        result.put("captcha", "");
        result.put("submit", "");
        return result;
    }

    /**
     * Builds a reply shaped like a server failure, with success false and one error tied to the
     * "captcha" field, so callers can exercise their captcha prompt.
     */
    private static JSONObject buildCaptchaErrorJson() throws Exception {
        JSONObject result = new JSONObject();
        result.put("success", false);
        JSONArray errors = new JSONArray();

        JSONObject captchaRequiredError = new JSONObject();
        captchaRequiredError.put("message", "Type the characters you see in the picture above.");
        captchaRequiredError.put("field-name", "captcha");
        captchaRequiredError.put("code", "registrationAction.captia");
        errors.put(captchaRequiredError);

        result.put("errors", errors);
        return result;
    }

    /**
     * create user
     *
     * @throws Exception every exception
     */
    public static JSONObject createUser(final String url, final String createUserJsonAPI, final String fullName,
            final String email, final String username, final String password, final String captcha,
            final Map<String, String> extraAttribMap, final boolean oneClick) throws Exception {
        // createUserJsonAPI is appended to url unchanged, so it must carry its own leading slash.
        final HttpPost httpPost = HttpRequestUtils.createLocalizedPost(url + createUserJsonAPI);

        final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        String registrationCode = EvernoteUrls.registrationCode;

        // With this code and no captcha, the method returns the captcha-required error before any
        // network call. Once a captcha is supplied, the request proceeds normally.
        if ("tstcaptcha".equals(registrationCode) && captcha == null) {
            return buildCaptchaErrorJson();
        }

        log.d("RegistrationUtil:Device Referral code = " + (registrationCode == null ? "null" : registrationCode));
        // Same referral substitution as in createUserWithReferral, but "android-world" is also
        // replaced here.
        if ((extraAttribMap != null) && ((registrationCode == null) || ("android".equalsIgnoreCase(registrationCode))
                || "android-world".equalsIgnoreCase(registrationCode))) {
            String referralCode = extraAttribMap.get("utm_source");
            referralCode = referralCode == null ? registrationCode : referralCode;
            log.d("RegistrationUtil:Localytics-2 referral code = " + referralCode);
            registrationCode = referralCode;
        }

        if (registrationCode != null) {
            log.d("RegistrationUtil:setting parameter code = " + registrationCode);
            nameValuePairs.add(new BasicNameValuePair("code", registrationCode));
        }

        if (fullName != null) {
            nameValuePairs.add(new BasicNameValuePair("name", fullName));
        }

        // Email and password are always added, unlike name and username, which are omitted when
        // null.
        nameValuePairs.add(new BasicNameValuePair("email", email));

        if (username != null) {
            nameValuePairs.add(new BasicNameValuePair("username", username));
        }
        nameValuePairs.add(new BasicNameValuePair("password", password));

        // The signature header is only sent when no captcha is given
        if (captcha == null) {
            // The header value is derived from the lowercased username, or from the lowercased
            // email when username is null, with a fixed suffix, passed twice through
            // UtilityClient.a. With username null, email must be non-null or toLowerCase throws.
            final String encoded = (username != null)
                    ? com.evernote.edam.utility.UtilityClient.a(com.evernote.edam.utility.UtilityClient.a(username.toLowerCase()
                    + "REGISTRATION_SALT_PLACEHOLDER"))
                    : com.evernote.edam.utility.UtilityClient.a(com.evernote.edam.utility.UtilityClient.a(email.toLowerCase()
                    + "REGISTRATION_SALT_PLACEHOLDER"));

            // URLEncoder.encode keeps the header value to characters that are valid in an HTTP
            // header.
            httpPost.addHeader("S", URLEncoder.encode(encoded));
        } else {
            // Send captcha if available
            nameValuePairs.add(new BasicNameValuePair("captcha", captcha));
        }
        nameValuePairs.add(new BasicNameValuePair("terms", "true"));

        // Only one of the two empty-valued submit fields is sent, which selects one-click versus
        // normal creation on the server.
        if (oneClick) {
            nameValuePairs.add(new BasicNameValuePair("createOneClick", ""));
        } else {
            nameValuePairs.add(new BasicNameValuePair("create", ""));
        }

        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        return HttpRequestUtils.executeForJson(httpPost);
    }

    /**
     * Gets usedemails for a single email address.
     *
     * @param url        to call
     * @param controller to call
     * @param email      address
     * @return the response body
     * @throws Exception on fail
     */
    public static String getUsedEmails(final String url, final String controller, final String email)
            throws Exception {
        final String location = url + "/" + controller;
        final HttpPost httpPost = HttpRequestUtils.createLocalizedPost(location);
        log.a((Object) ("getUsedEmails() url: " + location));

        final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // The email is lowercased both in the form field and in the header input, so the two
        // always agree. A null email throws here.
        nameValuePairs.add(new BasicNameValuePair("emails", email.toLowerCase()));
        httpPost.addHeader("S", URLEncoder.encode(com.evernote.edam.utility.UtilityClient.a(
                com.evernote.edam.utility.UtilityClient.a(email.toLowerCase() + "REGISTRATION_SALT_PLACEHOLDER"))));
        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        return HttpRequestUtils.executeForString(httpPost);
    }

    /**
     * This downloads a url to a byte array
     *
     * @param url  to call
     * @param path on server
     * @return the downloaded bytes
     * @throws Exception on fail
     */
    public static byte[] downloadBytes(final String url, final String path)
            throws Exception {
        // The whole response is held in memory, so this suits only small resources.
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        downloadToStream(url, path, out);
        return out.toByteArray();
    }

    /**
     * download byte array to a stream
     */
    private static void downloadToStream(final String url, final String path, final OutputStream out)
            throws Exception {
        // path is concatenated directly to url, so any separator must already be in one of them.
        final DefaultHttpClient httpClient = Evernote.getHttpClient();
        final String location = url + path;
        HttpGet httpGet = new HttpGet(location);
        // Sends only the device language code (for example "en"), URL-encoded, so the server can
        // localize the response.
        httpGet.addHeader("Accept-Language", URLEncoder.encode(Locale.getDefault().getLanguage()));

        HttpResponse response = null;
        HttpEntity entity = null;
        try {
            response = httpClient.execute(httpGet);
            entity = response.getEntity();
        } catch (final Exception e) {
            log.d("Exception trying to execute request for " + location + " : " + e.getMessage());
            try {
                // Aborting releases the connection. Any error from abort is ignored so that the
                // original failure is what gets rethrown.
                httpGet.abort();
            } catch (final Exception e2) {
            }
            throw new com.evernote.thrift.transport.TTransportException(e);
        }

        final int statusCode = response.getStatusLine().getStatusCode();
        // Any non-200 status is turned into a TTransportException carrying the code, after the
        // body is drained so the pooled connection can be reused.
        if (statusCode != HttpStatus.SC_OK) {
            if (entity != null) {
                try {
                    entity.consumeContent();
                } catch (final Exception e3) {
                    try {
                        httpGet.abort();
                    } catch (final Exception e4) {
                    }
                }
            }
            throw new com.evernote.thrift.transport.TTransportException("HTTP Response code: " + String.valueOf(statusCode));
        }
        try {
            final byte[] buffer = new byte[2048];
            final InputStream input = entity.getContent();
            int bytesRead = 0;
            // read returns -1 at end of stream. A zero-length read is skipped rather than treated
            // as the end.
            while ((bytesRead = input.read(buffer)) >= 0) {
                if (bytesRead == 0) {
                    continue;
                }
                out.write(buffer, 0, bytesRead);
            }
            input.close();
        } catch (final Exception e5) {
            log.d("Exception getting entity for " + location + " : " + e5.getMessage());
            try {
                httpGet.abort();
                // Setting httpGet to null tells the finally block that the request was already
                // aborted, so it skips consuming the entity.
                httpGet = null;
            } catch (final Exception e6) {
            }
            throw new com.evernote.thrift.transport.TTransportException(e5);
        } finally {
            // The finally block runs after both success and the rethrow above, so out is flushed
            // either way.
            out.flush();
            if (httpGet != null && entity != null) {
                try {
                    entity.consumeContent();
                } catch (final Exception e7) {
                    try {
                        httpGet.abort();
                    } catch (final Exception e8) {
                    }
                    log.b("consumptin error" + e7.toString(), (Throwable) e7);
                }
            }
        }
    }

    /**
     * check used user name
     *
     * @throws Exception every exception
     */
    public static int checkUsername(final String url, final String username) throws Exception {
        // The raw status code is returned and the body is discarded, so callers decide what each
        // status means for the username.
        final DefaultHttpClient httpClient = Evernote.getHttpClient();
        final String location = url + "/RegistrationCheck.action";
        final HttpPost httpPost = HttpRequestUtils.createLocalizedPost(location);
        log.a((Object) ("checkUsername: " + username));

        final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("username", username));
        nameValuePairs.add(new BasicNameValuePair("checkUsername", "true"));

        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

        HttpResponse response = null;
        HttpEntity entity = null;
        try {
            response = httpClient.execute(httpPost);
            entity = response.getEntity();
        } catch (final Exception e) {
            log.d("Exception trying to execute request for " + location + " : " + e.getMessage());
            try {
                httpPost.abort();
            } catch (final Exception e2) {
            }
            throw new com.evernote.thrift.transport.TTransportException(e);
        }

        final int statusCode = response.getStatusLine().getStatusCode();
        // The entity is consumed whatever the status, freeing the connection before the code is
        // returned.
        if (entity != null) {
            try {
                entity.consumeContent();
            } catch (final Exception e3) {
                try {
                    httpPost.abort();
                } catch (final Exception e4) {
                }
            }
        }
        return statusCode;
    }

    /**
     * set password for oneclick user
     *
     * @throws Exception every exception
     */
    public static JSONObject setPassword(final String url, final String fullName, final String email,
            final String password) throws Exception {
        // The suffix starts with "&", so url must already contain a query string.
        final HttpPost httpPost = HttpRequestUtils.createLocalizedPost(url + "&json=true&setPassword=true");
        final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        // TextUtils.isEmpty treats null and "" alike, so missing values are left out of the form
        // instead of being sent empty.
        if (!TextUtils.isEmpty(fullName)) {
            nameValuePairs.add(new BasicNameValuePair("fullname", fullName));
        }

        if (!TextUtils.isEmpty(email)) {
            nameValuePairs.add(new BasicNameValuePair("email", email));
        }
        if (!TextUtils.isEmpty(password)) {
            nameValuePairs.add(new BasicNameValuePair("password", password));
            // The same password fills both fields, so the server's confirmation check always
            // matches.
            nameValuePairs.add(new BasicNameValuePair("confirmPassword", password));

        }

        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

        return HttpRequestUtils.executeForJson(httpPost);
    }

    /**
     * ForgotPasswordJSON call
     *
     * @return the JSON response
     * @throws Exception every exception
     */
    public static JSONObject forgotPassword(final String url, final String username, final String email)
            throws Exception {

        final String location = url + "/ForgotPasswordJSON.action?sendEmail";
        final HttpPost httpPost = HttpRequestUtils.createLocalizedPost(location);
        final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        // Username wins when both values are given. If both are empty, an empty form is still
        // posted.
        if (!TextUtils.isEmpty(username)) {
            nameValuePairs.add(new BasicNameValuePair("username", username));
        } else if (!TextUtils.isEmpty(email)) {
            nameValuePairs.add(new BasicNameValuePair("email", email));
        }

        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

        return HttpRequestUtils.executeForJson(httpPost);
    }
}
