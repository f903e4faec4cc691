package com.evmevex.alldownloader2020.utils;

public class      Const {

    public   static boolean ad_manage = false;

}
