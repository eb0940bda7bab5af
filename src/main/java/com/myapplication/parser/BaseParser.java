/*
 * Declares the parse contract: a raw string goes in and a parsed object comes out.
 */
package com.myapplication.parser;

/**
 * 解析相关的基类
 */
public abstract class BaseParser {
    public abstract Object parse(String data);
}
