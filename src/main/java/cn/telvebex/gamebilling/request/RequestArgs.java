package cn.telvebex.gamebilling.request;

import java.util.LinkedHashMap;

/**
 * 请求参数，按加入的顺序组成查询串。
 */
public class RequestArgs extends LinkedHashMap<String, String> {
}
