/*
 * Sends error logs saved on the device to the back end and deletes each file once the server
 * accepts it. upErrorLog makes sure the log folder exists, collects every regular file beneath it
 * through the recursive getFile, and reads each file as UTF-8 text. Non-empty text goes to
 * saveErrorMsg, which posts it and deletes that file in the response callback. deleteCorrectFile
 * removes one named file from the same folder.
 */
package com.rallatia.operationModle.oneCardModle.yikatong;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.rallatia.operationModle.auxiliary.request.ResponseListener;
import com.rallatia.operationModle.auxiliary.util.RequestUtil;
import com.rallatia.ccelt.utils.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class ErrorFileUpUtil {

    /**
     * Computed once when the class loads; deleteCorrectFile builds the same folder path by hand.
     */
    public static String fileDir = Environment.getExternalStorageDirectory().getPath() + "/ykt";

    public static void upErrorLog(Activity mActivity) {

        File dirFirstFolder = new File(fileDir);
        if (!dirFirstFolder.exists()) {
            dirFirstFolder.mkdirs();// 目录不存在的情况下，创建目录。
        }

        for (final File file : getFile(dirFirstFolder)) {


            String res="";
            try{

                FileInputStream fin = new FileInputStream(file);

                // available() gives the size, and the whole file is taken with a single read into
                // a buffer of that size. If anything throws, res stays empty and the file is
                // skipped, so it is kept for a later run.
                int length = fin.available();

                byte [] buffer = new byte[length];
                fin.read(buffer);

                res = EncodingUtils.getString(buffer, "UTF-8");

                fin.close();

            }

            catch(Exception e){

                e.printStackTrace();

            }
            Log.e("res",res);

            // Empty files are never uploaded and therefore never deleted here.
            if (!TextUtils.isEmpty(res)) {

                saveErrorMsg(mActivity, res,file);

            }

        }


    }

    /**
     * Walks the folder depth-first and returns only regular files, with each subfolder's files
     * added at its place in the listing. listFiles returns null for a path that is not a readable
     * directory, and that case yields an empty list.
     */
    public static List<File> getFile(File file) {
        List<File> mFileList = new ArrayList<>();
        File[] fileArray = file.listFiles();
        if (fileArray == null) {
            return mFileList;
        }
        for (File f : fileArray) {
            //如果是文件，加入集合
            if (f.isFile()) {
                mFileList.add(f);
            } else {
                mFileList.addAll(getFile(f));
            }
        }
        return mFileList;
    }

    private static void  saveErrorMsg (Activity mActivity, String msg,final File file) {

        HashMap<String, String> param = new HashMap<>();
        param.put("msg", "" + msg);
        RequestUtil.threadVolleryWithoutToast( mActivity, Constants.NFCinter + Constants.saveErrorMsg, param, new ResponseListener() {
            @Override
            public void onResponse(Map<String, Object> response_map) {
                Log.i("resultError", response_map.toString());
                // The file is deleted only when the response has "ret" equal to "1". Any other
                // answer leaves it on disk to be sent again on the next upErrorLog call.
                // containsKey is checked first so toString is not called on a missing key.
                if ((response_map.containsKey("ret")) && (response_map.get("ret").toString().equals("1"))) {
                    file.delete();//如果ERROR存放到后台，删除错误日志
                }
            }
        });

    }

    public static void deleteCorrectFile(String FileName){
        String foldername=Environment.getExternalStorageDirectory().getPath() + "/ykt/"+FileName;//定位到一个文件
        File file=new File(foldername);
        file.delete();//删除刚刚定位到的文件
    }


}
