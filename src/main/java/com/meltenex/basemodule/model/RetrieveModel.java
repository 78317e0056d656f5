package com.meltenex.basemodule.model;

/**
 * 重置密码的返回数据（无字段被读取）
 */
public class RetrieveModel {
}
