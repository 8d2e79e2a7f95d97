/*
 * Sends the user to `LoginActivity` when a server reply in `WrapperEntity` carries message code
 * -1, with a slide-up transition. `validateLogin` also tells the user the session has expired. It
 * clears the cached credential in `DataManager` and the persisted member file, then finishes the
 * calling activity.
 */
package com.torrolio.xiaomingcar.utils;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.torrolio.xiaomingcar.activity.member.LoginActivity;
import com.torrolio.xiaomingcar.http.Config;
import com.torrolio.xiaomingcar.model.DataManager;
import com.torrolio.xiaomingcar.vo.WrapperEntity;

import java.lang.ref.WeakReference;

/**
 * 登陆界面跳转Utils
 */
public class LoginUtils {

    /**
     * 跳转至登陆界面
     * @param mWrapperEntity
     */
    public static void enterActivity(WeakReference<Activity> mReference, WrapperEntity mWrapperEntity){
        // The activity may already have been collected. In that case nothing is launched.
        Activity mActivity = mReference.get();
        // Code -1 is the only value that leads to the login screen. This method reads the code
        // without checking the entity for null.
        if(mActivity==null||mWrapperEntity.getMsgCode()!=-1){
            return;
        }
        Intent intent = new Intent(mActivity, LoginActivity.class);
        mActivity.startActivity(intent);
        // The transition is applied right after `startActivity`, because
        // `overridePendingTransition` affects only the transition that was just started.
        UiUtils.animSwitchActivity(mReference, UiUtils.ANIMMODE_TOP_ENTER);
    }

    /**
     * 验证是否登陆
     * 未登录，跳转登录界面
     * @param mWrapperEntity
     */
    public static void validateLogin(WeakReference<Activity> mReference, WrapperEntity mWrapperEntity){
        Activity mActivity = mReference.get();
        // A null reply is treated like a logged-in state and simply returns, unlike
        // `enterActivity`.
        if(mActivity==null||mWrapperEntity==null||mWrapperEntity.getMsgCode()!=-1){
            return;
        }
        Intent intent = new Intent(mActivity, LoginActivity.class);
        mActivity.startActivity(intent);
        Toast.makeText(mActivity,"您的登陆信息已经过期，请重新登陆",Toast.LENGTH_LONG).show();
        // Both the in-memory credential and the file copy are cleared. Otherwise a later launch
        // could reload the expired login.
        DataManager.getInstance().setCredentialEntity(null); // 清空本地登录数据
        FileUtils.writeObject(mActivity, Config.MEMBER_MODEL_FILE, null);
        UiUtils.animSwitchActivity(mReference, UiUtils.ANIMMODE_TOP_ENTER);
        // Finishing removes the screen that needed a login from the back stack, so backing out of
        // login does not return to it.
        mActivity.finish();
    }
}
