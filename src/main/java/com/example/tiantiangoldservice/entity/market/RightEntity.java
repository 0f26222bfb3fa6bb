package com.example.tiantiangoldservice.entity.market;

/**
 * 行情首页右侧列表的一项
 */
public class RightEntity {

}
