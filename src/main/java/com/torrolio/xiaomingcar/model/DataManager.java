/*
 * Process-wide holder of the logged-in credential and the channel ID. initialize must be called
 * first with a context. It restores the credential saved under Config.MEMBER_MODEL_FILE and reads
 * the channel ID from the MPID.txt asset. The setter and getter keep token in step with the
 * credential, so isLoggedIn is true while the held credential carries a non-null token.
 */
package com.torrolio.xiaomingcar.model;

import android.content.Context;

import com.torrolio.xiaomingcar.http.Config;
import com.torrolio.xiaomingcar.utils.FileUtils;
import com.torrolio.xiaomingcar.vo.CredentialEntity;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class DataManager {
    private Context mContext;
    private static DataManager instance;
    private String token;
    /**
     * Replaced in initialize by the asset contents. If the asset cannot be read, it becomes an
     * empty string, not this default.
     */
    private String channelId ="77";//渠道ID

    private CredentialEntity credentialEntity;
    // 无区数据
    public static final int NO_CITY = 0;

    // 地理信息City的缓存key
    public static final String TAG_GEO_CITY = "TAG_GEO_CITY";
    // 地理信息District的缓存key
    public static final String TAG_GEO_DISTRICT = "TAG_GEO_DISTRICT";

    private DataManager(){

    }

    public static DataManager getInstance() {
        if(instance == null) {
           instance = new DataManager();
        }

        return instance;
    }

    public String getToken() {
        return token;
    }

    public boolean isLoggedIn() {
        return token != null;
    }

    public synchronized void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException(
                    "configuration can not be initialized with null");
        }

        mContext = context;
        try {
            // Any exception from reading the file or from the cast is swallowed. The credential is
            // then left as it was, which is null on first start.
            setCredentialEntity((CredentialEntity)FileUtils.readObject(mContext, Config.MEMBER_MODEL_FILE));
        }catch(Exception e){
        }
        initMpid();

    }

    private void initMpid(){
        channelId = getFromAssets("MPID.txt");
    }

    public Context getContext() {
        return mContext;
    }

    public String getChannelId() {
        return channelId;
    }


    public CredentialEntity getCredentialEntity() {
        // The getter also re-reads the token from the credential, so it picks up a token that was
        // changed on the entity after it was set.
        if(credentialEntity!=null) {
            token = credentialEntity.getToken();
        }else {
            token=null;
        }
        return credentialEntity;
    }

    public void setCredentialEntity(CredentialEntity credentialEntity) {
        this.credentialEntity = credentialEntity;
        if(this.credentialEntity!=null) {
            token = credentialEntity.getToken();
        }else {
            token=null;
        }
    }

    public String getFromAssets(String fileName) {
        String Result = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(mContext.getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);

            String line = "";
            // Lines are joined with their line breaks dropped. For example, a file holding "77"
            // followed by a newline yields "77".
            while ((line = bufReader.readLine()) != null)
                Result += line;
        } catch (Exception e) {
            e.printStackTrace();
            Result = "";
        }
        return Result;
    }

}
