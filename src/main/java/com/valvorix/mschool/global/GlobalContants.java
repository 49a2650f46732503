/*
 * Base server URL that request paths like app/getUserInfo get appended to.
 */
package com.valvorix.mschool.global;

public class GlobalContants {

    public static final String SERVER_URL = "http://www.app-server.example/busapp-web/";
}
