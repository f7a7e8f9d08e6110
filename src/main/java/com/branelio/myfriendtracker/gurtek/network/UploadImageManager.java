/*
 * Uploads one image file plus form fields as a multipart POST on an AsyncTask background thread,
 * then reports the outcome to a RestApiCall listener. The constructor flattens the params map into
 * parallel key and value lists. doInBackground runs upload, which builds the multipart body by
 * hand over HttpURLConnection and returns the response text. onPostExecute then calls onResponse
 * or onError on the UI thread, passing back the requestCode.
 */
package com.branelio.myfriendtracker.gurtek.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadImageManager extends AsyncTask<String, String, String> {
    RestApiCall listener;
    Context context;
    String sourceFileUri;
    String upLoadServerUrl;
    String jsonData;
    int requestCode;
    /**
     * key_list and value_list are filled in the same order by the constructor, so index i in both
     * lists is one field's name and value.
     */
    ArrayList<String> key_list = new ArrayList<>();
    ArrayList<String> value_list = new ArrayList<>();

    /**
     * The caller's map; upload uses its size to decide how many fields to write.
     */
    HashMap<String, String> stringHashMap;

    /*** Constructor for Upload Image Api Call Manager
     * @param upLoadServerUri        UPLOAD_URL where data has to be uploaded
     * @param sourceFileUri          Source file Url like  /mnt/sdcard/profile/xyz.png
     * @param contextt               Context of The Activity
     * @param listener_interface     Result will be getting at this interface onResponse or onError will be called accrding to situation
     * @param jsonData               Puted data in JSON String Format
     * @param requestcode            Code handed back to the listener with the result
     */
    public UploadImageManager(String sourceFileUri, String upLoadServerUri,
                              Context contextt, RestApiCall listener_interface,
                              String jsonData, int requestcode,
                              HashMap<String, String> params) {
        stringHashMap = params;
        this.sourceFileUri = sourceFileUri;
        context = contextt;
        upLoadServerUrl = upLoadServerUri;
        listener = listener_interface;
        this.jsonData = jsonData;
        requestCode = requestcode;
        // Names are copied first, then each value is looked up by the same name. Iteration order
        // of the HashMap decides field order in the body, but names and values stay paired.
        for (String key : params.keySet()) {
            key_list.add(key);
        }

        for(int i=0;i<key_list.size();i++){
            String value = params.get(key_list.get(i));
            value_list.add(value);
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }


    /**
     * The execute arguments are ignored; everything comes from the constructor. An exception that
     * escapes upload is logged and leaves res null, which onPostExecute reports through onError.
     */
    @Override
    protected String doInBackground(String... params) {
        String res = null;
        try {
            res = upload(sourceFileUri, jsonData, upLoadServerUrl);
        } catch (Exception e) {
            e.printStackTrace();
            String error = e + "";
            Log.e(" Upload Image Manager ", "Excepection in calling upload == '" + error);
        }
        return res;
    }

    /**
     * Returns the response body on HTTP 200, null on any other status, or a "LocalError=" string
     * when a URL or I/O exception is caught. The JSON is parsed, but the body is built only from
     * the file and the params map.
     */
    private String upload(String sourceFileUri, String json, String mUrl) {
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****";
        String mServerResponse = "";

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("ImageUploadException", "" + e);
        }

        try {

            File myFile = new File(sourceFileUri);
            FileInputStream myFileInputStream = new FileInputStream(myFile);
            // The whole file is held in memory, sized from File.length; a missing file throws
            // FileNotFoundException, which is an IOException.
            byte[] byteArray = new byte[(int) myFile.length()];
            myFileInputStream.read(byteArray);
            myFileInputStream.close();
            String FILE_NAME = myFile.getName();

            URL url = new URL(mUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);


            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("ENCTYPE", "multipart/form-data");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            // Sends the file name as a request header, in addition to the filename in the part
            // header below.
            conn.setRequestProperty("userProfile", FILE_NAME);
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            dos.writeBytes(twoHyphens + boundary + lineEnd);
            dos.writeBytes("Content-Disposition: form-data; name=\"userProfile\";filename=\""
                    + FILE_NAME + "\"" + lineEnd);
            dos.writeBytes("Content-Type: image/jpeg" + lineEnd);
            dos.writeBytes("Content-Length: " + myFile.length() + lineEnd);
            dos.writeBytes(lineEnd);

            int buffer = 1024;
            // Writes the bytes in 1024-byte slices and logs the offset as a percentage. For a
            // 2500-byte file it writes 1024 bytes at offset 0, 1024 at 1024 and the last 452 at
            // 2048, logging 0, 40 and 81.
            for (int i = 0; i < byteArray.length; i = i + buffer) {
                int progressPercentage = (int) (((float) i / byteArray.length) * 100);
                Log.e("uploadFile", " progress " + progressPercentage);

                if ((byteArray.length - i) >= buffer) {
                    dos.write(byteArray, i, buffer);
                } else {
                    dos.write(byteArray, i, byteArray.length - i);
                }
            }

            // The line break ends the file part before the next boundary line.
            dos.writeBytes(lineEnd);
            if (stringHashMap != null) {
                if (stringHashMap.size() > 0) {
                    // Each field becomes its own part: a boundary line, a Content-Disposition
                    // naming the field, a blank line, then the value.
                    for (int i = 0; i < stringHashMap.size(); i++) {
                        dos.writeBytes(twoHyphens + boundary + lineEnd);
                        dos.writeBytes("Content-Disposition: form-data; name=\""+key_list.get(i)+"\"" + lineEnd);
                        dos.writeBytes(lineEnd);
                        dos.writeBytes(value_list.get(i) + lineEnd);
                    }
                } else {
                    dos.writeBytes(twoHyphens + boundary + lineEnd);
                    dos.writeBytes("Content-Disposition: form-data; name=\"dummy_user\"" + lineEnd);
                    dos.writeBytes(lineEnd);
                    dos.writeBytes("Jaii" + lineEnd);
                }
            }
            // The closing delimiter ends the body after the last part.
            dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            dos.flush();
            dos.close();

            // getResponseCode sends the request and waits for the status line, so any server delay
            // is felt here, within the 30-second read timeout.
            int serverResponseCode = conn.getResponseCode();

            if (serverResponseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line = null;
                // Lines are joined with no separator, so a reply spread over several lines arrives
                // as one unbroken string.
                while ((line = br.readLine()) != null) {
                    mServerResponse += line;
                }
                br.close();

            } else {
                mServerResponse = null;
            }
            conn.disconnect();

        } catch (MalformedURLException e) {
            e.printStackTrace();
            mServerResponse = "LocalError=" + e;
            Log.e("uploadFile", "MalformedURLException  " + e);
        } catch (IOException e) {
            Log.e("uploadFile", "IOException  " + e);
            e.printStackTrace();
            mServerResponse = "LocalError=" + e;
        }
        return mServerResponse;


    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // A null result, from a non-200 status or an exception escaping upload, goes to onError
        // with a null description. Any other string, including a "LocalError=" one, goes to
        // onResponse.
        if (result == null) {

            listener.onError(requestCode, result);

        } else {

            listener.onResponse(requestCode, result);
        }
    }


}
