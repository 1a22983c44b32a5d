/*
 * Copies a list into a new list with new element objects, in one of two ways. One makes a round
 * trip through Java serialization in a memory buffer; the other fills a fresh ArrayList by copying
 * each element through its public getter and setter pairs by reflection. Failures reach the caller
 * as exceptions.
 */
package com.xuhao.android.im.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 集合工具类
 */
public class CollectionUtils {

    /**
     * 深度克隆集合(序列化)
     *
     * @param in 集合实例
     * @return 复制序列化的集合
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> deepCopyBySerial(List<T> in) throws Exception {

        // 将流序列化到内存里面,形成字节数组
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Needs the list and every element to be Serializable, otherwise writeObject throws
        // NotSerializableException.
        ObjectOutputStream oos = new ObjectOutputStream(out);
        oos.writeObject(in);

        ByteArrayInputStream bis = new ByteArrayInputStream(out.toByteArray());
        ObjectInputStream ois = new ObjectInputStream(bis);
        return (List<T>) ois.readObject();
    }

    /**
     * 深度克隆集合(反射)
     *
     * @param in 集合实例
     * @return 复制反射的集合
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> deepCopyByReflect(List<T> in) throws Exception {

        // Always returns an ArrayList sized to the input, whatever list type came in; a null
        // element makes copy fail at getClass.
        List<T> out = new ArrayList<T>(in.size());
        for (T t : in) {
            out.add(copy(t));
        }
        return out;
    }

    public static <T> T copy(T source) throws Exception {

        Class<?> clazz = source.getClass();
        @SuppressWarnings("unchecked")
        T srcCopy = (T) clazz.newInstance();// 这句话就是实例化一个引用
        Field[] fields = clazz.getDeclaredFields();// 取得类的所有属性
        for (Field f : fields) {// 遍历所有属性
            String attrName = f.getName();
            String getMethodName = "get" + attrName.substring(0, 1).toUpperCase() + attrName.substring(1);
            String setMethodName = "set" + attrName.substring(0, 1).toUpperCase() + attrName.substring(1);

            // Every declared field, private and static ones included, needs a public get<Name>()
            // and set<Name>(fieldType); for a field age that is getAge and setAge, and a missing
            // one makes getMethod throw.
            Method getMethod = clazz.getMethod(getMethodName);
            Method setMethod = clazz.getMethod(setMethodName, f.getType());
            if (getMethod != null) {
                // The getter's result goes straight into the setter, so nested objects are not
                // copied in turn.
                Object value = getMethod.invoke(source);// get属性的值
                if (setMethod != null) {
                    setMethod.invoke(srcCopy, value);// 给引用赋值
                }
            }
        }
        return srcCopy;// 得到最终的对象
    }
}
