/*
 * Requests contacts from the server and turns the compressed reply into text. getContactsNewEst
 * posts a JSON body with a 30-second timeout to the "/getContactsNewEst" path of the configured
 * services URL. It parses the reply into ReturnContactInfosNew and passes that object's contact
 * bytes to uncompressToString. uncompressToString gunzips the bytes into a String, appends that
 * text to contact.txt in the data directory, and returns it.
 */
package com.lanbevia.common.webservices;

import com.lanbevia.common.entity.ReturnContactInfosNew;
import com.lanbevia.common.exception.POAException;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.net.HttpClient;
import com.lanbevia.common.net.IClient;
import com.lanbevia.common.util.Configure;
import com.lanbevia.common.util.JSONUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactService implements IContact{
    public ContactService()
    {
    }

    /**
     * A JSON build or parse error and a decompression failure (rethrown below as
     * IllegalStateException) both surface as POAException(24).
     */
    @Override
    public String getContactsNewEst(String sign, int count, int size, int hasCompanyMore, int hasOwnMore,
        int hasPublicMore, int hasDepartMore, int hasCustomerMore) throws POAException
    {
        JSONObject req = new JSONObject();
        try
        {
            req.put("sign", sign);
            req.put("count", count);
            req.put("size", size);
            req.put("hasCompanyMore", hasCompanyMore);
            req.put("hasOwnMore", hasOwnMore);
            req.put("hasPublicMore", hasPublicMore);
            req.put("hasDepartMore", hasDepartMore);
            req.put("hasCustomerMore", hasCustomerMore);
            IClient client = new HttpClient();
            client.setTimeout(30000);
            String res =
                client.request(C6InfoManger.getInstance().getServicesUrl()
                    + "/getContactsNewEst", req.toString());
            ReturnContactInfosNew result =
                JSONUtil.parse(res,
                    ReturnContactInfosNew.class);
            byte buffer[] = result.getContactInfo();
            String resultString = uncompressToString(buffer);
            return resultString;
        }
        catch (JSONException e)
        {
            throw new POAException(24);
        }
        catch (IllegalStateException e)
        {
            throw new POAException(24);
        }

    }
    
    /**
     * Returns null for a null or empty buffer, and then no file is written. The decompressed bytes
     * become a String in the platform default charset.
     */
    public static String uncompressToString(byte[] buffer)
    {
        String ret = "";
        if(buffer == null || buffer.length == 0)
            ret = null;
        else
        {

            ByteArrayInputStream inputStream = new ByteArrayInputStream(buffer);
            try
            {
                GZIPInputStream  gzin = new GZIPInputStream(inputStream);
    
                HttpClient client = new HttpClient();
                byte[] bytes = client.readStream(gzin);
                ret = new String(bytes);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                // Wrapping the IOException lets the caller catch it as IllegalStateException and
                // map it to POAException(24).
                throw new IllegalStateException(e);
            }
            
            try {
               	 String fileName = "contact.txt";
                  File targetFile = new File(Configure.getDATADIR() + "/"+fileName);
                  
                  RandomAccessFile rAccessFile = new RandomAccessFile(targetFile,"rw");
                  try {
                      // Seeking to the current length makes every call append, so contact.txt
                      // grows with each decompressed reply.
                      rAccessFile.seek(targetFile.length());
                      rAccessFile.write(ret.getBytes());
                  } finally {
                      rAccessFile.close();
                  }
            } catch (IOException e) {
                Configure.PrintLn("e:" +e.getMessage());
            }
            System.out.println("解密？" + ret);
        }
        return ret;
    }
}
