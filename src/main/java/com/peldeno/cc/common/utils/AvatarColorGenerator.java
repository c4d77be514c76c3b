package com.peldeno.cc.common.utils;

import java.util.Arrays;
import java.util.List;

/**
 * Background colours of the text avatars. The same key (a user, group or department id) always
 * gets the same colour of a palette: the default one, or one by gender.
 */
public class AvatarColorGenerator {

    public static final AvatarColorGenerator DEFAULT = new AvatarColorGenerator(Arrays.asList(
            0xff5c9ded, 0xff4fb6a8, 0xfff2a549, 0xffe9745a, 0xff8b7fd9, 0xff52b4de, 0xff73b761));

    public static final AvatarColorGenerator MALE = new AvatarColorGenerator(Arrays.asList(
            0xff4a8fe7, 0xff3c7bd6, 0xff52a3e8, 0xff5b8ed9));

    public static final AvatarColorGenerator FEMALE = new AvatarColorGenerator(Arrays.asList(
            0xfff0788c, 0xffe86a9a, 0xfff28b6f, 0xffd979b9));

    public static final AvatarColorGenerator GENDER_NULL = new AvatarColorGenerator(Arrays.asList(
            0xff8fa3bf, 0xff9aa8b8, 0xff7f93ad));

    private final List<Integer> colors;

    private AvatarColorGenerator(List<Integer> colors) {
        this.colors = colors;
    }

    public int getColor(Object key) {
        return colors.get(Math.abs(key == null ? 0 : key.hashCode() % colors.size()));
    }
}
