package com.elredor.treasure.stub;

import com.sun.net.httpserver.HttpServer;

public class PhotoStub {

    static void register(HttpServer server) {
    }
}
