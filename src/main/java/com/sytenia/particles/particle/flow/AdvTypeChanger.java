/*
 * Fetches a one-record advert description over HTTP on a background thread, decides whether to
 * offer it and reports the outcome to an AdvListener. setOnADVListener stores the listener and
 * starts that thread, so call it once per instance, since a Thread cannot be started twice. Every
 * callback runs on the background thread. Default SharedPreferences hold the last image URL, a
 * show count for that URL, and a clicked flag per package that setAdvClicked writes and the thread
 * reads.
 */
package com.sytenia.particles.particle.flow;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class AdvTypeChanger {
    /**
     * Show limit per image URL; a new URL resets the count to 0 without counting that first show,
     * so with 200 an advert can be reported loaded at most 201 times in a row.
     */
    public static int ADV_SHOWN_COUNT=200;
    private static String EXTRA_IMAGE_URL ="image.url";
    private static String EXTRA_ADV_SHOWN_COUNT="image.shown.count";
    private AdvListener listener;
    private String advTitle="";
    private String imgUrl="",advPackage="";

    private Thread checkAdv=new Thread(new Runnable() {
        @Override
        public void run() {
            String spec="https://adv-provider.example/adv/"+context.getPackageName()+".txt";
            InputStream is;
            try {
                URL checkURL = new URL(spec);
                URLConnection conn = checkURL.openConnection();
                is = conn.getInputStream();
                BufferedReader r=new BufferedReader(new InputStreamReader(is));
                StringBuilder total = new StringBuilder();
                String line;
                while ((line = r.readLine()) != null) {
                    total.append(line);
                }
                r.close();
                // Lines were joined without separators, then split on '='. For example,
                // "Big|Sale=img=pkg" gives title "Big Sale " (each '|' piece followed by a space),
                // imgUrl "img" and advPackage "pkg". Extra fields are ignored.
                String []allFields= total.toString().split("\\=");
                for (int i=0;i<allFields .length;i++){
                    if (i==0){
                        String []title=allFields[0].split("\\|");
                        for (int j=0;j<title.length;j++) {
                            advTitle += title[j]+" ";
                        }
                    }
                    if (i ==1){
                        imgUrl=allFields[1];
                    }
                    if (i == 2){
                        advPackage=allFields[2];
                    }

                }
                SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(context);
                // Read before the new URL is stored just below, because the comparison further
                // down needs the previous value to tell a repeat advert from a new one.
                String oldImgUrl=sp.getString(EXTRA_IMAGE_URL,"http");
                SharedPreferences.Editor ed=sp.edit();
                ed.putString(EXTRA_IMAGE_URL,imgUrl);
                ed.commit();
                // A package whose advert was clicked is never offered again, whatever the URL.
                boolean isAdvByThisPackageNameClicked=sp.getBoolean(advPackage,false);
                if (isAdvByThisPackageNameClicked){
                    listener.onAdvFailed();
                    return;
                }
                // Same advert as last time: the count is incremented while under the limit, even
                // when the advert is then suppressed because its package is installed.
                if (oldImgUrl.equals(imgUrl)) {
                    int shownCount = sp.getInt(EXTRA_ADV_SHOWN_COUNT, 0);
                    if (shownCount < ADV_SHOWN_COUNT) {
                        shownCount++;
                        SharedPreferences.Editor ed1 = sp.edit();
                        ed1.putInt(EXTRA_ADV_SHOWN_COUNT, shownCount);
                        ed1.putString(EXTRA_IMAGE_URL, imgUrl);
                        ed1.commit();
                        if (isPackageInstalled(advPackage, context)) {
                            listener.onAdvFailed();
                        } else {
                            listener.onAdvLoaded(advTitle, imgUrl,advPackage);
                        }
                    } else {
                        listener.onAdvFailed();
                    }
                }else{
                    SharedPreferences.Editor ed2 = sp.edit();
                    ed2.putInt(EXTRA_ADV_SHOWN_COUNT, 0);
                    ed2.commit();
                    if (isPackageInstalled(advPackage, context)) {
                        listener.onAdvFailed();
                    } else {
                        listener.onAdvLoaded(advTitle, imgUrl,advPackage);
                    }
                }
            } catch (Exception e) {
                // Network, parsing and preference errors end here, and so does an exception thrown
                // by onAdvLoaded itself.
                listener.onAdvFailed();
            }
        }
    });

    private Context context;

    public AdvTypeChanger(Context context){
        this.context=context;
    }
    /**
     * Call after onAdvLoaded, since advPackage is filled in only by the background thread.
     */
    public void setAdvClicked(){
        SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed=sp.edit();
        ed.putBoolean(advPackage,true);
        ed.commit();
    }
    public void setOnADVListener(AdvListener listener){
        this.listener=listener;
        checkAdv.start();
    }
    private boolean isPackageInstalled(String packagename,Context context) {
        PackageManager packageManager = context.getPackageManager();
        try{
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        }catch (PackageManager.NameNotFoundException e){
            return false;
        }
        return true;
    }
}
