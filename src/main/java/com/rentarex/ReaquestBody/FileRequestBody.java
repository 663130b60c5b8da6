/*
 * Collects string parameters and a list of File objects, with a single file parameter name stored
 * beside the list. Callers fill it through setParam, setFileParamName and addFiles, and a sender
 * reads it back through the getters.
 */
package com.rentarex.ReaquestBody;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileRequestBody extends BaseRequestBody {
    Map<String, String> map = null;
    String fileParamName = "";
    /**
     * A list rather than a map, so files keep the order they were added in and the same file can
     * appear twice.
     */
    List<File> files = new ArrayList<File>();

    public FileRequestBody() {
        map = new HashMap<String, String>();
    }

    /**
     * 添加参数
     *
     * @param param_name   : 参数名称
     * @param param_values : 参数值
     */
    public void setParam(String param_name, String param_values) {
        try {
            // Putting a name that is already present replaces its earlier value.
            map.put(param_name, param_values);
        } catch (NullPointerException e) {
            Log.e("错误", "请先实例化对象1");
        }
    }

    /**
     * @param fileParamName ：文件的参数名称
     */
    public void setFileParamName(String fileParamName) {
        this.fileParamName = fileParamName;
    }

    public void addFiles(File file) {
        files.add(file);
    }

    public String getFileParamName() {
        return fileParamName;
    }

    public List<File> getFiles() {
        // Returns the field itself, so changes the caller makes to the list also change this body.
        return files;
    }

    public Map<String, String> getMap() {
        return map;
    }

}
