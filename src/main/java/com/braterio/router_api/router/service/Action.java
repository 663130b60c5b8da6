package com.braterio.router_api.router.service;

import android.os.Bundle;

/**
 * 处理具体的业务
 */
public abstract class Action {
    /**
     * @param params  请求的路由地址携带的参数
     * @param service
     * @return 返回结果
     */
    public abstract RouterResponse invoke(Bundle params, Object service);
}
