package com.rentarex.ReaquestBody;

/**
 * Kind of request: POST and GET send parameters, and the others move files or images.
 */
public enum RequestType {
    POST,          //post请求
    GET,              //get 请求
    UPFILE,       //上传文件
    DOWNFILE,     //下载文件
    SINGGLEBITMAP  //下载单张网络图片
}
