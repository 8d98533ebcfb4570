/*
 * Reads a raw resource into a string line by line, appending CRLF after every line including the
 * last, so "a\nb" becomes "a\r\nb\r\n". On a missing resource or read error it prints the stack
 * trace and returns what was read so far, possibly nothing.
 */
package com.sytenia.particles.particle.flow;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {
    public static String readTextFromRaw(Context context, int resId){
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;
        try{
            InputStream inputStream = context.getResources().openRawResource(resId);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = bufferedReader.readLine()) != null){
                stringBuilder.append(line);
                stringBuilder.append("\r\n");
            }
        }catch (IOException exception){
            exception.printStackTrace();
        }
        catch (Resources.NotFoundException notfoundException){
            notfoundException.printStackTrace();
        }finally {
            try {
                // Null when openRawResource threw, leaving nothing to close.
                if (bufferedReader != null)
                    bufferedReader.close();}
            catch (IOException exc){exc.printStackTrace();}
        }
        return stringBuilder.toString();
    }
}
