/*
 * Stores two print options in the default SharedPreferences. The cut option is written as a
 * Java-serialized object encoded as Base64 text, and the resolution option as its enum constant
 * name. The readers fall back to defaults: a new CutOption when nothing is stored or the stored
 * data cannot be read back, and the name of ResolutionOption.Normal when no resolution was saved.
 * The two cut-option methods are static synchronized, so they lock on the class and one cannot run
 * while the other does.
 */
package com.obvovan.ptouch.iprintandlabel.printersetting;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import androidx.preference.PreferenceManager;

import com.obvovan.ptouch.iprintandlabel.object.CutOption;
import com.obvovan.ptouch.iprintandlabel.object.ResolutionOption;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class PrinterSettingControl
{
    private static final String CUT_OPTION_KRY = "cutOption";
    private static final String RESOLUTIONOPTION_KEY = "resolutionOption";

    /**
     * Returns true once the edit has been queued with apply(), which writes to disk
     * asynchronously. Returns false when serialization throws an IOException, such as
     * NotSerializableException for a field that cannot be serialized.
     */
    public static synchronized boolean saveCutOptionEncodeData(Context mContext, CutOption cutOption)
    {
        boolean saveSuccessFlag = false;

        ByteArrayOutputStream bos = null;
        ObjectOutputStream oos = null;
        String encodedData = null;
        try
        {
            bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            // A null cutOption is serialized as a null reference, and getCutOptionEncodeData then
            // reads it back as null rather than as a default.
            oos.writeObject(cutOption);

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);

            // Base64.DEFAULT wraps the output into lines; decoding with the same flag accepts
            // those line breaks.
            encodedData = new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT), "UTF-8");

            SharedPreferences.Editor editor = sp.edit();
            editor.putString(CUT_OPTION_KRY, encodedData);
            editor.apply();

            saveSuccessFlag = true;
        }
        catch (IOException e)
        {
            saveSuccessFlag = false;
        }
        finally
        {
            if (bos != null)
            {
                try
                {
                    bos.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            if (oos != null){
                try
                {
                    oos.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return saveSuccessFlag;
    }

    public static void saveResolutionOptionValue(Context context, ResolutionOption resolutionOption)
    {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultSharedPreferences.edit();
        // Only the enum constant name is stored, so renaming a constant orphans values saved
        // earlier.
        editor.putString(RESOLUTIONOPTION_KEY, resolutionOption.name());
        editor.apply();
    }

    /**
     * Returns the stored name as a String, not a ResolutionOption, so the caller has to map it
     * back to a constant.
     */
    public static String getResolutionOptionValue(Context context)
    {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return defaultSharedPreferences.getString(RESOLUTIONOPTION_KEY, ResolutionOption.Normal.name());
    }

    /**
     * Never returns a fresh object on an empty key without going through the fallback branch; an
     * empty or missing value yields a new CutOption.
     */
    public static synchronized CutOption getCutOptionEncodeData(Context mContext){
        String encodedData;
        encodedData = PreferenceManager.getDefaultSharedPreferences(mContext).getString(CUT_OPTION_KRY,"");
        CutOption cutOption;

        if (!TextUtils.isEmpty(encodedData))
        {
            // Base64 text is ASCII, so getBytes with the platform charset gives the same bytes the
            // encoder produced.
            byte[] b = Base64.decode(encodedData.getBytes(), Base64.DEFAULT);

            ByteArrayInputStream bis = null;
            ObjectInputStream ois = null;

            try
            {
                bis = new ByteArrayInputStream(b);
                ois = new ObjectInputStream(bis);


                cutOption = (CutOption) ois.readObject();
            }
            catch (ClassNotFoundException | IOException ex)
            {
                cutOption = new CutOption();
            }
            finally
            {
                if (bis != null)
                {
                    try
                    {
                        bis.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                if (ois != null)
                {
                    try
                    {
                        ois.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        else
        {
            cutOption = new CutOption();
        }
        return cutOption;
    }
}
