package com.velmerex.reflectioneffects.exit.services;

import java.util.ArrayList;

/** Lists of promoted apps. Nothing fills them here, so the home menu's ad button opens more apps. */
public class Common {
    public static ArrayList<Object> allAppsArrayList = new ArrayList<>();
    public static ArrayList<Object> withBannersArrayList = new ArrayList<>();
    public static ArrayList<Object> commonAllAppsArrayList = new ArrayList<>();
    public static ArrayList<Object> withoutBannersArrayList = new ArrayList<>();
}
