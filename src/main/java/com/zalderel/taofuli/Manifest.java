/*
 * Holds the app's custom permission names as string constants, so code can refer to them instead
 * of repeating the literal permission strings.
 */
package com.zalderel.taofuli;

/**
 * 自动生成
 * 用于提供android manifest属性，使得这些属性可以在代码中使用
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.zalderel.taofuli.permission.C2D_MESSAGE";
        
        public static final String MESSAGE="com.zalderel.taofuli.push.permission.MESSAGE";
        
        public static final String MIPUSH_RECEIVE="com.zalderel.taofuli.permission.MIPUSH_RECEIVE";
        
        
    }
}
