package yzmg.reflect;

import android.app.Activity;

import java.lang.reflect.Field;

import yzmg.anum.BindView;

/**
 * 注解绑定控件：把 target 中带 @BindView(id) 的字段设为 that.findViewById(id)。
 * 须在 setContentView 之后调用。
 */
public class ViewInjectRf {

    public static void bind(Object target, Activity that) {
        Class<?> clazz = target.getClass();
        while (clazz != null && clazz != Object.class) {
            for (Field field : clazz.getDeclaredFields()) {
                BindView bindView = field.getAnnotation(BindView.class);
                if (bindView == null) {
                    continue;
                }
                Object view = that.findViewById(bindView.value());
                // 找不到或类型不符的控件不绑定，字段保持原值
                if (view == null || !field.getType().isInstance(view)) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            clazz = clazz.getSuperclass();
        }
    }
}
