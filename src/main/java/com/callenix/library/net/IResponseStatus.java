package com.callenix.library.net;

/**
 * Defines the success convention agreed with the backend for every response.
 */
public interface IResponseStatus {

    /**
     * 解析判断请求结果  和后台约定格式
     *
     * @param responese 请求实体
     * @return true 业务成功畅通  false 业务失败处理
     */
    boolean parseStatus(BaseResponse responese);

}
