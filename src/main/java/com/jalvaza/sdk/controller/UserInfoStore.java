/*
 * Keeps the saved accounts as Base64-encoded JSON in one file, on external storage when it is
 * mounted and under the data directory otherwise. Each operation reads the full list through
 * getAllUsers, changes it in memory, and writes the whole list back through writeConfig. Entries
 * are matched by short_uid. saveUser puts the saved user first, so the list runs from the most
 * recently saved account down.
 */
package com.jalvaza.sdk.controller;

import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.presenter.UserStorage;
import com.jalvaza.sdk.util.Base64Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 将用户信息保存到本地文件
 */

public class UserInfoStore implements UserStorage {
    /**
     * The path is relative to the chosen storage root, and reads and writes join the same two
     * parts.
     */
    private static String CONFIG_DIR = "lewan/sdk/config/";
    private static String CONFIG_FILE_NAME = "lewanUser.config";

    private UserInfoStore() {

    }

    private static class Holder {
        private static UserStorage instance = new UserInfoStore();
    }

    public static UserStorage getInstance() {
        return Holder.instance;
    }

    @Override
    public void saveUser(UserInfo user) {
        // A null user is ignored, and the given user's short_uid must be non-null for the matching
        // below.
        if (user != null) {
            //查询本地的所有
            List<UserInfo> list = getAllUsers();
            //说明是空的，直接添加
            if (list.size() == 0) {
                list.add(user);
            } else {
                //如果不为空，先循环，如果存在。删除之前的。添加最新的。
                for (int i = 0; i < list.size(); i++) {
                    UserInfo userInfo = list.get(i);
                    // Only the first match is removed, then the user goes to the front: saving B
                    // into [A, B, C] gives [B, A, C].
                    if (user.getShort_uid().equals(userInfo.getShort_uid())) {
                        list.remove(i);
                        break;
                    }
                }
                list.add(0, user);
            }
            //写入到本地
            writeConfig(JSON.toJSONString(list));
        }

    }

    @Override
    public void saveUsers(List<UserInfo> user) {
        if (user != null) {
            // Replaces the whole file with the given list; an empty list is still written, as an
            // empty JSON array.
            writeConfig(JSON.toJSONString(user));
        }
    }

    @Override
    public List<UserInfo> findUsers(String short_uid) {
        // The returned list holds at most one user, the first match. It is empty when the id is
        // empty or nothing matches.
        List<UserInfo> list = getAllUsers();
        UserInfo user = null;
        if (list != null && !TextUtils.isEmpty(short_uid)) {
            for (int i = 0; i < list.size(); i++) {
                UserInfo userInfo = list.get(i);
                if (short_uid.equals(userInfo.getShort_uid())) {
                    user = userInfo;
                    break;
                }
            }
        }
        list.clear();
        if (user != null) {
            list.add(user);
        }
        return list;
    }

    @Override
    public void deleteUser(UserInfo user) {
        // Removes the first entry with the same short_uid and rewrites the file; when nothing
        // matches, the unchanged list is written back.
        List<UserInfo> list = getAllUsers();

        if (list == null || user == null) {
            return;
        }
        //先循环，删除当前用户。
        for (int i = 0; i < list.size(); i++) {
            UserInfo userInfo = list.get(i);
            if (user.getShort_uid().equals(userInfo.getShort_uid())) {
                list.remove(i);
                break;
            }
        }
        //重新写入到本地。
        saveUsers(list);
    }

    @Override
    public boolean hasUser(String short_uid) {
        // An empty id returns false without reading the file.
        if (!TextUtils.isEmpty(short_uid)) {
            List<UserInfo> list = getAllUsers();
            for (UserInfo userInfo : list) {
                if (short_uid.equals(userInfo.getShort_uid())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public List<UserInfo> getAllUsers() {
        // Never returns null: a missing file or an IOException leaves the list empty.
        List<UserInfo> list = new ArrayList<>();
        try {
            File file = null;
            // This storage choice must match the one in writeConfig, or reads and writes would use
            // different files.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                file = new File(Environment.getDataDirectory(), CONFIG_DIR + CONFIG_FILE_NAME);
            } else {
                file = new File(Environment.getExternalStorageDirectory(), CONFIG_DIR + CONFIG_FILE_NAME);
            }
            if (file.exists()) {
                FileInputStream inputStream = new FileInputStream(file);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[2048];
                int length = -1;
                while ((length = inputStream.read(buffer)) != -1) {
                    baos.write(buffer, 0, length);
                }
                inputStream.close();
                String data = baos.toString();
                // The file holds Base64 text, so it is decoded before the JSON is parsed; empty
                // decoded text yields an empty list.
                data = Base64Util.decode(data);
                if (!TextUtils.isEmpty(data)) {
                    List<UserInfo> users = JSON.parseArray(data, UserInfo.class);
                    list.addAll(users);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    private void writeConfig(String jsonStr) {
        // Empty JSON text writes nothing.
        if (!TextUtils.isEmpty(jsonStr)) {
            jsonStr = Base64Util.encode(jsonStr);
            File file = null;
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                file = new File(Environment.getDataDirectory(), CONFIG_DIR);
            } else {
                file = new File(Environment.getExternalStorageDirectory(), CONFIG_DIR);
            }
            try {
                if (!file.exists()) {
                    // Directories are created before the file so the stream can be opened.
                    file.mkdirs();
                }
                File config = new File(file.getAbsolutePath(), CONFIG_FILE_NAME);
                if (!config.exists()) {
                    config.createNewFile();
                }
                FileOutputStream outputStream = new FileOutputStream(config);
                // The stream is opened without append, so each write replaces the file's whole
                // content.
                outputStream.write(jsonStr.getBytes("utf-8"));
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
