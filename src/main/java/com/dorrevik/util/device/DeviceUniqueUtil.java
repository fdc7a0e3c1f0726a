package com.dorrevik.util.device;

import android.content.Context;

import com.dorrevik.util.StorageUtil;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

public final class DeviceUniqueUtil {

    private static final String TAG = "DeviceUniqueUtil";

    private static final Pattern ID_PATTERN = Pattern.compile("^(-?\\d+\\|){2}-?\\d+$");
    
    private static StorageFile[] storageFiles;

    private static boolean isValidId(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        return ID_PATTERN.matcher(id).matches();
    }

    private static String readStoredId(StorageFile storageFile) {
        File file = new File(storageFile.dirPath, storageFile.fileName);
        if (!file.exists() || !file.isFile()) {
            return "";
        }
        String cryptedId = "";
        try {
            cryptedId = StorageUtil.readString(new BufferedInputStream(new FileInputStream(file)), "utf-8");
            cryptedId = CipherUtil.decrypt(storageFile.name, cryptedId);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (!isValidId(cryptedId)) {
            cryptedId = "";
        }
        return cryptedId;
    }

    private static void writeStoredId(String id, StorageFile storageFile) {
        // 不允许创建文件夹，但文件夹又不存在的，直接返回
        if (!new File(storageFile.dirPath).exists()) {
            return;
        }
        File file = new File(storageFile.dirPath, storageFile.fileName);

        FileOutputStream out = null;
        try {
            String encryptedId = CipherUtil.encrypt(storageFile.name, id);
            if (TextUtils.isEmpty(encryptedId)) {
                return;
            }
            out = new FileOutputStream(file);
            out.write(encryptedId.getBytes("utf-8"));
            out.flush();
            storageFile.cachedId = id;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String buildDeviceId(Context context) {
        String deviceId = null;
        try {
            deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            // Android 10 and later refuse the device IMEI to ordinary apps; it is left out then.
        }
        if (deviceId == null) {
            deviceId = "";
        }
        String androidId = DeviceInfo.getAndroidId(context);
        if (androidId == null) {
            androidId = "";
        }

        // 根据Build的各个属性字符串长度创建deviceId
        StringBuilder idSignBuild = new StringBuilder();
        idSignBuild.append(Build.BOARD.length() % 10).append(Build.BRAND.length() % 10).append(
                Build.BOOTLOADER.length() % 10).append(Build.DEVICE.length() % 10).append(
                Build.DISPLAY.length() % 10).append(Build.FINGERPRINT.length() % 10).append(
                Build.ID.length() % 10).append(Build.MANUFACTURER.length() % 10).append(
                Build.MODEL.length() % 10).append(Build.PRODUCT.length() % 10).append(
                Build.TAGS.length() % 10).append(Build.TYPE.length() % 10).append(Build.USER.length() % 10);

        // 拼接生成deviceId
        StringBuilder finalId = new StringBuilder();
        finalId.append(deviceId.hashCode()).append("|").append(androidId.hashCode()).append("|").append(
                idSignBuild.toString());

        return finalId.toString();
    }

    /**
     * The device's id, the same across apps and reinstalls while one of its mirrored copies
     * stays on the storage.
     */
    public static String getDeviceId(Context context) {
        return readDeviceId(context);
    }

    private static String readDeviceId(Context context) {
        initStorages(context);
        long lastModified = 0;
        String storedId = "";
        for (int i = 0; i < storageFiles.length; i++) {
            StorageFile storageFile = storageFiles[i];
            String thisStoredId = readStoredId(storageFile);
            storageFile.cachedId = thisStoredId;
            if (!TextUtils.isEmpty(thisStoredId)) {
                if (TextUtils.isEmpty(storedId)) {
                    storedId = thisStoredId;
                    lastModified = storageFile.lastModified;
                } else if (storedId.equals(thisStoredId)) {
                    if (storageFile.lastModified > 0 && storageFile.lastModified < lastModified) {
                        lastModified = storageFile.lastModified;
                    }
                } else {
                    if (storageFile.lastModified > 0 && storageFile.lastModified < lastModified) {
                        lastModified = storageFile.lastModified;
                        storedId = thisStoredId;
                    }
                }
            }
        }

        if (TextUtils.isEmpty(storedId)) {
            String builtId = buildDeviceId(context);
            for (StorageFile storageFile : storageFiles) {
                writeStoredId(builtId, storageFile);
            }
            storedId = builtId;
        } else {
            for (StorageFile storageFile : storageFiles) {
                if (!storedId.equals(storageFile.cachedId)) {
                    writeStoredId(storedId, storageFile);
                }
            }
        }
        return IdEncoder.encode(storedId);
    }

    private static void initStorages(Context context) {
        if (storageFiles != null && storageFiles.length != 0) {
            return;
        }
        String basePath = StorageUtil.getBaseDir(context).getAbsolutePath();
        try {
            // directories below the base path in which the id is mirrored
            storageFiles = new StorageFile[] {
                    new StorageFile(basePath + new String(new byte[] { 47, 46, 65, 110, 100, 114, 111, 105, 100 },
                            "utf-8")
                            , true),
                    new StorageFile(
                            basePath
                                    + new String(new byte[] { 47, 65, 110, 100, 114, 111, 105, 100, 47, 100, 97, 116, 97 },
                                            "utf-8")
                            , true),
                    new StorageFile(basePath
                            + new String(new byte[] { 47, 116, 101, 110, 99, 101, 110, 116, 47,
                                    77, 111, 98, 105, 108, 101, 81, 81 }, "utf-8")
                            , false),
                    new StorageFile(basePath
                            + new String(new byte[] { 47, 116, 101, 110, 99, 101, 110, 116, 47,
                                    77, 105, 99, 114, 111, 77, 115, 103 }, "utf-8")
                            , false),
                    new StorageFile(basePath + new String(new byte[] { 47, 100, 105, 103, 117, 97 }, "utf-8")
                            , true) };
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private static final class StorageFile {
        final String name;

        final String dirPath;

        final boolean createDir;

        final String fileName;

        final long lastModified;

        String cachedId;

        public StorageFile(String dirPath, boolean createDir) {
            this.dirPath = dirPath;
            this.createDir = createDir;
            File file = new File(dirPath);
            name = file.getName();
            fileName = String.valueOf(name.hashCode());
            if (!file.exists() || !file.isDirectory()) {
                if (createDir) {
                    file.mkdirs();
                }
            }
            file = new File(dirPath, fileName);
            lastModified = file.lastModified();
        }
    }
}
