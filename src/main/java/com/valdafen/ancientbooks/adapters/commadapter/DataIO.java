package com.valdafen.ancientbooks.adapters.commadapter;

import java.util.List;

/**
 * 描述：数据接口管理类，动作逻辑类由该接口来实现
 */
public interface DataIO<T> {
    /*
     * 数据添加
     */
    void add(T item);

    /*
     * 原始数据添加
     */
    void addAt(int position, T item);

    /*
     * 数据集添加
     */
    void addAll(List<T> items);

    /*
     * 原始数据集添加
     */
    void addAllAt(int position, List<T> items);

    /*
     * 数据更新
     */
    void replace(T oldItem, T newItem);

    /*
     * 原始数据更新
     */
    void replaceAt(int position, T item);

    /*
     * 数据集更新
     */
    void replaceAll(List<T> items);

    /*
     * 数据移除
     */
    void remove(T item);

    /*
     * 原始数据删除
     */
    void removeAt(int position);

    /*
     * 数据集删除
     */
    void removeAll(List<T> items);

    /*
     * 原始数据获取
     */
    T get(int position);

    /*
     * 原始数据getSize
     */
    int getSize();

    /*
     * 全部数据
     */
    List<T> getAll();

    /*
     * 清空数据
     */
    void clear();

    /*
     * 是否包含该数据源
     */
    boolean contains(T item);
}
