/*
 * Collects static helpers for storage code: MD5 hashing of streams and files (synchronously or on
 * a lazily created shared pool), lenient parsing of JSON and date strings, MIME type lookup and
 * matching against AdobeAssetMimeTypes, URL path encoding and rendition cache keys. The
 * asynchronous hash path opens a file, hands the stream to the pool, runs md5Digest on a worker
 * and then closes the stream after reporting. Parsing and lookup helpers return null or false
 * instead of throwing when input is null or does not match.
 */
package com.adobe.creativesdk.foundation.internal.storage.model.util;

import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.adobe.creativesdk.foundation.internal.net.NetworkThreadPoolExecutor;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;
import com.adobe.creativesdk.foundation.internal.utils.logging.Logger;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFileRenditionType;
import com.adobe.creativesdk.foundation.storage.AdobeAssetMimeTypes;
import com.adobe.creativesdk.foundation.storage.AssetRenditionOptions;
import com.adobe.creativesdk.foundation.storage.StorageAsset;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumSet;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class StorageUtils
{
    /**
     * Shared hashing pool, created on the first hashStreamAsync call under the class lock and kept
     * for the life of the process.
     */
    private static NetworkThreadPoolExecutor executor = null;
    /**
     * Date patterns, built once on the first parseDateString call and then tried in array order.
     */
    private static SimpleDateFormat[] dateFormats;
    /**
     * Returns a random UUID in upper case, 36 characters with hyphens, for example as a
     * placeholder token in encodeUrlPath.
     */
    public static String generateUuid() {
        UUID uuid = UUID.randomUUID();
        String strUuid = uuid.toString().toUpperCase();
        return strUuid;
    }

    public static String buildRenditionKey(StorageAsset asset, AdobeAssetFileRenditionType type, AssetRenditionOptions options, int idx)
    {
        // Width and height are truncated by the int cast, so GUID "G", type value 1, width 100.7,
        // height 50 and idx 0 give "G-1_100-50-0".
        return String.format("%s-%d_%d-%d-%d", asset.getGUID(), type.getIntValue(), (int)options.width, (int)options.height, idx);
    }
    /**
     * Reads the stream to its end without closing it and returns the MD5 as 32 lowercase hex
     * characters, or as Base64 when hex is false; a read failure returns null.
     */
    public static String md5Digest(InputStream stream, boolean hex) {
        String result = null;

        // The class lock serializes every digest with the other locked helpers, so concurrent pool
        // tasks hash one at a time.
        synchronized (StorageUtils.class)
        {
            try
            {
                MessageDigest digest = MessageDigest.getInstance("MD5");

                try
                {
                    int CHUNK = 4096;
                    byte[] buf = new byte[CHUNK];

                    int len = 0;
                    while ((len = stream.read(buf)) > 0)
                    {
                        digest.update(buf, 0, len);
                    }
                }
                catch (IOException e)
                {
                    return result;
                }

                byte[] hashValue = digest.digest();

                if (hex)
                {
                    StringBuilder hexString = new StringBuilder();

                    for (int i = 0; i < hashValue.length; ++i)
                    {
                        // Masking with 0xFF stops negative bytes from sign-extending; a
                        // single-digit result such as "a" for 0x0A is padded to "0a" below, so
                        // each byte always takes two characters.
                        final String hexValueString = Integer.toHexString(0xFF & hashValue[i]);
                        String hexValueStringTemp = hexValueString;
                        while (hexValueStringTemp.length() < 2)
                        {
                            hexValueStringTemp = "0" + hexValueStringTemp;
                        }
                        hexString.append(hexValueStringTemp);
                    }

                    result = hexString.toString();
                }
                else
                {
                    try
                    {
                        // Base64.DEFAULT ends its output with a line break, so the 16-byte hash
                        // becomes 24 characters plus a newline, which is trimmed next.
                        result = new String(Base64.encode(hashValue, Base64.DEFAULT), "UTF-8");
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        return result;
                    }

                    // Remove whitespace at end
                    result = result.replaceFirst("\\s+$", "");
                }
            }
            catch (NoSuchAlgorithmException e)
            {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Returns null both for a null format and for text the format cannot parse, so the caller can
     * move on to the next pattern.
     */
    private static Date parseWithFormat(SimpleDateFormat dateFormat, String dateString)
    {
        Date result  = null;
        try
        {
            if (dateFormat != null)
            {
                result = dateFormat.parse(dateString);
            }
        }
        catch (ParseException e)
        {

        }

        return result;
    }

    /**
     * A null or malformed response gives null rather than an exception, so callers must check the
     * result.
     */
    public static JSONObject parseJson(String response)
    {
        JSONObject result = null;

        try
        {
            if (response != null)
            {
                result = new JSONObject(response);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The callback runs on a pool thread, not the caller's, and gets null if hashing failed; the
     * task takes ownership of the stream and closes it after the callback returns.
     */
    public static synchronized void hashStreamAsync(final InputStream stream, final boolean hex, final StringCallback callback)
    {
        if (executor == null)
        {
            // Four fixed threads with an unbounded queue, so extra requests wait rather than being
            // rejected.
            executor = new NetworkThreadPoolExecutor(4, 4, 100, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        }

        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                String result = md5Digest(stream, hex);
                callback.onResult(result);
                try
                {
                    stream.close();
                }
                catch (IOException e)
                {
                    Logger.log(Level.ERROR, StorageUtils.class.getSimpleName(), null, e);
                }
            }
        });
    }

    /**
     * A missing file reports null at once on the calling thread; otherwise the result arrives
     * later from the pool.
     */
    public static void hashFileAsync(String filePath, boolean hex, StringCallback callback)
    {
        synchronized (StorageUtils.class)
        {
            try
            {
                InputStream stream = new FileInputStream(filePath);
                hashStreamAsync(stream, hex, callback);
            }
            catch (FileNotFoundException e)
            {
                callback.onResult(null);
            }
        }
    }

    public static boolean matchesMimeType(EnumSet<AdobeAssetMimeTypes> mimeTypes, String mimeTypeStr)
    {
        boolean match = false;
        // A string that matches no known type yields false, whatever the set holds.
        AdobeAssetMimeTypes mimeType = findMimeType(mimeTypeStr);

        if (mimeType != null)
        {
            match = mimeTypes.contains(mimeType);
        }
        return match;
    }

    public static boolean matchesMimeTypeInverted(EnumSet<AdobeAssetMimeTypes> mimeTypes, String mimeTypeStr, boolean inverted)
    {
        boolean match = false;

        // A null or empty set always gives false, even when inverted is true, so inversion never
        // turns "no filter" into "match all".
        if (mimeTypes != null && mimeTypes.size() != 0)
        {
            match = matchesMimeType(mimeTypes, mimeTypeStr);

            if (inverted)
            {
                match = !match;
            }
        }

        return match;
    }

    /**
     * Tries each pattern in turn and returns the first successful parse; null input, or text no
     * pattern accepts, gives null.
     */
    public static Date parseDateString(String dateString)
    {
        synchronized (StorageUtils.class)
        {
            if (dateFormats == null)
            {
                dateFormats = new SimpleDateFormat[6];
                dateFormats[0] = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                dateFormats[1] = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                dateFormats[2] = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z");
                dateFormats[3] = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z");
                dateFormats[4] = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                dateFormats[5] = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                dateFormats[0].setTimeZone(TimeZone.getTimeZone("UTC"));
                dateFormats[1].setTimeZone(TimeZone.getTimeZone("UTC"));
            }
        }

        Date dt = null;

        if (dateString != null)
        {
            // Order matters: a value like "2015-01-02T10:00:00Z" fails pattern 0, which needs
            // milliseconds, and is then accepted by pattern 1.
            synchronized (StorageUtils.class)
            {
                for (int idx = 0; idx < dateFormats.length && dt == null; idx++)
                {
                    dt = parseWithFormat(dateFormats[idx], dateString);
                }
            }
        }

        return dt;
    }

    public static AdobeAssetMimeTypes findMimeType(String mimeType)
    {
        AdobeAssetMimeTypes foundMimeType = null;

        if (mimeType != null)
        {
            // scan for a match in the enum that defines the mime types
            AdobeAssetMimeTypes[] mimeTypes = AdobeAssetMimeTypes.values();
            int count = mimeTypes.length;
            int index;

            for (index = 0; index < count; index++)
            {
                AdobeAssetMimeTypes t = mimeTypes[index];

                // Comparison ignores case, and the first enum constant in declaration order wins.
                if (mimeType.equalsIgnoreCase(t.getMimeTypeString()))
                {
                    foundMimeType = t;
                    break;
                }
            }
        }

        return foundMimeType;
    }

    /**
     * Percent-encodes each path segment while keeping slashes and turning spaces into %20; for
     * example "a b/c" becomes "a%20b/c".
     */
    public static String encodeUrlPath(String urlPath)
    {
        String result = urlPath;

        try
        {
            // use a unique placeholder for spaces so they end up as %20 instead of '+'
            String uuid = generateUuid();

            // The UUID holds only letters, digits and hyphens, which URLEncoder leaves as they
            // are, so the placeholder can be found again after encoding.
            result = result.replace(" ", uuid);

            result = URLEncoder.encode(result, "UTF-8");

            // URLEncoder escapes slashes too, so they are restored here to keep the path
            // structure.
            result = result.replace("%2F", "/");
            result = result.replace(uuid, "%20");
        }
        catch (UnsupportedEncodingException e)
        {
            // UTF-8 is always supported, so this should never happen
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Checks the Android extension map first, then the special case for .abr, then falls back to
     * the java.net file name map for the whole URL; the result can be null.
     */
    public static String getMimeTypeForUrl(String url)
    {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        if (contentType != null) {
            type = contentType;
        } else if (contentType==null && extension.compareTo("abr") == 0) {
            // Photoshop brush files
            type = "image/x-adobe-photoshop-brush";
        } else
        {
            FileNameMap fileNameMap = URLConnection.getFileNameMap();
            type = fileNameMap.getContentTypeFor(url);
        }
        return type;
    }
}
