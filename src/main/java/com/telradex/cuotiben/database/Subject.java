package com.telradex.cuotiben.database;

//对象或属性的主题接口  
public interface Subject<T> {  
    // 往观察者集合中添加  
    public void register(T observer);  
    // 从观察者集合中删除  
    public void unregister(T observer);  
}
