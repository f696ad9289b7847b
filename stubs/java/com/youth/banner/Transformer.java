// Stand-in for com.youth.banner 1.x Transformer (served 2.x differs): the stand-in Banner ignores animations.
package com.youth.banner;

public class Transformer {
    public static Class<?> Default = Transformer.class;
}
