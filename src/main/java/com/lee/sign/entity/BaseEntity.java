package com.lee.sign.entity;

/**
 * 服务器返回数据实体的公共类型
 */
public interface BaseEntity {

}
